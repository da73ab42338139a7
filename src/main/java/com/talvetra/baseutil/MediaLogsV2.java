/*
 * Plain record classes, one per log event. MediaLogToolsV2 fills their public fields, and each
 * toString serializes those fields through makeLogItem. Each toString lists its values in a fixed
 * order with no names, so a value's position in the output is its only label; adding, removing or
 * reordering arguments changes the format that readers of the log must parse.
 */
package com.talvetra.baseutil;

public class MediaLogsV2 {
    private MediaLogsV2() {
    }

    /**
     * Builds "{v1,v2,...}" by appending each value as-is, with no quoting or escaping. Example:
     * makeLogItem(5L, "a", null) returns "{5,a,null}". An empty call or a null array returns "{}".
     */
    public static String makeLogItem(Object... values) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        if (null != values) {
            for (int i = 0; i < values.length; i++) {
                // The comma goes before every element except the first, so there is no trailing
                // comma.
                if (i != 0) {
                    builder.append(",");
                }
                // StringBuilder.append(Object) uses String.valueOf, so a null element prints as
                // "null" and boxed longs print as plain digits.
                builder.append(values[i]);
            }
        }
        builder.append("}");
        return builder.toString();
    }

    /**
     * Serializes as "{timestamp,url}". Example: timestamp 1000 and url u give "{1000,u}".
     */
    public static class pullInitV2 {
        public long timestamp;
        public String url;

        @Override
        public String toString() {
            return makeLogItem(timestamp, url);
        }
    }

    public static class pullStartV2 {
        public long timestamp;
        public String cdnip;
        public String nettype;
        public long metaTime;
        public long connDuration;
        public long vFirstReceiveDuration;
        public long aFirstReceiveDuration;
        public long vFirstDecodeDuration;
        public long aFirstDecodeDuration;
        public long vFirstRenderDuration;
        public long aFirstRenderDuration;
        public long streamCount;
        public String url;
        /**
         * isSupportHevcDecoder and isHardwareDecoder are set by the filler to 1 or 0.
         */
        public long isSupportHevcDecoder;
        public long isHardwareDecoder;
        String priLocalIpAddr;
        public long videoFirstIDRHasMomoSei;
        public String ipAddrOfCDN;
        public String ipAddrOfClient;

        @Override
        public String toString() {
            // Emits 19 values in this order. priLocalIpAddr sits between isHardwareDecoder and
            // videoFirstIDRHasMomoSei.
            return makeLogItem(timestamp, cdnip, nettype, metaTime, connDuration, vFirstReceiveDuration, aFirstReceiveDuration
                    , vFirstDecodeDuration, aFirstDecodeDuration, vFirstRenderDuration, aFirstRenderDuration
                    , streamCount, url, isSupportHevcDecoder, isHardwareDecoder, priLocalIpAddr, videoFirstIDRHasMomoSei, ipAddrOfCDN, ipAddrOfClient);
        }
    }

    public static class pullStopV2 {
        public long timestamp;
        public long errcode;
        public long playDuration;
        public String cdnip;
        public String url;
        public String dnsIp;
        public String nettype;
        public long transferType;

        @Override
        public String toString() {
            // Emits 8 values. playDuration is measured in milliseconds from the init timestamp.
            return makeLogItem(timestamp, errcode, playDuration, cdnip, url, dnsIp, nettype, transferType);
        }
    }

    /**
     * The counter fields are deltas since the previous watch record, while cache durations, sizes
     * and battery values are snapshots taken at fill time.
     */
    public static class pullWatchV2 {
        public long timestamp;
        public long receiveSize;
        public long vReceiveSize;
        public long aReceiveSize;
        public long vCacheDuration;
        public long aCacheDuration;
        public long vDecodeCount;
        public long aDecodeCount;
        public long vRenderCount;
        public long aRenderSize;
        public long cpu;
        public long mem;
        public long videoFrameRate;
        public long audioBitrate;
        public long videoBitrate;

        public long playbackDelay;
        public long audioSampleRate;
        public long mCpu;
        public long mMem;
        public long batteryRemain;
        public String batteryStatus;
        public long videowidth;
        public long videoheight;
        public long businessType;
        public long transferType;
        public long physMem;
        public long signalStrength;
        public long videoPackDontHasMomoSeiCount;

        @Override
        public String toString() {
            // Emits 28 values, one per field in declaration order. cpu, mem, videoFrameRate,
            // audioBitrate, videoBitrate and physMem are filled as zero by fillPullWatchV2.
            return makeLogItem(timestamp, receiveSize, vReceiveSize, aReceiveSize, vCacheDuration, aCacheDuration
                    , vDecodeCount, aDecodeCount, vRenderCount, aRenderSize, cpu, mem
                    , videoFrameRate, audioBitrate, videoBitrate, playbackDelay, audioSampleRate, mCpu, mMem, batteryRemain, batteryStatus, videowidth, videoheight, businessType, transferType, physMem, signalStrength, videoPackDontHasMomoSeiCount);
        }
    }

    public static class bufferStartV2 {
        public long timestamp;
        public long videoCache;
        public long audioCache;
        public long transferType;
        public String cdnip;
        public String nettype;
        public long signalStrength;

        @Override
        public String toString() {
            // Emits 7 values, and the timestamp also becomes the start of the matching
            // bufferStopV2 duration.
            return makeLogItem(timestamp, videoCache, audioCache, transferType, cdnip, nettype, signalStrength);
        }
    }

    public static class bufferStopV2 {
        public long timestamp;
        /**
         * duration is the milliseconds between the buffer start fill and this stop fill.
         */
        public long duration;
        public long videoCache;
        public long audioCache;
        public long transferType;
        public String cdnip;
        public String nettype;
        public long signalStrength;

        @Override
        public String toString() {
            return makeLogItem(timestamp, duration, videoCache, audioCache, transferType, cdnip, nettype, signalStrength);
        }
    }

    /**
     * The drop-frame start and stop records share the same three-value layout
     * "{timestamp,videoCache,audioCache}"; only the filler that writes them differs.
     */
    public static class dropFrameStartV2 {
        public long timestamp;
        public long videoCache;
        public long audioCache;

        @Override
        public String toString() {
            return makeLogItem(timestamp, videoCache, audioCache);
        }
    }

    public static class dropFrameStopV2 {
        public long timestamp;
        public long videoCache;
        public long audioCache;

        @Override
        public String toString() {
            return makeLogItem(timestamp, videoCache, audioCache);
        }
    }
}
