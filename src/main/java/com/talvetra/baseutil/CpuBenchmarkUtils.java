/*
 * Decides whether the device can handle HEVC, and at what level, by combining a measured FLOPS
 * plus IOPS score with model lookup lists and rule tables on core count, maximum frequency, SDK
 * level and memory. calculateCpuPerformance runs six benchmark rounds, keeps only the last three,
 * then computes the level and the yes/no answer and reports both through the callback. A model
 * found in one of the CpuModelInfo lists overrides the rule tables, except where its entry is
 * unknown. Otherwise the tier from the rules is paired with a minimum score.
 */
package com.talvetra.baseutil;

import java.util.Arrays;
import java.util.List;

public class CpuBenchmarkUtils {
    private double mFlops;
    private double mIops;
    /**
     * Rounds 0 to 2 are warm-up; the listener only adds results from rounds 3, 4 and 5.
     */
    private int round = 0;
    private int mSupportH265CpuLevel;
    private CpuBenchmarkCallBack cpuBenchmarkCallBack;
    /**
     * Level codes: a smaller positive number is a stronger tier, 0 means unsupported and -1 means
     * the model is in no list.
     */
    private final static int NO_SUPPORT = 0;
    private final static int SUPER_CPU_LEVEL = 4;
    private final static int HIGH_CPU_LEVEL = 1;
    private final static int MEDIUM_CPU_LEVEL = 2;
    private final static int LOWER_CPU_LEVEL = 3;
    private final static int NO_KNOWN = -1;

    public void setCpuBenchmarkCallBack(CpuBenchmarkCallBack cpuBenchmarkCallBack) {
        this.cpuBenchmarkCallBack = cpuBenchmarkCallBack;
    }

    public void calculateCpuPerformance() {
        calculateCpuPerformance(false);
    }

    /**
     * Each result is multiplied by 1000 and divided by 3 before it is added, so each total ends as
     * 1000 times the mean of the kept rounds; 0.002, 0.003 and 0.004 give 3.0. The totals are not
     * reset, so a later call on the same instance adds to them. The callback must be set first.
     */
    public void calculateCpuPerformance(boolean newLogic) {
        // round is a field so the listener can see it. Callbacks fire before
        // FLOPSBenchmark and IOPSBenchmark return, because those join their threads.
        for (round = 0; round <= 5; round++) {
            CpuBenchmark mBenchmark = new CpuBenchmark();
            mBenchmark.setCpuBenchmarkListener(new CpuBenchmarkListener() {
                @Override
                public void getCpuFLOPS(double flops) {
                    if (round > 2) {
                        mFlops = mFlops + (flops * 1000) / 3;
                    }
                }

                @Override
                public void getCpuIOPS(double iops) {
                    if (round > 2) {
                        mIops = mIops + (iops * 1000) / 3;
                    }
                }
            });
            mBenchmark.FLOPSBenchmark(CPUManager.getNumCores(), 5000);
            mBenchmark.IOPSBenchmark(CPUManager.getNumCores(), 5000);
        }

        // supportHEVCLevel ignores newLogic and always applies getCpuLevel; only the yes/no answer
        // follows the flag.
        mSupportH265CpuLevel = supportHEVCLevel(mFlops, mIops);
        boolean mSupportH265 = isSupportHEVC(mFlops, mIops, 5.0, newLogic);

        cpuBenchmarkCallBack.isSupportHEVC(mSupportH265);
        cpuBenchmarkCallBack.supportHEVCLevel(mSupportH265CpuLevel);
    }

