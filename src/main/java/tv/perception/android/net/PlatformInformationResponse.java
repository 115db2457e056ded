/*
 * Decodes the platform information reply: clock, EPG span, ping timing, quality, DRM, feature,
 * locale and login values. afterProcess runs base error handling, logs a summary, resets
 * SessionConfig, and then, on success, copies most fields into SessionConfig, plus the session
 * key, user name and phone into Session. None of the fields are stored when the reply has an error
 * or lacks supportedFeatures, and they reach the app only through afterProcess, which must run
 * after decoding.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;
import java.util.List;

import app.session.Session;
import app.session.SessionConfig;

import app.model3.Feature;

import app.util2.DisplayUtils;
import app.util2.FileLogger;

import tv.perception.android.model.ApiDrmServer;
import tv.perception.android.model.ApiTitleLanguages;
import tv.perception.android.model.DataProvider;
import tv.perception.android.model.ErrorDetails;
import tv.perception.android.model.Locale;
import tv.perception.android.model.MprRating;
import tv.perception.android.model.QualityLevel;
import tv.perception.android.model.StartupMessage;
import tv.perception.android.model.WeekInfo;
import tv.perception.android.model.devices.AuthenticationType;

/**
 * Keys in this list are dropped while decoding and never reach SessionConfig.
 */
@JsonIgnoreProperties({"shortcuts", "drmServer", "serverVersion", "protocols", "audioFormats", "swVersion", "screensaver", "availableProtocols", "supportedProtocols", "homeCategories"})
public class PlatformInformationResponse extends ApiResponse
{
	@JsonProperty("authenticationTypes")
	private List<AuthenticationType> authenticationTypes;

	@JsonProperty("currentTime")
	private long currentTime;

	@JsonProperty("epgMaxPastTimespan")
	private long epgMaxPastTimespan;

	@JsonProperty("epgMaxFutureTimespan")
	private long epgMaxFutureTimespan;

	@JsonProperty("drmServers")
	private List<ApiDrmServer> drmServers;

	@JsonProperty("minSavedPosition")
	private long minSavedPosition;

	@JsonProperty("defaultContentPassword")
	private String defaultContentPassword;

	@JsonProperty("startupMessages")
	private ArrayList<StartupMessage> startupMessages;

	@JsonProperty("websocketUrl")
	private String websocketUrl;

	@JsonProperty("qualityLevels")
	private ArrayList<QualityLevel> qualityLevels;

	@JsonProperty("titleLanguages")
	private ApiTitleLanguages titleLanguages;

	@JsonProperty("pingRetryMargin")
	private long pingRetryMargin;

	@JsonProperty("pingRepeatFrom")
	private long pingRepeatFrom;

	@JsonProperty("pingRepeatTo")
	private long pingRepeatTo;

	@JsonProperty("supportedFeatures")
	private ArrayList<String> supportedFeatures;

	@JsonProperty("mixedCodecPlaylist")
	private boolean mixedCodecPlaylist;

	@JsonProperty("defaultQualityLevels")
	private ApiDefaultQualityLevels defaultQualityLevels;

	@JsonProperty("weekInfo")
	private WeekInfo weekInfo;

	@JsonProperty("dataProviders")
	private ArrayList<DataProvider> dataProviders;

	@JsonProperty("stbAllowsSubscriptions")
	private boolean stbAllowsSubscriptions;

	@JsonProperty("lockedProfileManagement")
	private boolean lockedProfileManagement;

	@JsonProperty("startupPacketId")
	private String startupPacketId;

	// These values are boxed so an absent key stays null and afterProcess can apply its default
	// instead of 0.
	@JsonProperty("sendEventStatsInterval")
	private Long sendEventStatsInterval;

	@JsonProperty("delayInterpolationInterval")
	private Integer delayInterpolationInterval;

	@JsonProperty("defaultSegmentDuration")
	private Integer defaultSegmentDuration;

	@JsonProperty("defaultNumberOfSegmentsForLive")
	private Integer defaultNumberOfSegmentsForLive;

	@JsonProperty("mobileQualityLevels")
	private ArrayList<QualityLevel> mobileQualityLevels;

	@JsonProperty("purchaseConfirmationType")
	private PurchaseConfirmationType purchaseConfirmationType;

	@JsonProperty("ssoParameters")
	private ApiSsoParameters ssoParameters;

	// The reply's key value is the session key; it is stored through Session.storeSession and
	// masked in the log.
	@JsonProperty("key")
	private String session;

	@JsonProperty("username")
	private String username;

	@JsonProperty("mobilePhone")
	private String mobilePhone;

	@JsonProperty("locales")
	private ArrayList<Locale> locales;

	@JsonProperty("mprRatings")
	private ArrayList<MprRating> mprRatings;

