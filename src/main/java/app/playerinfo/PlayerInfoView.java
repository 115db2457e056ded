/*
 * Extends the player library's debug text helper so its text also shows video bitrate, frame rate,
 * codecs, dynamic range, duration, buffering, bandwidth estimate, streaming protocol with DRM, and
 * the last downloaded media URL. Each time the text is built, values are read afresh from the
 * player and bandwidth meter. The URL is the only state set from outside, through
 * setDownloadedMediaUrl.
 */
package app.playerinfo;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

import com.google.android.exoplayer2.util.DebugTextViewHelper;

import com.google.android.exoplayer2.video.ColorInfo;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ExoPlayer;

import tv.perception.android.library.player.DrmType;

public class PlayerInfoView extends DebugTextViewHelper {

	/**
	 * Stays null until setDownloadedMediaUrl is called, and string concatenation then prints
	 * "null".
	 */
	private String downloadedMediaUrl;
	private final ExoPlayer player;
	private final BandwidthMeter bandwidthMeter;
	private final DrmType drmType;
	private final String streamingProtocol;

	public PlayerInfoView(ExoPlayer player, BandwidthMeter bandwidthMeter, DrmType drmType, String streamingProtocol, TextView updateView) {
		super(player, updateView);
		this.player = player;
		this.bandwidthMeter = bandwidthMeter;
		this.drmType = drmType;
		this.streamingProtocol = streamingProtocol;
	}

	/**
	 * The Dolby Vision MIME type takes precedence over color info, and missing color info means
	 * SDR. If color info is present but its transfer is neither HLG nor ST2084 and its space is
	 * not BT.2020, the result is null, and getDebugString leaves out the videoRange line. For
	 * example, an unspecified transfer with BT.2020 space gives "HDR".
	 */
	private String describeVideoRange(Format videoFormat) {
		String description = null;
		ColorInfo colorInfo = videoFormat.colorInfo;
		if ("video/dolby-vision".equals(videoFormat.sampleMimeType)) {
			description = "DolbyVision";
		} else if (colorInfo != null) {
			switch (colorInfo.colorTransfer) {
				case C.COLOR_TRANSFER_HLG:
					description = "HLG";
					break;
				case C.COLOR_TRANSFER_ST2084:
					description = "HDR10";
					break;
				default:
					if (colorInfo.colorSpace == C.COLOR_SPACE_BT2020) {
						description = "HDR";
					}
					break;
			}
		} else {
			description = "SDR";
		}
		return description;
	}

	@Override
	protected String getDebugString() {
		String videoBitrate = "", streamFps = "", streamCodec = "", streamColor = "";
		Format videoFormat = player.getVideoFormat();
		if (videoFormat != null) {
			// Integer division truncates, so a bitrate of 4500999 prints as 4500kbps.
			videoBitrate = "videoBitrate: " + videoFormat.bitrate / 1000 + "kbps\n";
			streamFps = "frameRate: " + videoFormat.frameRate + "Hz\n";
			streamCodec = "videoCodecs: " + videoFormat.codecs + "\n";
			streamColor = describeVideoRange(videoFormat);
		}
		// The videoRange part has no newline of its own, because the following "\ncontentDuration"
		// ends that line.
		return super.getDebugString()
			+ "\n"
			+ (TextUtils.isEmpty(videoBitrate) ? "" : videoBitrate)
			+ (TextUtils.isEmpty(streamFps) ? "" : streamFps)
			+ (TextUtils.isEmpty(streamCodec) ? "" : streamCodec)
			+ (!TextUtils.isEmpty(streamColor) ? "videoRange: " + streamColor : "")
			+ "\ncontentDuration: " + (player.getDuration() / 1000L) + "s\n"
			+ "bufferedPercentage: " + player.getBufferedPercentage() + "%\n"
			+ "bufferedPosition: " + player.getBufferedPosition() + "ms\n"
			+ "totalBufferedDuration: " + player.getTotalBufferedDuration() + "ms\n"
			+ "bandwidthEstimate: " + bandwidthMeter.getBitrateEstimate() / 1000L + "kbps"
			+ "\nstreamingProtocol: " + streamingProtocol
			+ (drmType != null ? "/" + drmType.name() : "")
			+ "\ncurrentDownloadedMediaUrl: " + downloadedMediaUrl;
	}

	/**
	 * A null URI is stored as the literal text "null", matching the output shown before any call.
	 */
	public void setDownloadedMediaUrl(Uri downloadedMediaUri) {
		this.downloadedMediaUrl = downloadedMediaUri != null ? downloadedMediaUri.toString() : "null";
	}
}
