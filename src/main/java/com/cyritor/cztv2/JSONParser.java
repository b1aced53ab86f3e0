package com.cyritor.cztv2;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/** Sends the parameters to a URL (GET query or POST form) and reads a JSON object back. */
public class JSONParser {

    /** The reply, or null when it could not be read or is no JSON object. */
    public JSONObject makeHttpRequest(String url, String method, Map<String, String> params) {
        HttpURLConnection c = null;
        try {
            StringBuilder q = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet())
                q.append(q.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            // GET adds the parameters to the URL, with & if it already has a query: "a?x=1" plus
            // y=2 gives "a?x=1&y=2". POST sends them as the form body instead.
            boolean post = method.equalsIgnoreCase("POST");
            c = (HttpURLConnection) new URL(post || q.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + q).openConnection();
            // 10 s to connect and 15 s per read, so a dead server ends in null rather than a hang.
            c.setConnectTimeout(10000);
            c.setReadTimeout(15000);
            if (post) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = c.getOutputStream();
                os.write(q.toString().getBytes("UTF-8"));
                os.close();
            }
            // A reply that is a JSON array or other non-object text throws here and yields null.
            return new JSONObject(StalkerProtocol.readText(c.getInputStream()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and failure alike, freeing the connection.
            if (c != null)
                c.disconnect();
        }
    }
}
