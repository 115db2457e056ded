/*
 * Probes the device once, when the class loads, for decoders of three audio MIME types, then
 * filters that result by user settings. The static block fills the supported list before any
 * caller can read it. getEnabledCodecs then keeps only the codecs whose matching PlayerSettings
 * toggle is on.
 */
package app.model3;

import app.session.PlayerSettings;
import app.util2.FileLogger;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import java.util.ArrayList;
import java.util.List;

public enum AudioCodec {

    MPEG2,
    AAC,
    AC3;

    private static final List<AudioCodec> supported = new ArrayList<>();

    static {
        try {
            if (!MediaCodecUtil.getDecoderInfos("audio/mp4a-latm", false, false).isEmpty()) {
                supported.add(AAC);
            }
            if (!MediaCodecUtil.getDecoderInfos("audio/ac3", false, false).isEmpty()) {
                supported.add(AC3);
            }
            if (!MediaCodecUtil.getDecoderInfos("audio/mpeg-L2", false, false).isEmpty()) {
                supported.add(MPEG2);
            }
        } catch (MediaCodecUtil.DecoderQueryException e) {
            /* Not supported codecs*/
        }

        FileLogger.log("[CODECS] supported audio decoders: " + supported);
    }

    public static List<AudioCodec> getEnabledCodecs() {
        List<AudioCodec> enabled = new ArrayList<>();
        // The enabled list keeps the probe order, which is AAC, AC3, MPEG2 when all three are
        // present.
        for (AudioCodec c : getSupportedCodecs()) {
            if (c == AAC && PlayerSettings.isAacAudioEnabled() ||
                    c == AC3 && PlayerSettings.isAc3AudioEnabled() ||
                    c == MPEG2 && PlayerSettings.isMpeg2AudioEnabled()) {
                enabled.add(c);
            }
        }
        return enabled;
    }


    public static List<AudioCodec> getSupportedCodecs() {
        return supported;
    }

}
