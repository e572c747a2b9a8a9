/*
 * Plain holder for telephony and location values, filled field by field by PhoneInfoCollector and
 * serialized with toJson. toJson always writes the scalar fields and a cell_location object whose
 * keys depend on cellType. It adds a location object only when a Location is set.
 */
package com.fendedex.sdk.controller.phone;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

public final class PhoneInfo {
    public String baseStationId;
    public Location location;
    public String networkId;
    public String systemId;
    public String deviceId,
     networkCountryIso,
     networkOperator,
     networkType,
     simCountryIso,
     simOperator,
     simSerialNumber,
	 simState,
	 subscriberId,
	 networkRoaming,
	 cellType,
	 cellId,
	 locationAreaCode,
	 baseStationLatitude,
	 baseStationLongitude;

    /**
     * Protected, so instances are created within this package, as PhoneInfoCollector does, or by
     * subclasses.
     */
    protected PhoneInfo() {
    }

    public final JSONObject toJson() {
        JSONObject jsPhone = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so unset fields are left out of
            // the output.
            jsPhone.put("device_id", this.deviceId);
            jsPhone.put("network_country_iso", this.networkCountryIso);
            jsPhone.put("network_operator", this.networkOperator);
            jsPhone.put("network_type", this.networkType);
            jsPhone.put("sim_country_iso", this.simCountryIso);
            jsPhone.put("sim_operator", this.simOperator);
            jsPhone.put("sim_serial_number", this.simSerialNumber);
            jsPhone.put("sim_state", this.simState);
            jsPhone.put("subscriber_id", this.subscriberId);
            jsPhone.put("is_network_roaming", this.networkRoaming);
            jsPhone.put("cell_type", this.cellType);
            // cell_location is always written: with the GSM fields for "gsm", the CDMA
            // base-station fields for "cdma", and empty for any other cellType or a null one.
            JSONObject json = new JSONObject();
            if("gsm".equals(this.cellType)) {
                json.put("cid", this.cellId);
                json.put("lac", this.locationAreaCode);
            } else if("cdma".equals(this.cellType)) {
                json.put("base_station_id", this.baseStationId);
                json.put("base_station_latitude", this.baseStationLatitude);
                json.put("base_station_longitude", this.baseStationLongitude);
                json.put("network_id", this.networkId);
                json.put("system_id", this.systemId);
            }
            jsPhone.put("cell_location", json);
            if(this.location != null) {
                JSONObject jsLoc = new JSONObject();
                jsLoc.put("accuracy", this.location.getAccuracy());
                jsLoc.put("altitude", this.location.getAltitude());
                jsLoc.put("bearing", this.location.getBearing());
                jsLoc.put("extras", this.location.getExtras());
                jsLoc.put("latitude", this.location.getLatitude());
                jsLoc.put("longitude", this.location.getLongitude());
                jsLoc.put("provider", this.location.getProvider());
                jsLoc.put("speed", this.location.getSpeed());
                jsLoc.put("time", this.location.getTime());
                jsPhone.put("location", jsLoc);
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return jsPhone;
    }
}
