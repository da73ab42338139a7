/*
 * Times a fixed block of float additions and subtractions repeated mLoopLength times and reports
 * operations per nanosecond to its listener, which must be set before start. run holds the class
 * lock, so several instances started together execute one after another. The listener is called on
 * this thread while that lock is still held.
 */
package com.talvetra.baseutil;

public class CpuFLOPSBenchmark extends Thread {
    private long mLoopLength = 0;
    private float res = 0;
    private CpuFLOPSAndIOPSListener mBenchmarkListener;

    public void setBenchmarkListener(CpuFLOPSAndIOPSListener mBenchmarkListener) {
        this.mBenchmarkListener = mBenchmarkListener;
    }

    public CpuFLOPSBenchmark(long mLoopLength) {
        this.mLoopLength = mLoopLength;
    }

    private void doFLOPSCalculation() {
        CpuFloatOperands operands = new CpuFloatOperands(1.0909f, 999.079f, 990.0f, 8889.087f);

        // Timing starts after the operands are built, so only the loop is measured.
        double startTime = System.nanoTime();

        int i = 0;
        for (i = 0; i < mLoopLength; ++i) {
            // Each statement overwrites res; the eight groups hold 4+4+2+4+4+4+4+4 = 30
            // operations, the count used below.
            res = operands.fb + operands.fc;
            res = operands.fa - operands.fb;
            res = operands.fa + operands.fd;
            res = operands.fa + operands.fb;

            res = operands.fb + operands.fc;
            res = operands.fa - operands.fb;
            res = operands.fa + operands.fd;
            res = operands.fa + operands.fb;

            res = operands.fb + operands.fc;
            res = operands.fa - operands.fb;

            res = operands.fb + operands.fc;
            res = operands.fa - operands.fb;
            res = operands.fa + operands.fd;
            res = operands.fa + operands.fb;

            res = operands.fb + operands.fc;
            res = operands.fa - operands.fb;
            res = operands.fa + operands.fd;
            res = operands.fa + operands.fb;

            res = operands.fb + operands.fc;
            res = operands.fa - operands.fb;
            res = operands.fa + operands.fd;
            res = operands.fa + operands.fb;

            res = operands.fb + operands.fc;
            res = operands.fa - operands.fb;
            res = operands.fa + operands.fd;
            res = operands.fa + operands.fb;

            res = operands.fb + operands.fc;
            res = operands.fa - operands.fb;
            res = operands.fa + operands.fd;
            res = operands.fa + operands.fb;
        }

        double cycleTime = System.nanoTime() - startTime;

        // 30 floating-point operations per loop iteration
        double mCpuFLOPS = (mLoopLength * 30L) / cycleTime;
        // Example: 5000 iterations give 150000 operations; if they take 300000 ns the result is
        // 0.5.
        mBenchmarkListener.CpuFLOPSFinish(mCpuFLOPS);
    }

    @Override
    public void run() {
        synchronized (CpuFLOPSBenchmark.class) {
            doFLOPSCalculation();
        }
    }
}
