/*
 * Wraps a subtitle track for display. It is built either from a library subtitle entry or from a
 * stream's subtitle description. Both paths resolve the session's language ID from the ISO code,
 * which `getName` then uses for a localized name.
 */
package tv.perception.android.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import app.session.SessionConfig;

import tv.perception.android.library.model.SubtitleEntry;
import tv.perception.clients.mobile.android.R;

public class Subtitle extends SubtitleEntry
{
	/**
	 * Keeps the stream description this subtitle was built from. It is null when the subtitle was
	 * built from a library entry.
	 */
	private Object tag;

	private Integer subtitleId;


	/**
	 * After copying the entry, the language ID is looked up again from the ISO code.
	 */
	public Subtitle(SubtitleEntry entry)
	{
		super(entry);
		try
		{
			// If the lookup throws a NullPointerException, the ID copied from the entry is kept.
			languageId = SessionConfig.findLanguageId(languageIso);
		}
		catch (NullPointerException e)
		{
			// Language lookup unavailable; keep the copied language ID
		}
	}


	/**
	 * A track id of -1 means "no subtitles". Otherwise the session's language name is used, then
	 * the "unknown" label when there is no ISO code, then the platform locale's display name for
	 * that code.
	 */
	public CharSequence getName(Context context)
	{
		String name;
		if (id == -1)
			name = context.getString(R.string.NoSubtitles);
		else
		{
			ContentLanguage language = SessionConfig.getContentLanguage(languageId);
			if (language != null)
			{
				name = language.getName();
			}
			else
			{
				if (TextUtils.isEmpty(languageIso))
					name = context.getString(R.string.UnknownSubtitles);
				else
				{
					Locale localeForThreeLetterCode = new Locale(languageIso);
					name = localeForThreeLetterCode.getDisplayName();
				}
			}
		}
		return name;
	}


	@Override
	public String toString()
	{
		ContentLanguage language = SessionConfig.getContentLanguage(languageId);
		if (language != null)
			return "language ID:" + languageId +
				" language:" + language.getName() +
				" hearingImpaired:" + hearingImpaired +
				" fallbackName:" + fallbackName +
				" debugNotes:" + debugNotes +
				" pid:" + id;
		else
			return "language ID:" + languageId +
				" hearingImpaired:" + hearingImpaired +
				" fallbackName:" + fallbackName +
				" debugNotes:" + debugNotes +
				" pid:" + id;
	}


	/**
	 * Copies the track id, subtitle id, flags, name and language from the stream description. The
	 * language ID is resolved through the session config.
	 */
	public Subtitle(SubtitleLanguageForStream subtitleLanguageForStream)
	{
		tag = subtitleLanguageForStream;
		id = subtitleLanguageForStream.getPid();
		subtitleId = subtitleLanguageForStream.getSubtitleId();
		hearingImpaired = subtitleLanguageForStream.isHearingImpaired();
		fallbackName = subtitleLanguageForStream.getName();
		selected = subtitleLanguageForStream.isSelected();
		languageId = SessionConfig.findLanguageId(subtitleLanguageForStream.getLanguageISOCode());
		languageIso = subtitleLanguageForStream.getLanguageISOCode();
	}
}
