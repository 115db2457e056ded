package app.session;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.perception.android.App;
import tv.perception.android.library.player.DrmType;
import tv.perception.android.model.ApiDrmServer;
import tv.perception.android.model.ApiTitleLanguages;
import tv.perception.android.model.ContentLanguage;
import tv.perception.android.model.DataProvider;
import tv.perception.android.model.DefaultContentLanguage;
import tv.perception.android.model.Graphics;
import tv.perception.android.model.Locale;
import tv.perception.android.model.Package;
import tv.perception.android.model.QualityLevel;
import tv.perception.android.model.StartupMessage;
import tv.perception.android.model.Terms;
import tv.perception.android.model.WeekInfo;
import tv.perception.android.model.devices.AuthenticationType;
import tv.perception.android.net.ApiDefaultQualityLevel;
import tv.perception.android.net.ApiDefaultQualityLevels;
import tv.perception.android.net.ApiSsoParameters;
import tv.perception.android.net.PurchaseConfirmationType;
import tv.perception.clients.mobile.android.R;
import app.model3.Feature;
import app.model3.ProductType;
import app.util2.FileLogger;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Holds the data related with user configuration.
 * Data stored in this class expected to become invalid after session end.
 */
public class SessionConfig {
    
    /** The instance. */
    private static SessionConfig instance = new SessionConfig();
    
    /** The clock offset between client and server. */
    private long clockOffsetMillis = 0;
    
    /** The packages. */
    private Map<String, Package> packages = new Hashtable<>();
    
    /** The channel features. */
    private EnumSet<Feature> channelFeatures = EnumSet.noneOf(Feature.class);
    
    /** The wifi quality levels. */
    private ArrayList<QualityLevel> wifiQualityLevels = new ArrayList<>();
    
    /** The mobile quality levels. */
    private ArrayList<QualityLevel> mobileQualityLevels = new ArrayList<>();
    
    /** The startup messages. */
    private ArrayList<StartupMessage> startupMessages = new ArrayList<>();
    
    /** The thumbnails. */
    private final Map<Integer, Graphics> thumbnails = new Hashtable<>();
    
    /** The covers. */
    private final Map<Integer, Graphics> covers = new Hashtable<>();
    
    /** The logos. */
    private final Map<Integer, Graphics> logos = new Hashtable<>();
    
    /** The terms. */
    private final Map<Integer, Terms> terms = new Hashtable<>();
    
    /** The content languages. */
    private LinkedHashMap<Integer, ContentLanguage> contentLanguages = new LinkedHashMap<>();
    
    /** The locales. */
    private ArrayList<Locale> locales = new ArrayList<>();
    
    /** The unlocked flag. */
    private static boolean unlocked;
    
    /** The purchase confirmation. */
    private PurchaseConfirmationType purchaseConfirmation;
    
    /** The mixed codec playlist. */
    private boolean mixedCodecPlaylist;
    
    /** The data providers. */
    private ArrayList<DataProvider> dataProviders;
    
    /** The default language. */
    private DefaultContentLanguage defaultContentLanguage;
    
    /** The retry min millis. */
    private long retryMinMillis;
    
    /** The retry max millis. */
    private long retryMaxMillis;
    
    /** The purchase package. */
    private String defaultPackageId;
    
    /** The websocket url. */
    private String websocketUrl;
    
    /** The delay interpolation interval. */
    private int delayInterpolationInterval;
    
    /** The default number of segments for live. */
    private int defaultNumberOfSegmentsForLive;
    
    /** The default segment duration. */
    private int defaultSegmentDuration;
    
    /** The send event stats interval. */
    private long sendEventStatsInterval;
    
    /** The logged in. */
    private boolean loggedIn;
    
    /** The default content password. */
    private String defaultContentPassword;
    
    /** The min saved position. */
    private long minSavedPosition;
    
    /** The default quality levels. */
    private ApiDefaultQualityLevels defaultQualityLevels;
    
    /** The EPG max past timespan. */
    private long epgMaxPastTimespan;
    
    /** The EPG max future timespan. */
    private long epgMaxFutureTimespan;
    
    /** The sso parameters. */
    private ApiSsoParameters ssoParameters;
    
    /** The ping retry margin. */
    private long pingRetryMargin;
    
    /** The recording enabled. */
    private boolean recordingEnabled;
    
    /** The premium enabled. */
    private boolean premiumEnabled;
    
    /** The authentication types. */
    private List<AuthenticationType> authenticationTypes;
    
    /** The drm servers. */
    private List<ApiDrmServer> drmServers;
    
    /** The title languages. */
    private ApiTitleLanguages titleLanguages;
    
    /** The week info. */
    private WeekInfo weekInfo;
    
    /**
     * The session.
     */
    private static Session session = new Session();
	
	/**
	 * Returns a millisecond value in server time derived from System.currentTimeMillis.
	 *
	 * @return  the server time millis
	 */
	public static long getServerNowMillis() {
		return SessionConfig.toServerTime(System.currentTimeMillis());
	}
	
