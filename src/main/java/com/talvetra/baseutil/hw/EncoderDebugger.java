package com.talvetra.baseutil.hw;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Looks up the device's codecs.
 */
public class EncoderDebugger {
    private EncoderDebugger() {
    }

    /**
     * @param encoder  true to look for an encoder, false for a decoder
     * @param mimeType such as "video/hevc", compared case aside
     */
    public static boolean isCodecSupportedTypes(boolean encoder, String mimeType) {
        MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        for (MediaCodecInfo info : infos) {
            if (info.isEncoder() != encoder) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    return true;
                }
            }
        }
        return false;
    }
}
