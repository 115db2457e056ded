package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.model3.StreamProtocol;
import app.model3.VideoContainer;

import tv.perception.android.library.player.DrmType;

/**
 * Jackson fills the annotated private fields directly. With no setters, values change only through
 * deserialization, and numbers absent from the JSON stay 0.
 */
public class ApiProtocolInfo {

	@JsonProperty("protocol")
	private StreamProtocol protocol;

	@JsonProperty("container")
	private VideoContainer container;

	@JsonProperty("drmType")
	private DrmType drmType;

	@JsonProperty("segmentDuration")
	private int segmentDuration;

	@JsonProperty("numberOfSegmentsForLive")
	private int numberOfSegmentsForLive;

	@JsonProperty("axinomLicenceMessage")
	private String axinomLicenceMessage;


	public String getAxinomLicenceMessage() {
		return axinomLicenceMessage;
	}

	public VideoContainer getContainer() {
		return container;
	}

	public DrmType getDrmType() {
		return drmType;
	}

	public int getNumberOfSegmentsForLive() {
		return numberOfSegmentsForLive;
	}

	public StreamProtocol getProtocol() {
		return protocol;
	}

	public int getSegmentDuration() {
		return segmentDuration;
	}

}