	@Override
	public void afterProcess()
	{
		// Base handling runs first, so errorType here may already be rewritten. For example, a 22
		// with a newer minimum version arrives as -22 and then counts as an error in the reset
		// below.
		super.afterProcess();

		// the session key is not written to the log
		FileLogger.log("[REQUEST] PlatformInformationResponse error: " + errorType + " - " + errorDetails + " session:" + (session != null ? "<hidden>" : null) + " qualityLevels:" + qualityLevels + " mobileQualityLevels:" + mobileQualityLevels + " VOD enabled:" + SessionConfig.isFeatureEnabled(Feature.VOD) + " clear platform:" + (errorType != 0 && errorType != 22) + " supportedFeatures:" + supportedFeatures + " mprRatings:" + mprRatings + "pingRetryMargin:" + pingRetryMargin);

		// The flag is false for success (0) and for 22, and true for any other code, such as 15 or
		// -22; the log calls this case clear platform.
		SessionConfig.reset(errorType != 0 && errorType != 22);

		if (errorType == 0)
		{
			// Without supportedFeatures, the whole success path is skipped, leaving SessionConfig
			// as the reset above left it.
			if (supportedFeatures != null)
			{
				SessionConfig.setChannelFeatures(supportedFeatures);
				SessionConfig.setClockOffset(currentTime);
				SessionConfig.setEpgMaxPastTimespan(epgMaxPastTimespan);
				SessionConfig.setEpgMaxFutureTimespan(epgMaxFutureTimespan);
				SessionConfig.setRetryMinMillis(pingRepeatFrom);
				SessionConfig.setRetryMaxMillis(pingRepeatTo);
				// A missing or zero minSavedPosition becomes 60 * 1000 = 60000.
				SessionConfig.setMinSavedPosition(minSavedPosition == 0 ? 60 * 1000 : minSavedPosition);
				SessionConfig.setDefaultContentPassword(defaultContentPassword);
				SessionConfig.setStartupMessages(startupMessages);
				SessionConfig.setLocales(locales);
				SessionConfig.setTitleLanguages(titleLanguages);
				SessionConfig.setRecordingEnabled(lockedProfileManagement);
				SessionConfig.setWebsocketUrl(websocketUrl);
				SessionConfig.setDrmServers(drmServers);
				// Defaults for absent keys: 3000 for segment duration, 6 live segments,
				// DisplayUtils.FIVE_MINUTES_MILLIS for the interpolation interval and 5 * 60 *
				// 1000 = 300000 for the stats interval.
				SessionConfig.setDefaultSegmentDuration(defaultSegmentDuration != null ? defaultSegmentDuration : 3 * 1000);
				SessionConfig.setDefaultNumberOfSegmentsForLive(defaultNumberOfSegmentsForLive != null ? defaultNumberOfSegmentsForLive : 6);
				SessionConfig.setDelayInterpolationInterval(delayInterpolationInterval != null ? delayInterpolationInterval : DisplayUtils.FIVE_MINUTES_MILLIS);
				SessionConfig.setSendEventStatsInterval(sendEventStatsInterval != null ? sendEventStatsInterval : 5 * 60 * 1000);
				SessionConfig.setPingRetryMargin(pingRetryMargin);
				SessionConfig.setMixedCodecPlaylist(mixedCodecPlaylist);
				SessionConfig.setDefaultQualityLevels(defaultQualityLevels);
				SessionConfig.setPurchaseConfirmation(purchaseConfirmationType);
				SessionConfig.setSsoParameters(ssoParameters);
				SessionConfig.setAuthenticationTypes(authenticationTypes);
				// Quality levels are replaced only when the reply lists them; mobile levels are
				// passed only through this call, so without qualityLevels they are not applied.
				if (qualityLevels != null)
				{
					SessionConfig.setQualityLevels(qualityLevels, mobileQualityLevels, defaultQualityLevels);
				}
				SessionConfig.setWeekInfo(weekInfo);
				SessionConfig.setDataProviders(dataProviders);
				stbAllowsSubscriptions = true;
				SessionConfig.setPremiumEnabled(true);
				SessionConfig.setDefaultPackageId(startupPacketId);
				// The stored session key is overwritten only when the reply carries one, while
				// user name and phone are set even when they are null.
				if (session != null)
				{
					Session.storeSession(session, null);
				}
				Session.setUserName(username);
				Session.setPhoneNumber(mobilePhone);
			}
		}
	}

	// Overrides the base setter to bind it to the latestApiVersion JSON key; the body is the same
	// lazy ErrorDetails update.
	@Override
	@JsonSetter("latestApiVersion")
	public void setLatestApiVersion(String latestApiVersion)
	{
		if (errorDetails == null)
		{
			errorDetails = new ErrorDetails();
		}
		errorDetails.setLatestApiVersion(latestApiVersion);
	}
}
