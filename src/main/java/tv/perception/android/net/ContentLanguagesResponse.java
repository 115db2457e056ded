/*
 * Receives the content language list and four default language ids. After base error handling, it
 * stores the list in SessionConfig, along with a DefaultContentLanguage built from the ids.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import app.session.SessionConfig;

import tv.perception.android.model.ContentLanguage;
import tv.perception.android.model.DefaultContentLanguage;

public class ContentLanguagesResponse extends ApiResponse
{
	@JsonProperty("defaultPrimarySubtitleLanguageId")
	private int defaultPrimarySubtitleLanguageId;

	@JsonProperty("defaultSecondarySubtitleLanguageId")
	private int defaultSecondarySubtitleLanguageId;

	@JsonProperty("defaultPrimaryAudioLanguageId")
	private int defaultPrimaryAudioLanguageId;

	@JsonProperty("defaultSecondaryAudioLanguageId")
	private int defaultSecondaryAudioLanguageId;

	@JsonProperty("languages")
	private ArrayList<ContentLanguage> languages;

	/**
	 * Runs whatever the error type, so on an error reply SessionConfig gets a null list if none
	 * was sent and ids of 0 for any absent defaults.
	 */
	@Override
	public void afterProcess()
	{
		super.afterProcess();

		SessionConfig.setContentLanguages(languages);

		// A new object is built on each call, so the previous default set in SessionConfig is
		// replaced as a whole.
		DefaultContentLanguage defaultLanguage = new DefaultContentLanguage();
		defaultLanguage.setDefaultPrimarySubtitleLanguageId(this.defaultPrimarySubtitleLanguageId);
		defaultLanguage.setDefaultSecondarySubtitleLanguageId(this.defaultSecondarySubtitleLanguageId);
		defaultLanguage.setDefaultPrimaryAudioLanguageId(this.defaultPrimaryAudioLanguageId);
		defaultLanguage.setDefaultSecondaryAudioLanguageId(this.defaultSecondaryAudioLanguageId);
		SessionConfig.setDefaultContentLanguage(defaultLanguage);
	}
}
