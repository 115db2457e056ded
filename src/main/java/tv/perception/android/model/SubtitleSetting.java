/*
 * Holds a saved subtitle preference as a language, a hearing-impaired flag and an off switch, and
 * builds it from a subtitle or subtitle entry. A source language ID of -1 turns the setting into
 * "disabled" with no language or pid copied.
 */
package tv.perception.android.model;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import app.session.SessionConfig;

import tv.perception.android.library.model.SubtitleEntry;
import tv.perception.clients.mobile.android.R;

public class SubtitleSetting implements Serializable
{
	private static final long serialVersionUID = 25990514569315612L;
	@JsonProperty("languageId")
	private int languageId;
	@JsonProperty("hearingImpaired")
	private boolean hearingImpaired;
	@JsonProperty("disabled")
	private boolean disabled;

	/**
	 * Starts at -1 and stays there unless an enabled source supplies a track id. The field has no
	 * JSON binding.
	 */
	private int pid = -1;


	public SubtitleSetting()
	{
	}


	public int getLanguageId()
	{
		return languageId;
	}


	/**
	 * A disabled setting shows "no subtitles". Otherwise it shows the session's language name, or
	 * the "unknown" label when that ID is not found.
	 */
	public CharSequence getName(Context context)
	{
		if (disabled)
			return context.getString(R.string.NoSubtitles);
		else
		{
			ContentLanguage language = SessionConfig.getContentLanguage(languageId);
			if (language != null)
				return language.getName();
			else
				return context.getString(R.string.UnknownSubtitles);
		}
	}


	public int getPid()
	{
		return pid;
	}


	public boolean isDisabled()
	{
		return disabled;
	}


	public boolean isHearingImpaired()
	{
		return hearingImpaired;
	}


	@Override
	public String toString()
	{
		ContentLanguage language = SessionConfig.getContentLanguage(languageId);
		if (language != null)
			return "language ID:" + languageId +
			" language:" + language.getName() +
			" hearingImpaired:" + hearingImpaired +
			" disabled:" + disabled +
			" pid:" + pid;
		else
			return "language ID:" + languageId +
				" hearingImpaired:" + hearingImpaired +
				" disabled:" + disabled +
				" pid:" + pid;
	}


	public SubtitleSetting(Subtitle subtitle)
	{
		// A language ID of -1 marks the source as "no subtitles". In that case only `disabled` is
		// set, and the language ID remains 0.
		if (subtitle.getLanguageId() == -1)
			disabled = true;
		else
		{
			this.languageId = subtitle.getLanguageId();
			this.hearingImpaired = subtitle.isHearingImpaired();
			this.pid = subtitle.getId();
		}
	}


	/**
	 * Same mapping as the `Subtitle` constructor, applied to a plain library entry.
	 */
	public SubtitleSetting(SubtitleEntry subtitleEntry)
	{
		if (subtitleEntry.getLanguageId() == -1)
			disabled = true;
		else
		{
			this.languageId = subtitleEntry.getLanguageId();
			this.hearingImpaired = subtitleEntry.isHearingImpaired();
			this.pid = subtitleEntry.getId();
		}
	}
}
