package com.talvetra.baseutil;

/**
 * Receives the per-thread averages of CpuBenchmark.
 */
public interface CpuBenchmarkListener {
    void getCpuFLOPS(double flops);

    void getCpuIOPS(double iops);
}
