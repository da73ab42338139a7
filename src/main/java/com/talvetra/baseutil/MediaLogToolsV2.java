/*
 * Static helpers that copy fields from a shared MediaStatisticsPullV2 into one MediaLogsV2 record,
 * stamp the record with wall-clock time, and return its brace-wrapped, comma-separated string. The
 * pull object carries state between calls. fillPullInitV2 stores the start time that
 * fillPullStopV2 later subtracts to get playDuration. fillPullWatchV2 turns cumulative counters
 * into per-call deltas through the pre_ fields, and fillBufferStartV2 records the time that
 * fillBufferStopV2 subtracts. Init and stop both call reset, which zeroes the pre_ baselines.
 * Every method returns null and changes nothing if either argument is null.
 */
package com.talvetra.baseutil;

import com.talvetra.baseutil.hw.EncoderDebugger;

public class MediaLogToolsV2 {
    /**
     * Private constructor, so the class is only used through its static methods.
     */
    private MediaLogToolsV2() {

    }

    public static String fillPullInitV2(MediaStatisticsPullV2 v2, MediaLogsV2.pullInitV2 init) {
        if (v2 == null || init == null) {
            return null;
        }
        // The chained assignment puts one identical millisecond value into both the record and
        // v2.timestamp; fillPullStopV2 later measures playDuration from v2.timestamp.
        init.timestamp = v2.timestamp = System.currentTimeMillis();
        init.url = v2.url;

        // Zeroing the baselines means the first watch log after init reports each counter minus
        // zero, which is its full current value. Example: receiveSize 5000 yields a watch
        // receiveSize of 5000.
        v2.reset();
        return init.toString();
    }

    public static String fillPullStartV2(MediaStatisticsPullV2 v2, MediaLogsV2.pullStartV2 start) {
        if (v2 == null || start == null) {
            return null;
        }
        start.timestamp = System.currentTimeMillis();
        start.cdnip = v2.cdnip;
        // Network type and signal strength come from the MediaStatisticModel singleton, not from
        // the pull object.
        start.nettype = MediaStatisticModel.getInstance().getWifiOrOther();
        start.metaTime = v2.metaTime;
        start.connDuration = v2.connDuration;
        start.vFirstReceiveDuration = v2.vFirstReceiveDuration;
        start.aFirstReceiveDuration = v2.aFirstReceiveDuration;
        start.vFirstDecodeDuration = v2.vFirstDecodeDuration;
        start.aFirstDecodeDuration = v2.aFirstDecodeDuration;
        start.vFirstRenderDuration = v2.vFirstRenderDuration;
        start.aFirstRenderDuration = v2.aFirstRenderDuration;
        start.streamCount = v2.streamCount;
        start.url = v2.url;
        // HEVC support is queried again on every call. The boolean and isHardwareDecoder are
        // mapped to 1 or 0 because the record fields are long.
        start.isSupportHevcDecoder = EncoderDebugger.isCodecSupportedTypes(false, "video/hevc") ? 1 : 0;
        start.isHardwareDecoder = v2.isHardwareDecoder ? 1 : 0;
        // The local IP address comes from the BatteryMetrics singleton rather than from v2.
        start.priLocalIpAddr = BatteryMetrics.getInstance().getIpAddr();
        start.videoFirstIDRHasMomoSei = v2.videoFirstIDRHasMomoSei;
        start.ipAddrOfCDN = v2.ipAddrOfCDN;
        start.ipAddrOfClient = v2.ipAddrOfClient;
        return start.toString();
    }

    public static String fillPullStopV2(MediaStatisticsPullV2 v2, MediaLogsV2.pullStopV2 stop) {
        if (v2 == null || stop == null) {
            return null;
        }
        stop.timestamp = System.currentTimeMillis();
        stop.errcode = v2.errcode;
        // playDuration is the time since v2.timestamp, which was set by fillPullInitV2 or, if init
        // never ran, when the pull object was built. Example: init at 1000 and stop at 61000 give
        // 60000.
        stop.playDuration = System.currentTimeMillis() - v2.timestamp;
        stop.cdnip = v2.cdnip;
        stop.url = v2.url;
        stop.dnsIp = v2.dnsIp;
        stop.nettype = MediaStatisticModel.getInstance().getWifiOrOther();
        stop.transferType = v2.transferType;
        // The baselines are cleared only after the values are copied, so the record keeps this
        // session's data and the next session's first watch starts from zero.
        v2.reset();
        return stop.toString();
    }