	/**
	 * Set Channel Features.
	 *
	 * @param featureNames  the new channel features
	 */
	public static void setChannelFeatures(Iterable<String> featureNames) {
		// The set is replaced rather than added to, so features missing from featureNames are
		// dropped.
		instance.channelFeatures = EnumSet.noneOf(Feature.class);
		
		if (featureNames != null) {
			for (String featureName : featureNames) {
				try {
					// Names that match no Feature are logged and skipped; the remaining names are
					// still applied.
					addFeature(Feature.valueOf(featureName));
				} catch (IllegalArgumentException ex) {
					FileLogger.handleError(ex);
				}
			}
		}
		
		// This is sent even when featureNames is null or every name was skipped.
		LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(new Intent("update_channel_features"));
	}
	
	/**
	 * Gets the drm servers.
	 *
	 * @return  the drm servers
	 */
	public static List<ApiDrmServer> getDrmServerList() {
		return instance.drmServers;
	}
	
	/**
	 * Gets the default language.
	 *
	 * @return  the default content language
	 */
	public static DefaultContentLanguage getDefaultContentLanguage() {
		return instance.defaultContentLanguage;
	}
	
	/**
	 * Sets the default language.
	 *
	 * @param defaultContentLanguage  the new default content language
	 */
	public static void setDefaultContentLanguage(final DefaultContentLanguage defaultContentLanguage) {
		instance.defaultContentLanguage = defaultContentLanguage;
	}
	
	/**
	 * Gets the titles languages.
	 *
	 * @return  the title languages
	 */
	public static ApiTitleLanguages getTitleLanguages() {
		return instance.titleLanguages;
	}
	
	/**
	 * Sets the titles languages.
	 *
	 * @param titleLanguages  the new title languages
	 */
	public static void setTitleLanguages(final ApiTitleLanguages titleLanguages) {
		instance.titleLanguages = titleLanguages;
	}
	
	/**
	 * Gets the quality levels.
	 *
	 * @return  the quality levels
	 */
	public static List<QualityLevel> getQualityLevels() {
		// The mobile list is preferred whenever it is non-null, even when it is empty.
		return instance.mobileQualityLevels != null ? instance.mobileQualityLevels : instance.wifiQualityLevels;
	}
	
	/**
	 * Gets the session package index item corresponding to the specified package id.
	 *
	 * @param id  the id
     * @return the package
	 */
	public static Package findPackage(final String id) {
		if (instance.packages != null) {
			// While packages is still the initial Hashtable, id must not be null, because
			// Hashtable rejects null keys.
			return instance.packages.get(id) != null ? instance.packages.get(id) : null;
		}
		
		return null;
	}
	
	/**
	 * Gets the active package of the specified type that matches the specified package id.
	 *
	 * @param packageId  the package id
	 * @param type       the type
     * @return the package by type
	 */
	public static Package findPackageByType(String packageId, final ProductType type) {
		// Only active packages of the type are searched. A null packageId always gives null.
		for (Package Package : getPackagesOfType(type, false))
			if (packageId != null) {
                if (packageId.equals(Package.getId())) {
                    return Package;
                }
			}
		
		return null;
	}
	
	/**
	 * Gets the session package index.
	 *
	 * @return the package index
	 */
	public static Package getDefaultPackage() {
		return instance.defaultPackageId != null ? findPackage(instance.defaultPackageId) : null;
	}
	
	/**
	 * Gets the session package index id.
	 *
	 * @return the package index id
	 */
	public static String getDefaultPackageId() {
		return instance.defaultPackageId;
	}
	
	/**
	 * Sets the session package index.
	 *
	 * @param packageId  the new package index
	 */
	public static void setDefaultPackageId(final String packageId) {
		instance.defaultPackageId = packageId;
    }

    public static List<StartupMessage> getStartupMessages() {
        return instance.startupMessages;
    }
	
	/**
	 * Gets the all session package index items that are visible.
	 *
	 * @return the visible packages
	 */
	public static ArrayList<Package> getVisiblePackages() {
		final ArrayList<Package> packages = new ArrayList<>();
		
		for (Package Package : instance.packages.values()) {
            if (Package.isVisible()) {
                packages.add(Package);
            }
		}
		
		return packages;
	}
	
	/**
	 * Gets all active session package index items of the specified type and visibility.
	 *
	 * @param type         the type
	 * @param visibleOnly  the flag
     * @return the packages of type
	 */
	public static ArrayList<Package> getPackagesOfType(ProductType type, boolean visibleOnly) {
        // Integer.MIN_VALUE turns off the PLTV hour minimum. Only active packages are returned.
        return getPackagesFiltered(type, visibleOnly, Integer.MIN_VALUE, true);
	}

    /**
     * Gets all packages of specified type and visibility and (optionally) activity.
     *
     * @param type         type of package
     * @param visibleOnly  whether to select only visible packages
     * @param activeOnly   whether to select only packages that are currently active
     * @return collection of matching packages
     */
	public static ArrayList<Package> getPackagesFiltered(ProductType type, boolean visibleOnly, boolean activeOnly) {
        return getPackagesFiltered(type, visibleOnly, Integer.MIN_VALUE, activeOnly);
    }

