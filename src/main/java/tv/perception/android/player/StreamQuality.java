/*
 * Works out streaming quality limits from the stored user settings for the current network type
 * (mobile, roaming or other), from server limits, from screen size and from the player's open
 * mode. Network type readings are cached, so a null reading reuses the last known type, or WiFi
 * when none is known yet. A stored value of -1 passes through the bitrate and height methods
 * unchanged, and isQualityUnset checks for -1 in both. storedQuality is only held in memory.
 */
package tv.perception.android.player;

import media.MediaSettings;

import app.model3.MediaFocus;
import app.model3.NetworkType;
import app.session.PlayerSettings;
import app.session.SessionConfig;
import app.util2.DeviceUtils;
import app.util2.DisplayUtils;
import app.util2.FileLogger;

import tv.perception.android.App;
import tv.perception.android.model.QualityLevel;

public class StreamQuality {

    private static NetworkType cachedNetworkType;

    /**
     * A type that is read successfully is cached for later null readings.
     */
    private static NetworkType getNetworkType() {
        NetworkType networkType = DeviceUtils.getNetworkType();
        if (networkType == null) {
            // Fall back to the last known network type, or WiFi if none is known yet
            if (cachedNetworkType == null) {
                networkType = NetworkType.WIFI;
            } else {
                networkType = cachedNetworkType;
            }
        }
        cachedNetworkType = networkType;
        return networkType;
    }

    /**
     * Each network type reads its own settings key. Mobile and roaming have separate keys, and
     * every other type uses the general key.
     */
    public static long getNetworkBitrate() {
        long bitrate;
        NetworkType networkType = getNetworkType();
        if (networkType == NetworkType.MOBILE) {
            bitrate = PlayerSettings.getQualityBitrate("stream_quality_3g_2");
        } else if (networkType == NetworkType.ROAMING) {
            bitrate = PlayerSettings.getQualityBitrate("stream_quality_roaming_2");
        } else {
            bitrate = PlayerSettings.getQualityBitrate("stream_quality_2");
        }
        if (bitrate == -1) {
            return -1L;
        }
        return bitrate;
    }

    public final static QualityLevel NO_QUALITY = new QualityLevel(-1, -1);
    public final static QualityLevel MAX_QUALITY = new QualityLevel(Long.MAX_VALUE, Integer.MAX_VALUE);

    /**
     * Takes the stored height limit, replaces 0 or -2 with the server's limit for the network,
     * then caps the result by the screen. For example, stored 0 on WiFi with a server maximum of
     * 1080 and a screen of 720 gives 720.
     */
    public static int getMaxQualityLimit() {
        int maxHeight;
        int networkHeight;
        NetworkType networkType = getNetworkType();
        if (networkType == NetworkType.MOBILE) {
            maxHeight = PlayerSettings.getStoredHeight("stream_quality_3g_2");
            networkHeight = SessionConfig.getMobileMaxQualityHeight();
        } else if (networkType == NetworkType.ROAMING) {
            maxHeight = PlayerSettings.getStoredHeight("stream_quality_roaming_2");
            networkHeight = SessionConfig.getMobileMaxQualityHeight();
        } else {
            maxHeight = PlayerSettings.getStoredHeight("stream_quality_2");
            networkHeight = SessionConfig.getMaxQualityHeight();
        }

        if (maxHeight == -1) {
            return -1;
        }
        if (maxHeight == 0 || maxHeight == -2) {
            maxHeight = networkHeight;
        }
        // -1 from MediaSettings means no known video size limit, so the display height is used
        // instead.
        int screenHeight = MediaSettings.getMaxVideoSize().second;
        if (screenHeight == -1) {
            screenHeight = DisplayUtils.getDisplayHeight(App.getAppContext(), true);
        }
        return Math.min(screenHeight, maxHeight);
    }

    /**
     * Reads the network type directly without the cache. A null reading is therefore not WiFi and
     * gets one of the mobile caps.
     */
    public static int getBitrateLimit() {
        int networkCap;
        if (DeviceUtils.getNetworkType() == NetworkType.WIFI) {
            networkCap = Integer.MAX_VALUE;
        } else if (DeviceUtils.isFastMobileNetwork()) {
            // 2097152 for a fast mobile network and 524288 for a slow one. For example, a 3000000
            // setting on a slow network gives 524288.
            networkCap = 2048 * 1024;
        } else {
            networkCap = 512 * 1024;
        }
        long bitrate = getNetworkBitrate();
        // Fits in an int because networkCap never exceeds Integer.MAX_VALUE. A -1 setting stays -1.
        return (int) Math.min(bitrate, networkCap);
    }

    /**
     * 20 percent of the bandwidth, truncated. For example, 5000000 gives 1000000.
     */
    public static long getBandwidthReserve(long bandwidth) {
        return (long) (bandwidth * 2L / 10.0);
    }

    /**
     * True only when the bitrate setting is positive and lower than every non-sound quality level.
     * An unset or zero setting gives false.
     */
    public static boolean isBelowAllBitrates() {
        long curr = getNetworkBitrate();
        if (curr <= 0) {
            return false;
        }
        for (QualityLevel qualityLevel : SessionConfig.getWifiQualityLevels()) {
            if (qualityLevel.getBitrate() <= curr && qualityLevel.getStreamType() != MediaFocus.SOUND) {
                return false;
            }
        }
        return true;
    }

    public static boolean isQualityUnset() {
        return StreamQuality.getNetworkBitrate() == -1L
                && StreamQuality.getMaxQualityLimit() == -1;
    }

    private static long storedQuality;

    public static void setStoredQuality(long storedQuality) {
        StreamQuality.storedQuality = storedQuality;
    }

    public static long getStoredQuality() {
        return storedQuality;
    }

    public static long getDefaultQuality() {
        return PlayerSettings.getQualityBitrate("stream_quality_2");
    }

    /**
     * Minimized mode gets a fixed 1000000, and modes other than minimized or hidden get 0.
     */
    public static long getModeBitrate() {
        PlayerController player = PlayerController.getInstance();
        if (player.getOpenMode() == PlayerController.OpenMode.MINIMIZED) {
            long data = 1000000L;
            FileLogger.log("[PlatformInfo] getCurrentModeBitrate MINIMIZED:" + data);
            return data;
        } else if (player.getOpenMode() == PlayerController.OpenMode.HIDDEN) {
            // Prefer the highest audio-only bitrate, otherwise use the lowest available one
            long soundBitrate = 0L;
            // Hidden mode takes the highest audio-only level. For example, sound levels 64000 and
            // 128000 give 128000.
            for (QualityLevel qualityLevel : SessionConfig.getWifiQualityLevels()) {
                if (qualityLevel.getStreamType() == MediaFocus.SOUND) {
                    soundBitrate = Math.max(soundBitrate, qualityLevel.getBitrate());
                }
            }
            // With no audio-only level, the lowest level of any kind is used. With no levels at
            // all the result stays Long.MAX_VALUE.
            if (soundBitrate == 0) {
                soundBitrate = Long.MAX_VALUE;
                for (QualityLevel qualityLevel : SessionConfig.getWifiQualityLevels()) {
                    soundBitrate = Math.min(soundBitrate, qualityLevel.getBitrate());
                }
            }
            FileLogger.log("[PlatformInfo] getCurrentModeBitrate HIDDEN:" + soundBitrate);
            return soundBitrate;
        } else {
            return 0L;
        }
    }
}
