package tv.perception.android;

/**
 * Holds Android resource IDs for string resources, one int per name, listed by name with values
 * rising in the same order. Each value follows the package/type/entry layout. For example,
 * 0x7f1301a7 splits into package 0x7f, type 0x13 and entry 0x01a7. Every constant here shares the
 * 0x7f13 prefix, so only the low 16 bits tell them apart. All values are distinct, and none is 0,
 * which Android uses to mean no resource. These are static final int fields set from literals, so
 * Java copies each value into every class that reads it at compile time. Changing a value here
 * does not reach callers already compiled against the old one; they have to be rebuilt together.
 * The class is final, so it cannot be subclassed, and it carries no state beyond these constants.
 */
public final class R$string {

    public static final int Ended=0x7f1301a7;

    public static final int EndingSoon=0x7f1301a8;

    public static final int EnterAuthorizationCodeMessage=0x7f1301a9;

    public static final int EnterCodeManually=0x7f1301aa;

    public static final int EnterName=0x7f1301ab;

    public static final int EnterNameEllipsis=0x7f1301ac;

    public static final int EnterNewPassword=0x7f1301ad;

    public static final int EnterNewProfileName=0x7f1301ae;

    public static final int EnterNumber=0x7f1301af;

    public static final int EnterOtp=0x7f1301b0;

    public static final int EnterPassword=0x7f1301b1;

    public static final int EnterPasswordForProfileName=0x7f1301b2;

    public static final int EnterPasswordShort=0x7f1301b3;

    public static final int EnterPin=0x7f1301b4;

    public static final int EnterProfileName=0x7f1301b5;

    public static final int EnterThisProfileName=0x7f1301b6;

    public static final int EpgNotAvailableAnymore=0x7f1301b7;

    public static final int EpisodeKeyWithTitle=0x7f1301b8;

    public static final int EpisodeNumber=0x7f1301b9;

    public static final int EpisodeNumberShort=0x7f1301ba;

    public static final int Episodes=0x7f1301bb;

    public static final int Event=0x7f1301bc;

    public static final int EventMarkers=0x7f1301bd;

    public static final int EventNotAvailableYet=0x7f1301be;

    public static final int EventsAvailableOnShow=0x7f1301bf;

    public static final int EveryFriday=0x7f1301c0;

    public static final int EveryMonday=0x7f1301c1;

    public static final int EverySaturday=0x7f1301c2;

    public static final int EverySunday=0x7f1301c3;

    public static final int EveryThursday=0x7f1301c4;

    public static final int EveryTuesday=0x7f1301c5;

    public static final int EveryWednesday=0x7f1301c6;

    public static final int ExceededMaxNumberOfStreamsLiveRadio=0x7f1301c7;

    public static final int ExceededMaxNumberOfStreamsLiveTv=0x7f1301c8;

    public static final int ExceededMaxNumberOfStreamsPltv=0x7f1301c9;

    public static final int ExceededMaxNumberOfStreamsPvr=0x7f1301ca;

    public static final int ExceededMaxNumberOfStreamsVod=0x7f1301cb;

    public static final int ExceededSubscribedTimeshiftDelay=0x7f1301cc;

    public static final int ExistingContent=0x7f1301cd;

    public static final int ExistingContentMessage=0x7f1301ce;

    public static final int ExistingContentWillBeMoved=0x7f1301cf;

    public static final int ExistingContentWillBeRemoved=0x7f1301d0;

    public static final int Extend=0x7f1301d1;

    public static final int ExternalAudioPlaybackActiveOnDevice=0x7f1301d2;

    public static final int ExternalLinkHeaderText=0x7f1301d3;

    public static final int ExternalPlaybackActiveOnDevice=0x7f1301d4;

    public static final int ExtraQuota=0x7f1301d5;

    public static final int FavoriteTvOnlyForRegistered=0x7f1301d6;

    public static final int Favorites=0x7f1301d7;

