/*
 * Turns the inherited playback statistics into multi-line text for a popup, with one labeled line
 * per value and blank lines between groups. A line appears only when its value is positive or, for
 * network type and additional info, non-null. A report with nothing set yields the NoData string.
 */
package tv.perception.android.model;

import android.content.Context;

import tv.perception.android.App;
import tv.perception.android.library.model.PlaybackStatistics;
import tv.perception.clients.mobile.android.R;

public class PlaybackReport extends PlaybackStatistics {

    public PlaybackReport() {
        super();
    }

    public CharSequence getPopupMessage(Context context) {
        StringBuilder builder = new StringBuilder();

        // Shown when either dimension is positive, so a known width with a height of 0 still
        // prints as, for example, 1280px x 0px.
        if (getVideoWidth() > 0 || getVideoHeight() > 0) {
            builder.append(context.getString(R.string.VideoSize));
            builder.append(": ");
            builder.append(getVideoWidth());
            builder.append("px x ");
            builder.append(getVideoHeight());
            builder.append("px");
            builder.append('\n');
        }

        if (getContentDuration() > 0) {
            builder.append(context.getString(R.string.ContentDuration));
            builder.append(": ");
            builder.append(getContentDuration());
            builder.append(" s");
            builder.append('\n');
        }

        if (getSessionDuration() > 0) {
            builder.append(context.getString(R.string.SessionDuration));
            builder.append(": ");
            builder.append(getSessionDuration());
            builder.append(" s");
            // The double newline ends the group of size and durations.
            builder.append("\n\n");
        }

        if (getMaxDeviceBitrate() > 0) {
            builder.append(context.getString(R.string.MaxDeviceBitrate));
            builder.append(": ");
            // Each bitrate is divided by 1000 before the kbps suffix is added, and the other three
            // bitrate lines are scaled the same way.
            builder.append(getMaxDeviceBitrate() / 1000);
            builder.append(" kbps");
            builder.append('\n');
        }

        if (getCurrentBitrate() > 0) {
            builder.append(context.getString(R.string.CurrentBitrate));
            builder.append(": ");
            builder.append(getCurrentBitrate() / 1000);
            builder.append(" kbps");
            builder.append('\n');
        }

        if (getAverageBitrateInSession() > 0) {
            builder.append(context.getString(R.string.AverageBitrateInSession));
            builder.append(": ");
            builder.append(getAverageBitrateInSession() / 1000);
            builder.append(" kbps");
            builder.append('\n');
        }

        if (getLastDownloadBitrate() > 0) {
            builder.append(context.getString(R.string.CurrentDownloadBitrate));
            builder.append(": ");
            builder.append(getLastDownloadBitrate() / 1000);
            builder.append(" kbps");
            builder.append('\n');
        }

        if (getAverageDownloadBitrate() > 0) {
            builder.append(context.getString(R.string.AverageDownloadBitrate));
            builder.append(": ");
            builder.append(getAverageDownloadBitrate() / 1000);
            builder.append(" kbps");
            builder.append("\n\n");
        }

        // Both switch counts are printed together when either one is positive, so 0 higher and 2
        // lower switches still show a 0x line for higher quality.
        if (getSwitchedToLowerQuality() > 0 || getSwitchedToHigherQuality() > 0) {
            builder.append(context.getString(R.string.SwitchedToHigherQuality));
            builder.append(": ");
            builder.append(getSwitchedToHigherQuality());
            builder.append('x');
            builder.append('\n');
            builder.append(context.getString(R.string.SwitchedToLowerQuality));
            builder.append(": ");
            builder.append(getSwitchedToLowerQuality());
            builder.append('x');
            builder.append('\n');
            builder.append('\n');
        }

        if (getBufferFull() > 0) {
            builder.append(context.getString(R.string.BufferFull));
            builder.append(": ");
            builder.append(getBufferFull());
            // The value is printed as given, with no scaling, before the percent sign.
            builder.append('%');
            builder.append('\n');
        }

        if (getTimesInRebuffering() > 0) {
            builder.append(context.getString(R.string.TimesInRebuffering));
            builder.append(": ");
            builder.append(getTimesInRebuffering());
            builder.append('x');
            builder.append('\n');
        }

        if (getAverageTimeInRebuffering() > 0) {
            builder.append(context.getString(R.string.AverageTimeInRebuffering));
            builder.append(": ");
            builder.append(getAverageTimeInRebuffering());
            builder.append(" s");
            builder.append('\n');
            builder.append('\n');
        }

        if (getNetworkType() != null) {
            builder.append(context.getString(R.string.NetworkType));
            builder.append(": ");
            builder.append(getNetworkType());
            builder.append('\n');
        }

        if (getAdditionalInfo() != null) {
            // A newline separates the additional info from the lines above. An empty but non-null
            // value still adds that newline, so the builder is no longer empty and NoData is not
            // shown.
            builder.append('\n');
            builder.append(getAdditionalInfo());
        }

        if (builder.length() == 0) {
            // This fallback uses the application context instead of the context passed in.
            builder.append(App.getAppContext().getString(R.string.NoData));
        }

        return builder.toString();
    }
}
