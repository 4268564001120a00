/*
 * Two device network queries that swallow every exception, answering false or an empty string on
 * failure: whether the active network is Wi-Fi, and a local address for the device.
 */
package com.talvemex.fqgamesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {

    public static boolean isWifiConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) AppUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // With no active network, as in airplane mode, info is null and the answer is false.
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The device's first non-loopback address (IPv4 when useIPv4, else IPv6), "" if it has none.
     */
    public static String getRequestIp(boolean useIPv4) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // The != test skips addresses of the unwanted family; the first remaining
                    // address in enumeration order is returned.
                    if (address.isLoopbackAddress() || (address instanceof Inet4Address) != useIPv4) continue;
                    String ip = address.getHostAddress();
                    // Strips an IPv6 zone suffix, so fe80::1%wlan0 becomes fe80::1.
                    int scope = ip.indexOf('%');
                    return scope < 0 ? ip : ip.substring(0, scope);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
