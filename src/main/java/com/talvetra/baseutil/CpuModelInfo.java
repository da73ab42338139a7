package com.talvetra.baseutil;

/**
 * Chip names, in upper case, graded by the H.265 level they support. CpuBenchmarkUtils looks a
 * model up in these lists by substring, so no name is a part of another.
 */
public class CpuModelInfo {
    public static String[] IsSupport720p = {"SDM845", "SM8150", "KIRIN980", "EXYNOS9810", "MT6885"};
    public static String[] IsSupport540p = {"MSM8998", "SDM660", "KIRIN970", "MT6771"};
    public static String[] IsSupport360p = {"MSM8953", "SDM450", "KIRIN659", "MT6762"};
    public static String[] IsNoSupport = {"MSM8916", "MSM8909", "MT6735", "MT6580"};
}
