/*
 * Mutable holder of public counters and stream attributes for one pull session. Values are written
 * by other code and read by MediaLogToolsV2 to build log records. Fields prefixed pre_ hold each
 * cumulative counter's value at the last watch log, so fillPullWatchV2 can emit deltas; reset
 * zeroes only those baselines.
 */
package com.talvetra.baseutil;

public class MediaStatisticsPullV2 {

    /**
     * Set at construction and overwritten by fillPullInitV2. fillPullStopV2 measures playDuration
     * from it.
     */
    public long timestamp = System.currentTimeMillis();
    public String pullDetect;
    public String url;
    public String cdnip = "0.0.0.0";

    /**
     * pullStartV2
     */
    public long metaTime;
    public long connDuration;
    public long vFirstReceiveDuration;
    public long aFirstReceiveDuration;
    public long vFirstDecodeDuration;
    public long aFirstDecodeDuration;
    public long vFirstRenderDuration;
    public long aFirstRenderDuration;
    public long streamCount;

    /**
     * 表明端上是否是硬解
     */
    public boolean isHardwareDecoder;

    /**
     * pullStopV2
     */
    public long errcode;
    public String dnsIp;
    /**
     * Defaults to 2 and is copied into stop, watch and buffer logs.
     */
    public long transferType = 2;

    /**
     * pullWatchV2
     */
    public long receiveSize;
    public long vReceiveSize;
    public long aReceiveSize;
    public long vCacheDuration;
    public long aCacheDuration;
    public long vDecodeCount;
    public long aDecodeCount;
    public long vRenderCount;
    public long aRenderSize;
    /**
     * Baselines are updated only by fillPullWatchV2 and zeroed by reset; the cumulative counters
     * above are never changed by the fillers.
     */
    public long pre_receiveSize;
    public long pre_vReceiveSize;
    public long pre_aReceiveSize;
    public long pre_vDecodeCount;
    public long pre_aDecodeCount;
    public long pre_vRenderCount;
    public long pre_aRenderSize;

    /**
     * Written by fillBufferStartV2 and read by fillBufferStopV2 to compute the buffering duration.
     */
    public long bufferStartTimeing;

    public long videoFrameRate;
    public long audioBitrate;
    public long videoBitrate;

    public long playbackDelay;
    public long audioSampleRate;
    public long videowidth;
    public long videoheight;
    public long businessType;
    public long videoFirstIDRHasMomoSei;
    public long videoPackDontHasMomoSeiCount;
    public long pre_videoPackDontHasMomoSeiCount;
    public String ipAddrOfCDN;
    public String ipAddrOfClient;


    /**
     * Leaves the cumulative counters, timestamp, url and every other field untouched, so only the
     * next watch deltas restart from zero.
     */
    public void reset() {
        pre_receiveSize = 0;
        pre_vReceiveSize = 0;
        pre_aReceiveSize = 0;

        pre_vDecodeCount = 0;
        pre_aDecodeCount = 0;

        pre_vRenderCount = 0;
        pre_aRenderSize = 0;

        pre_videoPackDontHasMomoSeiCount = 0;
    }

}