    /**
     * 是否支持HEVC
     *
     * @param mThreshold 满足支持h265的域值
     */
    private boolean isSupportHEVC(double flops, double iops, double mThreshold, boolean newLogic) {
        // A listed model decides on its own: the high tier gives true, and medium, lower or
        // unsupported give false, whatever the score.
        if (CPUManager.getCpuModel() != null) {
            if (isContainsCpuModelInfo()) {
                if (getCpuLevelBasedModel() == HIGH_CPU_LEVEL) {
                    return true;
                } else if (getCpuLevelBasedModel() == NO_KNOWN) {
//                    根据CPU主频，CPU核心数，API版本，内存等对CPU做分级
                } else {
                    return false;
                }
            }
        }

        int mCpuLevel;
        if (newLogic) {
            mCpuLevel = getCpuLevel();

        } else {
            mCpuLevel = getCpuLevelOldLogic();
        }

        // The combined score must reach the threshold (5.0 from the caller) and the rule tier must
        // be 1 or 2, so a score of 5.4 on a tier-3 device returns false.
        if ((flops + iops) >= mThreshold && (mCpuLevel == MEDIUM_CPU_LEVEL || mCpuLevel == HIGH_CPU_LEVEL)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return 支持H265编码的性能等级
     */
    private int supportHEVCLevel(double flops, double iops) {
        // A listed model's level is returned as is, without looking at the score.
        if (CPUManager.getCpuModel() != null) {
            if (isContainsCpuModelInfo()) {
                int mLevel = getCpuLevelBasedModel();
                if (mLevel != NO_KNOWN) {
                    return mLevel;
                }
            }
        }
        int mCpuLevel = getCpuLevel();
        double mCpuFlopsAndIops = flops + iops;
        double mStandard_HIGH = 5;
        double mStandard_MEDIUM_LOW = 4;
        double mStandard_LOW = 3;
        // Each tier has its own minimum score, and the score never moves a device to another tier:
        // 6.0 on tier 3 gives 3, while 4.5 on tier 1 gives 0 instead of 2.
        if (mCpuFlopsAndIops >= mStandard_HIGH && mCpuLevel == HIGH_CPU_LEVEL) {
            return HIGH_CPU_LEVEL;
        } else if (mCpuFlopsAndIops >= mStandard_MEDIUM_LOW && mCpuLevel == MEDIUM_CPU_LEVEL) {
            return MEDIUM_CPU_LEVEL;

        } else if (mCpuFlopsAndIops >= mStandard_LOW && mCpuLevel == LOWER_CPU_LEVEL) {
            return LOWER_CPU_LEVEL;
        } else {
            return NO_SUPPORT;
        }
    }

    /**
     * 直播业务形态老的CPU代级选择逻辑
     */
    private int getCpuLevelOldLogic() {
        int numberOfCores = CPUManager.getNumCores();
        float cpuMaxFreq = CPUManager.getMaxCpuFrequence();
        boolean mtkCpu = judgeMtkCpuMode();
        // When an MTK part misses both tiers it gets NO_SUPPORT instead of LOWER_CPU_LEVEL, so MTK
        // never reaches level 3 here.
        if (mtkCpu) {
            // For MTK, ten or more cores on SDK 23 or later is the high tier whatever the
            // frequency.
            if (((cpuMaxFreq >= 2.3) && numberOfCores >= 8 && android.os.Build.VERSION.SDK_INT >= 23) ||
                    (cpuMaxFreq > 2.3 && 4 <= numberOfCores && numberOfCores < 8 && android.os.Build.VERSION.SDK_INT >= 24) ||
                    (10 <= numberOfCores && android.os.Build.VERSION.SDK_INT >= 23)) {
                return HIGH_CPU_LEVEL;
            } else if (numberOfCores >= 8 && cpuMaxFreq > 2.2 && android.os.Build.VERSION.SDK_INT >= 23) {
                return MEDIUM_CPU_LEVEL;
            } else {
                return NO_SUPPORT;
            }
        }
        // Non-MTK devices always get at least LOWER_CPU_LEVEL.
        if ((cpuMaxFreq >= 2.2) && numberOfCores >= 8 && android.os.Build.VERSION.SDK_INT >= 21) {
            return HIGH_CPU_LEVEL;
        } else if ((4 <= numberOfCores && numberOfCores < 8 &&
                cpuMaxFreq >= 2 && android.os.Build.VERSION.SDK_INT >= 21) ||
                (numberOfCores >= 8 && cpuMaxFreq >= 1.8 && android.os.Build.VERSION.SDK_INT >= 21)) {
            // Example: a non-MTK 8-core part at 2.0 on SDK 21 misses the 2.2 high bar but meets
            // the 1.8 clause here.
            return MEDIUM_CPU_LEVEL;
        } else {
            return LOWER_CPU_LEVEL;
        }
    }

    /**
     * 细分手机代级，以更精细的区分不同手机对直播业务形态的支撑情况
     */
    private int getCpuLevel() {
        int numberOfCores = CPUManager.getNumCores();
        float cpuMaxFreq = CPUManager.getMaxCpuFrequence();
        // The memory value is divided by 1024 before the comparisons below against 2 and 1.
        float totalMemory = (float) CPUManager.getTotalMemory() / 1024;
        boolean mtkCpu = judgeMtkCpuMode();
        if (mtkCpu) {
            // The MTK high tier accepts memory equal to 2, while the medium tier needs more than
            // 2.
            if ((((cpuMaxFreq >= 2.3) && numberOfCores >= 8 && android.os.Build.VERSION.SDK_INT >= 23) ||
                    (cpuMaxFreq > 2.3 && 4 <= numberOfCores && numberOfCores < 8 && android.os.Build.VERSION.SDK_INT >= 24)) &&
                    totalMemory >= 2) {

                return HIGH_CPU_LEVEL;
            } else if (numberOfCores >= 8 && cpuMaxFreq >= 2.2 && android.os.Build.VERSION.SDK_INT >= 23
                    && totalMemory > 2) {
                return MEDIUM_CPU_LEVEL;
            } else {
                return NO_SUPPORT;
            }
        }
        // Each non-MTK tier needs memory above a limit; an 8-core part at 1.8 on SDK 19 with
        // exactly 2.0 fails both high and medium on memory and falls to LOWER_CPU_LEVEL.
        if ((((cpuMaxFreq >= 1.8) && numberOfCores >= 8 && android.os.Build.VERSION.SDK_INT >= 19) ||
                (cpuMaxFreq >= 2.2 && 4 <= numberOfCores && numberOfCores < 8 &&
                        android.os.Build.VERSION.SDK_INT >= 21)) && totalMemory > 2) {
            return HIGH_CPU_LEVEL;
        } else if (((4 <= numberOfCores && numberOfCores < 8 &&
                cpuMaxFreq >= 1.8 && android.os.Build.VERSION.SDK_INT >= 21) ||
                (numberOfCores >= 8 && cpuMaxFreq >= 1.7 && android.os.Build.VERSION.SDK_INT >= 19)) && totalMemory > 2) {
            return MEDIUM_CPU_LEVEL;
        } else if (((4 <= numberOfCores && numberOfCores < 8 &&
                cpuMaxFreq >= 1.5 && android.os.Build.VERSION.SDK_INT >= 19) ||
                (numberOfCores >= 8 && cpuMaxFreq >= 1.4 && android.os.Build.VERSION.SDK_INT >= 16)) && totalMemory > 1) {
            return LOWER_CPU_LEVEL;
        } else {
            return NO_SUPPORT;
        }
    }

    /**
     * Matches by substring against each list's toString form, so a model that is part of any entry
     * counts. Only the first list is upper-cased; the others match only where their entries are
     * already upper-case. The caller must have checked the model for null.
     */
    private boolean isContainsCpuModelInfo() {
        boolean isContains = false;
        String mCpuModel = CPUManager.getCpuModel();
        List<String> mHighCpuList = Arrays.asList(CpuModelInfo.IsSupport720p);
        List<String> mMediumCpuList = Arrays.asList(CpuModelInfo.IsSupport540p);
        List<String> mLowCpuList = Arrays.asList(CpuModelInfo.IsSupport360p);
        List<String> mNoSupportCpuList = Arrays.asList(CpuModelInfo.IsNoSupport);
        if (mHighCpuList.toString().toUpperCase().contains(mCpuModel.toUpperCase()) ||
                mMediumCpuList.toString().contains(mCpuModel.toUpperCase()) ||
                mLowCpuList.toString().contains(mCpuModel.toUpperCase()) ||
                mNoSupportCpuList.toString().contains(mCpuModel.toUpperCase())) {
            isContains = true;
        }
        return isContains;
    }

    /**
     * @return CPU对小咖吧的支持情况档次
     */
    private int getCpuLevelBasedModel() {
        int mLevel;
        String mCpuModel = CPUManager.getCpuModel();
        List<String> mHighCpuList = Arrays.asList(CpuModelInfo.IsSupport720p);
        List<String> mMediumCpuList = Arrays.asList(CpuModelInfo.IsSupport540p);
        List<String> mLowCpuList = Arrays.asList(CpuModelInfo.IsSupport360p);
        List<String> mNoSupportCpuList = Arrays.asList(CpuModelInfo.IsNoSupport);
        // The lists are tried high, medium, lower, then unsupported, and the first hit wins, using
        // the same matching as isContainsCpuModelInfo.
        if (mHighCpuList.toString().toUpperCase().contains(mCpuModel.toUpperCase())) {
            mLevel = HIGH_CPU_LEVEL;
        } else if (mMediumCpuList.toString().contains(mCpuModel.toUpperCase())) {
            mLevel = MEDIUM_CPU_LEVEL;
        } else if (mLowCpuList.toString().contains(mCpuModel.toUpperCase())) {
            mLevel = LOWER_CPU_LEVEL;
        } else if (mNoSupportCpuList.toString().contains(mCpuModel.toUpperCase())) {
            mLevel = NO_SUPPORT;
        } else {
            mLevel = NO_KNOWN;
        }
        return mLevel;
    }

    /**
     * @return mtk cpu 判定结果
     */
    private boolean judgeMtkCpuMode() {
        boolean mtkCpu;
        String mCpuModel = CPUManager.getCpuModel();
        // Case-sensitive substring test. "MT", "mt" or "Helio" anywhere in the model counts, but
        // "Mt" does not. An unknown (null) model is not MTK.
        if (mCpuModel != null && (mCpuModel.contains("MT") || mCpuModel.contains("mt") || mCpuModel.contains("Helio"))) {
            mtkCpu = true;
        } else {
            mtkCpu = false;
        }
        return mtkCpu;
    }
}
