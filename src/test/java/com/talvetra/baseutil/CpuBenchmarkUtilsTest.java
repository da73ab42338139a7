/*
 * Grades made-up devices through CpuBenchmarkUtils.calculateCpuPerformance and checks the support
 * flag and level it hands to CpuBenchmarkCallBack, under the old (false) and new (true) logic.
 * Most tests replace CPUManager's static readers with a Mockito static mock so every figure is
 * fixed; the first test leaves them real and steers only the model name through Robolectric's
 * Build.HARDWARE.
 */
package com.talvetra.baseutil;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mockStatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class CpuBenchmarkUtilsTest {
    private Boolean supported;
    private Integer level;

    /**
     * Clears both results first, so a callback that never fires leaves null and fails assertGrade
     * instead of passing with a value from an earlier grade.
     */
    private void grade(boolean newLogic) {
        supported = null;
        level = null;
        CpuBenchmarkUtils utils = new CpuBenchmarkUtils();
        utils.setCpuBenchmarkCallBack(new CpuBenchmarkCallBack() {
            @Override
            public void isSupportHEVC(boolean isSupport) {
                supported = isSupport;
            }

            @Override
            public void supportHEVCLevel(int supportLevel) {
                level = supportLevel;
            }
        });
        utils.calculateCpuPerformance(newLogic);
    }

    private void assertGrade(boolean expectedSupported, int expectedLevel) {
        assertEquals(expectedSupported, supported);
        assertEquals(expectedLevel, (int) level);
    }

    /**
     * Stubs model name, core count, max frequency in GHz and total memory in MB; stubbing again on
     * the same mock replaces the earlier answers, which memoryBoundsTheLevel uses to change only
     * the memory.
     */
    private static void device(MockedStatic<CPUManager> cpu, String model, int cores, float ghz, long memoryMb) {
        cpu.when(CPUManager::getCpuModel).thenReturn(model);
        cpu.when(CPUManager::getNumCores).thenReturn(cores);
        cpu.when(CPUManager::getMaxCpuFrequence).thenReturn(ghz);
        cpu.when(CPUManager::getTotalMemory).thenReturn(memoryMb);
    }

    @Test
    public void listedModelDecidesThroughTheDevicesCpuManager() {
        // CPUManager is real here, and getCpuModel returns Build.HARDWARE when /proc/cpuinfo has
        // no Hardware line; a model from IsSupport720p is expected as supported at level 1, one
        // from IsNoSupport as unsupported at level 0.
        ShadowBuild.setHardware("SDM845");
        grade(false);
        assertGrade(true, 1);

        ShadowBuild.setHardware("MT6580");
        grade(true);
        assertGrade(false, 0);
    }

    @Test
    public void nonMtkNewLogicAcceptsLowerFrequency() {
        try (MockedStatic<CPUManager> cpu = mockStatic(CPUManager.class)) {
            // An unlisted model with 4 cores at 1.9 GHz and 3072 MB keeps level 2 under both
            // logics, but only the new one reports support.
            device(cpu, "QCOM", 4, 1.9f, 3072);
            grade(false);
            assertGrade(false, 2);
            grade(true);
            assertGrade(true, 2);
        }
    }

    @Test
    public void mtkOldLogicTrustsTenCoresNewLogicNeedsFrequency() {
        try (MockedStatic<CPUManager> cpu = mockStatic(CPUManager.class)) {
            // With 10 cores at 2.0 GHz the old logic is expected to grant support at level 0,
            // while the new one withholds it.
            device(cpu, "MT9999", 10, 2.0f, 3072);
            grade(false);
            assertGrade(true, 0);
            grade(true);
            assertGrade(false, 0);
        }
    }

    @Test
    public void unknownModelIsGradedFromTheFigures() {
        try (MockedStatic<CPUManager> cpu = mockStatic(CPUManager.class)) {
            // With no model name at all, the grade still has to come out of cores, frequency and
            // memory.
            device(cpu, null, 8, 2.5f, 3072);
            grade(true);
            assertGrade(true, 1);
        }
    }

    @Test
    public void memoryBoundsTheLevel() {
        try (MockedStatic<CPUManager> cpu = mockStatic(CPUManager.class)) {
            // Same 8 cores at 2.5 GHz with 3072, 2048 and 1024 MB: the expected result falls from
            // supported at level 1 to unsupported at level 3, then to level 0.
            device(cpu, "QCOM", 8, 2.5f, 3072);
            grade(true);
            assertGrade(true, 1);

            device(cpu, "QCOM", 8, 2.5f, 2048);
            grade(true);
            assertGrade(false, 3);

            device(cpu, "QCOM", 8, 2.5f, 1024);
            grade(true);
            assertGrade(false, 0);

            // The MTK high tier alone takes exactly 2 GB.
            device(cpu, "MT9999", 8, 2.4f, 2048);
            grade(true);
            assertGrade(true, 1);
        }
    }
}
