package tv.perception.android.library.player.exo2;

import android.text.TextUtils;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.Locale;

class FormatLabels {

	/**
	 * Both values are needed, giving for example "2ch, 48000Hz"; if either is missing the part is
	 * empty.
	 */
	private static String describeAudioChannels(Format format) {
		return format.channelCount != Format.NO_VALUE && format.sampleRate != Format.NO_VALUE
				? (format.channelCount + "ch, " + format.sampleRate + "Hz")
				: "";
	}

	private static String describeBitrate(Format format) {
		if (format.bitrate == Format.NO_VALUE) return "";
		// Locale.US keeps the decimal point a dot on any device, so 4500000 becomes "4.50Mbit".
		return String.format(Locale.US, "%.2fMbit", format.bitrate / 1000000f);
	}

	public static String getLanguage(Format format) {
		// "und" is the BCP 47 tag for an undetermined language and is shown as no language.
		return (TextUtils.isEmpty(format.language) || "und".equals(format.language)) ? "" : format.language;
	}

	private static String describeResolution(Format format) {
		return format.width != Format.NO_VALUE && format.height != Format.NO_VALUE
				? (format.width + "x" + format.height)
				: "";
	}

	private static String describeMimeType(Format format) {
		return format.sampleMimeType == null ? "" : format.sampleMimeType;
	}

	private static String describeId(Format format) {
		return format.id == null ? "" : ("id:" + format.id);
	}

	public static String describe(Format format) {
		String res;
		if (MimeTypes.isVideo(format.sampleMimeType)) {
			res = joinParts(joinParts(joinParts(describeResolution(format), describeBitrate(format)), describeId(format)), describeMimeType(format));
		} else if (MimeTypes.isAudio(format.sampleMimeType)) {
			res = joinParts(joinParts(joinParts(joinParts(getLanguage(format), describeAudioChannels(format)), describeBitrate(format)), describeId(format)), describeMimeType(format));
		} else {
			res = joinParts(joinParts(joinParts(getLanguage(format), describeBitrate(format)), describeId(format)), describeMimeType(format));
		}
		// Every part was empty.
		return res.length() == 0 ? "unknown" : res;
	}

	/**
	 * Empty parts are dropped so no stray separators appear, e.g. ("", "4.50Mbit") gives
	 * "4.50Mbit".
	 */
	private static String joinParts(String part1, String part2) {
		final String separator = ", ";
		if (part1.length() == 0) return part2;
		else if (part2.length() == 0) return part1;
		else return part1 + separator + part2;
	}

}
