package com.talvetra.baseutil;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the device's CPU and memory figures from /sys and /proc.
 */
public class CPUManager {
    private static final String CPU_DIR = "/sys/devices/system/cpu";

    private CPUManager() {
    }

    /**
     * @return the cpuN folders under /sys/devices/system/cpu, or null where they can't be read
     */
    private static File[] getCpuDirs() {
        return new File(CPU_DIR).listFiles((dir, name) -> name.matches("cpu[0-9]+"));
    }

    public static int getNumCores() {
        File[] cpus = getCpuDirs();
        if (cpus == null || cpus.length == 0) {
            return Runtime.getRuntime().availableProcessors();
        }
        return cpus.length;
    }

    /**
     * @return the highest cpuinfo_max_freq among the cores in GHz, or 0 where none can be read
     */
    public static float getMaxCpuFrequence() {
        long maxKHz = 0;
        File[] cpus = getCpuDirs();
        if (cpus != null) {
            for (File cpu : cpus) {
                String freq = readLine(new File(cpu, "cpufreq/cpuinfo_max_freq"));
                if (freq != null) {
                    maxKHz = Math.max(maxKHz, Long.parseLong(freq.trim()));
                }
            }
        }
        return maxKHz / 1000000f;
    }

    /**
     * @return total RAM in MB, from MemTotal in /proc/meminfo; 0 where it can't be read
     */
    public static long getTotalMemory() {
        return findMegabytes("/proc/meminfo", "MemTotal");
    }

    /**
     * @return the last word of the Hardware line of /proc/cpuinfo, else Build.HARDWARE
     */
    public static String getCpuModel() {
        String line = findLine("/proc/cpuinfo", "Hardware");
        if (line == null) {
            return Build.HARDWARE;
        }
        String[] words = line.trim().split("\\s+");
        return words[words.length - 1];
    }

    /**
     * @return the first line of a file, or null where it can't be read
     */
    static String readLine(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * @return the kB figure of the line that starts with key, in MB; 0 where there is none
     */
    static long findMegabytes(String path, String key) {
        String line = findLine(path, key);
        return line == null ? 0 : Long.parseLong(line.replaceAll("[^0-9]", "")) / 1024;
    }

    /**
     * @return the first line of a file that starts with key, or null where there is none
     */
    private static String findLine(String path, String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key)) {
                    return line;
                }
            }
        } catch (IOException e) {
            DebugLog.d("CPUManager", "read " + path + " failed: " + e);
        }
        return null;
    }
}
