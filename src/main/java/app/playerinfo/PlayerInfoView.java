package app.playerinfo;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import d6.f_2;

import e6.j_2;

import f6.c_2;

import g4.x1_2;
import g4.z_2;

import tv.perception.android.library.player.DrmType;

public class PlayerInfoView extends j_2 {

	private String downloadedMediaUrl;
	private final z_2 player;
	private final f_2 bandwidthMeter;
	private final DrmType drmType;
	private final String streamingProtocol;

	public PlayerInfoView(z_2 player, f_2 bandwidthMeter, DrmType drmType, String streamingProtocol, TextView updateView) {
		super(player, updateView);
		this.player = player;
		this.bandwidthMeter = bandwidthMeter;
		this.drmType = drmType;
		this.streamingProtocol = streamingProtocol;
	}

	/**
	 * Dolby Vision is detected by MIME type before color info is examined. Missing color info
	 * counts as SDR; an unmatched value yields null, which drops the videoRange line.
	 */
	private String describeVideoRange(x1_2 videoFormat) {
		String description = null;
		c_2 colorInfo = videoFormat.J;
		if ("video/dolby-vision".equals(videoFormat.x)) {
			description = "DolbyVision";
		} else if (colorInfo != null) {
			switch (colorInfo.o) {
				case 7:
					description = "HLG";
					break;
				case 6:
					description = "HDR10";
					break;
				default:
					if (colorInfo.m == 6) {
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
	protected String A() {
		// These stay empty when no video format exists, so their lines are left out.
		String videoBitrate = "", streamFps = "", streamCodec = "", streamColor = "";
		x1_2 videoFormat = player.y();
		if (videoFormat != null) {
			// Integer division truncates, e.g. 4500999 bits per second shows as 4500kbps.
			videoBitrate = "videoBitrate: " + videoFormat.t / 1000 + "kbps\n";
			streamFps = "frameRate: " + videoFormat.E + "Hz\n";
			streamCodec = "videoCodecs: " + videoFormat.u + "\n";
			streamColor = describeVideoRange(videoFormat);
		}
		// The videoRange part has no trailing newline; the following "\ncontentDuration" supplies
		// it.
		return super.A()
			+ "\n"
			+ (TextUtils.isEmpty(videoBitrate) ? "" : videoBitrate)
			+ (TextUtils.isEmpty(streamFps) ? "" : streamFps)
			+ (TextUtils.isEmpty(streamCodec) ? "" : streamCodec)
			+ (!TextUtils.isEmpty(streamColor) ? "videoRange: " + streamColor : "")
			+ "\ncontentDuration: " + (player.getDuration() / 1000L) + "s\n"
			+ "bufferedPercentage: " + player.k() + "%\n"
			+ "bufferedPosition: " + player.w() + "ms\n"
			+ "totalBufferedDuration: " + player.f() + "ms\n"
			+ "bandwidthEstimate: " + bandwidthMeter.i() / 1000L + "kbps"
			+ "\nstreamingProtocol: " + streamingProtocol
			+ (drmType != null ? "/" + drmType.name() : "")
			+ "\ncurrentDownloadedMediaUrl: " + downloadedMediaUrl;
	}

	public void setDownloadedMediaUrl(Uri downloadedMediaUri) {
		// Stores the text "null" for a null URI; before any call the field is null, which
		// concatenation also prints as "null".
		this.downloadedMediaUrl = downloadedMediaUri != null ? downloadedMediaUri.toString() : "null";
	}
}
