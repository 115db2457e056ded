package app.playerinfo;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

public class HevcSafeDecoderSelector implements MediaCodecSelector {

  /**
   * Decoder names removed for every MIME type; the Intel entry only on the fugu device.
   */
  private static final List<String> blockedDecoders = new ArrayList<>();

  static {
    if (Build.DEVICE.equals("fugu")) {
      blockedDecoders.add("OMX.Intel.sw_vd.h265");
    }
    blockedDecoders.add("OMX.sprd.hevc.decoder.secure");
    blockedDecoders.add(
      "c2.mtk.hevc.decoder.secure");
  }

  @Override
  public List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean secure, boolean tunneling)
    throws MediaCodecUtil.DecoderQueryException {
    // Copied into a new list so removals never touch the list MediaCodecUtil.getDecoderInfos returned.
    List<MediaCodecInfo> decoderInfos = new ArrayList<>(MediaCodecUtil.getDecoderInfos(mimeType, secure, tunneling));
    // Iterate over a copy so entries can be removed from the result.
    for (MediaCodecInfo decoderInfo : new ArrayList<>(decoderInfos)) {
      // For HEVC, decoders that are not hardware accelerated are dropped too.
      if (mimeType.equals("video/hevc") && !decoderInfo.hardwareAccelerated
        || blockedDecoders.contains(decoderInfo.name)) {
        decoderInfos.remove(decoderInfo);
      }
    }
    return decoderInfos;
  }
}
