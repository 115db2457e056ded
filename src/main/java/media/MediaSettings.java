package media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaDrm;
import android.util.Pair;

import com.google.android.exoplayer2.C;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import tv.perception.android.library.player.DrmType;

/**
 * What the device can play: its DRM systems and the largest video its decoders take.
 */
public class MediaSettings {

    private static Pair<Integer, Integer> maxVideoSize;

    /**
     * DRM systems that can decrypt the given container, e.g. "video/mp4". The list is new on each
     * call, so callers may change it.
     */
    public static List<DrmType> getSupportedDrmTypes(String mimeType) {
        List<DrmType> supported = new ArrayList<>();
        for (DrmType type : DrmType.values()) {
            try {
                if (MediaDrm.isCryptoSchemeSupported(getUuid(type), mimeType)) {
                    supported.add(type);
                }
            } catch (IllegalArgumentException | IllegalStateException e) {
                // This scheme or container is not known to the device.
            }
        }
        return supported;
    }

    /**
     * Width and height of the largest video any decoder of the device takes; -1 and -1 when no
     * decoder reports a size.
     */
    public static synchronized Pair<Integer, Integer> getMaxVideoSize() {
        if (maxVideoSize == null) {
            int maxWidth = -1;
            int maxHeight = -1;
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (!type.startsWith("video/")) {
                        continue;
                    }
                    MediaCodecInfo.VideoCapabilities video = info.getCapabilitiesForType(type).getVideoCapabilities();
                    if (video != null) {
                        int width = video.getSupportedWidths().getUpper();
                        int height = video.getSupportedHeights().getUpper();
                        if (width * (long) height > maxWidth * (long) maxHeight) {
                            maxWidth = width;
                            maxHeight = height;
                        }
                    }
                }
            }
            maxVideoSize = Pair.create(maxWidth, maxHeight);
        }
        return maxVideoSize;
    }

    private static UUID getUuid(DrmType type) {
        switch (type) {
            case WIDEVINE:
                return C.WIDEVINE_UUID;
            case PLAY_READY:
                return C.PLAYREADY_UUID;
            default:
                return C.CLEARKEY_UUID;
        }
    }
}