    public static String fillPullWatchV2(MediaStatisticsPullV2 v2, MediaLogsV2.pullWatchV2 watch) {
        if (v2 == null || watch == null) {
            return null;
        }
        watch.timestamp = System.currentTimeMillis();
        // Each delta is the current cumulative value minus the value saved at the previous watch,
        // and the baseline is then moved to the current value. Example: receiveSize 12000 with pre
        // 8000 reports 4000 and leaves pre at 12000.
        watch.receiveSize = v2.receiveSize - v2.pre_receiveSize;
        watch.vReceiveSize = v2.vReceiveSize - v2.pre_vReceiveSize;
        watch.aReceiveSize = v2.aReceiveSize - v2.pre_aReceiveSize;
        v2.pre_receiveSize = v2.receiveSize;
        v2.pre_vReceiveSize = v2.vReceiveSize;
        v2.pre_aReceiveSize = v2.aReceiveSize;

        // Cache durations are copied as current snapshots, not as deltas.
        watch.vCacheDuration = v2.vCacheDuration;
        watch.aCacheDuration = v2.aCacheDuration;
        // Decode, render and audio render counters use the same subtract-then-advance pattern as
        // the receive sizes above.
        watch.vDecodeCount = v2.vDecodeCount - v2.pre_vDecodeCount;
        watch.aDecodeCount = v2.aDecodeCount - v2.pre_aDecodeCount;
        watch.vRenderCount = v2.vRenderCount - v2.pre_vRenderCount;
        watch.aRenderSize = v2.aRenderSize - v2.pre_aRenderSize;
        v2.pre_vDecodeCount = v2.vDecodeCount;
        v2.pre_aDecodeCount = v2.aDecodeCount;
        v2.pre_vRenderCount = v2.vRenderCount;
        v2.pre_aRenderSize = v2.aRenderSize;

        // These five fields are always written as zero here; process CPU and memory go into mCpu
        // and mMem below.
        watch.cpu = 0;
        watch.mem = 0;
        watch.videoFrameRate = 0;
        watch.audioBitrate = 0;
        watch.videoBitrate = 0;

        watch.playbackDelay = v2.playbackDelay;
        watch.audioSampleRate = v2.audioSampleRate;

        watch.mCpu = MemAndCpuStatistics.getInstance().getCpu();
        watch.mMem = MemAndCpuStatistics.getInstance().getMem();
        watch.batteryRemain = BatteryMetrics.getInstance().getBatteryRemin();
        watch.batteryStatus = BatteryMetrics.getInstance().getBatteryStatus();
        watch.videowidth = v2.videowidth;
        watch.videoheight = v2.videoheight;
        watch.businessType = v2.businessType;
        watch.transferType = v2.transferType;
        watch.physMem = 0;
        // The int signal strength is widened to long to fit the record field.
        watch.signalStrength = (long)MediaStatisticModel.getInstance().getSignalStrength();
        // The SEI-less packet delta is clamped at zero. Example: current 3 with baseline 5 gives
        // -2, which is logged as 0, and the baseline still moves to 3.
        long count = (v2.videoPackDontHasMomoSeiCount - v2.pre_videoPackDontHasMomoSeiCount);
        watch.videoPackDontHasMomoSeiCount = (count < 0) ? 0 : count;
        v2.pre_videoPackDontHasMomoSeiCount = v2.videoPackDontHasMomoSeiCount;
        return watch.toString();
    }

    public static String fillBufferStartV2(MediaStatisticsPullV2 v2, MediaLogsV2.bufferStartV2 start) {
        if (v2 == null || start == null) {
            return null;
        }
        start.timestamp = System.currentTimeMillis();
        start.videoCache = v2.vCacheDuration;
        start.audioCache = v2.aCacheDuration;
        start.transferType = v2.transferType;
        start.cdnip = v2.cdnip;
        start.nettype = MediaStatisticModel.getInstance().getWifiOrOther();
        start.signalStrength = MediaStatisticModel.getInstance().getSignalStrength();
        // Saves the start time so that fillBufferStopV2 can compute how long the buffering lasted.
        v2.bufferStartTimeing = start.timestamp;
        return start.toString();
    }

    public static String fillBufferStopV2(MediaStatisticsPullV2 v2, MediaLogsV2.bufferStopV2 stop) {
        if (v2 == null || stop == null) {
            return null;
        }
        stop.timestamp = System.currentTimeMillis();
        // Example: a buffer start at 5000 and a stop at 7500 give a duration of 2500.
        stop.duration = stop.timestamp - v2.bufferStartTimeing;
        stop.videoCache = v2.vCacheDuration;
        stop.audioCache = v2.aCacheDuration;
        stop.transferType = v2.transferType;
        stop.cdnip = v2.cdnip;
        stop.nettype = MediaStatisticModel.getInstance().getWifiOrOther();
        stop.signalStrength = MediaStatisticModel.getInstance().getSignalStrength();
        return stop.toString();
    }

    /**
     * Drop-frame start and stop only snapshot the two cache durations and write nothing back to
     * v2.
     */
    public static String fillDropFrameStartV2(MediaStatisticsPullV2 v2, MediaLogsV2.dropFrameStartV2 lite) {
        if (v2 == null || lite == null) {
            return null;
        }
        lite.timestamp = System.currentTimeMillis();
        lite.videoCache = v2.vCacheDuration;
        lite.audioCache = v2.aCacheDuration;
        return lite.toString();
    }

    public static String fillDropFrameStopV2(MediaStatisticsPullV2 v2, MediaLogsV2.dropFrameStopV2 lite) {
        if (v2 == null || lite == null) {
            return null;
        }
        lite.timestamp = System.currentTimeMillis();
        lite.videoCache = v2.vCacheDuration;
        lite.audioCache = v2.aCacheDuration;
        return lite.toString();
    }
}
