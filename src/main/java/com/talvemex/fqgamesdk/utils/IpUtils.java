/*
 * Decides whether the device is in mainland China and stores the answer in the shared isCN flag
 * that AdUtils checks. On a background thread, detectRegion asks a lookup URL for the device's IP
 * and searches it in the ip2region database bundled in assets. It then passes the flag to the
 * callback. When the IP, the database or the search is unavailable, the callback gets the flag's
 * earlier value.
 */
package com.talvemex.fqgamesdk.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import org.lionsoul.ip2region.xdb.Searcher;

public class IpUtils {
    /**
     * Starts false and changes only after a successful search, so AdUtils treats the device as
     * outside China until then.
     */
    public static boolean isCN = false;
    /** Where fetchClientIp asks for this device's address; a host may point it elsewhere before init. */
    public static String ipLookupUrl = "https://pv.sohu.com/cityjson?ie=utf-8";

    public static void detectRegion(final IpCallback callback) {
        // The callback runs on this new thread, not the caller's, so any UI work in it must be
        // posted to the main thread.
        new Thread(() -> {
            String ip = fetchClientIp();
            // An empty IP means the lookup failed, and the flag is passed on unchanged.
            if (ip.isEmpty()) {
                callback.onResult(isCN);
                return;
            }
            
            // Load IP database
            Searcher searcher = null;
            // The whole database file is read into memory and searched from that buffer.
            try (InputStream is = AppUtils.getContext().getAssets().open("ip2region.xdb")) {
                byte[] dbBytes = readStream(is);
                searcher = Searcher.newWithBuffer(dbBytes);
            } catch (IOException e) {
                e.printStackTrace();
                callback.onResult(isCN);
                return;
            }
            
            // Search for IP region
            try {
                String region = searcher.search(ip);
                // Only mainland counts: the region must contain the name for China and none of the
                // names for Hong Kong, Taiwan or Macau.
                isCN = region.contains("中国") && !region.contains("香港") && !region.contains("台湾") && !region.contains("澳门");
                Logger.error("****IpUtils****", "region = " + region + " isCN = " + isCN);
                callback.onResult(isCN);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onResult(isCN);
                return;
            }
            
            // Close searcher
            try {
                // Reached only after a successful search, because the error paths return first.
                searcher.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    public interface IpCallback {
        void onResult(boolean isChina);
    }

    private static byte[] readStream(InputStream stream) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Reads in 4096-byte chunks. An I/O error stops reading and returns the bytes read so far.
        byte[] readBuffer = new byte[1024 << 2];
        int count = -1;
        try {
            while ((count = stream.read(readBuffer)) != -1) {
                buffer.write(readBuffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toByteArray();
    }

    /**
     * Returns "" on a non-200 status, an I/O error, a body without a "{...}" span, or bad JSON.
     * For a body like x = {"cip":"A"}; the text from the first "{" to the first "}" is parsed and
     * "A" is returned.
     */
    private static String fetchClientIp() {
        String cip = "";
        try {
            URL ipUrl = new URL(ipLookupUrl);
            HttpURLConnection conn = (HttpURLConnection) ipUrl.openConnection();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                StringBuilder totalIpString = new StringBuilder();
                String ipLine;
                // 读取IP地址
                while ((ipLine = reader.readLine()) != null) {
                    totalIpString.append(ipLine + "\n");
                }
                inputStream.close();
                int start = totalIpString.indexOf("{");
                int end = totalIpString.indexOf("}");
                // Also rejects a body where the first "}" comes before the first "{".
                if (start < 0 || end < start) {
                    return cip;
                }
                String result = totalIpString.substring(start, end + 1);
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // optString yields "" when the key is missing.
                        cip = object.optString("cip");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return cip;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cip;
    }
}
