/*
 * Measures CPU throughput by running one float or integer worker thread per requested slot and
 * reporting the mean of their results to a CpuBenchmarkListener. Each worker calls an inner
 * listener that adds its share to a running sum and counts the finished workers. Once the count
 * equals the thread count, the sum goes to the outer listener, which must be set beforehand. The
 * counts and sums are instance fields that are never reset, and CpuBenchmarkUtils creates a fresh
 * instance for each round.
 */
package com.talvetra.baseutil;

public class CpuBenchmark {

    private int FLOPSCnt = 0;
    private int IOPSCnt = 0;
    private double mCpuFLOPS;
    private double mCpuIOPS;
    private static final String TAG = "CpuBenchmark";
    private CpuBenchmarkListener mCpuBenchmarkListener = null;

    public void setCpuBenchmarkListener(CpuBenchmarkListener mCpuBenchmarkListener) {
        this.mCpuBenchmarkListener = mCpuBenchmarkListener;
    }

    /**
     * Example with four threads reporting 0.8, 1.0, 1.2 and 1.0: each adds a quarter of its value,
     * the sum reaches 1.0, and the fourth callback forwards it.
     */
    public void FLOPSBenchmark(final int mThreadCnt, long mLoopLength) {
        CpuFLOPSBenchmark[] mFLOPSThreads = new CpuFLOPSBenchmark[mThreadCnt];
        for (int i = 0; i < mThreadCnt; i++) {
            mFLOPSThreads[i] = new CpuFLOPSBenchmark(mLoopLength);
            mFLOPSThreads[i].setBenchmarkListener(new CpuFLOPSAndIOPSListener() {
                @Override
                public void CpuFLOPSFinish(double flops) {
                    // Callbacks run on the worker threads while those threads hold the
                    // CpuFLOPSBenchmark class lock, so these updates happen one at a time.
                    FLOPSCnt++;
                    mCpuFLOPS += flops / mThreadCnt;

                    if (FLOPSCnt == mThreadCnt) {
                        mCpuBenchmarkListener.getCpuFLOPS(mCpuFLOPS);
                        DebugLog.i(TAG, "The mCpuFLOPS is " + mCpuFLOPS);
                    }

                }

                @Override
                public void CpuIOPSFinish(double iops) {
                }
            });
            mFLOPSThreads[i].start();
        }

        // Joining means the method returns only after every worker has ended, so with no interrupt
        // the outer listener has already fired.
        for (int i = 0; i < mThreadCnt; i++) {
            try {
                mFLOPSThreads[i].join();
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.i(TAG, "Interrupted !!!");
            }
        }
    }

    /**
     * Same scheme as FLOPSBenchmark, using the IOPS counter and sum.
     */
    public void IOPSBenchmark(final int mThreadCnt, long mLoopLength) {
        CpuIOPSBenchmark[] mIOPSThreads = new CpuIOPSBenchmark[mThreadCnt];
        for (int i = 0; i < mThreadCnt; i++) {
            mIOPSThreads[i] = new CpuIOPSBenchmark(mLoopLength);
            mIOPSThreads[i].setBenchmarkListener(new CpuFLOPSAndIOPSListener() {
                @Override
                public void CpuFLOPSFinish(double flops) {

                }

                @Override
                public void CpuIOPSFinish(double iops) {
                    IOPSCnt++;
                    mCpuIOPS += iops / mThreadCnt;

                    if (IOPSCnt == mThreadCnt) {
                        mCpuBenchmarkListener.getCpuIOPS(mCpuIOPS);
                        DebugLog.i(TAG, "The mCpuIOPS is " + mCpuIOPS);
                    }
                }
            });
            mIOPSThreads[i].start();
        }

        for (int i = 0; i < mThreadCnt; i++) {
            try {
                mIOPSThreads[i].join();
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.i(TAG, "Interrupted !!!");
            }
        }
    }
}
