/*
 * Describes the playback capabilities that are written to or read from JSON through Jackson: DRM
 * types, encryption methods, streaming protocol, container, codecs, subtitle formats and segment
 * settings. The nested Builder gathers these values one by one and build() copies them into a new
 * instance through its setters. While gathering, the builder checks DRM types, encryption methods
 * and the protocol against the PlayerSettings switches, and drops any value whose switch is off.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import app.session.PlayerSettings;

import app.model3.AudioCodec;
import app.model3.VideoCodec;
import app.model3.VideoContainer;
import app.model3.StreamProtocol;
import app.model3.SubtitleFormat;

import tv.perception.android.library.player.DrmEncryptionMethod;
import tv.perception.android.library.player.DrmType;

public class ApiStreamingCapatibilities {

    @JsonProperty("drmTypes")
    private List<DrmType> drmTypes;

    /**
     * NON_EMPTY leaves this key out of the JSON when the list is null or empty. This matters
     * because addDrmEncryptionMethod creates the list before it filters, so a build in which every
     * method was rejected carries an empty list rather than null.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonProperty("encryptionMethods")
    private List<DrmEncryptionMethod> encryptionMethods;

    @JsonProperty("protocol")
    private StreamProtocol protocol;

    @JsonProperty("container")
    private VideoContainer container;

    @JsonProperty("videoCodecs")
    private List<VideoCodec> videoCodecs;

    @JsonProperty("audioFormats")
    private List<AudioCodec> audioFormats;

    @JsonProperty("subtitleFormats")
    private List<SubtitleFormat> subtitleFormats;

    /**
     * Both segment values stay 0 unless the builder's setters were called.
     */
    @JsonProperty("segmentDuration")
    private int segmentDuration;

    @JsonProperty("numberOfSegmentsForLive")
    private int numberOfSegmentsForLive;

    public ApiStreamingCapatibilities() {
    }

    public List<AudioCodec> getAudioFormats() {
        return audioFormats;
    }

    public VideoContainer getContainer() {
        return container;
    }

    public List<DrmType> getDrmTypes() {
        return drmTypes;
    }

    public StreamProtocol getProtocol() {
        return protocol;
    }

    public List<SubtitleFormat> getSubtitleFormats() {
        return subtitleFormats;
    }

    public List<VideoCodec> getVideoCodecs() {
        return videoCodecs;
    }

    public void setAudioFormats(List<AudioCodec> audioFormats) {
        this.audioFormats = audioFormats;
    }

    public void setContainer(VideoContainer container) {
        this.container = container;
    }

    public void setDrmTypes(List<DrmType> drmTypes) {
        this.drmTypes = drmTypes;
    }

    public void setEncryptionMethods(List<DrmEncryptionMethod> encryptionMethods) {
        this.encryptionMethods = encryptionMethods;
    }

    public void setNumberOfSegmentsForLive(int numberOfSegmentsForLive) {
        this.numberOfSegmentsForLive = numberOfSegmentsForLive;
    }

    public void setProtocol(StreamProtocol protocol) {
        this.protocol = protocol;
    }

    public void setSegmentDuration(int segmentDuration) {
        this.segmentDuration = segmentDuration;
    }

    public void setSubtitleFormats(List<SubtitleFormat> subtitleFormats) {
        this.subtitleFormats = subtitleFormats;
    }

    public void setVideoCodecs(List<VideoCodec> videoCodecs) {
        this.videoCodecs = videoCodecs;
    }

    /**
     * The add methods create their list on first use, so a list that no add or set call touched
     * stays null in the built object.
     */
    public static class Builder {

        private List<DrmType> drmTypes;
        private List<DrmEncryptionMethod> drmEncryptionMethods;
        private StreamProtocol protocol;
        private VideoContainer container;
        private List<VideoCodec> videoCodecs;
        private List<AudioCodec> audioFormats;
        private List<SubtitleFormat> subtitleFormats;
        private int segmentDuration;
        private int numberOfSegmentsForLive;

        /**
         * Appends without checking for duplicates, so adding the same codec twice lists it twice.
         */
        public Builder addAudioFormat(AudioCodec audioFormat) {
            if (audioFormats == null) {
                audioFormats = new ArrayList<>();
            }
            audioFormats.add(audioFormat);

            return this;
        }

        /**
         * Only CBCS_AES_CBC and CENC_AES_CTR can pass, each one only while its Widevine flag in
         * PlayerSettings is on. Any other method is dropped without notice, and the builder is
         * still returned for chaining.
         */
        public Builder addDrmEncryptionMethod(DrmEncryptionMethod drmEncryptionMethod) {
            if (drmEncryptionMethods == null) {
                drmEncryptionMethods = new ArrayList<>();
            }

            if ((drmEncryptionMethod == DrmEncryptionMethod.CBCS_AES_CBC && PlayerSettings.isDrmWidevineCbcs())
                    || (drmEncryptionMethod == DrmEncryptionMethod.CENC_AES_CTR && PlayerSettings.isDrmWidevineCenc())) {
                drmEncryptionMethods.add(drmEncryptionMethod);
            }

            return this;
        }

        /**
         * The list is created before the check, so a rejected type still leaves an empty list
         * rather than null. For example, adding CLEAR_KEY with the ClearKey switch off yields an
         * empty drmTypes.
         */
        public Builder addDrmType(DrmType drmType) {
            if (drmTypes == null) {
                drmTypes = new ArrayList<>();
            }
            if ((drmType == DrmType.CLEAR_KEY && PlayerSettings.isDrmClearkey())
                    || (drmType == DrmType.PLAY_READY && PlayerSettings.isDrmPlayready())
                    || (drmType == DrmType.WIDEVINE && PlayerSettings.isDrmWidevine())) {
                drmTypes.add(drmType);
            }

            return this;
        }

        public Builder addSubtitleFormat(SubtitleFormat subtitleFormat) {
            if (subtitleFormats == null) {
                subtitleFormats = new ArrayList<>();
            }
            subtitleFormats.add(subtitleFormat);

            return this;
        }

        public Builder addVideoCodec(VideoCodec videoCodec) {
            if (videoCodecs == null) {
                videoCodecs = new ArrayList<>();
            }
            videoCodecs.add(videoCodec);

            return this;
        }

        /**
         * build passes the builder's list references straight to the setters, so the built object
         * and the builder share the same lists. Add calls made on this builder after build
         * therefore also change the built instance.
         */
        public ApiStreamingCapatibilities build() {
            ApiStreamingCapatibilities capatibilities = new ApiStreamingCapatibilities();
            capatibilities.setDrmTypes(drmTypes);
            capatibilities.setEncryptionMethods(drmEncryptionMethods);
            capatibilities.setProtocol(protocol);
            capatibilities.setContainer(container);
            capatibilities.setVideoCodecs(videoCodecs);
            capatibilities.setAudioFormats(audioFormats);
            capatibilities.setSubtitleFormats(subtitleFormats);
            capatibilities.setSegmentDuration(segmentDuration);
            capatibilities.setNumberOfSegmentsForLive(numberOfSegmentsForLive);

            return capatibilities;
        }

        /**
         * Replaces whatever addAudioFormat collected so far. Later addAudioFormat calls append
         * into the list passed in here.
         */
        public Builder setAudioFormats(List<AudioCodec> audioFormats) {
            this.audioFormats = audioFormats;

            return this;
        }

        public Builder setContainer(VideoContainer container) {
            this.container = container;

            return this;
        }

        /**
         * Always starts a new list, so types added earlier with addDrmType are dropped, and
         * drmTypes is non-null even when the argument is null. For example, [WIDEVINE, PLAY_READY]
         * with only Widevine enabled becomes [WIDEVINE].
         */
        public Builder setDrmTypes(List<DrmType> drmTypes) {
            this.drmTypes = new ArrayList<>();

            if (drmTypes != null) {
                for (DrmType drmType : drmTypes) {
                    if ((drmType == DrmType.PLAY_READY && PlayerSettings.isDrmPlayready())
                            || (drmType == DrmType.CLEAR_KEY && PlayerSettings.isDrmClearkey())
                            || (drmType == DrmType.WIDEVINE && PlayerSettings.isDrmWidevine())) {
                        this.drmTypes.add(drmType);
                    }
                }
            }

            return this;
        }

        public Builder setNumberOfSegmentsForLive(int numberOfSegmentsForLive) {
            this.numberOfSegmentsForLive = numberOfSegmentsForLive;

            return this;
        }

        /**
         * A protocol whose switch is off, or any protocol other than HLS and DASH, is ignored. The
         * earlier value stays in place, which may be null.
         */
        public Builder setProtocol(StreamProtocol protocol) {
            if ((protocol == StreamProtocol.HLS && PlayerSettings.isPlaylistHls())
                    || (protocol == StreamProtocol.DASH && PlayerSettings.isPlaylistDash())) {

                this.protocol = protocol;
            }

            return this;
        }

        public Builder setSegmentDuration(int segmentDuration) {
            this.segmentDuration = segmentDuration;

            return this;
        }

        public Builder setSubtitleFormats(List<SubtitleFormat> subtitleFormats) {
            this.subtitleFormats = subtitleFormats;

            return this;
        }

        public Builder setVideoCodecs(List<VideoCodec> videoCodecs) {
            this.videoCodecs = videoCodecs;

            return this;
        }
    }
}
