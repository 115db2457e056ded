/*
 * Builds, once when the class loads, the list of video codecs the device can decode, then filters
 * it by user settings. MPEG2 and H264 are always listed. H265 is added only when the first HEVC
 * decoder reported is hardware accelerated. getEnabledCodecs keeps the supported order and drops
 * each codec whose PlayerSettings toggle is off.
 */
package app.model3;

import app.session.PlayerSettings;
import app.util2.FileLogger;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;

import java.util.ArrayList;
import java.util.List;

public enum VideoCodec {
    MPEG2,
    H264,
    H265;

    private static final List<VideoCodec> supported = new ArrayList<>();

    static {
        supported.add(MPEG2);
        supported.add(H264);

        boolean hardwareAccelerated = false;
        try {
            // Only the first decoder info is read. An empty result or a query exception leaves
            // hardwareAccelerated false, so H265 stays out.
            for (MediaCodecInfo info : MediaCodecUtil.getDecoderInfos("video/hevc", false, false)) {
                hardwareAccelerated = info.hardwareAccelerated;
                break; // get 1st
            }
        } catch (MediaCodecUtil.DecoderQueryException ex) {
            /* Not supported codecs*/
        }

        if (hardwareAccelerated)
            supported.add(H265);

        FileLogger.log("[CODECS] supported video decoders: " + supported);
    }

    public static List<VideoCodec> getEnabledCodecs() {
        List<VideoCodec> enabled = new ArrayList<>();
        for (VideoCodec c : getSupportedCodecs()) {
            if (c == H264 && PlayerSettings.isCodecVideoH264() ||
                    c == H265 && PlayerSettings.isCodecVideoH265() ||
                    c == MPEG2 && PlayerSettings.isCodecVideoMpeg2()) {
                enabled.add(c);
            }
        }
        return enabled;
    }

    public static List<VideoCodec> getSupportedCodecs() {
        return supported;
    }
}
