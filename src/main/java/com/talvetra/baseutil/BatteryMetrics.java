package com.talvetra.baseutil;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Process-wide singleton that reads the local address and the battery state.
 */
public class BatteryMetrics {
    private static final String BATTERY_DIR = "/sys/class/power_supply/battery/";

    public static BatteryMetrics getInstance() {
        return Singleton.sInstance;
    }

    private static class Singleton {
        private static BatteryMetrics sInstance = new BatteryMetrics();
    }

    private BatteryMetrics() {

    }

    /**
     * @return the first non-loopback IPv4 address, or null where there is none
     */
    public String getIpAddr() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            DebugLog.d("BatteryMetrics", "getIpAddr " + e);
        }
        return null;
    }

    /**
     * @return the battery level in percent, or -1 where it can't be read
     */
    public long getBatteryRemin() {
        String capacity = readBatteryFile("capacity");
        return capacity == null ? -1 : Long.parseLong(capacity.trim());
    }

    /**
     * @return Charging, Discharging, Full and so on, or "Unknown" where it can't be read
     */
    public String getBatteryStatus() {
        String status = readBatteryFile("status");
        return status == null ? "Unknown" : status.trim();
    }

    private String readBatteryFile(String name) {
        return CPUManager.readLine(new File(BATTERY_DIR + name));
    }
}
