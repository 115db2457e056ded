package com.drataza.lvmediaplayer;

/**
 * Settings of a WEBVTT or DVB cue, as LVSubtitle holds them.
 */
public class LVSubtitleSettingsAttributes {
}