    /**
     * Gets all packages of specified type and visibility and (optionally) activity.
     * PLTV packages with fewer included PLTV hours than the given minimum are skipped.
     *
     * @param type          type of package
     * @param visibleOnly   whether to select only visible packages
     * @param minPltvHours  the minimum included PLTV hours
     * @param activeOnly    whether to select only packages that are currently active
     * @return collection of matching packages
     */
	public static ArrayList<Package> getPackagesFiltered(ProductType type, boolean visibleOnly, int minPltvHours, boolean activeOnly) {
        final ArrayList<Package> packages = new ArrayList<>();

        for (Package Package : instance.packages.values()) {
            // For types other than PLTV, the last clause is always true. For PLTV, a package with
            // no included data passes regardless of minPltvHours.
            if (Package.isType(type) && (!visibleOnly || Package.isVisible()) && (!activeOnly || Package.isActive()) &&
                    (type != ProductType.PLTV || Package.isType(ProductType.PLTV) && (Package.getIncluded() == null || Package.getIncluded().getPltvHours() >= minPltvHours))) {
                packages.add(Package);
            }
        }

        return packages;
    }
	
	/**
	 * Adds or replaces a session package index item.
	 *
	 * @param item  the session package index item
	 */
	public static void addPackage(final Package item) {
		// A package with an existing id replaces the old entry. The active package set is then
		// rebuilt from the whole map after every add.
		instance.packages.put(item.getId(), item);
		Session.setActivePackages(instance.packages.values());
	}
	
	/**
	 * Sets the session package index items.
	 *
	 * @param packages  the session package index items
	 */
	public static void setPackages(final LinkedHashMap<String, Package> packages) {
		// The caller's map is stored as it is, not copied, so later changes to it show up here.
		// Iteration then follows its insertion order.
		instance.packages = packages;
        Session.setActivePackages(packages.values());
    }
	
	/**
	 * Gets the maximum PLTV hours among the active PLTV packages.
	 *
	 * @param visibleOnly  the flag
     * @return the pltv hours2
	 */
	public static int getPltvHours2(final boolean visibleOnly) {
        // The result is 0 when no active PLTV package exists.
        int hours = 0;

        for (Package Package : getPackagesOfType(ProductType.PLTV, visibleOnly)) {
            if (Package.isActive() && Package.getIncluded() != null) {
                hours = Math.max(hours, Package.getIncluded().getPltvHours());
            }
		}
		
		return hours;
	}

	/**
	 * Gets the send event stats interval.
	 *
	 * @return  the send event stats interval
	 */
	public static long getSendEventStatsInterval() {
		return instance.sendEventStatsInterval;
	}
	
	/**
	 * Sets the send event stats interval.
	 *
	 * @param sendEventStatsInterval  the new send event stats interval
	 */
	public static void setSendEventStatsInterval(final long sendEventStatsInterval) {
		instance.sendEventStatsInterval = sendEventStatsInterval;
	}
	
	/**
	 * Gets the min saved position.
	 *
	 * @return  the min saved position
	 */
	public static long getMinSavedPosition() {
		return instance.minSavedPosition;
	}
	
	/**
	 * Sets the min saved position.
	 *
	 * @param minSavedPosition  the new min saved position
	 */
	public static void setMinSavedPosition(final long minSavedPosition) {
		instance.minSavedPosition = minSavedPosition;
	}
	
	/**
	 * Gets the default content password.
	 *
	 * @return  the default content password
	 */
	public static String getDefaultContentPassword() {
		return instance.defaultContentPassword;
	}
	
	/**
	 * Sets the default content password.
	 *
	 * @param defaultContentPassword  the new default content password
	 */
	public static void setDefaultContentPassword(final String defaultContentPassword) {
		instance.defaultContentPassword = defaultContentPassword;
	}
	
	/**
	 * Gets the purchase confirmation.
	 *
	 * @return  the purchase confirmation
	 */
	public static PurchaseConfirmationType getPurchaseConfirmation() {
		// PASSWORD is returned until a type is set, and also after it is set to null.
		return instance.purchaseConfirmation == null ? PurchaseConfirmationType.PASSWORD : instance.purchaseConfirmation;
	}
	
	/**
	 * Sets the purchase confirmation.
	 *
	 * @param purchaseConfirmation  the new purchase confirmation
	 */
	public static void setPurchaseConfirmation(final PurchaseConfirmationType purchaseConfirmation) {
		instance.purchaseConfirmation = purchaseConfirmation;
	}
	
