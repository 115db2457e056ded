package app.playerinfo;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import x4.e0_2;
import x4.q_2;
import x4.v_2;

public class HevcSafeDecoderSelector implements v_2 {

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
  public List<q_2> a(String mimeType, boolean secure, boolean tunneling)
    throws e0_2.c_2 {
    // Copied into a new list so removals never touch the list e0_2.s returned.
    List<q_2> decoderInfos = new ArrayList<>(e0_2.s(mimeType, secure, tunneling));
    // Iterate over a copy so entries can be removed from the result.
    for (q_2 decoderInfo : new ArrayList<>(decoderInfos)) {
      // For HEVC, decoders whose h flag is false are dropped too.
      if (mimeType.equals("video/hevc") && !decoderInfo.h
        || blockedDecoders.contains(decoderInfo.a)) {
        decoderInfos.remove(decoderInfo);
      }
    }
    return decoderInfos;
  }
}
