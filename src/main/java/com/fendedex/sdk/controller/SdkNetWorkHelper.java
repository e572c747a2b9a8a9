/*
 * Runs HTTP GET and POST requests through Apache HttpClient and returns the response, its body as
 * UTF-8 text when the status is 200, or just the status code. Each execute call builds a new
 * DefaultHttpClient with the helper's timeout for both connecting and reading and keeps it in the
 * client field; the content and status methods then shut down that client's connection manager and
 * clear the field. Those methods are synchronized on the helper, so one request's execute, read
 * and shutdown finish before another request on the same helper begins; the String overloads only
 * build the request and delegate to them.
 */
package com.fendedex.sdk.controller;

import com.fendedex.sdk.util.L;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * @Description: 网络助手类，提供执行HTTP请求的方法
 */

public class SdkNetWorkHelper {

    private HttpClient client = null;
    /**
     * Default of 30 000 ms, used unless the int constructor sets another.
     */
    private int timeout = 30 * 1000;

    public SdkNetWorkHelper() {

    }
    public SdkNetWorkHelper(int timeout) {
        // timeout is in milliseconds and applies to every later request made through this helper.
        this.timeout = timeout;
    }

    /**
     * @Description: 执行GET请求
     * @param httpGet
     * @return HttpResponse，失败时为null
     */
    public synchronized HttpResponse executeGetType(HttpGet httpGet) {
        L.i("Zentra SDK", "HttpResponse time out:" + timeout);
        HttpResponse response = null;
        // Connection and socket timeouts both take the same value, so a stalled read fails after
        // timeout ms just like a slow connect.
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
        HttpConnectionParams.setSoTimeout(httpParameters, timeout);
        // Replaces the field with a new client each time; the previous one is shut down only by
        // the content and status methods.
        client = new DefaultHttpClient(httpParameters);
        try {
            response = client.execute(httpGet);
        } catch (Exception e) {
            // Any failure, including a timeout, is logged and turned into a null response.
            L.e("Zentra SDK", "Exception in ExecuteGetType", e);
        }
        return response;
    }

    /**
     * @Description: 执行POST请求
     * @param httpPost
     * @return HttpResponse，失败时为null
     */
    public synchronized HttpResponse executePostType(HttpPost httpPost) {
        HttpResponse response = null;
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
        HttpConnectionParams.setSoTimeout(httpParameters, timeout);
        client = new DefaultHttpClient(httpParameters);
        try {
            response = client.execute(httpPost);
        } catch (Exception e) {
            L.e("Zentra SDK", "Exception in ExecuteGetType", e);
        }
        return response;
    }

    /**
     * @Description: 执行GET请求
     * @param urlString
     * @return String
     */
    public String getContentByGetType(String urlString) {
        return getContentByGetType(new HttpGet(urlString));
    }

