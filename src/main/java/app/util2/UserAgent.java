package app.util2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import tv.perception.android.App;

/**
 * What this device tells the platform about itself: the User-Agent of API requests and the
 * highest video bitrate its decoders accept.
 */
public class UserAgent {

    private static String userAgent;
    private static int maxBitrate = -1;

    /**
     * "package/version" of the app followed by the system's HTTP agent, e.g.
     * "tv.example/1.2.3 Dalvik/2.1.0 (Linux; U; Android 14; Pixel 8 Build/AP1A)".
     */
    public static synchronized String getUserAgent() {
        if (userAgent == null) {
            Context context = App.getAppContext();
            String version = "";
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                FileLogger.log("[UA] package info: " + e);
            }
            String systemAgent = System.getProperty("http.agent");
            if (systemAgent == null) {
                systemAgent = "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
            }
            userAgent = context.getPackageName() + "/" + version + " " + systemAgent;
        }
        return userAgent;
    }

    /**
     * The highest bitrate, in bits per second, any video decoder of the device supports.
     */
    public static synchronized int getMaxVideoBitrate() {
        if (maxBitrate < 0) {
            int max = 0;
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
                        max = Math.max(max, video.getBitrateRange().getUpper());
                    }
                }
            }
            maxBitrate = max > 0 ? max : Integer.MAX_VALUE;
        }
        return maxBitrate;
    }
}
