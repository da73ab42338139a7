package com.talvetra.baseutil;

/**
 * Integer counterpart of CpuFLOPSBenchmark. run() holds the class lock, so instances are timed one
 * after another and never overlap.
 */
public class CpuIOPSBenchmark extends Thread {
    private long mLoopLength = 0;
    private float res = 0;
    private CpuFLOPSAndIOPSListener BenchmarkListener;

    /**
     * Must be set before start(), because the result is passed to it without a null check.
     */
    public void setBenchmarkListener(CpuFLOPSAndIOPSListener mBenchmarkListener) {
        this.BenchmarkListener = mBenchmarkListener;
    }

    public CpuIOPSBenchmark(long mLoopLength) {
        this.mLoopLength = mLoopLength;
    }

    private void doIOPSCalculation() {
        CpuIth i_benchmarkThread = new CpuIth(10,2001,5002,9456);

        double start_iops_time = System.nanoTime();
        int i = 0;
        // Each pass does 30 int additions or subtractions, and every result is also widened to
        // float when stored into res.
        for (i = 0; i < mLoopLength; ++i) {
            res = i_benchmarkThread.ib + i_benchmarkThread.ic;
            res = i_benchmarkThread.ia - i_benchmarkThread.ib;
            res = i_benchmarkThread.ia + i_benchmarkThread.id;
            res = i_benchmarkThread.ia + i_benchmarkThread.ib;

            res = i_benchmarkThread.ib + i_benchmarkThread.ic;
            res = i_benchmarkThread.ia - i_benchmarkThread.ib;
            res = i_benchmarkThread.ia + i_benchmarkThread.id;
            res = i_benchmarkThread.ia + i_benchmarkThread.ib;

            res = i_benchmarkThread.ib + i_benchmarkThread.ic;
            res = i_benchmarkThread.ia - i_benchmarkThread.ib;

            res = i_benchmarkThread.ib + i_benchmarkThread.ic;
            res = i_benchmarkThread.ia - i_benchmarkThread.ib;
            res = i_benchmarkThread.ia + i_benchmarkThread.id;
            res = i_benchmarkThread.ia + i_benchmarkThread.ib;

            res = i_benchmarkThread.ib + i_benchmarkThread.ic;
            res = i_benchmarkThread.ia - i_benchmarkThread.ib;
            res = i_benchmarkThread.ia + i_benchmarkThread.id;
            res = i_benchmarkThread.ia + i_benchmarkThread.ib;

            res = i_benchmarkThread.ib + i_benchmarkThread.ic;
            res = i_benchmarkThread.ia - i_benchmarkThread.ib;
            res = i_benchmarkThread.ia + i_benchmarkThread.id;
            res = i_benchmarkThread.ia + i_benchmarkThread.ib;

            res = i_benchmarkThread.ib + i_benchmarkThread.ic;
            res = i_benchmarkThread.ia - i_benchmarkThread.ib;
            res = i_benchmarkThread.ia + i_benchmarkThread.id;
            res = i_benchmarkThread.ia + i_benchmarkThread.ib;

            res = i_benchmarkThread.ib + i_benchmarkThread.ic;
            res = i_benchmarkThread.ia - i_benchmarkThread.ib;
            res = i_benchmarkThread.ia + i_benchmarkThread.id;
            res = i_benchmarkThread.ia + i_benchmarkThread.ib;
        }

        // Elapsed nanoseconds, so the result is ops per nanosecond. For example, 150000 ops in
        // 600000 ns gives 0.25.
        double iops_cycle_time = System.nanoTime() - start_iops_time;
        // 30 integer operations per loop iteration
        double mCpuIOPS = (mLoopLength * 30L) / iops_cycle_time;
        // Runs on the worker thread while still holding the class lock.
        BenchmarkListener.CpuIOPSFinish(mCpuIOPS);
    }

    @Override
    public void run() {
        synchronized (CpuIOPSBenchmark.class) {
            doIOPSCalculation();
        }
    }
}