    public static final int FavoritesAddOption=0x7f1301d8;

    public static final int Features=0x7f1301d9;

    public static final int Female=0x7f1301da;

    public static final int FirstName=0x7f1301db;

    public static final int FontSize=0x7f1301dc;

    public static final int FontSizeL=0x7f1301dd;

    public static final int FontSizeN=0x7f1301de;

    public static final int FontSizeS=0x7f1301df;

    public static final int FontSizeSet=0x7f1301e0;

    public static final int FontSizeXL=0x7f1301e1;

    public static final int FontSizeXS=0x7f1301e2;

    public static final int For=0x7f1301e3;

    public static final int ForgotPassword=0x7f1301e4;

    /**
     * This holds the ID of a string resource, not the URL text itself. The text has to be resolved
     * through Resources, for example getString, before it can be used as a link.
     */
    public static final int ForgotPasswordUrl=0x7f1301e5;

    public static final int FreeInPackage=0x7f1301e6;

    public static final int TelmeVia=0x7f1301e7;

    public static final int TelmeViaEnded=0x7f1301e8;

    public static final int FreeSpace=0x7f1301e9;

    public static final int FreeText=0x7f1301ea;

    public static final int Fridays=0x7f1301eb;

    public static final int From=0x7f1301ec;

    public static final int From_NoColon=0x7f1301ed;

    public static final int FullScreen=0x7f1301ee;

    public static final int FullScreenExit=0x7f1301ef;

    public static final int FunctionCatchUp=0x7f1301f0;

    public static final int FunctionPauseLive=0x7f1301f1;

    public static final int FunctionStartOver=0x7f1301f2;

    public static final int FutureTvShows=0x7f1301f3;

    public static final int GaAbout=0x7f1301f4;

    public static final int GaAccountDeleted=0x7f1301f5;

    public static final int GaActionBackButtonClosePlayerMenu=0x7f1301f6;

    public static final int GaActionButtonPressed=0x7f1301f7;

    public static final int GaActionChannelPreview=0x7f1301f8;

    public static final int GaActionCloseMinimizedPlayer=0x7f1301f9;

    public static final int GaActionDeepLinkDailyEPG=0x7f1301fa;

    public static final int GaActionDeepLinkDetailsEPG=0x7f1301fb;

    public static final int GaActionDeepLinkDetailsPVR=0x7f1301fc;

    public static final int GaActionDeepLinkDetailsVOD=0x7f1301fd;

    public static final int GaActionDeepLinkPlayerPVR=0x7f1301fe;

    public static final int GaActionDeepLinkPlayerTV=0x7f1301ff;

    /**
     * 0x7f130200 directly follows 0x7f1301ff. The entry field is 16 bits wide, so it rolls from
     * 0x01ff to 0x0200 without touching the type byte 0x13.
     */
    public static final int GaActionDeepLinkPlayerVOD=0x7f130200;

    public static final int GaActionDeepLinkWebpageURL=0x7f130201;

    public static final int GaActionDirectionButtonChangeEpg=0x7f130202;

    public static final int GaActionDirectionButtonChannelChange=0x7f130203;

    public static final int GaActionDirectionButtonSeek=0x7f130204;

    public static final int GaActionDrag=0x7f130205;

    public static final int GaActionEdgePanClosePlayer=0x7f130206;

    public static final int GaActionEpgDay=0x7f130207;

    public static final int GaActionEpgDescription=0x7f130208;

    public static final int GaActionEpgDescriptionClose=0x7f130209;

    public static final int GaActionEpgImage=0x7f13020a;

    public static final int GaActionEpgPreview=0x7f13020b;

    public static final int GaActionGesture=0x7f13020c;

    public static final int GaActionHideMinimizedPlayer=0x7f13020d;

    public static final int GaActionHover=0x7f13020e;

    public static final int GaActionInPlayer=0x7f13020f;

