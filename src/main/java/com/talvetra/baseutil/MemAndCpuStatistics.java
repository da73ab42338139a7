package com.talvetra.baseutil;

import java.io.File;

/**
 * Process-wide singleton that reads this process's CPU use and resident memory from /proc/self.
 */
public class MemAndCpuStatistics {
    /**
     * Clock ticks per second of utime and stime (USER_HZ).
     */
    private static final long CLOCK_TICKS = 100;

    public static MemAndCpuStatistics getInstance() {
        return Singleton.sInstance;
    }

    private static class Singleton {
        private static MemAndCpuStatistics sInstance = new MemAndCpuStatistics();
    }

    private long preCpuTicks;
    private long preTimeNs;

    private MemAndCpuStatistics() {
        preCpuTicks = readCpuTicks();
        preTimeNs = System.nanoTime();
    }

    /**
     * @return CPU use in percent since the previous call, or since the instance was made
     */
    public synchronized long getCpu() {
        long ticks = readCpuTicks();
        long now = System.nanoTime();
        long elapsedMs = (now - preTimeNs) / 1000000;
        long cpu = elapsedMs <= 0 ? 0 : (ticks - preCpuTicks) * 1000 / CLOCK_TICKS * 100 / elapsedMs;
        preCpuTicks = ticks;
        preTimeNs = now;
        return cpu;
    }

    /**
     * @return resident memory in MB, from VmRSS in /proc/self/status; 0 where it can't be read
     */
    public long getMem() {
        return CPUManager.findMegabytes("/proc/self/status", "VmRSS");
    }

    /**
     * @return utime plus stime from /proc/self/stat, in clock ticks; 0 where it can't be read
     */
    private long readCpuTicks() {
        String stat = CPUManager.readLine(new File("/proc/self/stat"));
        if (stat == null) {
            return 0;
        }
        // The fields after the command name, which ends at the last ')', start at state.
        String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
        return Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
    }
}
