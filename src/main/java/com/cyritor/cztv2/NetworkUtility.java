/*
 * Collects the device's hardware addresses as upper-case, colon-separated strings without repeats.
 * The wifi manager's address comes first, then eth0 and wlan0 from the interface list. Each source
 * fails on its own without stopping the other.
 */
package com.cyritor.cztv2;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Vector;

/** The device's MAC addresses ("AA:BB:..."): the wifi card's first, then eth0 and wlan0. */
public class NetworkUtility {

    public static String[] getMacAddresses(Context context) {
        Vector<String> macs = new Vector<>();
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            // Android hides the real address behind this one
            if (mac != null && !mac.equals("02:00:00:00:00:00"))
                macs.add(mac.toUpperCase());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] hw = ni.getHardwareAddress();
                // Other interfaces, and any without a six-byte address, are skipped.
                if (hw == null || hw.length != 6 || !(ni.getName().equals("eth0") || ni.getName().equals("wlan0")))
                    continue;
                StringBuilder sb = new StringBuilder();
                for (byte b : hw)
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                // The wifi entry is already upper-cased, so the same card found here is not listed
                // twice.
                if (!macs.contains(sb.toString()))
                    macs.add(sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When no address is found a single all-zero address is returned, so callers always get at
        // least one entry.
        if (macs.isEmpty())
            macs.add("00:00:00:00:00:00");
        return macs.toArray(new String[0]);
    }
}