    public static final int GaActionKeyChannelChange=0x7f130210;

    public static final int GaActionKeyPressed=0x7f130211;

    public static final int GaActionKeyVolumeChange=0x7f130212;

    public static final int GaActionKeyVolumeMute=0x7f130213;

    public static final int GaActionLongPressOpenPlayerMenu=0x7f130214;

    public static final int GaActionMobile=0x7f130215;

    public static final int GaActionMobileRoaming=0x7f130216;

    public static final int GaActionMouseClick=0x7f130217;

    public static final int GaActionPanMoveMinimizedPlayer=0x7f130218;

    public static final int GaActionPinchPlayerMinimize=0x7f130219;

    public static final int GaActionPlayerClickSeek=0x7f13021a;

    public static final int GaActionPlayerDragSeekButton=0x7f13021b;

    public static final int GaActionPlayerKeySeek=0x7f13021c;

    public static final int GaActionPlayerMaximize=0x7f13021d;

    public static final int GaActionPlayerMinimize=0x7f13021e;

    public static final int GaActionPlayerScrubbingSpeedChange=0x7f13021f;

    public static final int GaActionPlayerType=0x7f130220;

    public static final int GaActionPullToRefresh=0x7f130221;

    public static final int GaActionPvrPreview=0x7f130222;

    public static final int GaActionQuickOpenFavorites=0x7f130223;

    public static final int GaActionQuickOpenSearch=0x7f130224;

    public static final int GaActionQuickOpenTimeline=0x7f130225;

    public static final int GaActionQuickStartTvPlayback=0x7f130226;

    public static final int GaActionRefreshHomeContentList=0x7f130227;

    public static final int GaActionRefreshHomeScreen=0x7f130228;

    public static final int GaActionRefreshPvrMainScreen=0x7f130229;

    public static final int GaActionRefreshPvrRecordingsList=0x7f13022a;

    public static final int GaActionRefreshRadioChannelFavorites=0x7f13022b;

    public static final int GaActionRefreshReminderList=0x7f13022c;

    public static final int GaActionRefreshTvChannelCategories=0x7f13022d;

    public static final int GaActionRefreshTvChannelFavorites=0x7f13022e;

    public static final int GaActionRefreshTvChannelList=0x7f13022f;

    public static final int GaActionRefreshVodCategoryStrips=0x7f130230;

    public static final int GaActionRefreshVodContentList=0x7f130231;

    public static final int GaActionRefreshVodMainScreen=0x7f130232;

    public static final int GaActionReminderPreview=0x7f130233;

    public static final int GaActionRootDetection=0x7f130234;

    public static final int GaActionSelectButtonChannelChange=0x7f130235;

    public static final int GaActionSelectButtonSeek=0x7f130236;

    public static final int GaActionShareChannel=0x7f130237;

    public static final int GaActionShareEpg=0x7f130238;

    public static final int GaActionShareVod=0x7f130239;

    public static final int GaActionSwipeChannelChange=0x7f13023a;

    public static final int GaActionSwipeClosePlayerMenu=0x7f13023b;

    public static final int GaActionSwipeOpenPlayerMenu=0x7f13023c;

    public static final int GaActionSwipePlayerChannelList=0x7f13023d;

    public static final int GaActionSwipePlayerEpg=0x7f13023e;

    public static final int GaActionSystemSearchTV=0x7f13023f;

    public static final int GaActionTapPlayerMaximize=0x7f130240;

    public static final int GaActionTimeline=0x7f130241;

    public static final int GaActionToggleScalingMode=0x7f130242;

    public static final int GaActionTwoFingerDoubleTapPlayerMinimize=0x7f130243;

    public static final int GaActionVodPreview=0x7f130244;

    public static final int GaActionWiFi=0x7f130245;

    public static final int GaAppearanceSettings=0x7f130246;

    public static final int GaAuthorisation=0x7f130247;

    public static final int GaCancelTimeshift=0x7f130248;

