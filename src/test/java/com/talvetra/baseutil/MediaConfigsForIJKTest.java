/*
 * Feeds JSON-like config strings to MediaConfigsForIJK.updateConfigs and reads each setting back
 * through its getters. The strings use unquoted keys and single quotes, so the parsing must accept
 * that lenient form. configsFrom clears the adapt size list first because the instance from
 * getInstance is shared and, as the second test expects, an update does not replace a list that
 * already has entries.
 */
package com.talvetra.baseutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaConfigsForIJKTest {
    /**
     * Gives one value to each key the first test reads; the third adapt_size entry has only br,
     * and the two quic keys are given as strings.
     */
    private static final String FULL_CONFIG = "{enableVBR:0, enable_vbr_limit:1, adapt_br_step:100,"
            + " adapt_br_min:300, adapt_fr_min:15, quic_sender_info:'proxy-a',"
            + " quic_adapt_br_min:'400', enable_quic_push_bitrate_change:'1',"
            + " adapt_size:[{br:500,width:640,height:360},{br:1200,width:1280,height:720},{br:800}],"
            + " beauty_config:{use_new_whiten:1, use_usm:[1,50,130], faceSkip:2},"
            + " enable_audio_high_quality:1, enable_audio_media_headset:1, adapt_denoise_level:2}";

    private static MediaConfigsForIJK configsFrom(String json) {
        MediaConfigsForIJK configs = MediaConfigsForIJK.getInstance();
        configs.getAdaptSizeList().clear();
        configs.updateConfigs(json);
        return configs;
    }

    private static void assertItem(MediaConfigsForIJK.AdaptSizeItem item, int br, int w, int h) {
        assertEquals(br, (int) item.getBr());
        assertEquals(w, item.getW());
        assertEquals(h, item.getH());
    }

    @Test
    public void everyKeyIsReadBack() {
        MediaConfigsForIJK configs = configsFrom(FULL_CONFIG);

        assertFalse(configs.isEnableWeilaVBR());
        assertTrue(configs.getEnableVBRLimit());
        assertEquals(100, configs.getAdapt_br_step());
        assertEquals(300, configs.getAdapt_br_min());
        assertEquals(15, configs.getAdapt_fr_min());
        assertTrue(configs.isAdaptBrFrUpdated());
        assertEquals("proxy-a", configs.getProxyConfig());
        assertTrue(configs.hasProxyAdaptConfig());
        // The given maximum is expected to pair with quic_adapt_br_min: 800 and '400' give
        // {maxBitrate:800,minBitrate:400}.
        assertEquals("{maxBitrate:800,minBitrate:400}", configs.getProxyAdaptConfig(800));

        List<MediaConfigsForIJK.AdaptSizeItem> sizes = configs.getAdaptSizeList();
        // Entries are expected sorted by br from highest down (1200, 800, 500), and an entry
        // without width or height gets -1 for both.
        assertEquals(3, sizes.size());
        assertItem(sizes.get(0), 1200, 1280, 720);
        assertItem(sizes.get(1), 800, -1, -1);
        assertItem(sizes.get(2), 500, 640, 360);

        assertEquals(1, configs.getUseNewWhiten());
        // use_usm [1,50,130] is expected as enabled, sharp 50 / 100 = 0.5 and saturation 130 / 100
        // = 1.3.
        assertTrue(configs.getUsmEnable());
        assertEquals(0.5f, configs.getUsmSharp(), 0.0001f);
        assertEquals(1.3f, configs.getUsmSaturation(), 0.0001f);
        assertEquals(2, configs.getFaceSkip());

        assertEquals(1, configs.getEnableAudioHighQuality());
        assertTrue(configs.getEnableAudioMediaHeadset());
        assertEquals(2, configs.getAdaptDenoiseLevel());
    }

    @Test
    public void laterUpdateKeepsKeyedValuesAndSizesButResetsAudio() {
        MediaConfigsForIJK configs = configsFrom(FULL_CONFIG);
        configs.updateConfigs("{enableVBR:1, adapt_size:[{br:9000,width:1,height:1}],"
                + " beauty_config:{}}");

        // enableVBR changes, keys absent from this update keep their earlier values, and the
        // non-empty size list ignores the new single entry.
        assertTrue(configs.isEnableWeilaVBR());
        assertTrue(configs.getEnableVBRLimit());
        assertEquals(100, configs.getAdapt_br_step());
        assertEquals("proxy-a", configs.getProxyConfig());
        assertEquals("{maxBitrate:800,minBitrate:400}", configs.getProxyAdaptConfig(800));
        assertEquals(3, configs.getAdaptSizeList().size());
        assertItem(configs.getAdaptSizeList().get(0), 1200, 1280, 720);

        // An empty beauty_config zeroes the whitening, keeps the USM values and restores faceSkip.
        assertEquals(0, configs.getUseNewWhiten());
        assertTrue(configs.getUsmEnable());
        assertEquals(0.5f, configs.getUsmSharp(), 0.0001f);
        assertEquals(1, configs.getFaceSkip());

        // Unlike the bitrate and proxy keys, the absent audio settings fall back to 0 and false.
        assertEquals(0, configs.getEnableAudioHighQuality());
        assertFalse(configs.getEnableAudioMediaHeadset());
        assertEquals(0, configs.getAdaptDenoiseLevel());
    }

    @Test
    public void malformedValuesStayInsideTheUpdate() {
        // A beauty_config given as a string instead of an object must not keep the other keys from
        // being read.
        MediaConfigsForIJK configs = configsFrom("{beauty_config:'none', enable_audio_high_quality:1}");
        assertEquals(1, configs.getEnableAudioHighQuality());

        // 'low' is not a number, yet adapt_br_step from the same update is still expected as 70.
        configs.updateConfigs("{adapt_br_step:70, quic_adapt_br_min:'low', enable_quic_push_bitrate_change:'1'}");
        assertEquals(70, configs.getAdapt_br_step());
    }
}
