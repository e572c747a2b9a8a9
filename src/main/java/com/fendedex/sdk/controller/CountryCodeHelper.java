/*
 * Picks a lowercase two-letter country code for the device. When a device ID can be read and is
 * not the all-zero value, the network country is tried first and the default locale's country
 * second; otherwise only the locale is used. Each candidate must be exactly two lowercase letters
 * after lowercasing. One that passes is returned if isSupportedCountry finds it in a lazily filled
 * static map, and otherwise the result is "cn". A candidate that fails the pattern moves on to the
 * next source, and when none passes the answer is also "cn".
 */
package com.fendedex.sdk.controller;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * @Description: 国家代码帮助类，获取当前设备的地区。
 */

public final class CountryCodeHelper {
    /**
     * Supported codes, keyed by uppercase string; only key presence is checked and the Boolean
     * values are never read. Filled on the first isSupportedCountry call.
     */
    private static HashMap countries = new HashMap();

    /**
     * @Description: 依次尝试网络国家代码和系统区域的国家代码（ISO 3166 alpha-2，小写），
     *               不可用或不在支持列表中时返回 "cn"。
     * @return String
     */

    public static String getCountryCode(Context context) {
        // Holds whichever source is being tested; it is reassigned for the locale check.
        String country = null;
        // Exactly two lowercase ASCII letters; matches() needs the whole string to fit, so "us"
        // passes but "usa", "u" or a value with digits does not, and the code falls through to the
        // next source.
        Pattern p = Pattern.compile("[a-z][a-z]");

        // The Context must provide the telephony service. getDeviceId throws SecurityException
        // without phone-state permission, and always from Android 10 on: then there is no ID.
        TelephonyManager tele = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Stays null when the permission check throws, which sends the lookup to the locale-only
        // branch.
        String id = null;
        // Reading the device ID only decides which sources are tried; the ID itself is not
        // returned or stored.
        try {
            id = tele.getDeviceId();
        } catch (SecurityException e) {
        }
        // An ID of all zeros is handled like a missing one: only the locale is consulted.
        if (id != null && !id.equals("000000000000000")) {
            // Network country as reported by the telephony service, lowercased so the pattern and
            // the uppercase map lookup both work; for example "US" becomes "us", which passes the
            // pattern and is then looked up as "US".
            country = tele.getNetworkCountryIso().toLowerCase();

            // A network code that passes the pattern ends the search here either way: the locale
            // is not tried even when the code is unsupported, and the result is then "cn".
            if (p.matcher(country).matches()) {
                // For example "jp" is returned as is, while a well-formed code not in the map
                // gives "cn".
                if (isSupportedCountry(country)) {
                    return country;
                } else {
                    return "cn";
                }
            }

            // Reached only when the network code fails the pattern; the locale's country then gets
            // the same check and the same "cn" fallback.
            Locale locale = Locale.getDefault();
            country = locale.getCountry().toLowerCase();

            // Same rule as the network check: a well-formed locale code is returned only if the
            // map holds it, else "cn".
            if (p.matcher(country).matches()) {
                if (isSupportedCountry(country)) {
                    return country;
                } else {
                    return "cn";
                }
            }
        } else {

            // Locale-only path, taken when no usable device ID was read; Locale.getCountry gives
            // an uppercase code such as "DE", lowercased here to "de".
            Locale locale = Locale.getDefault();
            country = locale.getCountry().toLowerCase();

            if (p.matcher(country).matches()) {
                if (isSupportedCountry(country)) {
                    return country;
                } else {
                    return "cn";
                }
            } else {
                // A locale without a two-letter country, such as one set by language alone, also
                // yields "cn".
                return "cn";
            }
        }
        // Reached when both the network and the locale codes fail the pattern on the device-ID
        // path.
        return "cn";
    }

    /**
     * @Description: 判断国家代码是否在支持列表中（不区分大小写）
     * @param country
     * @return boolean
     */