	/**
	 * Sets the quality levels.
	 *
	 * @param wifiQualityLevels    the wifi quality levels
	 * @param mobileQualityLevels  the mobile quality levels
	 * @param defaultQualityLevels the default quality levels
	 */
	public static void setQualityLevels(final ArrayList<QualityLevel> wifiQualityLevels, final ArrayList<QualityLevel> mobileQualityLevels, final ApiDefaultQualityLevels defaultQualityLevels) {
		final ApiDefaultQualityLevel wifiDefaultLevel = defaultQualityLevels != null ? defaultQualityLevels.getWifiDefault() : null;
		final ApiDefaultQualityLevel mobileDefaultLevel = defaultQualityLevels != null ? defaultQualityLevels.getMobileDefault() : null;
		final ApiDefaultQualityLevel mobileRoamingDefaultLevel = defaultQualityLevels != null ? defaultQualityLevels.getMobileRoamingDefault() : null;
		
		// These comparisons must see the stored lists before they are replaced at the end of this
		// method. A stored setting is adapted only when its list changed and the server sent no
		// default for it. The wifi list starts out empty rather than null, so the first call
		// adapts it whenever the new list has entries.
		if (instance.wifiQualityLevels != null && !instance.wifiQualityLevels.equals(wifiQualityLevels)) {
			if (wifiDefaultLevel == null) {
				PlayerSettings.adaptQuality(wifiQualityLevels, "stream_quality_2");
			}
		}
		
		// The mobile and roaming settings are adapted against the mobile list only when both the
		// old and the new mobile lists exist and differ. In every other case, including an
		// unchanged or null mobile list, they are adapted against the new wifi list.
		if (mobileQualityLevels != null && instance.mobileQualityLevels != null && !instance.mobileQualityLevels.equals(mobileQualityLevels)) {
			if (mobileDefaultLevel == null) {
				PlayerSettings.adaptQuality(mobileQualityLevels, "stream_quality_3g_2");
			}
			
			if (mobileRoamingDefaultLevel == null) {
				PlayerSettings.adaptQuality(mobileQualityLevels, "stream_quality_roaming_2");
			}
		} else {
			if (mobileDefaultLevel == null) {
				PlayerSettings.adaptQuality(wifiQualityLevels, "stream_quality_3g_2");
			}
			
			if (mobileRoamingDefaultLevel == null) {
				PlayerSettings.adaptQuality(wifiQualityLevels, "stream_quality_roaming_2");
			}
		}
		
		// The assignment comes last so the checks above compare the old lists with the new ones. A
		// null mobile list here makes every mobile getter fall back to the wifi list.
		instance.wifiQualityLevels = wifiQualityLevels;
		instance.mobileQualityLevels = mobileQualityLevels;
	}
	
	/**
	 * Gets the quality names.
	 *
	 * @param resources resources to get string values from by id
	 * @return  the quality names
	 */
	public static CharSequence[] getQualityNames(final Context resources) {
		return buildQualityNames(resources, instance.mobileQualityLevels != null ? instance.mobileQualityLevels : instance.wifiQualityLevels);
	}

	/**
	 * Gets the quality names all.
	 *
	 * @param resources the resources
	 * @return the quality names all
	 */
	public static CharSequence[] getQualityNamesAll(final Context resources) {
		return buildQualityNames(resources, instance.wifiQualityLevels);
	}
	