    public static final int GaCastConnectToDevice=0x7f130249;

    public static final int GaCastDeviceController=0x7f13024a;

    public static final int GaCastDeviceList=0x7f13024b;

    public static final int GaCastDisconnectFromDevice=0x7f13024c;

    public static final int GaCategory3DTouch=0x7f13024d;

    public static final int GaCategoryDeepLinking=0x7f13024e;

    public static final int GaCategoryEpgView=0x7f13024f;

    public static final int GaCategoryPlayerMinimizeMaximize=0x7f130250;

    public static final int GaCategorySettingQuality=0x7f130251;

    public static final int GaCategoryShare=0x7f130252;

    public static final int GaCategoryUIAction=0x7f130253;

    public static final int GaChannelCategories=0x7f130254;

    public static final int GaChannelFavoriteAdd=0x7f130255;

    public static final int GaChannelFavoriteAdd3D=0x7f130256;

    public static final int GaChannelFavoriteRemove=0x7f130257;

    public static final int GaChannelFavoriteRemove3D=0x7f130258;

    public static final int GaChannels=0x7f130259;

    public static final int GaContentLanguageSettings=0x7f13025a;

    public static final int GaDevices=0x7f13025b;

    public static final int GaEpgBookmarkToSetReminder=0x7f13025c;

    public static final int GaEpgBookmarkToStartPlayback=0x7f13025d;

    public static final int GaEpgCatchUp=0x7f13025e;

    public static final int GaEpgCatchUp3D=0x7f13025f;

    public static final int GaEpgDay=0x7f130260;

    public static final int GaEpgDetails=0x7f130261;

    public static final int GaEpgGoToNext=0x7f130262;

    public static final int GaEpgGoToPrevious=0x7f130263;

    public static final int GaEpgMyContentAdd=0x7f130264;

    public static final int GaEpgMyContentRemove=0x7f130265;

    public static final int GaEpgRecord=0x7f130266;

    public static final int GaEpgRecord3D=0x7f130267;

    public static final int GaEpgResumePlayback=0x7f130268;

    public static final int GaEpgResumePlayback3D=0x7f130269;

    public static final int GaEpgShowInTvGuide=0x7f13026a;

    public static final int GaEpgStartOver=0x7f13026b;

    public static final int GaEpgStartOver3D=0x7f13026c;

    public static final int GaEpgTimeline=0x7f13026d;

    public static final int GaEpgWatch=0x7f13026e;

    public static final int GaEpgWatch3D=0x7f13026f;

    public static final int GaFavorites=0x7f130270;

    public static final int GaFavoritesSelection=0x7f130271;

    public static final int GaForgotPassword=0x7f130272;

    public static final int GaHome=0x7f130273;

    public static final int GaHomeContentList=0x7f130274;

    public static final int GaHoverToOpenPlayerChannelList=0x7f130275;

    public static final int GaLastWatched=0x7f130276;

    public static final int GaLogin=0x7f130277;

    public static final int GaLoginConfirmOtp=0x7f130278;

    public static final int GaLoginHelp=0x7f130279;

    public static final int GaLoginWithPhone=0x7f13027a;

    public static final int GaLogout=0x7f13027b;

    public static final int GaManage=0x7f13027c;

    public static final int GaManageAccountPassword=0x7f13027d;

    public static final int GaMoreMenu=0x7f13027e;

    public static final int GaMyContent=0x7f13027f;

    public static final int GaOtpConfirmLeave=0x7f130280;

    public static final int GaOtpConfirmLogin=0x7f130281;

    public static final int GaOtpConfirmRegister=0x7f130282;

    public static final int GaOtpLoginContinue=0x7f130283;

    public static final int GaOtpLoginLeave=0x7f130284;

    public static final int GaPackageCancel=0x7f130285;

    public static final int GaPackageSubscribe=0x7f130286;

    public static final int GaPackageUnsubscribe=0x7f130287;

