/*
 * Checks that the statistic model sums each feature's reported costs and counts the reports, that
 * print logs those totals under the FeaturesCost tag, and that reset zeroes them.
 */
package com.talvetra.baseutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MediaStatisticModelTest {

    @Test
    public void costsAddUpPerFeatureUntilReset() {
        MediaStatisticModel model = MediaStatisticModel.getInstance();
        // Clearing first makes the expected totals depend only on the calls below, since
        // getInstance may return an object that earlier code wrote to.
        model.resetFeatureTimeCost();
        model.setFaceDetectCost(10);
        model.setFaceDetectCost(15);
        model.setFilterCost(7);
        model.setCpuProcessCost(3);
        model.setCpuProcessCost(4);
        model.setCpuProcessCost(5);
        model.setBodyDetect(20);
        model.setExpressDetect(30);
        model.setGestureDetect(40);
        model.setImageDetect(50);

        // Face detect sums 10 + 15 = 25 over 2 calls, and CPU process further down sums 3 + 4 + 5
        // = 12 over 3 calls.
        assertEquals(25, model.getFaceDetect());
        assertEquals(2, model.getFaceDetectCount());
        assertEquals(7, model.getFilterCost());
        assertEquals(1, model.getFilterCount());
        assertEquals(12, model.getCpuProcessCost());
        assertEquals(3, model.getCpuProcessCount());
        assertEquals(20, model.getBodyDetect());
        assertEquals(30, model.getExpressDetect());
        assertEquals(40, model.getGestureDetect());
        assertEquals(50, model.getImageDetect());

        model.print();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FeaturesCost");
        // Each line ends with the count and then the total; index 0 is face detect and index 6 is
        // CPU process, assuming nothing else logged under this tag in this test.
        assertTrue(logs.get(0).msg.startsWith("[faceDetectCost] ("));
        assertTrue(logs.get(0).msg.endsWith(",2,25)"));
        assertTrue(logs.get(6).msg.endsWith(",3,12)"));

        model.resetFeatureTimeCost();
        assertEquals(0, model.getFaceDetect());
        assertEquals(0, model.getFaceDetectCount());
        assertEquals(0, model.getCpuProcessCost());
        assertEquals(0, model.getCpuProcessCount());
        assertEquals(0, model.getImageDetect());
    }
}