	/**
	 * Finds the quality level whose group matches the given default quality level.
	 *
	 * @param defaultLevel   the default quality level
	 * @param qualityLevels  the quality levels to search
	 * @return  the matching quality level, or null
	 */
	public static QualityLevel findQualityLevel(final ApiDefaultQualityLevel defaultLevel, final List<QualityLevel> qualityLevels) {
		if (defaultLevel != null && qualityLevels != null) {
			for (QualityLevel quality : qualityLevels) {
				if (quality.getGroupId() == defaultLevel.getGroupId()) {
					return quality;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Gets the mobile quality level.
	 *
	 * @return  the mobile quality level
	 */
	public static QualityLevel getMobileQualityLevel() {
		return findQualityLevel(getMobileDefaultLevel(), getQualityLevels());
	}
	
	/**
	 * Gets the mobile roaming quality level.
	 *
	 * @return  the mobile roaming quality level
	 */
	public static QualityLevel getMobileRoamingQualityLevel() {
		return findQualityLevel(getMobileRoamingDefaultLevel(), getQualityLevels());
	}
	
	/**
	 * Gets the wifi quality level.
	 *
	 * @return  the wifi quality level
	 */
	public static QualityLevel getWifiQualityLevel() {
		return findQualityLevel(getWifiDefaultLevel(), getWifiQualityLevels());
	}
	
	/**
	 * Gets the mobile default quality.
	 *
	 * @return  the mobile default quality
	 */
	public static ApiDefaultQualityLevel getMobileDefaultLevel() {
		return getDefaultQualityLevels() != null ? getDefaultQualityLevels().getMobileDefault() : null;
	}
	
	/**
	 * Gets the mobile roaming default quality.
	 *
	 * @return  the mobile roaming default quality
	 */
	public static ApiDefaultQualityLevel getMobileRoamingDefaultLevel() {
		return getDefaultQualityLevels() != null ? getDefaultQualityLevels().getMobileRoamingDefault() : null;
	}
	
	/**
	 * Gets the default quality levels.
	 *
	 * @return  the default quality levels
	 */
	public static ApiDefaultQualityLevels getDefaultQualityLevels() {
		return instance.defaultQualityLevels;
	}
	
	/**
	 * Sets the default quality levels.
	 *
	 * @param defaultQualityLevels  the new default quality levels
	 */
	public static void setDefaultQualityLevels(final ApiDefaultQualityLevels defaultQualityLevels) {
		instance.defaultQualityLevels = defaultQualityLevels;
	}
	
	/**
	 * Gets the wifi default quality.
	 *
	 * @return  the wifi default quality
	 */
	public static ApiDefaultQualityLevel getWifiDefaultLevel() {
		return getDefaultQualityLevels() != null ? getDefaultQualityLevels().getWifiDefault() : null;
	}
	
	/**
	 * Gets the quality levels.
	 *
	 * @return  the wifi quality levels
	 */
	public static List<QualityLevel> getWifiQualityLevels() {
		return instance.wifiQualityLevels;
	}
	
	/**
	 * Gets the max quality height.
	 *
	 * @return  the max quality height
	 */
	public static int getMaxQualityHeight() {
		return maxVideoHeight(instance.wifiQualityLevels);
	}
	
	/**
	 * Gets the number of segments for live, or its default.
	 *
	 * @return   the number of segments for live, or 6
	 */
	public static int getNumberOfSegmentsForLiveOrDefault() {
		final int numberOfSegments = PlayerSettings.getNumberOfSegmentsForLive();
		
		return numberOfSegments > 0 ? numberOfSegments : 6;
	}
	
	/**
	 * Max video height.
	 *
	 * @param wifiQualityLevels the wifiQualityLevels
	 * @return  the int
	 */
	private static int maxVideoHeight(final List<QualityLevel> wifiQualityLevels) {
		int maxHeight = 0;
		
		// An empty list gives 0.
		for (QualityLevel quality : wifiQualityLevels) {
			if (quality.getMaxVideoHeight() > maxHeight) {
				maxHeight = quality.getMaxVideoHeight();
			}
		}
		
		return maxHeight;
	}
	
	/**
	 * Gets the default number of segments for live.
	 *
	 * @return  the default number of segments for live
	 */
	public static int getDefaultNumberOfSegmentsForLive() {
		return instance.defaultNumberOfSegmentsForLive;
	}
	
	/**
	 * Sets the default number of segments for live.
	 * @param defaultNumberOfSegmentsForLive
	 */
	public static void setDefaultNumberOfSegmentsForLive(int defaultNumberOfSegmentsForLive) {
		instance.defaultNumberOfSegmentsForLive = defaultNumberOfSegmentsForLive;
	}
	
	/**
	 * Gets the mobile max quality height.
	 *
	 * @return  the mobile max quality height
	 */
	public static int getMobileMaxQualityHeight() {
		// When there is no mobile list, the height comes from the wifi list.
		return instance.mobileQualityLevels != null ? maxVideoHeight(instance.mobileQualityLevels) : getMaxQualityHeight();
	}
	
	/**
	 * Gets the EPG max future timespan.
	 *
	 * @return  the EPG max future timespan
	 */
	public static long getEpgMaxFutureTimespan() {
		return instance.epgMaxFutureTimespan;
	}
	
	/**
	 * Sets the EPG max future timespan.
	 *
	 * @param time  the new EPG max future timespan
	 */
	public static void setEpgMaxFutureTimespan(long time) {
		instance.epgMaxFutureTimespan = time;
	}
	
	/**
	 * Gets the EPG max future timespan in whole days.
	 *
	 * @return the EPG max future days
	 */
	public static int getEpgMaxFutureDays() {
		// 86,400,000 ms is one day, and integer division drops the partial day. For example,
		// 172,800,000 gives 2.
		return (int) (instance.epgMaxFutureTimespan / 86400000L);
	}
	
	/**
	 * Gets the EPG max past timespan in whole days.
	 *
	 * @return the EPG max past days
	 */
	public static int getEpgMaxPastDays() {
		return (int) (instance.epgMaxPastTimespan / 86400000L);
	}
	
	public static WeekInfo getWeekInfo() {
		return instance.weekInfo;
	}
	
	public static void setWeekInfo(WeekInfo weekInfo) {
		instance.weekInfo = weekInfo;
	}
	
	/**
	 * Gets the default segment duration.
	 *
	 * @return  the default segment duration
	 */
	public static int getDefaultSegmentDuration() {
		return instance.defaultSegmentDuration;
	}
	
	/**
	 * Gets the segment duration, or its default.
	 *
	 * @return  the segment duration, or 3000
	 */
	public static int getSegmentDurationOrDefault() {
		final int segmentDuration = PlayerSettings.getSegmentDuration();
		
		return segmentDuration > 0 ? segmentDuration : 3000;
	}
	
	/**
	 * Sets the default segment duration.
	 *
	 * @param defaultSegmentDuration  the new default segment duration
	 */
	public static void setDefaultSegmentDuration(final int defaultSegmentDuration) {
		instance.defaultSegmentDuration = defaultSegmentDuration;
	}
	
	/**
	 * Gets the locales.
	 *
	 * @return  the locales
	 */
	public static ArrayList<Locale> getLocales() {
		return instance.locales;
	}
	
	/**
	 * Sets the locales.
	 *
	 * @param locales  the new locales
	 */
	public static void setLocales(final ArrayList<Locale> locales) {
		instance.locales = locales;
	}
	
	/**
	 * Gets the ping retry margin.
	 *
	 * @return  the ping retry margin
	 */
	public static long getPingRetryMargin() {
		return instance.pingRetryMargin;
	}
	
	/**
	 * Sets the ping retry margin.
	 *
	 * @param pingRetryMargin  the new ping retry margin
	 */
	public static void setPingRetryMargin(final long pingRetryMargin) {
		instance.pingRetryMargin = pingRetryMargin;
	}
	
	/**
	 * Gets the websocket url.
	 *
	 * @return  the websocket url
	 */
	public static String getWebsocketUrl() {
		return instance.websocketUrl;
	}
	
	/**
	 * Sets the websocket url.
	 *
	 * @param websocketUrl  the new websocket url
	 */
	public static void setWebsocketUrl(String websocketUrl) {
		instance.websocketUrl = websocketUrl;
	}
	
	/**
	 * Builds the quality names, followed by the option to disallow playback.
	 *
	 * @param resources      the context to get the string from
	 * @param qualityLevels  the quality levels
	 */
	private static CharSequence[] buildQualityNames(final Context resources, final ArrayList<QualityLevel> qualityLevels) {
        // There is one more slot than there are levels. With 3 levels the array has 4 entries:
        // indices 0 to 2 hold the level names and index 3 holds DontAllowPlayback.
        final String[] names = new String[qualityLevels.size() + 1];
		
		names[names.length - 1] = resources.getString(R.string.DontAllowPlayback);
		
		for (int i = 0; i < qualityLevels.size(); i++) {
            names[i] = qualityLevels.get(i).getName();
		}
		
		return names;
	}
	
	/**
	 * Sets the retry min millis.
	 *
	 * @param retryMinMillis  the new retry min millis
	 */
	public static void setRetryMinMillis(final long retryMinMillis) {
		instance.retryMinMillis = retryMinMillis;
	}
	
	/**
	 * Sets the retry max millis.
	 *
	 * @param retryMaxMillis  the new retry max millis
	 */
	public static void setRetryMaxMillis(final long retryMaxMillis) {
		instance.retryMaxMillis = retryMaxMillis;
	}
	
	public static boolean isPremiumEnabled() { return instance.premiumEnabled; }
	
	public static void setPremiumEnabled(final boolean isPremiumEnabled) {
		instance.premiumEnabled = isPremiumEnabled;
	}
	
	public static boolean isRecordingEnabled() { return instance.recordingEnabled; }
	
	public static void setRecordingEnabled(final boolean isRecordingEnabled) {
		instance.recordingEnabled = isRecordingEnabled;
	}
	
	/**
	 * Checks if mixed-codec playlists are allowed.
	 *
	 * @return  true, if mixed-codec playlists are allowed
	 */
	public static boolean isMixedCodecPlaylist() {
		return instance.mixedCodecPlaylist;
	}
	
	/**
	 * Sets the mixed codec playlist flag.
	 *
	 * @param mixedCodecPlaylist  the new mixed codec playlist flag
	 */
	public static void setMixedCodecPlaylist(final boolean mixedCodecPlaylist) {
		instance.mixedCodecPlaylist = mixedCodecPlaylist;
	}
	
	/**
	 * Gets the data providers.
	 *
	 * @return  the data providers
	 */
	public static ArrayList<DataProvider> getDataProviders() {
		return instance.dataProviders;
	}
	
	/**
	 * Sets the data providers.
	 *
	 * @param dataProviders  the new data providers
	 */
	public static void setDataProviders(final ArrayList<DataProvider> dataProviders) {
		instance.dataProviders = dataProviders;
	}

	public static int getDelayInterpolationInterval() {
        return instance.delayInterpolationInterval;
    }

	public static void setDelayInterpolationInterval(final int delayInterpolationInterval) {
		instance.delayInterpolationInterval = delayInterpolationInterval;
	}

    public static boolean hasGraphics(int graphicsId, boolean cover) {
		if (cover)
			return instance.covers.containsKey(graphicsId);
		else
			return instance.thumbnails.containsKey(graphicsId);
	}

	public static String getGraphicsUrl(int graphicsId, boolean cover) {
		// The cover flag picks between the covers and thumbnails maps. An id that is absent gives
		// null rather than an exception.
		final Graphics gfx = (cover ? instance.covers : instance.thumbnails).get(graphicsId);
		if (gfx != null) {
			return gfx.getUrl();
		}
		return null;
	}

	public static void addGraphics(Graphics graphics, boolean cover) {
		if (cover) {
			instance.covers.put(graphics.getId(), graphics);
		} else {
			instance.thumbnails.put(graphics.getId(), graphics);
		}
	}

	public static void addLogos(List<Graphics> logos) {
		for (Graphics logo : logos) {
			instance.logos.put(logo.getId(), logo);
		}
	}

	public static boolean hasLogo(int logoId) {
		return instance.logos.containsKey(logoId);
	}

	public static String getLogoUrl(int logoId) {
		final Graphics gfx = instance.logos.get(logoId);
		if (gfx != null) {
			return gfx.getUrl();
		}
		return null;
	}
	
	private static SessionConfig getSessionConfig() {
		return instance;
	}
	
	public static Session getSession() {
		return session;
	}
	
	public static boolean isChannelSortingEnabled() {
		return hasFeature(Feature.CHANNEL_SORTING);
	}
	
	public static boolean hasFeature(final Feature feature) {
		// REMINDERS always reports false, even when it was set.
		return feature != Feature.REMINDERS && getSessionConfig().channelFeatures.contains(feature);
	}
	
	public static boolean isFeatureEnabled(final Feature feature) {
		return hasFeature(feature);
	}
	
	private static boolean addFeature(final Feature feature) {
		// This returns false when the feature was already in the set.
		return getSessionConfig() != null && getSessionConfig().channelFeatures != null && getSessionConfig().channelFeatures.add(feature);
	}
	
	public static void setAuthenticationTypes(final List<AuthenticationType> authenticationTypes) {
		instance.authenticationTypes = authenticationTypes;
	}
	
	public static List<AuthenticationType> getAuthenticationTypes() {
		return instance.authenticationTypes;
	}
	
	public static boolean hasAuthenticationType(final AuthenticationType authenticationType) {
		return instance.authenticationTypes != null && instance.authenticationTypes.contains(authenticationType);
	}
	
	public static void setSsoParameters(final ApiSsoParameters ssoParameters) {
		instance.ssoParameters = ssoParameters;
	}
	
	public static ApiSsoParameters getSsoParameters() {
		return instance.ssoParameters;
	}
	
	public static void setDrmServers(final List<ApiDrmServer> drmServers) {
		instance.drmServers = drmServers;
	}
	
	public static ApiDrmServer findDrmServer(final DrmType drmType) {
		if (drmType != null && getDrmServerList() != null) {
			// The first server of the requested type wins. The result is null when drmType is null
			// or no list has been set.
			for (final ApiDrmServer drmServer : getDrmServerList()) {
				if (drmServer.getType() == drmType) {
					return drmServer;
				}
			}
		}
		
		return null;
	}
	
	public static String getDrmServerUrl(final DrmType drmType) {
		ApiDrmServer drmServer = findDrmServer(drmType);
		
		return drmServer != null ? drmServer.getServerUrl() : null;
	}
	
	public static int findLanguageId(final String languageCode) {
		// Direct match
		for (final Map.Entry<Integer, ContentLanguage> entry : instance.contentLanguages.entrySet()) {
			// Languages are searched in the order given to setContentLanguages, so the first
			// language listing the code wins.
			if (entry.getValue().getCodes().contains(languageCode)) {
				return entry.getValue().getId();
			}
		}
		
		// Fallback to e.g. "en" if "en-us" was not found
		if (languageCode != null && languageCode.indexOf('-') > 0) {
			// The fallback applies only when a dash follows at least one character. For example,
			// "en-us" is retried as "en", but "-us" is not retried.
			String shortCode = languageCode.substring(0, languageCode.indexOf('-'));
			
			for (final Map.Entry<Integer, ContentLanguage> entry : instance.contentLanguages.entrySet()) {
				if (entry.getValue().getCodes().contains(shortCode)) {
					return entry.getValue().getId();
				}
			}
		}
		
		// 0 is returned when neither the full code nor its prefix matched.
		return 0;
	}
	
	public static void addTerms(final int termsId, final Terms terms) {
		instance.terms.put(termsId, terms);
	}
	
	public static Terms getTerms(final int termsId) {
		return instance.terms.get(termsId);
	}
	
	public static void setStartupMessages(final ArrayList<StartupMessage> messages) {
		instance.startupMessages = messages;
	}
	
	public static void setContentLanguages(final Iterable<ContentLanguage> contentLanguages) {
		final LinkedHashMap<Integer, ContentLanguage> idContentLanguages = new LinkedHashMap<>();
		
		for (final ContentLanguage contentLanguage : contentLanguages) {
			// A repeated id replaces the earlier language but keeps the earlier insertion
			// position.
			idContentLanguages.put(contentLanguage.getId(), contentLanguage);
		}
		
		// The map is fully built before the field is swapped, so readers never see a partly filled
		// map.
		instance.contentLanguages = idContentLanguages;
	}
	
	public static LinkedHashMap<Integer, ContentLanguage> getContentLanguages() {
		return instance.contentLanguages;
	}
	
	public static ContentLanguage getContentLanguage(int id) {
		return instance.contentLanguages.get(id);
	}
	
	public static boolean isLoggedIn() {
		return instance.loggedIn;
	}
	
	public static void setLoggedIn(boolean loggedIn) {
		instance.loggedIn = loggedIn;
	}
	
	public static void setClockOffset(long serverTime) {
		// The offset is client time minus server time, so a positive value means the device clock
		// is ahead. For example, with the client at 1,000,000 and the server at 999,000, the
		// offset is 1,000.
		instance.clockOffsetMillis = System.currentTimeMillis() - serverTime;
		FileLogger.log("[INFO] Time difference: " + instance.clockOffsetMillis + " ms");
	}
	
	public static int nearestIndex(final long[] longs, final long reference) {
		int nearestIndex = 0;
		// longs must hold at least one element; an empty array throws
		// ArrayIndexOutOfBoundsException here.
		long nearestDistance = Math.abs(longs[0] - reference);
		
		// The comparison is strict, so on a tie the earlier index is kept. For example, {10, 30}
		// with a reference of 20 returns 0.
		for (int i = 1; i < longs.length; i++) {
			long distance = Math.abs(longs[i] - reference);
			if (distance < nearestDistance) {
				nearestDistance = distance;
				nearestIndex = i;
			}
		}
		
		return nearestIndex;
	}
	
	/**
	 * Finds the index of the quality level matching the given bitrate and video height.
	 * Returns the size of the list when both values denote no selection.
	 *
	 * @param qualityLevels   the quality levels
	 * @param bitrate         the bitrate to match
	 * @param maxVideoHeight  the video height to match
	 * @return  the matching index
	 */
	public static int findQualityIndex(final List<QualityLevel> qualityLevels, final long bitrate, final int maxVideoHeight) {
		// A bitrate of -1 with a height of -1 or -2 means no quality was chosen. The result is
		// then qualityLevels.size(), which is the position of the DontAllowPlayback entry that
		// buildQualityNames adds after the last level.
		if (bitrate == -1L && (maxVideoHeight == -1 || maxVideoHeight == -2)) {
			return qualityLevels.size();
		}
		
		int bitrateIndex = -1;
		int heightIndex = -1;
		
		for (int i = 0; i < qualityLevels.size(); i++) {
			if (qualityLevels.get(i).getBitrate() == bitrate) {
				bitrateIndex = i;
			}
			if (qualityLevels.get(i).getMaxVideoHeight() == maxVideoHeight) {
				heightIndex = i;
			}
		}
		
		// When both matched but disagree, fall back to the first level
		int agreedIndex = bitrateIndex == heightIndex ? bitrateIndex : 0;
		
		// The loops keep the last match, not the first. If only one of bitrate and height matched,
		// that index wins. If both matched the same level, it wins. If they matched different
		// levels, the result is 0, and it is also 0 when nothing matched. For example, with
		// bitrates 500, 1000, 2000 and heights 360, 720, 1080, asking for 1000 and 1080 gives
		// indices 1 and 2, which disagree, so the result is 0.
		if (bitrateIndex == -1) {
			bitrateIndex = heightIndex;
		} else if (heightIndex != -1) {
			bitrateIndex = agreedIndex;
		}
		
		return bitrateIndex > -1 ? bitrateIndex : 0;
	}
	
	public static void reset(final boolean resetAll) {
		if (resetAll) {
			// This is called before instance is replaced, so it runs while the old session data is
			// still in place.
			Session.storeSession(null, null);
			
			// A new object drops every per-session field at once. The static lock flag and the
			// static session field live outside it, so they are handled separately.
			instance = new SessionConfig();
			session = new Session();
			
			ChannelRegistry2.clear();
			ChannelRegistry.clear();
			PlayPositionRepository.reset();
			UserSession.reset();
			
			instance.thumbnails.clear();
			instance.covers.clear();
			instance.logos.clear();
			instance.terms.clear();
		}
		
		// This runs for both values of resetAll, so a partial reset still updates the lock flag.
		// The flag is static and is not replaced along with instance.
		setLocked(resetAll);
	}
	
	/**
	 * setLocked and isLocked both negate the stored field, so isLocked returns the value last
	 * passed to setLocked. isUnlocked returns the stored field as it is.
	 */
	public static boolean isLocked() {
		return !isUnlocked();
	}
	
	public static void setLocked(final boolean locked) {
		SessionConfig.unlocked = !locked;
	}
	
	public static boolean isUnlocked() { return unlocked; }
	
	public static long getEpgMaxPastTimespan() {
		return instance.epgMaxPastTimespan;
	}
	
	public static void setEpgMaxPastTimespan(final long time) {
		instance.epgMaxPastTimespan = time;
	}
	
	public static long getRetryDelayMillis() {
		final long min = instance.retryMinMillis;
		final double to = instance.retryMaxMillis;
		final double from = min;
		final double length = to - from;
		
		// The draw lies between min and max, with a floor of 10,000 ms. For example, with min
		// 5,000 and max 20,000, any draw under 10,000 becomes 10,000. When max is below min, the
		// draw falls between max and min instead.
		return (int) Math.max(10000, (min + (length * Math.random())));
	}
	
	public static long getClockOffset() {
		return instance.clockOffsetMillis;
	}

	public static boolean isClockSkewed() {
		// 1000 * 60 * 10 = 600,000 ms, which is ten minutes in either direction.
		return Math.abs(instance.clockOffsetMillis) > 1000 * 60 * 10;
	}
	
	/**
	 * Converts client time to server time by subtracting the clock offset.
	 *
	 * @param millis client time
	 * @return server time
	 */
	public static long toServerTime(final long millis) {
		// With an offset of 1,000, a client time of 1,005,000 becomes a server time of 1,004,000.
		return millis - instance.clockOffsetMillis;
	}
}
