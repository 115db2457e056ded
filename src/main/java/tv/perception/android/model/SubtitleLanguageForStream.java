/*
 * Holds one subtitle track of a stream as read from JSON, with its format, language code, name, id
 * and selection state. Once read, it is only exposed through getters. `Subtitle` is built from it.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.model3.SubtitleFormat;

public class SubtitleLanguageForStream
{
	@JsonProperty("format")
	private SubtitleFormat format;
	@JsonProperty("languageISOCode")
	private String languageISOCode;
	@JsonProperty("hearingImpaired")
	private boolean hearingImpaired;
	@JsonProperty("name")
	private String name;
	@JsonProperty("pid")
	private int pid;
	@JsonProperty("selected")
	private boolean selected;
	/**
	 * Boxed, so it holds null when no value was set.
	 */
	@JsonProperty("subtitleId")
	private Integer subtitleId;


	public SubtitleLanguageForStream()
	{
	}


	public SubtitleFormat getFormat()
	{
		return this.format;
	}


	public String getLanguageISOCode()
	{
		return this.languageISOCode;
	}


	public String getName()
	{
		return this.name;
	}


	public int getPid()
	{
		return this.pid;
	}


	public Integer getSubtitleId()
	{
		return this.subtitleId;
	}


	public boolean isHearingImpaired()
	{
		return this.hearingImpaired;
	}


	public boolean isSelected()
	{
		return this.selected;
	}
}
