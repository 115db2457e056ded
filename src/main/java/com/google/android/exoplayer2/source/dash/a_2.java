/*
 * Declares an interface extending j_2 with one method taking a manifest and period index and
 * another taking a track selection. A nested factory interface has one method that returns an a_2
 * built from the manifest, period, adaptation set indices, track selection, track type, clock
 * offset, caption formats and callbacks.
 */
package com.google.android.exoplayer2.source.dash;

import b6.r_2;

import d6.h0_2;
import d6.o0_2;

import g4.x1_2;

import h4.n1_2;

import java.util.List;

import k5.j_2;

public interface a_2 extends j_2 {
  void k(m5.c_2 manifest, int periodIndex);

  void d(r_2 trackSelection);

  public interface a_3 {
    a_2 a(
        h0_2 manifestLoaderErrorThrower,
        m5.c_2 manifest,
        l5.b_2 baseUrlExclusionList,
        int periodIndex,
        int[] adaptationSetIndices,
        r_2 trackSelection,
        int trackType,
        long elapsedRealtimeOffsetMs,
        boolean enableEventMessageTrack,
        List<x1_2 > closedCaptionFormats,
        e_2.c_2  cmcdConfiguration,
        o0_2 sequenceableLoaderFactory,
        n1_2 emsgCallback);
  }
}
