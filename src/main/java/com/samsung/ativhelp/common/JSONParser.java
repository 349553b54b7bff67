package com.samsung.ativhelp.common;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Blocking JSON request to the help server.
 * Callers never check for null, so any network or parse failure gives an empty JSONObject
 * (their getString etc. then throw JSONException, which they catch).
 */
public class JSONParser {

    /**
     * GET without parameters.
     */
    public JSONObject getJSONFromUrl(String url) {
        // With no params, the query is empty and the URL is used as given.
        return getJSONFromUrl(false, url, null);
    }

    /**
     * @param isPost true : params as a UTF-8 form body (POST), false : params as a query string (GET)
     */
    public JSONObject getJSONFromUrl(boolean isPost, String url, List<NameValuePair> params) {
        HttpURLConnection conn = null;
        try {
            String query = encodeParams(params);
            // The query is added with "&" when the URL already has one. For example, "a.asp?x=1"
            // with y=2 becomes "a.asp?x=1&y=2".
            if (!isPost && !query.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + query;
            }

            conn = (HttpURLConnection) new URL(url).openConnection();

            if (isPost) {
                // The length is the UTF-8 byte count, which setFixedLengthStreamingMode needs. It
                // has to be set before getOutputStream.
                byte[] body = query.getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream os = conn.getOutputStream();
                os.write(body);
                os.close();
            }

            // For an HTTP error status, this throws an IOException, so the caller gets an empty
            // object.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            is.close();

            // The body is always decoded as UTF-8, whatever charset the response declares.
            return new JSONObject(bos.toString("UTF-8"));
        } catch (Exception e) {
            Util.sLog.e("JSONParser", url + " : " + e.toString());
            return new JSONObject();
        } finally {
            if (conn != null) {
                // This runs on every path, including after the return above.
                conn.disconnect();
            }
        }
    }

    // name=value&... (UTF-8), a null value is sent empty
    private static String encodeParams(List<NameValuePair> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is sent as "name=".
                String value = pair.getValue() == null ? "" : pair.getValue();
                sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return sb.toString();
    }
}