    /**
     * @Description: 带请求头执行GET请求
     * @param urlString
     * @param headMap
     * @return String
     */
    public String getContentByGetType(String urlString, HashMap headMap) {
        HttpGet httpGet = new HttpGet(urlString);
        // Each entry becomes a header through addHeader, which adds rather than replaces; keys and
        // values must be Strings or the casts throw ClassCastException.
        if (headMap != null && headMap.size() > 0) {
            Iterator iterator = headMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                httpGet.addHeader(key, (String) headMap.get(key));
            }
        }
        return getContentByGetType(httpGet);
    }

    /**
     * @Description: 执行GET请求，状态码为200时返回响应内容
     * @param httpGet
     * @return String
     */
    public synchronized String getContentByGetType(HttpGet httpGet) {
        String htmlBody = null;
        try {
            HttpResponse httpResponse = executeGetType(httpGet);
            // A null response or any status other than 200 leaves the result null, so callers
            // cannot tell a failed request from an error status.
            if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == org.apache.http.HttpStatus.SC_OK) {
                L.i("Zentra SDK", "HttpGet StatusCode is  200 ");
                // UTF-8 is used when the entity names no charset.
                htmlBody = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            } else {
                L.i("Zentra SDK", "HttpGet StatusCode is not 200 ");
            }
        } catch (Exception e) {
            L.i("Zentra SDK", "Exception in getContentByGetType " + e);
        }
        // Runs after the body is read, since shutting the connection manager down first would
        // close the stream being read; it also runs when the request failed.
        try {
            if (client != null) {
                client.getConnectionManager().shutdown();
                client = null;
            }
        } catch (Exception e) {
            L.e("Zentra SDK", "httpClient shutdown :" + e);
        }
        return htmlBody;
    }

    /**
     * @Description: 执行不带请求体和请求头的POST请求
     * @param urlString
     * @return String
     */
    public String getContentByPostType(String urlString) {
        return getContentByPostType(urlString, null, null);
    }

    /**
     * @Description: 带请求体和请求头执行POST请求
     * @param urlPost
     * @param body
     * @param headMap
     * @return String
     */
    public String getContentByPostType(String urlPost, String body, HashMap headMap) {
        HttpPost httpPost = new HttpPost(urlPost);
        if (headMap != null && headMap.size() > 0) {
            Iterator iterator = headMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                httpPost.addHeader(key, (String) headMap.get(key));
            }
        }
        // The body string is written as UTF-8 only when the request sends the entity.
        PostBodyWriter writer = new PostBodyWriter(this, body);
        httpPost.setEntity(new EntityTemplate(writer));
        return getContentByPostType(httpPost);
    }


    /**
     * @Description: 执行POST请求，状态码为200时返回响应内容
     * @param httpPost
     * @return String
     */
    public synchronized String getContentByPostType(HttpPost httpPost) {
        String strResult = null;
        try {
            HttpResponse httpResponse = executePostType(httpPost);
            if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == org.apache.http.HttpStatus.SC_OK) {
                L.i("Zentra SDK", "HttpPost StatusCode is  200 ");
                strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            } else {
                L.i("Zentra SDK", "HttpPost StatusCode is not 200 ");
            }
        } catch (Exception e) {
            L.i("Zentra SDK", "Exception in getContentByPostType(HttpPost httpPost) " + e);
        }
        // Shuts down the client made by executePostType after the body is read, so each call
        // leaves no client in the field.
        if (client != null) {
            client.getConnectionManager().shutdown();
            client = null;
        }
        return strResult;
    }

    /**
     * @Description: 执行GET请求，返回状态码
     * @param urlString
     * @return int
     */

    public int getStatusCodeByGetType(String urlString) {
        return getStatusCodeByGetType(new HttpGet(urlString));
    }

    /**
     * @Description: 带请求头执行GET请求，返回状态码
     * @param urlString
     * @param headMap
     * @return int
     */

    public int getStatusCodeByGetType(String urlString, HashMap headMap) {
        HttpGet httpGet = new HttpGet(urlString);
        if (headMap != null && headMap.size() > 0) {
            Iterator iterator = headMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                httpGet.addHeader(key, (String) headMap.get(key));
            }
        }
        return getStatusCodeByGetType(httpGet);
    }

    /**
     * @Description: 执行GET请求，返回状态码，无响应时为-1
     * @param httpGet
     * @return int
     */

    public synchronized int getStatusCodeByGetType(HttpGet httpGet) {
        // -1 marks a request that produced no response, such as a timeout; any status, including
        // errors, is returned as is.
        int statusCode = -1;
        HttpResponse httpResponse = executeGetType(httpGet);
        if (httpResponse != null) {
            statusCode = httpResponse.getStatusLine().getStatusCode();
        }
        // Shutdown happens without reading the body, so the status is all this method gives back.
        if (client != null) {
            client.getConnectionManager().shutdown();
            client = null;
        }
        return statusCode;
    }

}
