/*
 * Receives the two HEVC verdicts that CpuBenchmarkUtils computes after its benchmark rounds.
 */
package com.talvetra.baseutil;

public interface CpuBenchmarkCallBack {
//    是否符合支持H265的标准
    void isSupportHEVC(boolean isSupport);
//    支持H265的档次
    void supportHEVCLevel(int level);
}
