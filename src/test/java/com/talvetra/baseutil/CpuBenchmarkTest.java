/*
 * Runs CpuBenchmark's FLOPS and IOPS passes against a recording CpuBenchmarkListener and checks
 * that each pass reports exactly one positive, finite figure, only to its own callback, before the
 * call returns.
 */
package com.talvetra.baseutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CpuBenchmarkTest {

    @Test
    public void reportsOneMeanPerKindAfterAllThreadsEnd() {
        final List<Double> flops = new ArrayList<>();
        final List<Double> iops = new ArrayList<>();
        CpuBenchmark benchmark = new CpuBenchmark();
        benchmark.setCpuBenchmarkListener(new CpuBenchmarkListener() {
            @Override
            public void getCpuFLOPS(double value) {
                flops.add(value);
            }

            @Override
            public void getCpuIOPS(double value) {
                iops.add(value);
            }
        });

        // The size check right after the call expects the listener to have been called before
        // FLOPSBenchmark returns.
        benchmark.FLOPSBenchmark(3, 20000);
        assertEquals(1, flops.size());
        assertTrue(flops.get(0) > 0 && !flops.get(0).isInfinite());
        assertEquals(0, iops.size());

        benchmark.IOPSBenchmark(3, 20000);
        // Still one FLOPS value, so the IOPS pass must not call getCpuFLOPS again.
        assertEquals(1, flops.size());
        assertEquals(1, iops.size());
        assertTrue(iops.get(0) > 0 && !iops.get(0).isInfinite());
    }
}
