/*
 * Describes one stream quality option read from JSON. Two levels are equal and hash alike when
 * their bitrates match, whatever their other fields. Natural order sorts the highest bitrate
 * first.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import app.model3.MediaFocus;

/**
 * These JSON properties are skipped when reading, because the class has no fields for them.
 */
@JsonIgnoreProperties({ "videoCodec", "pictureType", "resolution", "hd" })
public class QualityLevel implements Serializable, Comparable<QualityLevel>
{
	private static final long serialVersionUID = 3514585681758701623L;

	@JsonProperty("defaultBitrate")
	private long bitrate;
	@JsonProperty("groupId")
	private int groupId;
	@JsonProperty("qualityId")
	private int id;
	@JsonProperty("maxVideoHeight")
	private int maxVideoHeight;
	@JsonProperty("name")
	private String name;
	@JsonProperty("streamType")
	private MediaFocus streamType;


	public QualityLevel()
	{
	}


	// Builds a level from only its bitrate and height. The id, group, name and stream type keep
	// their defaults.
	public QualityLevel(long bitrate, int maxVideoHeight)
	{
		this.bitrate = bitrate;
		this.maxVideoHeight = maxVideoHeight;
	}


	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof QualityLevel))
			return false;
		QualityLevel ql = (QualityLevel) o;
		return this.bitrate == ql.bitrate;
	}


	@Override
	public int hashCode()
	{
		// Folds the 64-bit bitrate into an int, matching `Long.hashCode`, so that it agrees with
		// `equals`.
		return (int) (bitrate ^ (bitrate >>> 32));
	}


	public long getBitrate()
	{
		return this.bitrate;
	}


	public int getGroupId()
	{
		return this.groupId;
	}


	public int getId()
	{
		return this.id;
	}


	public int getMaxVideoHeight()
	{
		return this.maxVideoHeight;
	}


	public String getName()
	{
		return name;
	}


	public MediaFocus getStreamType()
	{
		return streamType;
	}


	// Orders levels by descending bitrate. For example, 3,000,000 sorts before 1,500,000, and
	// equal bitrates compare as 0.
	public int compareTo(QualityLevel q)
	{
		if (bitrate > q.bitrate)
			return -1;
		if (bitrate < q.bitrate)
			return 1;
		return 0;
	}
}
