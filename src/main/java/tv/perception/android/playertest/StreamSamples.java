/*
 * Holds a fixed catalogue of named test streams, each tagged with a protocol type, and lets
 * callers pick out the streams of one type. The static block fills the shared list once, when the
 * class loads, grouped by protocol. byType then scans that list and copies the matches into a new
 * array. Entries keep the order in which they were added, both in the list and in every byType
 * result.
 */
package tv.perception.android.playertest;

import java.util.ArrayList;
import java.util.List;

public class StreamSamples
{
	/**
	 * Public, static and mutable: anything added here later also shows up in byType results, and
	 * the order of the add calls is the order callers see.
	 */
	public static final List<StreamSample> samples = new ArrayList<>();
	/**
	 * Runs once, when the class is first loaded, so the list is already full by the time byType
	 * can be called.
	 */
	static
	{
		// HLS
		samples.add(new StreamSample("BipBop", "http://devimages.apple.com/iphone/samples/bipbop/bipbopall.m3u8", PlayerTestOptions.ProtocolType.HLS));
        samples.add(new StreamSample("BipBop with subtitles", "http://devimages.apple.com.edgekey.net/streaming/examples/bipbop_16x9/bipbop_16x9_variant.m3u8", PlayerTestOptions.ProtocolType.HLS));
		samples.add(new StreamSample("Live sample 1 with captions", "http://playertest.longtailvideo.com/adaptive/captions/playlist.m3u8", PlayerTestOptions.ProtocolType.HLS));
		samples.add(new StreamSample("Live sample 2 with metadata", "http://playertest.longtailvideo.com/adaptive/wowzaid3/playlist.m3u8", PlayerTestOptions.ProtocolType.HLS));
		samples.add(new StreamSample("VOD sample 1", "http://media.blacktrash.org/stsp.m3u8", PlayerTestOptions.ProtocolType.HLS));
		// The single-bitrate entries below differ from this one and from each other only by the
		// bits-per-second figure in their label, which keeps otherwise identical titles distinct
		// in a picker.
		samples.add(new StreamSample("Apple keynote (adaptive)", "http://qthttp.apple.com.edgesuite.net/1010qwoeiuryfg/sl.m3u8", PlayerTestOptions.ProtocolType.HLS));
		samples.add(new StreamSample("Apple keynote (165135 b/s)", "http://qthttp.apple.com.edgesuite.net/1010qwoeiuryfg/0150_vod.m3u8", PlayerTestOptions.ProtocolType.HLS));
		samples.add(new StreamSample("Apple keynote (262346 b/s)", "http://qthttp.apple.com.edgesuite.net/1010qwoeiuryfg/0240_vod.m3u8", PlayerTestOptions.ProtocolType.HLS));
		samples.add(new StreamSample("Apple keynote (481677 b/s)", "http://qthttp.apple.com.edgesuite.net/1010qwoeiuryfg/0440_vod.m3u8", PlayerTestOptions.ProtocolType.HLS));
		samples.add(new StreamSample("Apple keynote (688301 b/s)", "http://qthttp.apple.com.edgesuite.net/1010qwoeiuryfg/0640_vod.m3u8", PlayerTestOptions.ProtocolType.HLS));
		samples.add(new StreamSample("Apple keynote (1308077 b/s)", "http://qthttp.apple.com.edgesuite.net/1010qwoeiuryfg/1240_vod.m3u8", PlayerTestOptions.ProtocolType.HLS));
		samples.add(new StreamSample("Apple keynote (1927853 b/s)", "http://qthttp.apple.com.edgesuite.net/1010qwoeiuryfg/1840_vod.m3u8", PlayerTestOptions.ProtocolType.HLS));
		samples.add(new StreamSample("Apple keynote (2650941 b/s)", "http://qthttp.apple.com.edgesuite.net/1010qwoeiuryfg/2540_vod.m3u8", PlayerTestOptions.ProtocolType.HLS));
		samples.add(new StreamSample("Apple keynote (3477293 b/s)", "http://qthttp.apple.com.edgesuite.net/1010qwoeiuryfg/3340_vod.m3u8", PlayerTestOptions.ProtocolType.HLS));
		// DASH
		samples.add(new StreamSample("Car MP4", "http://yt-dash-mse-test.commondatastorage.googleapis.com/media/car-20120827-manifest.mpd", PlayerTestOptions.ProtocolType.DASH));
		samples.add(new StreamSample("Feelings VP9", "http://yt-dash-mse-test.commondatastorage.googleapis.com/media/feelings_vp9-20130806-manifest.mpd", PlayerTestOptions.ProtocolType.DASH));
		// Smooth
		samples.add(new StreamSample("Super speed", "http://playready.directtaps.net/smoothstreaming/SSWSS720H264/SuperSpeedway_720.ism", PlayerTestOptions.ProtocolType.SMOOTH));
		// Differs from the entry above only in its label and URL path, with the same protocol
		// type.
		samples.add(new StreamSample("Super speed (PlayReady)", "http://playready.directtaps.net/smoothstreaming/SSWSS720H264PR/SuperSpeedway_720.ism", PlayerTestOptions.ProtocolType.SMOOTH));
		// Extractor
		samples.add(new StreamSample("Dizzy", "http://html5demos.com/assets/dizzy.mp4", PlayerTestOptions.ProtocolType.EXTRACTOR));
        samples.add(new StreamSample("Apple AAC 10s", "https://devimages.apple.com.edgekey.net/streaming/examples/bipbop_4x3/gear0/fileSequence0.aac", PlayerTestOptions.ProtocolType.EXTRACTOR));
        samples.add(new StreamSample("Apple TS 10s", "https://devimages.apple.com.edgekey.net/streaming/examples/bipbop_4x3/gear1/fileSequence0.ts", PlayerTestOptions.ProtocolType.EXTRACTOR));
		samples.add(new StreamSample("Android screens (Matroska)", "http://storage.googleapis.com/exoplayer-test-media-1/mkv/android-screens-lavf-56.36.100-aac-avc-main-1280x720.mkv", PlayerTestOptions.ProtocolType.EXTRACTOR));
		// The URL is built from four concatenated literals into one string, and its query string
		// is passed through unchanged.
		samples.add(new StreamSample("Big Buck Bunny (MP4 Video)", "http://redirector.c.youtube.com/videoplayback?id=604ed5ce52eda7ee&itag=22&source=youtube&"
			+ "sparams=ip,ipbits,expire,source,id&ip=0.0.0.0&ipbits=0&expire=19000000000&signature="
			+ "513F28C7FDCBEC60A66C86C9A393556C99DC47FB.04C88036EEE12565A1ED864A875A58F15D8B5300"
			+ "&key=ik0", PlayerTestOptions.ProtocolType.EXTRACTOR));
		samples.add(new StreamSample("Google Play (MP3 Audio)", "http://storage.googleapis.com/exoplayer-test-media-0/play.mp3", PlayerTestOptions.ProtocolType.EXTRACTOR));
		samples.add(new StreamSample("Google Glass (WebM Video with Vorbis Audio)", "http://demos.webmproject.org/exoplayer/glass_vp9_vorbis.webm", PlayerTestOptions.ProtocolType.EXTRACTOR));
		// RTSP
		samples.add(new StreamSample("Big Buck Bunny", "rtsp://184.72.239.149/vod/mp4:BigBuckBunny_115k.mov", PlayerTestOptions.ProtocolType.RTSP));
		samples.add(new StreamSample("Fora demo", "rtsp://192.168.41.230:1554/stream?stream=910&setupTimestamp=1364990695000&startTimestamp=1364990695000&scale=1&locale=sl-SI", PlayerTestOptions.ProtocolType.RTSP));
		// Progressive
		samples.add(new StreamSample("Big Buck Bunny", "http://www.wowza.com/_h264/BigBuckBunny_115k.mov", PlayerTestOptions.ProtocolType.PROGRESSIVE));
		samples.add(new StreamSample("Demo 1", "http://static.videoninja101.com/video/ed/ed_768x432_1250kbps.mp4", PlayerTestOptions.ProtocolType.PROGRESSIVE));
		// IGMP
		samples.add(new StreamSample("Discovery Channel HD", "udp://239.19.2.229:5000", PlayerTestOptions.ProtocolType.IGMP));
		samples.add(new StreamSample("Viasat Nature MPEG 2", "udp://239.12.1.169:5000", PlayerTestOptions.ProtocolType.IGMP));
		samples.add(new StreamSample("SLO 1 HD", "udp://239.10.2.56:5000", PlayerTestOptions.ProtocolType.IGMP));
		samples.add(new StreamSample("SLO 1 MPEG 2", "udp://239.10.1.9:5000", PlayerTestOptions.ProtocolType.IGMP));
		samples.add(new StreamSample("SLO 1 H264 ORIG", "udp://239.10.2.9:5000", PlayerTestOptions.ProtocolType.IGMP));
		samples.add(new StreamSample("SLO 1 H264 HQ", "udp://239.10.3.9:5000", PlayerTestOptions.ProtocolType.IGMP));
		samples.add(new StreamSample("SLO 1 H264 MQ", "udp://239.10.4.9:5000", PlayerTestOptions.ProtocolType.IGMP));
		samples.add(new StreamSample("SLO 1 H264 LQ", "udp://239.10.5.9:5000", PlayerTestOptions.ProtocolType.IGMP));
		samples.add(new StreamSample("Eurosport HD", "udp://239.19.2.219:5000", PlayerTestOptions.ProtocolType.IGMP));
		samples.add(new StreamSample("Eurosport MPEG 2 (interlaced)", "udp://239.11.1.87:5000", PlayerTestOptions.ProtocolType.IGMP));
		samples.add(new StreamSample("Eurosport H264 ORIG (interlaced)", "udp://239.11.2.87:5000", PlayerTestOptions.ProtocolType.IGMP));
	}
	
	/**
	 * Filters by identity comparison on the enum constant. It never returns null.
	 */
	public static StreamSample[] byType(PlayerTestOptions.ProtocolType type)
	{
		// A fresh list on each call, so changing the returned array does not change samples,
		// although the StreamSample objects themselves are shared.
		List<StreamSample> typeSamples = new ArrayList<>();
		for (StreamSample sample : samples)
			if (sample.getType() == type)
				typeSamples.add(sample);

		// The array is presized to the match count, so toArray fills it in place. A type with no
		// entries yields a zero-length array.
		return typeSamples.toArray(new StreamSample[typeSamples.size()]);
	}
}