    public static final int GaPasswordReset=0x7f130288;

    public static final int GaPause=0x7f130289;

    public static final int GaPauseClick=0x7f13028a;

    public static final int GaPauseKey=0x7f13028b;

    public static final int GaPaymentHistory=0x7f13028c;

    public static final int GaPlay=0x7f13028d;

    public static final int GaPlayerBookmarkToSetReminder=0x7f13028e;

    public static final int GaPlayerBookmarkToStartPlayback=0x7f13028f;

    public static final int GaPlayerChangeAudioTrack=0x7f130290;

    public static final int GaPlayerChangeEpg=0x7f130291;

    public static final int GaPlayerChangeSubtitleTrack=0x7f130292;

    public static final int GaPlayerChannelListCategoryChange=0x7f130293;

    public static final int GaPlayerChannelListOpen=0x7f130294;

    public static final int GaPlayerClose=0x7f130295;

    public static final int GaPlayerMinimize=0x7f130296;

    public static final int GaPlayerNextEpisodeStart=0x7f130297;

    public static final int GaPlayerPlayFromStart=0x7f130298;

    public static final int GaPlayerRecord=0x7f130299;

    public static final int GaPlayerReminderAdd=0x7f13029a;

    public static final int GaPlayerReminderRemove=0x7f13029b;

    public static final int GaPlayerRestartPlayback=0x7f13029c;

    public static final int GaPlayerResumePlayback=0x7f13029d;

    public static final int GaPlayerShowContentDetails=0x7f13029e;

    public static final int GaPlayerSwitchChannelFromList=0x7f13029f;

    public static final int GaPlayerTrackSelection=0x7f1302a0;

    public static final int GaProfileCopySettingsFrom=0x7f1302a1;

    public static final int GaProfileDelete=0x7f1302a2;

    public static final int GaProfileDownloadChannels=0x7f1302a3;

    public static final int GaProfileEditRadioChannels=0x7f1302a4;

    public static final int GaProfileEditTvChannels=0x7f1302a5;

    public static final int GaProfileInformation=0x7f1302a6;

    public static final int GaProfileLockingSettings=0x7f1302a7;

    public static final int GaProfileManagement=0x7f1302a8;

    public static final int GaProfilePasswordChange=0x7f1302a9;

    public static final int GaProfilePortal=0x7f1302aa;

    public static final int GaProfilePrintChannels=0x7f1302ab;

    public static final int GaProfileRename=0x7f1302ac;

    public static final int GaProfileResetSettings=0x7f1302ad;

    public static final int GaProfileSelection=0x7f1302ae;

    public static final int GaProfileSetContentRestriction=0x7f1302af;

    public static final int GaProfileSetLocked=0x7f1302b0;

    public static final int GaPromotionDetails=0x7f1302b1;

    public static final int GaPvrAlbum=0x7f1302b2;

    public static final int GaPvrAlbumAdd=0x7f1302b3;

    public static final int GaPvrAlbumAddRecording=0x7f1302b4;

    public static final int GaPvrAlbumDelete=0x7f1302b5;

    public static final int GaPvrAlbumRemoveRecording=0x7f1302b6;

    public static final int GaPvrAlbumRename=0x7f1302b7;

    public static final int GaPvrAlbumShareAll=0x7f1302b8;

    public static final int GaPvrAlbumShareNone=0x7f1302b9;

    public static final int GaPvrBookmarkToStartPlayback=0x7f1302ba;

    public static final int GaPvrPlayer=0x7f1302bb;

    public static final int GaPvrPortal=0x7f1302bc;

    public static final int GaPvrQuotaInfo=0x7f1302bd;

    public static final int GaPvrRecNow=0x7f1302be;

    public static final int GaPvrRecordNowAdd=0x7f1302bf;

    public static final int GaPvrRecordNowCancel=0x7f1302c0;

    public static final int GaPvrRecordNowStop=0x7f1302c1;

