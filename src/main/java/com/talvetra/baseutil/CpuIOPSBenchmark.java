/*
 * Times a fixed block of int additions and subtractions repeated mLoopLength times and reports
 * operations per nanosecond to its listener, which must be set before start. As with the float
 * benchmark, run holds this class's lock, so instances execute one after another. The callback
 * runs on this thread under that lock.
 */
package com.talvetra.baseutil;

public class CpuIOPSBenchmark extends Thread {
    private long mLoopLength = 0;
    private float res = 0;
    private CpuFLOPSAndIOPSListener mBenchmarkListener;

    public void setBenchmarkListener(CpuFLOPSAndIOPSListener mBenchmarkListener) {
        this.mBenchmarkListener = mBenchmarkListener;
    }

    public CpuIOPSBenchmark(long mLoopLength) {
        this.mLoopLength = mLoopLength;
    }

    private void doIOPSCalculation() {
        // The operands are built before the timer starts, so their construction is not timed.
        CpuIntOperands operands = new CpuIntOperands(10,2001,5002,9456);

        double startTime = System.nanoTime();
        int i = 0;
        for (i = 0; i < mLoopLength; ++i) {
            // Each int result is converted to float when stored in res; the eight groups total 30
            // operations, matching the count below.
            res = operands.ib + operands.ic;
            res = operands.ia - operands.ib;
            res = operands.ia + operands.id;
            res = operands.ia + operands.ib;

            res = operands.ib + operands.ic;
            res = operands.ia - operands.ib;
            res = operands.ia + operands.id;
            res = operands.ia + operands.ib;

            res = operands.ib + operands.ic;
            res = operands.ia - operands.ib;

            res = operands.ib + operands.ic;
            res = operands.ia - operands.ib;
            res = operands.ia + operands.id;
            res = operands.ia + operands.ib;

            res = operands.ib + operands.ic;
            res = operands.ia - operands.ib;
            res = operands.ia + operands.id;
            res = operands.ia + operands.ib;

            res = operands.ib + operands.ic;
            res = operands.ia - operands.ib;
            res = operands.ia + operands.id;
            res = operands.ia + operands.ib;

            res = operands.ib + operands.ic;
            res = operands.ia - operands.ib;
            res = operands.ia + operands.id;
            res = operands.ia + operands.ib;

            res = operands.ib + operands.ic;
            res = operands.ia - operands.ib;
            res = operands.ia + operands.id;
            res = operands.ia + operands.ib;
        }

        double cycleTime = System.nanoTime() - startTime;
        // 30 integer operations per loop iteration
        double mCpuIOPS = (mLoopLength * 30L) / cycleTime;
        // Example: 5000 iterations are 150000 operations; at 600000 ns elapsed the result is 0.25.
        mBenchmarkListener.CpuIOPSFinish(mCpuIOPS);
    }

    @Override
    public void run() {
        synchronized (CpuIOPSBenchmark.class) {
            doIOPSCalculation();
        }
    }
}
