/*
 * Records one tracked promotion event: a transaction id, a creation timestamp, an event id, an
 * event type and optional promotion tracking info. Its nested converters turn the type and
 * tracking info into strings and back, in the form stored under the EventTracked table name.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.reporting.EventType;

import java.io.Serializable;

import app.util2.FileLogger;

import tv.perception.android.App;

public class EventTracked implements Serializable
{

	public static final String TABLE_NAME = "EventTracked";

	private long transactionId;
	@JsonProperty("timestamp")
	private long timestamp;
	@JsonProperty("eventId")
	private int eventId;
	@JsonProperty("type")
	private EventType type;
	@JsonProperty("trackingInfo")
	private PromotionTrackingInfo trackingInfo;

	/**
	 * The timestamp is taken at construction, so it records when the event object was created; the
	 * int transaction id is widened into the long field.
	 */
	public EventTracked(final int transactionId, final EventType type, final int eventId, final PromotionTrackingInfo trackingInfo)
	{
		this.transactionId = transactionId;
		this.timestamp = System.currentTimeMillis();
		this.eventId = eventId;
		this.type = type;
		this.trackingInfo = trackingInfo;
	}

	public EventTracked()
	{
	}

	public int getEventId()
	{
		return eventId;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public PromotionTrackingInfo getTrackingInfo()
	{
		return trackingInfo;
	}

	public long getTransactionId()
	{
		return transactionId;
	}

	public EventType getType()
	{
		return type;
	}

	public void setEventId(final int eventId)
	{
		this.eventId = eventId;
	}

	public void setTimestamp(final long timestamp)
	{
		this.timestamp = timestamp;
	}

	public void setTrackingInfo(final PromotionTrackingInfo trackingInfo)
	{
		this.trackingInfo = trackingInfo;
	}

	public void setTransactionId(final long transactionId)
	{
		this.transactionId = transactionId;
	}

	public void setType(final EventType type)
	{
		this.type = type;
	}

	public static class Converter
	{
		public static String eventTypeToString(final EventType type)
		{
			return type == null ? null : type.toString();
		}

		public static String promotionTrackingInfoToString(PromotionTrackingInfo promotionTrackingInfo)
		{

			if (promotionTrackingInfo == null) {
				return null;
			} else {
				// A new ObjectMapper is built on every call; any per-mapper configuration would
				// have to be added here.
				ObjectMapper mapper = new ObjectMapper();
				String json = null;
				try {
					json = mapper.writeValueAsString(promotionTrackingInfo);
				} catch (JsonProcessingException e) {
					FileLogger.log("[EVENT][DB] converting PromotionTrackingInfo to json failed!");
					e.printStackTrace();
					App.reportError(e);
				}
				return json;
			}
		}

		public static EventType stringToEventType(final String type)
		{
			// Unlike the other converters, this throws on an unknown name instead of
			// returning null.
			return type == null ? null : EventType.valueOf(type);
		}

		public static PromotionTrackingInfo stringToPromotionTrackingInfo(String source)
		{
			if (source == null) {
				return null;
			} else {
				ObjectMapper mapper = new ObjectMapper();
				PromotionTrackingInfo trackingInfo = null;
				try {
					// As with writing, a parse failure yields null tracking info after logging and
					// reporting.
					trackingInfo = mapper.readValue(source, PromotionTrackingInfo.class);
				} catch (JsonProcessingException e) {
					FileLogger.log("[EVENT][DB] converting PromotionTrackingInfo from json failed!");
					e.printStackTrace();
					App.reportError(e);
				}
				return trackingInfo;
			}
		}
	}
}