    public static final int GaPvrRecordNowUpdate=0x7f1302c2;

    public static final int GaPvrRecordingDelete=0x7f1302c3;

    public static final int GaPvrRecordingDetails=0x7f1302c4;

    public static final int GaPvrRecordingKeep=0x7f1302c5;

    public static final int GaPvrRecordingRename=0x7f1302c6;

    public static final int GaPvrRecordingShare=0x7f1302c7;

    public static final int GaPvrRecordingUnshare=0x7f1302c8;

    public static final int GaPvrRecordings=0x7f1302c9;

    public static final int GaPvrResumePlayback=0x7f1302ca;

    public static final int GaPvrResumePlayback3D=0x7f1302cb;

    public static final int GaPvrSchedule=0x7f1302cc;

    public static final int GaPvrScheduleAdd=0x7f1302cd;

    public static final int GaPvrScheduleDelete=0x7f1302ce;

    public static final int GaPvrScheduleUpdate=0x7f1302cf;

    public static final int GaPvrSearchRecordings=0x7f1302d0;

    public static final int GaPvrStartPlayback=0x7f1302d1;

    public static final int GaPvrStartPlayback3D=0x7f1302d2;

    public static final int GaRadioCategories=0x7f1302d3;

    public static final int GaRadioChannels=0x7f1302d4;

    public static final int GaRadioPlayer=0x7f1302d5;

    public static final int GaRegister=0x7f1302d6;

    public static final int GaRegisterAdditional=0x7f1302d7;

    public static final int GaRegisterEmailSent=0x7f1302d8;

    public static final int GaRegisterPackagesStep=0x7f1302d9;

    public static final int GaRegisterPaymentStep=0x7f1302da;

    public static final int GaReminderAdd=0x7f1302db;

    public static final int GaReminderAdd3D=0x7f1302dc;

    public static final int GaReminderDetails=0x7f1302dd;

    public static final int GaReminderEdit=0x7f1302de;

    public static final int GaReminderRemove=0x7f1302df;

    public static final int GaReminderRemove3D=0x7f1302e0;

    public static final int GaReminders=0x7f1302e1;

    public static final int GaRootDetected=0x7f1302e2;

    public static final int GaSearch=0x7f1302e3;

    public static final int GaSearchSelectRecentTerm=0x7f1302e4;

    public static final int GaSearchSelectSuggestion=0x7f1302e5;

    public static final int GaSearchSelectTrendingTerm=0x7f1302e6;

    public static final int GaSettingBackgroundPlayback=0x7f1302e7;

    public static final int GaSettings=0x7f1302e8;

    public static final int GaSkip=0x7f1302e9;

    public static final int GaSubscribeConfirmation=0x7f1302ea;

    public static final int GaSubscribeConfirmationOtp=0x7f1302eb;

    public static final int GaSubscribeLogin=0x7f1302ec;

    public static final int GaSubscribeMainScreen=0x7f1302ed;

    public static final int GaSubscribeOpenPackageTerms=0x7f1302ee;

    public static final int GaSubscribePackage=0x7f1302ef;

    public static final int GaSubscribePackagesList=0x7f1302f0;

    public static final int GaSubscribeTerms=0x7f1302f1;

    public static final int GaSubscribeTermsList=0x7f1302f2;

    public static final int GaTerms=0x7f1302f3;

    public static final int GaTimingPVR=0x7f1302f4;

    public static final int GaTimingTV=0x7f1302f5;

    public static final int GaTimingVOD=0x7f1302f6;

    public static final int GaTvPlayer=0x7f1302f7;

    public static final int GaUILanguageSettings=0x7f1302f8;

    public static final int GaVodActors=0x7f1302f9;

    public static final int GaVodCategory=0x7f1302fa;

    public static final int GaVodContentDetails=0x7f1302fb;

    public static final int GaVodContentList=0x7f1302fc;