    private static boolean isSupportedCountry(String country) {
        // Recreates the map if the field is null, so the fill below always has a map to write
        // into.
        if (countries == null) countries = new HashMap();

        // The fill runs only while the map is empty, so after the first call the entries are
        // reused; every value is true and only keys matter.
        if (countries.isEmpty()) {
            // Adding a supported country means one more put here in uppercase; a lowercase key
            // would never match because lookups are uppercased.
            countries.put(("AO"), (Boolean.valueOf(true)));
            countries.put(("AF"), (Boolean.valueOf(true)));
            countries.put(("AL"), (Boolean.valueOf(true)));
            countries.put(("DZ"), (Boolean.valueOf(true)));
            countries.put(("AD"), (Boolean.valueOf(true)));
            countries.put(("AI"), (Boolean.valueOf(true)));
            countries.put(("AG"), (Boolean.valueOf(true)));
            countries.put(("AR"), (Boolean.valueOf(true)));
            countries.put(("AM"), (Boolean.valueOf(true)));
            countries.put(("AU"), (Boolean.valueOf(true)));
            countries.put(("AT"), (Boolean.valueOf(true)));
            countries.put(("AZ"), (Boolean.valueOf(true)));
            countries.put(("BS"), (Boolean.valueOf(true)));
            countries.put(("BH"), (Boolean.valueOf(true)));
            countries.put(("BD"), (Boolean.valueOf(true)));
            countries.put(("BB"), (Boolean.valueOf(true)));
            countries.put(("BY"), (Boolean.valueOf(true)));
            countries.put(("BE"), (Boolean.valueOf(true)));
            countries.put(("BZ"), (Boolean.valueOf(true)));
            countries.put(("BJ"), (Boolean.valueOf(true)));
            countries.put(("BM"), (Boolean.valueOf(true)));
            countries.put(("BO"), (Boolean.valueOf(true)));
            countries.put(("BW"), (Boolean.valueOf(true)));
            countries.put(("BR"), (Boolean.valueOf(true)));
            countries.put(("BN"), (Boolean.valueOf(true)));
            countries.put(("BG"), (Boolean.valueOf(true)));
            countries.put(("BF"), (Boolean.valueOf(true)));
            countries.put(("MM"), (Boolean.valueOf(true)));
            countries.put(("BI"), (Boolean.valueOf(true)));
            countries.put(("CM"), (Boolean.valueOf(true)));
            countries.put(("CA"), (Boolean.valueOf(true)));
            countries.put(("CF"), (Boolean.valueOf(true)));
            countries.put(("TD"), (Boolean.valueOf(true)));
            countries.put(("CL"), (Boolean.valueOf(true)));
            // CN is listed, so a device in that country returns "cn" through the supported branch
            // rather than the fallback; both give the same string.
            countries.put(("CN"), (Boolean.valueOf(true)));
            countries.put(("CO"), (Boolean.valueOf(true)));
            countries.put(("CG"), (Boolean.valueOf(true)));
            countries.put(("CK"), (Boolean.valueOf(true)));
            countries.put(("CR"), (Boolean.valueOf(true)));
            countries.put(("CU"), (Boolean.valueOf(true)));
            countries.put(("CY"), (Boolean.valueOf(true)));
            countries.put(("CZ"), (Boolean.valueOf(true)));
            countries.put(("DK"), (Boolean.valueOf(true)));
            countries.put(("DJ"), (Boolean.valueOf(true)));
            countries.put(("DO"), (Boolean.valueOf(true)));
            countries.put(("EC"), (Boolean.valueOf(true)));
            countries.put(("EG"), (Boolean.valueOf(true)));
            countries.put(("SV"), (Boolean.valueOf(true)));
            countries.put(("EE"), (Boolean.valueOf(true)));
            countries.put(("ET"), (Boolean.valueOf(true)));
            countries.put(("FJ"), (Boolean.valueOf(true)));
            countries.put(("FI"), (Boolean.valueOf(true)));
            countries.put(("FR"), (Boolean.valueOf(true)));
            countries.put(("GF"), (Boolean.valueOf(true)));
            countries.put(("GA"), (Boolean.valueOf(true)));
            countries.put(("GM"), (Boolean.valueOf(true)));
            countries.put(("GE"), (Boolean.valueOf(true)));
            countries.put(("DE"), (Boolean.valueOf(true)));
            countries.put(("GH"), (Boolean.valueOf(true)));
            countries.put(("GI"), (Boolean.valueOf(true)));
            countries.put(("GR"), (Boolean.valueOf(true)));
            countries.put(("GD"), (Boolean.valueOf(true)));
            countries.put(("GU"), (Boolean.valueOf(true)));
            countries.put(("GT"), (Boolean.valueOf(true)));
            countries.put(("GN"), (Boolean.valueOf(true)));
            countries.put(("GY"), (Boolean.valueOf(true)));
            countries.put(("HT"), (Boolean.valueOf(true)));
            countries.put(("HN"), (Boolean.valueOf(true)));
            countries.put(("HK"), (Boolean.valueOf(true)));
            countries.put(("HU"), (Boolean.valueOf(true)));
            countries.put(("IS"), (Boolean.valueOf(true)));
            countries.put(("IN"), (Boolean.valueOf(true)));
            countries.put(("ID"), (Boolean.valueOf(true)));
            countries.put(("IR"), (Boolean.valueOf(true)));
            countries.put(("IQ"), (Boolean.valueOf(true)));
            countries.put(("IE"), (Boolean.valueOf(true)));
            countries.put(("IL"), (Boolean.valueOf(true)));
            countries.put(("IT"), (Boolean.valueOf(true)));
            countries.put(("JM"), (Boolean.valueOf(true)));
            countries.put(("JP"), (Boolean.valueOf(true)));
            countries.put(("JO"), (Boolean.valueOf(true)));
            countries.put(("KH"), (Boolean.valueOf(true)));
            countries.put(("KZ"), (Boolean.valueOf(true)));
            countries.put(("KE"), (Boolean.valueOf(true)));
            countries.put(("KR"), (Boolean.valueOf(true)));
            countries.put(("KW"), (Boolean.valueOf(true)));
            countries.put(("KG"), (Boolean.valueOf(true)));
            countries.put(("LA"), (Boolean.valueOf(true)));
            countries.put(("LV"), (Boolean.valueOf(true)));
            countries.put(("LB"), (Boolean.valueOf(true)));
            countries.put(("LS"), (Boolean.valueOf(true)));
            countries.put(("LR"), (Boolean.valueOf(true)));
            countries.put(("LY"), (Boolean.valueOf(true)));
            countries.put(("LI"), (Boolean.valueOf(true)));
            countries.put(("LT"), (Boolean.valueOf(true)));
            countries.put(("LU"), (Boolean.valueOf(true)));
            countries.put(("MO"), (Boolean.valueOf(true)));
            countries.put(("MG"), (Boolean.valueOf(true)));
            countries.put(("MW"), (Boolean.valueOf(true)));
            countries.put(("MY"), (Boolean.valueOf(true)));
            countries.put(("MV"), (Boolean.valueOf(true)));
            countries.put(("ML"), (Boolean.valueOf(true)));
            countries.put(("MT"), (Boolean.valueOf(true)));
            countries.put(("MU"), (Boolean.valueOf(true)));
            countries.put(("MX"), (Boolean.valueOf(true)));
            countries.put(("MD"), (Boolean.valueOf(true)));
            countries.put(("MC"), (Boolean.valueOf(true)));
            countries.put(("MN"), (Boolean.valueOf(true)));
            countries.put(("MS"), (Boolean.valueOf(true)));
            countries.put(("MA"), (Boolean.valueOf(true)));
            countries.put(("MZ"), (Boolean.valueOf(true)));
            countries.put(("NA"), (Boolean.valueOf(true)));
            countries.put(("NR"), (Boolean.valueOf(true)));
            countries.put(("NP"), (Boolean.valueOf(true)));
            countries.put(("NL"), (Boolean.valueOf(true)));
            countries.put(("NZ"), (Boolean.valueOf(true)));
            countries.put(("NI"), (Boolean.valueOf(true)));
            countries.put(("NE"), (Boolean.valueOf(true)));
            countries.put(("NG"), (Boolean.valueOf(true)));
            countries.put(("KP"), (Boolean.valueOf(true)));
            countries.put(("NO"), (Boolean.valueOf(true)));
            countries.put(("OM"), (Boolean.valueOf(true)));
            countries.put(("PK"), (Boolean.valueOf(true)));
            countries.put(("PA"), (Boolean.valueOf(true)));
            countries.put(("PG"), (Boolean.valueOf(true)));
            countries.put(("PY"), (Boolean.valueOf(true)));
            countries.put(("PE"), (Boolean.valueOf(true)));
            countries.put(("PH"), (Boolean.valueOf(true)));
            countries.put(("PL"), (Boolean.valueOf(true)));
            countries.put(("PF"), (Boolean.valueOf(true)));
            countries.put(("PT"), (Boolean.valueOf(true)));
            countries.put(("PR"), (Boolean.valueOf(true)));
            countries.put(("QA"), (Boolean.valueOf(true)));
            countries.put(("RO"), (Boolean.valueOf(true)));
            countries.put(("RU"), (Boolean.valueOf(true)));
            countries.put(("LC"), (Boolean.valueOf(true)));
            countries.put(("VC"), (Boolean.valueOf(true)));
            countries.put(("SM"), (Boolean.valueOf(true)));
            countries.put(("ST"), (Boolean.valueOf(true)));
            countries.put(("SA"), (Boolean.valueOf(true)));
            countries.put(("SN"), (Boolean.valueOf(true)));
            countries.put(("SC"), (Boolean.valueOf(true)));
            countries.put(("SL"), (Boolean.valueOf(true)));
            countries.put(("SG"), (Boolean.valueOf(true)));
            countries.put(("SK"), (Boolean.valueOf(true)));
            countries.put(("SI"), (Boolean.valueOf(true)));
            countries.put(("SB"), (Boolean.valueOf(true)));
            countries.put(("SO"), (Boolean.valueOf(true)));
            countries.put(("ZA"), (Boolean.valueOf(true)));
            countries.put(("ES"), (Boolean.valueOf(true)));
            countries.put(("LK"), (Boolean.valueOf(true)));
            // LC and VC are put a second time here; HashMap keeps a single key for each, so the
            // repeat only rewrites the same true value.
            countries.put(("LC"), (Boolean.valueOf(true)));
            countries.put(("VC"), (Boolean.valueOf(true)));
            countries.put(("SD"), (Boolean.valueOf(true)));
            countries.put(("SR"), (Boolean.valueOf(true)));
            countries.put(("SZ"), (Boolean.valueOf(true)));
            countries.put(("SE"), (Boolean.valueOf(true)));
            countries.put(("CH"), (Boolean.valueOf(true)));
            countries.put(("SY"), (Boolean.valueOf(true)));
            countries.put(("TW"), (Boolean.valueOf(true)));
            countries.put(("TJ"), (Boolean.valueOf(true)));
            countries.put(("TZ"), (Boolean.valueOf(true)));
            countries.put(("TH"), (Boolean.valueOf(true)));
            countries.put(("TG"), (Boolean.valueOf(true)));
            countries.put(("TO"), (Boolean.valueOf(true)));
            countries.put(("TT"), (Boolean.valueOf(true)));
            countries.put(("TN"), (Boolean.valueOf(true)));
            countries.put(("TR"), (Boolean.valueOf(true)));
            countries.put(("TM"), (Boolean.valueOf(true)));
            countries.put(("UG"), (Boolean.valueOf(true)));
            countries.put(("UA"), (Boolean.valueOf(true)));
            countries.put(("AE"), (Boolean.valueOf(true)));
            countries.put(("GB"), (Boolean.valueOf(true)));
            countries.put(("US"), (Boolean.valueOf(true)));
            countries.put(("UY"), (Boolean.valueOf(true)));
            countries.put(("UZ"), (Boolean.valueOf(true)));
            countries.put(("VE"), (Boolean.valueOf(true)));
            countries.put(("VN"), (Boolean.valueOf(true)));
            countries.put(("YE"), (Boolean.valueOf(true)));
            countries.put(("YU"), (Boolean.valueOf(true)));
            // ZA also appears earlier; this put replaces it with an equal value.
            countries.put(("ZA"), (Boolean.valueOf(true)));
            countries.put(("ZW"), (Boolean.valueOf(true)));
            countries.put(("ZR"), (Boolean.valueOf(true)));
            countries.put(("ZM"), (Boolean.valueOf(true)));
        }

        // Keys are uppercase, so the lowercase code from getCountryCode is uppercased before the
        // lookup; "fr" becomes "FR" and is found, while a two-letter code absent from the fill
        // returns false and the caller answers "cn".
        return countries.containsKey(country.toUpperCase());
    }
}
