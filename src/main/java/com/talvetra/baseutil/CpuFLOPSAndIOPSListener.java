package com.talvetra.baseutil;

/**
 * Receives the result of one CpuFLOPSBenchmark or CpuIOPSBenchmark thread.
 */
public interface CpuFLOPSAndIOPSListener {
    void CpuFLOPSFinish(double flops);

    void CpuIOPSFinish(double iops);
}