    public static final int GaVodFavoriteAdd=0x7f1302fd;

    public static final int GaVodFavoriteAdd3D=0x7f1302fe;

    public static final int GaVodFavoriteRemove=0x7f1302ff;

    public static final int GaVodFavoriteRemove3D=0x7f130300;

    public static final int GaVodMyContentAdd=0x7f130301;

    public static final int GaVodMyContentRemove=0x7f130302;

    public static final int GaVodPlayer=0x7f130303;

    public static final int GaVodPortal=0x7f130304;

    public static final int GaVodPurchaseConfirm=0x7f130305;

    public static final int GaVodPurchaseLogin=0x7f130306;

    public static final int GaVodPurchaseTerms=0x7f130307;

    public static final int GaVodResumePlayback=0x7f130308;

    public static final int GaVodResumePlayback3D=0x7f130309;

    public static final int GaVodStartPlayback=0x7f13030a;

    public static final int GaVodStartPlayback3D=0x7f13030b;

    public static final int GaWebPopup=0x7f13030c;

    public static final int GaWebPopupOpen=0x7f13030d;

    public static final int Gender=0x7f13030e;

    public static final int Generic=0x7f13030f;

    public static final int Genre=0x7f130310;

    public static final int Genres=0x7f130311;

    public static final int GoToContent=0x7f130312;

    public static final int GoToShow=0x7f130313;

    public static final int Good=0x7f130314;

    public static final int GridView=0x7f130315;

    public static final int Guests=0x7f130316;

    public static final int Hashtags=0x7f130317;

    public static final int HdmiPassthrough=0x7f130318;

    public static final int HdmiPassthroughSetOff=0x7f130319;

    public static final int HdmiPassthroughSetOn=0x7f13031a;

    public static final int Hi=0x7f13031b;

    public static final int Hide=0x7f13031c;

    public static final int Highlights=0x7f13031d;

    public static final int HighlightsAutoPlay=0x7f13031e;

    public static final int Home=0x7f13031f;

    public static final int Hour=0x7f130320;

    public static final int Hour_accusative=0x7f130321;

    public static final int Hour_accusative_plural=0x7f130322;

    /**
     * The suffixed group runs _0, _2, _3, _5, with no _1 or _4 constant. A lookup that builds a
     * name from a number finds nothing in this class for 1 or 4 and must handle that case.
     */
    public static final int Hour_accusative_plural_0=0x7f130323;

    /**
     * Hour_accusative_plural_2 is 0x7f130326, three above _0 at 0x7f130323. No constant in this
     * class holds 0x7f130324 or 0x7f130325. Never derive one of these IDs by adding an offset to a
     * sibling; always use the named constant.
     */
    public static final int Hour_accusative_plural_2=0x7f130326;

    public static final int Hour_accusative_plural_3=0x7f130327;

    public static final int Hour_accusative_plural_5=0x7f130328;

    /**
     * Hour_plural (0x7f130329) is a separate ID from Hour_plural_0 (0x7f13032a), not an alias of
     * it. The same holds for Hour_accusative and Hour_accusative_plural against their suffixed
     * forms. Choosing one of these never selects the others.
     */
    public static final int Hour_plural=0x7f130329;

    public static final int Hour_plural_0=0x7f13032a;

    /**
     * This has the same gap as the accusative group. _0 is 0x7f13032a and _2 is 0x7f13032d, so
     * 0x7f13032b and 0x7f13032c have no name here. The suffix numbers are not offsets: _2 is three
     * above _0, _3 is one above _2, and _5 is one above _3.
     */
    public static final int Hour_plural_2=0x7f13032d;

    public static final int Hour_plural_3=0x7f13032e;

    public static final int Hour_plural_5=0x7f13032f;

    public static final int HowToProceed=0x7f130330;

    public static final int HowToRegister=0x7f130331;

    public static final int IP=0x7f130332;

    public static final int InProgress=0x7f130333;

}
