/*
 * Holds one process-wide set of media settings read from a JSON config string, plus a clock offset
 * taken from an NTP time sample. updateConfigs hands the string to configDataProcess, which
 * applies each key it finds in a fixed order to private fields; the rest of the program reads them
 * through the getters. The settings cover bitrate adaptation limits, a QUIC proxy string, a
 * bitrate-to-resolution ladder, beauty filter values and audio options. No field is volatile and
 * no method is synchronized.
 */
package com.talvetra.baseutil;

import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MediaConfigsForIJK {
    /**
     * The holder class is first initialized on the first getInstance call, and the JVM runs that
     * initialization only once, so a single instance is created lazily.
     */
    private static class Singleton {
        private static MediaConfigsForIJK sInstance = new MediaConfigsForIJK();
    }

    public static MediaConfigsForIJK getInstance() {
        return Singleton.sInstance;
    }

    private MediaConfigsForIJK() {
    }

    public void updateConfigs(String data) {
        configDataProcess(data, 0);
    }

    /**
     * type is used only as a log prefix, and updateConfigs always passes 0. If a value has the
     * wrong type, such as a non-numeric enableVBR, the exception stops the keys after it, while
     * those already applied stay set.
     */
    private void configDataProcess(String configJson, int type) {
        DebugLog.d("configdata", type + " configJson " + configJson);

        try {
            JSONObject config = new JSONObject(configJson);
            int value;
            // Only the value 1 counts as true; 0, 2 or -1 all give false. A missing key leaves the
            // earlier value in place.
            if (config.has("enableVBR")) {
                value = config.getInt("enableVBR");
                DebugLog.d("configdata", type + " enableVBR " + value);
                setEnableWeilaVBR(value == 1);
            }

            if (config.has("enable_vbr_limit")) {
                value = config.getInt("enable_vbr_limit");
                DebugLog.d("vbrdebug", type + " enable_vbr_limit " + value);
                setEnableVBRLimit(value == 1);
            }

            if (config.has("adapt_br_step")) {
                value = config.getInt("adapt_br_step");
                DebugLog.d("configdata", type + " adapt_br_step " + value);
                setAdapt_br_step(value);
            }

            if (config.has("adapt_br_min")) {
                value = config.getInt("adapt_br_min");
                DebugLog.d("configdata", type + " adapt_br_min " + value);
                setAdapt_br_min(value);
            }

            if (config.has("adapt_fr_min")) {
                value = config.getInt("adapt_fr_min");
                DebugLog.d("configdata", type + " adapt_fr_min " + value);
                setAdapt_fr_min(value);
            }

            if (config.has("quic_sender_info")) {
                String proxyConfig = config.getString("quic_sender_info");
                Log.e("configdata", type + ", quic_config " + proxyConfig);
                setProxyConfig(proxyConfig);
            }

            // Both keys must be present. For example, "500" and "1" set the QUIC minimum to 500,
            // while "500" and "0" reset it to -1.
            if (config.has("quic_adapt_br_min") && config.has("enable_quic_push_bitrate_change")) {
                // A non-numeric string throws NumberFormatException, which ends the update like a
                // JSONException.
                setProxyAdaptConfig(Integer.parseInt(config.getString("quic_adapt_br_min")),

                                    Integer.parseInt(config.getString("enable_quic_push_bitrate_change")));
            }
            // The ladder is filled only while it is empty, so once it holds items, later updates
            // never replace it.
            if (config.has("adapt_size") && isAdaptSizeListEmpty()) {
                JSONArray adapt_size_jsons = config.getJSONArray("adapt_size");
                DebugLog.d("configdata", "player adapt_size " + adapt_size_jsons.length());
                for (int i = 0; i < adapt_size_jsons.length(); i++) {
                    // A missing field becomes -1 rather than failing the whole update.
                    int br = adapt_size_jsons.getJSONObject(i).optInt("br", -1);
                    int w = adapt_size_jsons.getJSONObject(i).optInt("width", -1);
                    int h = adapt_size_jsons.getJSONObject(i).optInt("height", -1);
                    addAdaptSizeItem(br, w, h);
                    DebugLog.d("configdata", "br " + br + " w " + w + " h " + h);
                }
                sortAdaptSizeList();
            }

            // optInt without a default gives 0 for a missing key, so a beauty_config without
            // use_new_whiten replaces the initial -1 with 0. For example, use_usm [1, 80, 120]
            // gives enable 1, sharpness 0.8 and saturation 1.2.
            if (config.optJSONObject("beauty_config") != null) {
                JSONObject json = config.optJSONObject("beauty_config");
                use_new_whiten = json.optInt("use_new_whiten");
                JSONArray jsonArr = json.optJSONArray("use_usm");
                if (null != jsonArr) {
                    usm_enable = jsonArr.optInt(0);
                    usm_value_sharp = jsonArr.optInt(1) / 100f;
                    usm_value_saturation = jsonArr.optInt(2) / 100f;
                    DebugLog.d("configdata", "beauty_config " + jsonArr.toString() + "/" + usm_enable + "/" + usm_value_sharp + "/" + usm_value_saturation);
                } else {
                    DebugLog.d("configdata", "beauty_config no usm");
                }
                // faceSkip falls back to 1 when beauty_config has no faceSkip key.
                faceSkip = json.optInt("faceSkip", 1);
            }

            // Unlike the keys above, these three are reset to 0 by every update that lacks them.
            enable_audio_high_quality = config.optInt("enable_audio_high_quality");
            enable_audio_media_headset = config.optInt("enable_audio_media_headset");
            adapt_denoise_level = config.optInt("adapt_denoise_level");
        } catch (JSONException | NumberFormatException e) {
            // The keys after the bad value are left unapplied, so the update is reported.
            Log.e("configdata", type + " configJson not fully applied: " + e);
        }
    }

    /**
     * Stays -1 until an update carries a beauty_config.
     */
    private int use_new_whiten = -1;// 美颜sdk

    private int usm_enable = 0;
    private float usm_value_sharp = 0.7f;
    private float usm_value_saturation = 1.2f;

    private int faceSkip = 1;// 是否需要跳帧

    private int enable_audio_media_headset = 0;

    private int adapt_denoise_level = 0; // 降噪级别
    public int getAdaptDenoiseLevel() {
        return adapt_denoise_level;
    }
    public boolean getEnableAudioMediaHeadset() {
        return enable_audio_media_headset == 1;
    }

    public boolean getUsmEnable() {
        return usm_enable == 1;
    }
    public float getUsmSharp() {
        return usm_value_sharp;
    }
    public float getUsmSaturation() {
        return usm_value_saturation;
    }

    public int getUseNewWhiten() {
        return use_new_whiten;
    }

    public int getFaceSkip() {
        return faceSkip;
    }

    //维拉VBR 默认开启
    private boolean enableWeilaVBR = true;
    private boolean enableVBRLimit = false;
    private int adapt_br_step = -1;
    private int adapt_br_min = -1;
    private int adapt_fr_min = -1;

    private boolean enableV3LogReport = false;
    public void setEnableV3LogReport(boolean enableV3LogReport) {
        this.enableV3LogReport = enableV3LogReport;
    }

    public boolean isEnableV3LogReport() {
        return enableV3LogReport;
    }

    public boolean isEnableWeilaVBR() {
        return enableWeilaVBR;
    }

    public void setEnableWeilaVBR(boolean enableWeilaVBR) {
        this.enableWeilaVBR = enableWeilaVBR;
    }

    private void setEnableVBRLimit(boolean enabled) {
        this.enableVBRLimit = enabled;
    }

    public boolean getEnableVBRLimit() {
        return this.enableVBRLimit;
    }

    public int getAdapt_br_step() {
        return adapt_br_step;
    }

    private void setAdapt_br_step(int adapt_br_step) {
        this.adapt_br_step = adapt_br_step;
    }

    public int getAdapt_br_min() {
        return adapt_br_min;
    }

    private void setAdapt_br_min(int adapt_br_min) {
        this.adapt_br_min = adapt_br_min;
    }

    public int getAdapt_fr_min() {
        return adapt_fr_min;
    }

    private void setAdapt_fr_min(int adapt_fr_min) {
        this.adapt_fr_min = adapt_fr_min;
    }

    /**
     * True only when step, minimum bitrate and minimum frame rate have all been set to something
     * other than -1; a config that sends -1 for any of them keeps this false.
     */
    public boolean isAdaptBrFrUpdated() {
        return !(adapt_br_step == -1 || adapt_br_min == -1 || adapt_fr_min == -1);
    }

    private String mQuicProxyConfig = null;

    private void setProxyConfig(String config) {
        this.mQuicProxyConfig = config;
    }

    public boolean hasProxyConfig() {
        return mQuicProxyConfig != null;
    }

    public String getProxyConfig() {
        return mQuicProxyConfig;
    }

    /**
     * -1 means there is no QUIC adapt config.
     */
    private int quic_adapt_br_min = -1;

    private void setProxyAdaptConfig(int min, int push) {
        // Only the exact push value 1 enables the QUIC adapt config; any other value disables it.
        quic_adapt_br_min = push == 1 ? min : -1;
    }

    public boolean hasProxyAdaptConfig() {
        return quic_adapt_br_min != -1;
    }

    /**
     * The keys are not quoted. For example, maxBr 2000 with a minimum of 500 gives
     * {maxBitrate:2000,minBitrate:500}.
     */
    public String getProxyAdaptConfig(int maxBr) {
        return "{maxBitrate:" + maxBr + "," + "minBitrate:" + quic_adapt_br_min + "}";
    }
    public int getEnableAudioHighQuality() {
        return enable_audio_high_quality;
    }
    private int enable_audio_high_quality = 0;

    /**
     * This is a non-static inner class, so each item keeps a reference to the singleton.
     */
    public class AdaptSizeItem implements Comparable<AdaptSizeItem>{
        Integer br;
        int w;
        int h;

        public AdaptSizeItem(int br, int width, int height) {
            this.br = br;
            this.w = width;
            this.h = height;
        }

        // highest bitrate first
        @Override
        public int compareTo(@NonNull AdaptSizeItem o) {
            // The order is reversed by comparing the other item's bitrate to this one's, so 800
            // sorts before 500. Integer.compareTo avoids the overflow that subtraction could
            // cause.
            return o.getBr().compareTo(getBr());
        }

        public Integer getBr() {
            return br;
        }

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }

        @Override
        public String toString() {
            return "AdaptSizeItem{" +
                    "br=" + br +
                    ", w=" + w +
                    ", h=" + h +
                    '}';
        }
    }

    private List<AdaptSizeItem> mAdaptSizeList = new ArrayList<>();
    /**
     * Returns the stored list itself, so any change a caller makes alters the ladder that
     * configDataProcess checks.
     */
    public List<AdaptSizeItem> getAdaptSizeList() {
        return mAdaptSizeList;
    }

    public boolean isAdaptSizeListEmpty() {
        return mAdaptSizeList.isEmpty();
    }

    private void addAdaptSizeItem(int br, int width, int height) {
        mAdaptSizeList.add(new AdaptSizeItem(br, width, height));
    }

    /**
     * Called once, after all items are added. Collections.sort is stable, so items with equal
     * bitrates keep their JSON order.
     */
    private void sortAdaptSizeList() {
        Collections.sort(mAdaptSizeList);
        for (AdaptSizeItem item :
                mAdaptSizeList) {
            DebugLog.d("configdata", item.toString());
        }
    }


    /**
     * A value of 0 means no NTP sample has been taken. ntpDeltMs is the local clock minus NTP
     * time.
     */
    private long mNtpUpdateTimeMs = 0;
    private long ntpDeltMs = 0;
    private long refreshTimeDeltMs = 3600000;//1h
    public boolean isNtpTimeInited() {
        return mNtpUpdateTimeMs != 0;
    }
    public void setRefreshTimeDeltMs(long refreshTimeDeltMs) {
        // Values under 60000 ms are ignored, so the refresh interval keeps its default of one hour
        // or its last valid setting.
        if (refreshTimeDeltMs >= 60000) {
            this.refreshTimeDeltMs = refreshTimeDeltMs;
        }
    }
    public boolean isNtpTimeNeedRefresh() {
        // A refresh is needed when no sample exists yet, or when more than refreshTimeDeltMs of
        // corrected time has passed since the last sample.
        return !isNtpTimeInited() || getNtpCurrentTimeMillis() - mNtpUpdateTimeMs > refreshTimeDeltMs;
    }

    /**
     * Adds delt to the sample time. For example, time 1000000 and delt 200 give 1000200; with a
     * local clock of 1000500 the offset becomes 300, and later reads subtract 300.
     */
    public void setNtpCurrentTimeMillis(long time, long delt) {
        mNtpUpdateTimeMs = time + delt;
        ntpDeltMs = System.currentTimeMillis() - mNtpUpdateTimeMs;
        DebugLog.pf("HttpRequester", "momoNtpTimeMs " + ntpDeltMs + " / cost " + delt);
    }

    /**
     * Before any sample the offset is 0, so this returns the plain local clock.
     */
    public long getNtpCurrentTimeMillis() {
        return System.currentTimeMillis() - ntpDeltMs;
    }
}
