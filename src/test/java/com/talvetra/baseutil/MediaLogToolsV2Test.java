/*
 * Fills each pull-stream log record of MediaLogsV2 from one MediaStatisticsPullV2 through
 * MediaLogToolsV2 and checks the text slot by slot. Records are brace-wrapped comma-separated
 * lists, split so every slot, even an empty one, counts. Network type and signal strength come
 * from the MediaStatisticModel instance; local address, codec support, battery and other device
 * figures come from the running JVM or Robolectric, so those slots are checked by form or range
 * rather than value.
 */
package com.talvetra.baseutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.net.InetAddress;
import java.net.NetworkInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class MediaLogToolsV2Test {
    private static final String URL = "rtmp://live.example/room";

    private static String[] slots(String record) {
        assertTrue(record, record.startsWith("{") && record.endsWith("}"));
        // The -1 limit keeps trailing empty strings, so "{a,}" gives two slots, not one.
        return record.substring(1, record.length() - 1).split(",", -1);
    }

    private static void addHevcDecoder() {
        // MediaCodecList keeps the codecs it read first; reset drops that copy.
        ShadowMediaCodecList.reset();
        // Registers one video/hevc decoder; the start record's slot 13 is expected to read 0
        // before this and 1 after.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("test.hevc.decoder")
                .setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/hevc", 1280, 720))
                        .setIsEncoder(false)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
    }

    /**
     * Each fixed field gets a distinct value so one landing in the wrong slot shows up; metaTime
     * to streamCount, 1 to 9, fill start slots 3 to 11 in order.
     */
    private static MediaStatisticsPullV2 stream() {
        MediaStatisticsPullV2 v2 = new MediaStatisticsPullV2();
        v2.url = URL;
        v2.cdnip = "cdn-ip";
        v2.metaTime = 1;
        v2.connDuration = 2;
        v2.vFirstReceiveDuration = 3;
        v2.aFirstReceiveDuration = 4;
        v2.vFirstDecodeDuration = 5;
        v2.aFirstDecodeDuration = 6;
        v2.vFirstRenderDuration = 7;
        v2.aFirstRenderDuration = 8;
        v2.streamCount = 9;
        v2.isHardwareDecoder = true;
        v2.videoFirstIDRHasMomoSei = 1;
        v2.ipAddrOfCDN = "cdn-addr";
        v2.ipAddrOfClient = "client-addr";
        v2.vCacheDuration = 400;
        v2.aCacheDuration = 300;
        v2.playbackDelay = 120;
        v2.audioSampleRate = 44100;
        v2.videowidth = 1280;
        v2.videoheight = 720;
        v2.businessType = 3;
        return v2;
    }

    /**
     * Sets the running totals; scale 3 after scale 1 lets the second watch record show growth
     * since the first.
     */
    private static void counters(MediaStatisticsPullV2 v2, long scale, long seiMissing) {
        v2.receiveSize = 5000 * scale;
        v2.vReceiveSize = 3000 * scale;
        v2.aReceiveSize = 2000 * scale;
        v2.vDecodeCount = 50 * scale;
        v2.aDecodeCount = 60 * scale;
        v2.vRenderCount = 45 * scale;
        v2.aRenderSize = 700 * scale;
        v2.videoPackDontHasMomoSeiCount = seiMissing;
    }

    private static void assertWatch(String[] watch, String... expected) {
        // A watch record has 28 slots; a null expected value skips a slot, and slots 17 to 20 hold
        // live figures, slot 19 a battery percent where -1 means unreadable.
        assertEquals(28, watch.length);
        for (int i = 0; i < expected.length; i++) {
            if (expected[i] != null) {
                assertEquals("slot " + i, expected[i], watch[i]);
            }
        }
        assertTrue(Long.parseLong(watch[17]) >= 0);
        assertTrue(Long.parseLong(watch[18]) > 0);
        long battery = Long.parseLong(watch[19]);
        assertTrue(battery >= -1 && battery <= 100);
        assertFalse(watch[20].isEmpty());
    }

    @Test
    public void pullRecordsCarryTheStreamFigures() throws Exception {
        MediaStatisticModel.getInstance().setWifiOrOther("4g");
        MediaStatisticModel.getInstance().setSignalStrength(-70);
        MediaStatisticsPullV2 v2 = stream();

        long before = System.currentTimeMillis();
        // Filling the init record is expected to stamp v2.timestamp with the current time, which
        // becomes slot 0.
        String[] init = slots(MediaLogToolsV2.fillPullInitV2(v2, new MediaLogsV2.pullInitV2()));
        assertArrayEquals(new String[]{String.valueOf(v2.timestamp), URL}, init);
        assertTrue(v2.timestamp >= before);

        String[] start = slots(MediaLogToolsV2.fillPullStartV2(v2, new MediaLogsV2.pullStartV2()));
        // Slot 15 must be a non-loopback IPv4 address bound to a local interface, the same rule
        // BatteryMetrics.getIpAddr applies.
        InetAddress local = InetAddress.getByName(start[15]);
        assertFalse(local.isLoopbackAddress());
        assertEquals(4, local.getAddress().length);
        assertNotNull(NetworkInterface.getByInetAddress(local));
        // Slots 0 and 15 are compared with themselves, so only their positions are fixed.
        assertArrayEquals(new String[]{start[0], "cdn-ip", "4g", "1", "2", "3", "4", "5", "6", "7", "8", "9",
                URL, "0", "1", start[15], "1", "cdn-addr", "client-addr"}, start);
        // Slot 14 reads 1 from isHardwareDecoder and slot 16 reads 1 from videoFirstIDRHasMomoSei.
        addHevcDecoder();
        start = slots(MediaLogToolsV2.fillPullStartV2(v2, new MediaLogsV2.pullStartV2()));
        assertEquals("1", start[13]);

        counters(v2, 1, 4);
        // First fill with no earlier totals reports them in full; slots 4 and 5 carry the cache
        // durations, 15 and 16 delay and sample rate, 21 to 23 width, height and businessType, 26
        // the signal strength.
        assertWatch(slots(MediaLogToolsV2.fillPullWatchV2(v2, new MediaLogsV2.pullWatchV2())),
                null, "5000", "3000", "2000", "400", "300", "50", "60", "45", "700", "0", "0", "0", "0", "0",
                "120", "44100", null, null, null, null, "1280", "720", "3", "2", "0", "-70", "4");
        counters(v2, 3, 2);
        // Each counter slot is expected as growth since the first fill, e.g. 15000 - 5000 = 10000,
        // while the missing-SEI count falling from 4 to 2 is expected as 0.
        assertWatch(slots(MediaLogToolsV2.fillPullWatchV2(v2, new MediaLogsV2.pullWatchV2())),
                null, "10000", "6000", "4000", "400", "300", "100", "120", "90", "1400", "0", "0", "0", "0", "0",
                "120", "44100", null, null, null, null, "1280", "720", "3", "2", "0", "-70", "0");

        String[] bufferStart = slots(MediaLogToolsV2.fillBufferStartV2(v2, new MediaLogsV2.bufferStartV2()));
        assertArrayEquals(new String[]{bufferStart[0], "400", "300", "2", "cdn-ip", "4g", "-70"}, bufferStart);
        Thread.sleep(20);
        String[] bufferStop = slots(MediaLogToolsV2.fillBufferStopV2(v2, new MediaLogsV2.bufferStopV2()));
        // The stop record's second slot must equal the gap between the two records' first slots,
        // at least the 20 ms slept, so slot 0 is a millisecond timestamp.
        long duration = Long.parseLong(bufferStop[0]) - Long.parseLong(bufferStart[0]);
        assertTrue(duration >= 20);
        assertArrayEquals(new String[]{bufferStop[0], String.valueOf(duration), "400", "300", "2", "cdn-ip", "4g",
                "-70"}, bufferStop);

        String[] dropStart = slots(MediaLogToolsV2.fillDropFrameStartV2(v2, new MediaLogsV2.dropFrameStartV2()));
        assertArrayEquals(new String[]{dropStart[0], "400", "300"}, dropStart);
        String[] dropStop = slots(MediaLogToolsV2.fillDropFrameStopV2(v2, new MediaLogsV2.dropFrameStopV2()));
        assertArrayEquals(new String[]{dropStop[0], "400", "300"}, dropStop);

        v2.errcode = 7;
        v2.dnsIp = "dns-ip";
        // Slot 2 is the stop record's time minus the init timestamp, the time since
        // fillPullInitV2.
        String[] stop = slots(MediaLogToolsV2.fillPullStopV2(v2, new MediaLogsV2.pullStopV2()));
        assertArrayEquals(new String[]{stop[0], "7", String.valueOf(Long.parseLong(stop[0]) - v2.timestamp),
                "cdn-ip", URL, "dns-ip", "4g", "2"}, stop);
        // Filling the stop record is expected to zero the pre_ totals, so a later watch record
        // reports the full counters again.
        assertEquals(0, v2.pre_receiveSize);
        assertEquals(0, v2.pre_vRenderCount);
        assertEquals(0, v2.pre_videoPackDontHasMomoSeiCount);
    }
}
