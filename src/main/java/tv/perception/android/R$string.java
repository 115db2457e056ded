/*
 * Maps string-resource names to int IDs, declared as public static final constants; there are no
 * methods and no mutable state. Each value follows Android's 0xPPTTEEEE resource-ID layout. The
 * package byte is 0x7f and the type byte is 0x13, and every constant here shares both, leaving a
 * 16-bit entry index that tells them apart: Ended=0x7f1301a7 has index 0x01a7=423. Such an ID is
 * the int that Android lookups like Resources.getString(int) accept; the text itself lives in the
 * resource table, not in this class. The names fall into plain UI-text keys, a long run prefixed
 * Ga, and library_-prefixed groups of per-library fields.
 */
package tv.perception.android;

/**
 * Final and made only of constants, so it carries no instance state and nothing in it changes at
 * run time. The $ is an ordinary Java identifier character and part of the class name, so callers
 * write R$string.Ended. Every field is a constant variable under the Java language rules, so javac
 * copies the literal into each class that reads it. Changing a value here does not reach callers
 * that are already compiled until they are rebuilt as well.
 */
public final class R$string {

    /**
     * First of a run of IDs that climb by one per declaration. 0x7f1301a7 is 0x7f130000
     * (2,131,951,616) plus 423, giving 2,131,952,039, which is below Integer.MAX_VALUE
     * (2,147,483,647). Every value in this class stays below that limit, so all are positive ints
     * and plain signed comparisons order them correctly.
     */
    public static final int Ended=0x7f1301a7;

    public static final int EndingSoon=0x7f1301a8;

    /**
     * Holds an ID, not text. Whether the message takes format arguments depends on the resource
     * text, which this class does not hold, so the arguments a caller passes cannot be checked
     * against anything declared here.
     */
    public static final int EnterAuthorizationCodeMessage=0x7f1301a9;

    public static final int EnterCodeManually=0x7f1301aa;

    public static final int EnterName=0x7f1301ab;

    public static final int EnterNameEllipsis=0x7f1301ac;

    public static final int EnterNewPassword=0x7f1301ad;

    public static final int EnterNewProfileName=0x7f1301ae;

    public static final int EnterNumber=0x7f1301af;

    /**
     * EnterOtp is 0x7f1301b0, entry index 432. It sits between EnterNumber (0x1af) and
     * EnterPassword (0x1b1) because IDs here follow a byte-wise sort of the names: "EnterO" comes
     * after "EnterN" and before "EnterP".
     */
    public static final int EnterOtp=0x7f1301b0;

    public static final int EnterPassword=0x7f1301b1;

    /**
     * The name hints at a profile name inside the message, but only the int ID is declared. Any
     * placeholder, and the number of arguments it expects, lives in the resource text and cannot
     * be checked against this constant.
     */
    public static final int EnterPasswordForProfileName=0x7f1301b2;

    public static final int EnterPasswordShort=0x7f1301b3;

    public static final int EnterPin=0x7f1301b4;

    public static final int EnterProfileName=0x7f1301b5;

    public static final int EnterThisProfileName=0x7f1301b6;

    public static final int EpgNotAvailableAnymore=0x7f1301b7;

    public static final int EpisodeKeyWithTitle=0x7f1301b8;

    /**
     * EpisodeNumber (0x1b9) and EpisodeNumberShort (0x1ba) are separate resources that merely
     * share a prefix. Nothing here ties a long form to its short form, so code that wants the
     * short variant must name it directly rather than add one to the long ID.
     */
    public static final int EpisodeNumber=0x7f1301b9;

    public static final int EpisodeNumberShort=0x7f1301ba;

    /**
     * Episodes (0x1bb) comes after EpisodeNumberShort (0x1ba) because the names differ at
     * "EpisodeN" versus "Episodes", and 'N' (0x4e) sorts before 's' (0x73) in a byte-wise
     * comparison where upper case precedes lower case.
     */
    public static final int Episodes=0x7f1301bb;

    public static final int Event=0x7f1301bc;

    public static final int EventMarkers=0x7f1301bd;

    public static final int EventNotAvailableYet=0x7f1301be;

    public static final int EventsAvailableOnShow=0x7f1301bf;

    /**
     * The seven Every* constants run 0x1c0 to 0x1c6 (indexes 448 to 454) in alphabetical order:
     * Friday, Monday, Saturday, Sunday, Thursday, Tuesday, Wednesday. That is not calendar order,
     * so a weekday number cannot be turned into one of these IDs by adding an offset to
     * EveryFriday or EveryMonday.
     */
    public static final int EveryFriday=0x7f1301c0;

    public static final int EveryMonday=0x7f1301c1;

    public static final int EverySaturday=0x7f1301c2;

    public static final int EverySunday=0x7f1301c3;

    public static final int EveryThursday=0x7f1301c4;

    public static final int EveryTuesday=0x7f1301c5;

    public static final int EveryWednesday=0x7f1301c6;

    /**
     * The five ExceededMaxNumberOfStreams* constants occupy indexes 455 to 459 (0x1c7 to 0x1cb),
     * ordered LiveRadio, LiveTv, Pltv, Pvr, Vod by name. They are independent IDs, so any mapping
     * from a stream kind to one of them has to name each constant explicitly.
     */
    public static final int ExceededMaxNumberOfStreamsLiveRadio=0x7f1301c7;

    public static final int ExceededMaxNumberOfStreamsLiveTv=0x7f1301c8;

    public static final int ExceededMaxNumberOfStreamsPltv=0x7f1301c9;

    public static final int ExceededMaxNumberOfStreamsPvr=0x7f1301ca;

    public static final int ExceededMaxNumberOfStreamsVod=0x7f1301cb;

    /**
     * Index 0x1cc = 460, immediately after the stream-limit group. It sorts after those five names
     * because "ExceededS" follows "ExceededM".
     */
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

    /**
     * FavoriteTvOnlyForRegistered (0x1d6) precedes Favorites (0x1d7) because the names differ at
     * "FavoriteT" versus "Favorites", and upper-case 'T' (0x54) sorts before lower-case 's'
     * (0x73).
     */
    public static final int FavoriteTvOnlyForRegistered=0x7f1301d6;

    public static final int Favorites=0x7f1301d7;

    public static final int FavoritesAddOption=0x7f1301d8;

    public static final int Features=0x7f1301d9;

    public static final int Female=0x7f1301da;

    public static final int FirstName=0x7f1301db;

    /**
     * The FontSize* group runs 0x1dc to 0x1e2 (indexes 476 to 482) in byte-wise name order:
     * FontSize, L, N, S, Set, XL, XS. The smallest size label XS ends up last and L comes first,
     * so an ID offset from FontSize says nothing about relative text size.
     */
    public static final int FontSize=0x7f1301dc;

    public static final int FontSizeL=0x7f1301dd;

    public static final int FontSizeN=0x7f1301de;

    public static final int FontSizeS=0x7f1301df;

    /**
     * FontSizeSet sits between FontSizeS and FontSizeXL because "FontSizeS" is a prefix of
     * "FontSizeSet" and 'S' sorts before 'X'. It is a distinct resource from the size labels
     * around it even though it shares their prefix.
     */
    public static final int FontSizeSet=0x7f1301e0;

    public static final int FontSizeXL=0x7f1301e1;

    public static final int FontSizeXS=0x7f1301e2;

    public static final int For=0x7f1301e3;

    public static final int ForgotPassword=0x7f1301e4;

    /**
     * Despite the Url suffix, the field is an int ID of a string resource like every other field
     * here. Whatever address the resource holds has to be read from resources at run time; it
     * cannot be taken from this constant.
     */
    public static final int ForgotPasswordUrl=0x7f1301e5;

    public static final int FreeInPackage=0x7f1301e6;

    /**
     * TelmeVia (0x1e7) and TelmeViaEnded (0x1e8) sit between FreeInPackage (0x1e6) and FreeSpace
     * (0x1e9), outside the byte-wise name order the neighbouring IDs follow. Sorted names
     * therefore do not guarantee sorted IDs in this class.
     */
    public static final int TelmeVia=0x7f1301e7;

    /**
     * One above TelmeVia, matching the order the pair would have if sorted by name against each
     * other. The pair as a whole still breaks the alphabetical order of the IDs around it.
     */
    public static final int TelmeViaEnded=0x7f1301e8;

    public static final int FreeSpace=0x7f1301e9;

    public static final int FreeText=0x7f1301ea;

    public static final int Fridays=0x7f1301eb;

    public static final int From=0x7f1301ec;

    /**
     * The underscore is an ordinary identifier character, so From_NoColon (0x1ed) is a resource
     * separate from From (0x1ec). It sorts right after From because "From" is a prefix of it.
     */
    public static final int From_NoColon=0x7f1301ed;

    public static final int FullScreen=0x7f1301ee;

    public static final int FullScreenExit=0x7f1301ef;

    /**
     * FunctionCatchUp, FunctionPauseLive and FunctionStartOver take indexes 496, 497 and 498
     * (0x1f0 to 0x1f2). Each must be named directly; nothing ties them to the GaEpg* or GaPlayer*
     * IDs that share words with them.
     */
    public static final int FunctionCatchUp=0x7f1301f0;

    public static final int FunctionPauseLive=0x7f1301f1;

    public static final int FunctionStartOver=0x7f1301f2;

    public static final int FutureTvShows=0x7f1301f3;

    /**
     * Opens a run of 282 Ga-prefixed constants, from GaAbout at index 500 (0x1f4) to
     * GaWebPopupOpen at 781 (0x30d), with no index skipped: 781 - 500 + 1 = 282. They are string
     * IDs of the same kind as the plain UI keys around them.
     */
    public static final int GaAbout=0x7f1301f4;

    public static final int GaAccountDeleted=0x7f1301f5;

    /**
     * Starts the GaAction* subgroup: 80 constants from 0x1f6 (502) to 0x245 (581), with 581 - 502
     * + 1 = 80. It follows GaAccountDeleted because "GaAcc" sorts before "GaAct".
     */
    public static final int GaActionBackButtonClosePlayerMenu=0x7f1301f6;

    public static final int GaActionButtonPressed=0x7f1301f7;

    public static final int GaActionChannelPreview=0x7f1301f8;

    public static final int GaActionCloseMinimizedPlayer=0x7f1301f9;

    /**
     * Eight GaActionDeepLink* constants run from DailyEPG at 0x1fa (506) to WebpageURL at 0x201
     * (513). They are ordered by name, with Daily, Details and Player before WebpageURL, not by
     * any grouping of content type.
     */
    public static final int GaActionDeepLinkDailyEPG=0x7f1301fa;

    public static final int GaActionDeepLinkDetailsEPG=0x7f1301fb;

    public static final int GaActionDeepLinkDetailsPVR=0x7f1301fc;

    public static final int GaActionDeepLinkDetailsVOD=0x7f1301fd;

    public static final int GaActionDeepLinkPlayerPVR=0x7f1301fe;

    public static final int GaActionDeepLinkPlayerTV=0x7f1301ff;

    /**
     * GaActionDeepLinkPlayerVOD is 0x7f130200, one above PlayerTV at 0x7f1301ff. The entry index
     * goes from 511 to 512 and carries into the upper byte of the 16-bit entry field without
     * affecting the 0x13 type byte. Code that splits an ID must mask the full 16 bits (id &
     * 0xFFFF), not just the low byte.
     */
    public static final int GaActionDeepLinkPlayerVOD=0x7f130200;

    public static final int GaActionDeepLinkWebpageURL=0x7f130201;

    /**
     * Three DirectionButton constants, ChangeEpg, ChannelChange and Seek, sit at 0x202 to 0x204.
     * ChangeEpg precedes ChannelChange because "Cha" then 'n' versus 'n' ties, and 'g' in "Change"
     * sorts before 'n' in "Channel".
     */
    public static final int GaActionDirectionButtonChangeEpg=0x7f130202;

    public static final int GaActionDirectionButtonChannelChange=0x7f130203;

    public static final int GaActionDirectionButtonSeek=0x7f130204;

    public static final int GaActionDrag=0x7f130205;

    public static final int GaActionEdgePanClosePlayer=0x7f130206;

    /**
     * GaActionEpgDay (0x207, index 519) and GaEpgDay (0x260, index 608) are different resources 89
     * entries apart despite the similar names. A caller must pick the exact one it means; swapping
     * them compiles without complaint.
     */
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

    /**
     * Directly after GaActionMobile (0x215) because GaActionMobile is a prefix of
     * GaActionMobileRoaming. The two are independent IDs, so code handling roaming has to
     * reference this constant explicitly.
     */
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

    /**
     * Twelve GaActionRefresh* constants run 0x227 to 0x232 (indexes 551 to 562), sorted by the
     * screen or list named after "Refresh". Adding a new refresh key changes the IDs of every
     * later name, which is one reason callers should rely only on the constant names.
     */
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

    /**
     * GaActionRootDetection (0x234, index 564) and GaRootDetected (0x2e2, index 738) are separate
     * string IDs with no arithmetic link between them.
     */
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

    /**
     * Last of the 80 GaAction* constants at 0x245 (581). GaAppearanceSettings follows at 0x246
     * because "GaAc" sorts before "GaAp".
     */
    public static final int GaActionWiFi=0x7f130245;

    public static final int GaAppearanceSettings=0x7f130246;

    public static final int GaAuthorisation=0x7f130247;

    public static final int GaCancelTimeshift=0x7f130248;

    public static final int GaCastConnectToDevice=0x7f130249;

    public static final int GaCastDeviceController=0x7f13024a;

    public static final int GaCastDeviceList=0x7f13024b;

    public static final int GaCastDisconnectFromDevice=0x7f13024c;

    /**
     * GaCategory3DTouch comes first among the seven GaCategory* constants (0x24d to 0x253, indexes
     * 589 to 595). The digit '3' (0x33) sorts before every letter, so it lands ahead of
     * GaCategoryDeepLinking.
     */
    public static final int GaCategory3DTouch=0x7f13024d;

    public static final int GaCategoryDeepLinking=0x7f13024e;

    public static final int GaCategoryEpgView=0x7f13024f;

    public static final int GaCategoryPlayerMinimizeMaximize=0x7f130250;

    public static final int GaCategorySettingQuality=0x7f130251;

    public static final int GaCategoryShare=0x7f130252;

    public static final int GaCategoryUIAction=0x7f130253;

    public static final int GaChannelCategories=0x7f130254;

    /**
     * GaChannelFavoriteAdd (0x255) and GaChannelFavoriteAdd3D (0x256) are adjacent, and the other
     * base/3D pairs in the Ga run are adjacent as well. That adjacency comes from name order, not
     * from any rule this class enforces, so the 3D variant should be taken by name rather than
     * computed as base + 1.
     */
    public static final int GaChannelFavoriteAdd=0x7f130255;

    public static final int GaChannelFavoriteAdd3D=0x7f130256;

    public static final int GaChannelFavoriteRemove=0x7f130257;

    public static final int GaChannelFavoriteRemove3D=0x7f130258;

    public static final int GaChannels=0x7f130259;

    public static final int GaContentLanguageSettings=0x7f13025a;

    public static final int GaDevices=0x7f13025b;

    public static final int GaEpgBookmarkToSetReminder=0x7f13025c;

    public static final int GaEpgBookmarkToStartPlayback=0x7f13025d;

    /**
     * GaEpgCatchUp (0x25e, 606) and its 3D variant at 607 follow the same adjacent-pair pattern.
     * They are unrelated to FunctionCatchUp at 496 even though the names share a word.
     */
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

    /**
     * Five GaOtp* constants fill 0x280 to 0x284 (indexes 640 to 644), in the order ConfirmLeave,
     * ConfirmLogin, ConfirmRegister, LoginContinue, LoginLeave. The ID order follows the name
     * suffixes, not any sequence of steps.
     */
    public static final int GaOtpConfirmLeave=0x7f130280;

    public static final int GaOtpConfirmLogin=0x7f130281;

    public static final int GaOtpConfirmRegister=0x7f130282;

    public static final int GaOtpLoginContinue=0x7f130283;

    public static final int GaOtpLoginLeave=0x7f130284;

    public static final int GaPackageCancel=0x7f130285;

    public static final int GaPackageSubscribe=0x7f130286;

    public static final int GaPackageUnsubscribe=0x7f130287;

    public static final int GaPasswordReset=0x7f130288;

    /**
     * GaPause, GaPauseClick and GaPauseKey take 0x289 to 0x28b, then GaPaymentHistory takes 0x28c.
     * "GaPau" sorts before "GaPay" because 'u' (0x75) precedes 'y' (0x79).
     */
    public static final int GaPause=0x7f130289;

    public static final int GaPauseClick=0x7f13028a;

    public static final int GaPauseKey=0x7f13028b;

    public static final int GaPaymentHistory=0x7f13028c;

    /**
     * GaPlay (0x28d) precedes the whole GaPlayer* block, which starts at 0x28e, because "GaPlay"
     * is a prefix of "GaPlayer". GaPlay and GaPlayer* are distinct resources.
     */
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

    /**
     * Sixteen GaProfile* constants run 0x2a1 to 0x2b0 (indexes 673 to 688), from CopySettingsFrom
     * to SetLocked. Their order is alphabetical by the action name, so the position of one profile
     * action says nothing about when it happens.
     */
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

    /**
     * Opens 33 GaPvr* constants, from GaPvrAlbum at 0x2b2 (690) to GaPvrStartPlayback3D at 0x2d2
     * (722), with 722 - 690 + 1 = 33. This block contains several adjacent base/3D pairs, such as
     * GaPvrResumePlayback and GaPvrStartPlayback.
     */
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

    /**
     * GaPvrRecNow (0x2be) sorts before GaPvrRecordNowAdd (0x2bf) because the names diverge at
     * "RecN" versus "Reco", and upper-case 'N' (0x4e) precedes lower-case 'o' (0x6f). Despite the
     * shared stem, the two are separate resources.
     */
    public static final int GaPvrRecNow=0x7f1302be;

    public static final int GaPvrRecordNowAdd=0x7f1302bf;

    public static final int GaPvrRecordNowCancel=0x7f1302c0;

    public static final int GaPvrRecordNowStop=0x7f1302c1;

    public static final int GaPvrRecordNowUpdate=0x7f1302c2;

    /**
     * GaPvrRecordingDelete (0x2c3) comes after GaPvrRecordNowUpdate (0x2c2) even though a
     * case-insensitive sort would put "Recordi" before "RecordN". The comparison is byte-wise, and
     * 'N' (0x4e) sorts before 'i' (0x69).
     */
    public static final int GaPvrRecordingDelete=0x7f1302c3;

    public static final int GaPvrRecordingDetails=0x7f1302c4;

    public static final int GaPvrRecordingKeep=0x7f1302c5;

    public static final int GaPvrRecordingRename=0x7f1302c6;

    public static final int GaPvrRecordingShare=0x7f1302c7;

    public static final int GaPvrRecordingUnshare=0x7f1302c8;

    /**
     * GaPvrRecordings (0x2c9) follows GaPvrRecordingUnshare (0x2c8) because 'U' (0x55) sorts
     * before 's' (0x73). The plural is a separate resource from the Recording* action keys before
     * it.
     */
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

    /**
     * Five GaRegister* constants take 0x2d6 to 0x2da (indexes 726 to 730): the base key, then
     * Additional, EmailSent, PackagesStep and PaymentStep. Name order puts PackagesStep before
     * PaymentStep, which need not match the order of steps shown to a user.
     */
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

    /**
     * Index 738 (0x2e2). See GaActionRootDetection at 564 for the separate, similarly named key;
     * nothing in this class relates the two.
     */
    public static final int GaRootDetected=0x7f1302e2;

    public static final int GaSearch=0x7f1302e3;

    public static final int GaSearchSelectRecentTerm=0x7f1302e4;

    public static final int GaSearchSelectSuggestion=0x7f1302e5;

    public static final int GaSearchSelectTrendingTerm=0x7f1302e6;

    public static final int GaSettingBackgroundPlayback=0x7f1302e7;

    public static final int GaSettings=0x7f1302e8;

    public static final int GaSkip=0x7f1302e9;

    /**
     * Nine GaSubscribe* constants fill 0x2ea to 0x2f2 (indexes 746 to 754), from Confirmation to
     * TermsList. GaSubscribeConfirmationOtp sits right after GaSubscribeConfirmation because the
     * shorter name is a prefix of the longer.
     */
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

    /**
     * GaTimingPVR, GaTimingTV and GaTimingVOD take indexes 756, 757 and 758. They sort by suffix
     * (P, T, V), so a caller selecting one per content type needs an explicit mapping.
     */
    public static final int GaTimingPVR=0x7f1302f4;

    public static final int GaTimingTV=0x7f1302f5;

    public static final int GaTimingVOD=0x7f1302f6;

    public static final int GaTvPlayer=0x7f1302f7;

    /**
     * GaUILanguageSettings (0x2f8) follows GaTvPlayer (0x2f7) because 'T' (0x54) sorts before 'U'
     * (0x55). GaContentLanguageSettings is a different key at 0x25a.
     */
    public static final int GaUILanguageSettings=0x7f1302f8;

    public static final int GaVodActors=0x7f1302f9;

    public static final int GaVodCategory=0x7f1302fa;

    public static final int GaVodContentDetails=0x7f1302fb;

    public static final int GaVodContentList=0x7f1302fc;

    public static final int GaVodFavoriteAdd=0x7f1302fd;

    public static final int GaVodFavoriteAdd3D=0x7f1302fe;

    public static final int GaVodFavoriteRemove=0x7f1302ff;

    /**
     * GaVodFavoriteRemove3D is 0x7f130300, entry index 768 (3 × 256). It is the other spot in the
     * Ga run where the index carries into the upper byte of the entry field, alongside the 0x1ff
     * to 0x200 step in the deep-link group.
     */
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

    /**
     * Last of the 282 Ga-prefixed constants at 0x30d (781). Gender follows at 0x30e because "Ga"
     * sorts before "Ge".
     */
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

    /**
     * The Hour family spans 12 constants over indexes 800 to 815 (0x320 to 0x32f). Sixteen index
     * values across twelve constants means four indexes in this span belong to no constant here,
     * so one Hour ID cannot be derived from another by counting.
     */
    public static final int Hour=0x7f130320;

    public static final int Hour_accusative=0x7f130321;

    public static final int Hour_accusative_plural=0x7f130322;

    /**
     * Hour_accusative_plural_0 is 0x323 (803) and the next constant, _2, is 0x326 (806). No
     * constant here holds 0x7f130324 or 0x7f130325, so stepping from _0 by one does not land on a
     * declared name.
     */
    public static final int Hour_accusative_plural_0=0x7f130323;

    /**
     * _2, _3 and _5 take 0x326, 0x327 and 0x328 in turn. The digits are part of the names; nothing
     * in this class maps a count to one of these suffixes.
     */
    public static final int Hour_accusative_plural_2=0x7f130326;

    public static final int Hour_accusative_plural_3=0x7f130327;

    public static final int Hour_accusative_plural_5=0x7f130328;

    /**
     * Hour_plural (0x329) begins a second suffix family with the same layout as
     * Hour_accusative_plural. Its _0 is at 0x32a and its _2 at 0x32d, again leaving two index
     * values between them with no constant.
     */
    public static final int Hour_plural=0x7f130329;

    public static final int Hour_plural_0=0x7f13032a;

    /**
     * Hour_plural_2 at 0x32d (813) follows _0 at 0x32a (810), a step of three. Hour_plural_3 and
     * _5 then follow at 814 and 815.
     */
    public static final int Hour_plural_2=0x7f13032d;

    public static final int Hour_plural_3=0x7f13032e;

    public static final int Hour_plural_5=0x7f13032f;

    public static final int HowToProceed=0x7f130330;

    public static final int HowToRegister=0x7f130331;

    public static final int IP=0x7f130332;

    /**
     * Ends the first run at 0x333 (819). InProgress follows IP because 'P' (0x50) sorts before 'n'
     * (0x6e) byte-wise. From Ended at 423 to here there are 819 - 423 + 1 = 397 index values and
     * 393 constants. The four Hour-family values above account for the difference, so every other
     * step in this run is +1.
     */
    public static final int InProgress=0x7f130333;

	/**
	 * IDs jump here from 0x7f130333 to 0x7f130c5c (index 3164). The library_ constants then climb
	 * by one each up to 0x7f130da0 (3488), so 3488 - 3164 + 1 = 325 values for 325 constants. Each
	 * name has the form library_<name>_<field>, and the fields appear in byte-wise order: author,
	 * authorWebsite, classPath, isOpenSource, libraryDescription, libraryName, libraryVersion,
	 * libraryWebsite, licenseId, owner, repositoryLink, year.
	 */
	public static final int library_androidBetterpickers_libraryDescription=0x7f130c5c;
	public static final int library_androidBetterpickers_libraryName=0x7f130c5d;
	public static final int library_androidBetterpickers_libraryVersion=0x7f130c5e;
	public static final int library_androidBetterpickers_libraryWebsite=0x7f130c5f;
	public static final int library_androidBetterpickers_licenseId=0x7f130c60;
	public static final int library_androidBetterpickers_owner=0x7f130c61;
	public static final int library_androidBetterpickers_repositoryLink=0x7f130c62;
	/**
	 * Despite the name, this is a resource ID, 0x7f130c63, entry index 3171, not a year number.
	 * The year text has to be read through a string lookup before it can be shown or compared.
	 */
	public static final int library_androidBetterpickers_year=0x7f130c63;
	/**
	 * androidIconify has the full set of 12 fields, indexes 3172 to 3183 (0xc64 to 0xc6f). A full
	 * group therefore spans 12 consecutive IDs, but groups in this class do not all have the same
	 * size.
	 */
	public static final int library_androidIconify_author=0x7f130c64;
	public static final int library_androidIconify_authorWebsite=0x7f130c65;
	public static final int library_androidIconify_classPath=0x7f130c66;
	/**
	 * isOpenSource is an int ID of a string resource, not a boolean. Any yes/no meaning must come
	 * from reading and interpreting that string, and the interpretation is not defined here.
	 */
	public static final int library_androidIconify_isOpenSource=0x7f130c67;
	public static final int library_androidIconify_libraryDescription=0x7f130c68;
	public static final int library_androidIconify_libraryName=0x7f130c69;
	public static final int library_androidIconify_libraryVersion=0x7f130c6a;
	public static final int library_androidIconify_libraryWebsite=0x7f130c6b;
	public static final int library_androidIconify_licenseId=0x7f130c6c;
	public static final int library_androidIconify_owner=0x7f130c6d;
	public static final int library_androidIconify_repositoryLink=0x7f130c6e;
	public static final int library_androidIconify_year=0x7f130c6f;
	/**
	 * androidStyledDialogs is a full 12-field group at 0xc70 to 0xc7b. It precedes
	 * android_advancedrecyclerview because upper-case 'S' (0x53) sorts before '_' (0x5f) in the
	 * character after "android".
	 */
	public static final int library_androidStyledDialogs_author=0x7f130c70;
	public static final int library_androidStyledDialogs_authorWebsite=0x7f130c71;
	public static final int library_androidStyledDialogs_classPath=0x7f130c72;
	public static final int library_androidStyledDialogs_isOpenSource=0x7f130c73;
	public static final int library_androidStyledDialogs_libraryDescription=0x7f130c74;
	public static final int library_androidStyledDialogs_libraryName=0x7f130c75;
	public static final int library_androidStyledDialogs_libraryVersion=0x7f130c76;
	public static final int library_androidStyledDialogs_libraryWebsite=0x7f130c77;
	public static final int library_androidStyledDialogs_licenseId=0x7f130c78;
	public static final int library_androidStyledDialogs_owner=0x7f130c79;
	public static final int library_androidStyledDialogs_repositoryLink=0x7f130c7a;
	public static final int library_androidStyledDialogs_year=0x7f130c7b;
	/**
	 * android_advancedrecyclerview declares 10 fields (0xc7c to 0xc85) with no owner or year
	 * entry. Code written against the 12-field set, for example building names by appending
	 * _owner, would find no such constant for this group.
	 */
	public static final int library_android_advancedrecyclerview_author=0x7f130c7c;
	public static final int library_android_advancedrecyclerview_authorWebsite=0x7f130c7d;
	public static final int library_android_advancedrecyclerview_classPath=0x7f130c7e;
	public static final int library_android_advancedrecyclerview_isOpenSource=0x7f130c7f;
	public static final int library_android_advancedrecyclerview_libraryDescription=0x7f130c80;
	public static final int library_android_advancedrecyclerview_libraryName=0x7f130c81;
	public static final int library_android_advancedrecyclerview_libraryVersion=0x7f130c82;
	public static final int library_android_advancedrecyclerview_libraryWebsite=0x7f130c83;
	public static final int library_android_advancedrecyclerview_licenseId=0x7f130c84;
	public static final int library_android_advancedrecyclerview_repositoryLink=0x7f130c85;
	/**
	 * Another 10-field group (0xc86 to 0xc8f), without owner or year. The underscores inside the
	 * library part of the name are kept as is, so splitting a name on '_' does not reliably
	 * separate library from field.
	 */
	public static final int library_android_floating_action_button_author=0x7f130c86;
	public static final int library_android_floating_action_button_authorWebsite=0x7f130c87;
	public static final int library_android_floating_action_button_classPath=0x7f130c88;
	public static final int library_android_floating_action_button_isOpenSource=0x7f130c89;
	public static final int library_android_floating_action_button_libraryDescription=0x7f130c8a;
	public static final int library_android_floating_action_button_libraryName=0x7f130c8b;
	public static final int library_android_floating_action_button_libraryVersion=0x7f130c8c;
	public static final int library_android_floating_action_button_libraryWebsite=0x7f130c8d;
	public static final int library_android_floating_action_button_licenseId=0x7f130c8e;
	public static final int library_android_floating_action_button_repositoryLink=0x7f130c8f;
	public static final int library_android_gif_drawable_author=0x7f130c90;
	public static final int library_android_gif_drawable_authorWebsite=0x7f130c91;
	public static final int library_android_gif_drawable_classPath=0x7f130c92;
	public static final int library_android_gif_drawable_isOpenSource=0x7f130c93;
	public static final int library_android_gif_drawable_libraryDescription=0x7f130c94;
	public static final int library_android_gif_drawable_libraryName=0x7f130c95;
	public static final int library_android_gif_drawable_libraryVersion=0x7f130c96;
	public static final int library_android_gif_drawable_libraryWebsite=0x7f130c97;
	public static final int library_android_gif_drawable_licenseId=0x7f130c98;
	public static final int library_android_gif_drawable_repositoryLink=0x7f130c99;
	public static final int library_android_image_cropper_author=0x7f130c9a;
	public static final int library_android_image_cropper_authorWebsite=0x7f130c9b;
	public static final int library_android_image_cropper_classPath=0x7f130c9c;
	public static final int library_android_image_cropper_isOpenSource=0x7f130c9d;
	public static final int library_android_image_cropper_libraryDescription=0x7f130c9e;
	public static final int library_android_image_cropper_libraryName=0x7f130c9f;
	public static final int library_android_image_cropper_libraryVersion=0x7f130ca0;
	public static final int library_android_image_cropper_libraryWebsite=0x7f130ca1;
	public static final int library_android_image_cropper_licenseId=0x7f130ca2;
	public static final int library_android_image_cropper_repositoryLink=0x7f130ca3;
	public static final int library_android_job_author=0x7f130ca4;
	public static final int library_android_job_authorWebsite=0x7f130ca5;
	public static final int library_android_job_classPath=0x7f130ca6;
	public static final int library_android_job_isOpenSource=0x7f130ca7;
	public static final int library_android_job_libraryDescription=0x7f130ca8;
	public static final int library_android_job_libraryName=0x7f130ca9;
	public static final int library_android_job_libraryVersion=0x7f130caa;
	public static final int library_android_job_libraryWebsite=0x7f130cab;
	public static final int library_android_job_licenseId=0x7f130cac;
	public static final int library_android_job_repositoryLink=0x7f130cad;
	public static final int library_android_maps_utils_author=0x7f130cae;
	public static final int library_android_maps_utils_authorWebsite=0x7f130caf;
	public static final int library_android_maps_utils_classPath=0x7f130cb0;
	public static final int library_android_maps_utils_isOpenSource=0x7f130cb1;
	public static final int library_android_maps_utils_libraryDescription=0x7f130cb2;
	public static final int library_android_maps_utils_libraryName=0x7f130cb3;
	public static final int library_android_maps_utils_libraryVersion=0x7f130cb4;
	public static final int library_android_maps_utils_libraryWebsite=0x7f130cb5;
	public static final int library_android_maps_utils_licenseId=0x7f130cb6;
	public static final int library_android_maps_utils_repositoryLink=0x7f130cb7;
	public static final int library_android_platlogo_author=0x7f130cb8;
	public static final int library_android_platlogo_authorWebsite=0x7f130cb9;
	public static final int library_android_platlogo_classPath=0x7f130cba;
	public static final int library_android_platlogo_isOpenSource=0x7f130cbb;
	public static final int library_android_platlogo_libraryDescription=0x7f130cbc;
	public static final int library_android_platlogo_libraryName=0x7f130cbd;
	public static final int library_android_platlogo_libraryVersion=0x7f130cbe;
	public static final int library_android_platlogo_libraryWebsite=0x7f130cbf;
	public static final int library_android_platlogo_licenseId=0x7f130cc0;
	public static final int library_android_platlogo_repositoryLink=0x7f130cc1;
	public static final int library_android_shape_imageview_author=0x7f130cc2;
	public static final int library_android_shape_imageview_authorWebsite=0x7f130cc3;
	public static final int library_android_shape_imageview_classPath=0x7f130cc4;
	public static final int library_android_shape_imageview_isOpenSource=0x7f130cc5;
	public static final int library_android_shape_imageview_libraryDescription=0x7f130cc6;
	public static final int library_android_shape_imageview_libraryName=0x7f130cc7;
	public static final int library_android_shape_imageview_libraryVersion=0x7f130cc8;
	public static final int library_android_shape_imageview_libraryWebsite=0x7f130cc9;
	public static final int library_android_shape_imageview_licenseId=0x7f130cca;
	public static final int library_android_shape_imageview_repositoryLink=0x7f130ccb;
	public static final int library_android_textview_linkbuilder_author=0x7f130ccc;
	public static final int library_android_textview_linkbuilder_authorWebsite=0x7f130ccd;
	public static final int library_android_textview_linkbuilder_classPath=0x7f130cce;
	public static final int library_android_textview_linkbuilder_isOpenSource=0x7f130ccf;
	public static final int library_android_textview_linkbuilder_libraryDescription=0x7f130cd0;
	public static final int library_android_textview_linkbuilder_libraryName=0x7f130cd1;
	public static final int library_android_textview_linkbuilder_libraryVersion=0x7f130cd2;
	public static final int library_android_textview_linkbuilder_libraryWebsite=0x7f130cd3;
	public static final int library_android_textview_linkbuilder_licenseId=0x7f130cd4;
	public static final int library_android_textview_linkbuilder_repositoryLink=0x7f130cd5;
	/**
	 * android_upload_service has all 12 fields (0xcd6 to 0xce1, indexes 3286 to 3297), including
	 * owner and year, unlike its 10-field android_ neighbours.
	 */
	public static final int library_android_upload_service_author=0x7f130cd6;
	public static final int library_android_upload_service_authorWebsite=0x7f130cd7;
	public static final int library_android_upload_service_classPath=0x7f130cd8;
	public static final int library_android_upload_service_isOpenSource=0x7f130cd9;
	public static final int library_android_upload_service_libraryDescription=0x7f130cda;
	public static final int library_android_upload_service_libraryName=0x7f130cdb;
	public static final int library_android_upload_service_libraryVersion=0x7f130cdc;
	public static final int library_android_upload_service_libraryWebsite=0x7f130cdd;
	public static final int library_android_upload_service_licenseId=0x7f130cde;
	public static final int library_android_upload_service_owner=0x7f130cdf;
	public static final int library_android_upload_service_repositoryLink=0x7f130ce0;
	public static final int library_android_upload_service_year=0x7f130ce1;
	/**
	 * androidannotations follows android_upload_service because '_' (0x5f) sorts before 'a' (0x61)
	 * right after "android". So all android_-prefixed groups come before the androida... groups,
	 * even though the compact names read as the same family.
	 */
	public static final int library_androidannotations_author=0x7f130ce2;
	public static final int library_androidannotations_authorWebsite=0x7f130ce3;
	public static final int library_androidannotations_classPath=0x7f130ce4;
	public static final int library_androidannotations_isOpenSource=0x7f130ce5;
	public static final int library_androidannotations_libraryDescription=0x7f130ce6;
	public static final int library_androidannotations_libraryName=0x7f130ce7;
	public static final int library_androidannotations_libraryVersion=0x7f130ce8;
	public static final int library_androidannotations_libraryWebsite=0x7f130ce9;
	public static final int library_androidannotations_licenseId=0x7f130cea;
	public static final int library_androidannotations_repositoryLink=0x7f130ceb;
	public static final int library_androidasyncservice_author=0x7f130cec;
	public static final int library_androidasyncservice_authorWebsite=0x7f130ced;
	public static final int library_androidasyncservice_classPath=0x7f130cee;
	public static final int library_androidasyncservice_isOpenSource=0x7f130cef;
	public static final int library_androidasyncservice_libraryDescription=0x7f130cf0;
	public static final int library_androidasyncservice_libraryName=0x7f130cf1;
	public static final int library_androidasyncservice_libraryVersion=0x7f130cf2;
	public static final int library_androidasyncservice_libraryWebsite=0x7f130cf3;
	public static final int library_androidasyncservice_licenseId=0x7f130cf4;
	public static final int library_androidasyncservice_repositoryLink=0x7f130cf5;
	public static final int library_androidcountrypicker_author=0x7f130cf6;
	public static final int library_androidcountrypicker_authorWebsite=0x7f130cf7;
	public static final int library_androidcountrypicker_classPath=0x7f130cf8;
	public static final int library_androidcountrypicker_isOpenSource=0x7f130cf9;
	public static final int library_androidcountrypicker_libraryDescription=0x7f130cfa;
	public static final int library_androidcountrypicker_libraryName=0x7f130cfb;
	public static final int library_androidcountrypicker_libraryVersion=0x7f130cfc;
	public static final int library_androidcountrypicker_libraryWebsite=0x7f130cfd;
	public static final int library_androidcountrypicker_licenseId=0x7f130cfe;
	public static final int library_androidcountrypicker_repositoryLink=0x7f130cff;
	public static final int library_androideasingfunctions_author=0x7f130d00;
	public static final int library_androideasingfunctions_authorWebsite=0x7f130d01;
	public static final int library_androideasingfunctions_classPath=0x7f130d02;
	public static final int library_androideasingfunctions_isOpenSource=0x7f130d03;
	public static final int library_androideasingfunctions_libraryDescription=0x7f130d04;
	public static final int library_androideasingfunctions_libraryName=0x7f130d05;
	public static final int library_androideasingfunctions_libraryVersion=0x7f130d06;
	public static final int library_androideasingfunctions_libraryWebsite=0x7f130d07;
	public static final int library_androideasingfunctions_licenseId=0x7f130d08;
	public static final int library_androideasingfunctions_repositoryLink=0x7f130d09;
	public static final int library_androidflowlayout_author=0x7f130d0a;
	public static final int library_androidflowlayout_authorWebsite=0x7f130d0b;
	public static final int library_androidflowlayout_classPath=0x7f130d0c;
	public static final int library_androidflowlayout_isOpenSource=0x7f130d0d;
	public static final int library_androidflowlayout_libraryDescription=0x7f130d0e;
	public static final int library_androidflowlayout_libraryName=0x7f130d0f;
	public static final int library_androidflowlayout_libraryVersion=0x7f130d10;
	public static final int library_androidflowlayout_libraryWebsite=0x7f130d11;
	public static final int library_androidflowlayout_licenseId=0x7f130d12;
	public static final int library_androidflowlayout_repositoryLink=0x7f130d13;
	public static final int library_androidholocolorpicker_author=0x7f130d14;
	public static final int library_androidholocolorpicker_authorWebsite=0x7f130d15;
	public static final int library_androidholocolorpicker_classPath=0x7f130d16;
	public static final int library_androidholocolorpicker_isOpenSource=0x7f130d17;
	public static final int library_androidholocolorpicker_libraryDescription=0x7f130d18;
	public static final int library_androidholocolorpicker_libraryName=0x7f130d19;
	public static final int library_androidholocolorpicker_libraryVersion=0x7f130d1a;
	public static final int library_androidholocolorpicker_libraryWebsite=0x7f130d1b;
	public static final int library_androidholocolorpicker_licenseId=0x7f130d1c;
	public static final int library_androidholocolorpicker_repositoryLink=0x7f130d1d;
	public static final int library_androidin_appbillingv3_author=0x7f130d1e;
	public static final int library_androidin_appbillingv3_authorWebsite=0x7f130d1f;
	public static final int library_androidin_appbillingv3_classPath=0x7f130d20;
	public static final int library_androidin_appbillingv3_isOpenSource=0x7f130d21;
	public static final int library_androidin_appbillingv3_libraryDescription=0x7f130d22;
	public static final int library_androidin_appbillingv3_libraryName=0x7f130d23;
	public static final int library_androidin_appbillingv3_libraryVersion=0x7f130d24;
	public static final int library_androidin_appbillingv3_libraryWebsite=0x7f130d25;
	public static final int library_androidin_appbillingv3_licenseId=0x7f130d26;
	public static final int library_androidin_appbillingv3_repositoryLink=0x7f130d27;
	public static final int library_androidmaterialintroscreen_author=0x7f130d28;
	public static final int library_androidmaterialintroscreen_authorWebsite=0x7f130d29;
	public static final int library_androidmaterialintroscreen_classPath=0x7f130d2a;
	public static final int library_androidmaterialintroscreen_isOpenSource=0x7f130d2b;
	public static final int library_androidmaterialintroscreen_libraryDescription=0x7f130d2c;
	public static final int library_androidmaterialintroscreen_libraryName=0x7f130d2d;
	public static final int library_androidmaterialintroscreen_libraryVersion=0x7f130d2e;
	public static final int library_androidmaterialintroscreen_libraryWebsite=0x7f130d2f;
	public static final int library_androidmaterialintroscreen_licenseId=0x7f130d30;
	public static final int library_androidmaterialintroscreen_repositoryLink=0x7f130d31;
	public static final int library_androidroundcornerprogressbar_author=0x7f130d32;
	public static final int library_androidroundcornerprogressbar_authorWebsite=0x7f130d33;
	public static final int library_androidroundcornerprogressbar_classPath=0x7f130d34;
	public static final int library_androidroundcornerprogressbar_isOpenSource=0x7f130d35;
	public static final int library_androidroundcornerprogressbar_libraryDescription=0x7f130d36;
	public static final int library_androidroundcornerprogressbar_libraryName=0x7f130d37;
	public static final int library_androidroundcornerprogressbar_libraryVersion=0x7f130d38;
	public static final int library_androidroundcornerprogressbar_libraryWebsite=0x7f130d39;
	public static final int library_androidroundcornerprogressbar_licenseId=0x7f130d3a;
	public static final int library_androidroundcornerprogressbar_repositoryLink=0x7f130d3b;
	public static final int library_androidslidinguppanel_author=0x7f130d3c;
	public static final int library_androidslidinguppanel_authorWebsite=0x7f130d3d;
	public static final int library_androidslidinguppanel_classPath=0x7f130d3e;
	public static final int library_androidslidinguppanel_isOpenSource=0x7f130d3f;
	public static final int library_androidslidinguppanel_libraryDescription=0x7f130d40;
	public static final int library_androidslidinguppanel_libraryName=0x7f130d41;
	public static final int library_androidslidinguppanel_libraryVersion=0x7f130d42;
	public static final int library_androidslidinguppanel_libraryWebsite=0x7f130d43;
	public static final int library_androidslidinguppanel_licenseId=0x7f130d44;
	public static final int library_androidslidinguppanel_repositoryLink=0x7f130d45;
	public static final int library_androidstrictmodecompat_author=0x7f130d46;
	public static final int library_androidstrictmodecompat_authorWebsite=0x7f130d47;
	public static final int library_androidstrictmodecompat_classPath=0x7f130d48;
	public static final int library_androidstrictmodecompat_isOpenSource=0x7f130d49;
	public static final int library_androidstrictmodecompat_libraryDescription=0x7f130d4a;
	public static final int library_androidstrictmodecompat_libraryName=0x7f130d4b;
	public static final int library_androidstrictmodecompat_libraryVersion=0x7f130d4c;
	public static final int library_androidstrictmodecompat_libraryWebsite=0x7f130d4d;
	public static final int library_androidstrictmodecompat_licenseId=0x7f130d4e;
	public static final int library_androidstrictmodecompat_repositoryLink=0x7f130d4f;
	public static final int library_androidswipelayout_author=0x7f130d50;
	public static final int library_androidswipelayout_authorWebsite=0x7f130d51;
	public static final int library_androidswipelayout_classPath=0x7f130d52;
	public static final int library_androidswipelayout_isOpenSource=0x7f130d53;
	public static final int library_androidswipelayout_libraryDescription=0x7f130d54;
	public static final int library_androidswipelayout_libraryName=0x7f130d55;
	public static final int library_androidswipelayout_libraryVersion=0x7f130d56;
	public static final int library_androidswipelayout_libraryWebsite=0x7f130d57;
	public static final int library_androidswipelayout_licenseId=0x7f130d58;
	public static final int library_androidswipelayout_repositoryLink=0x7f130d59;
	public static final int library_androiduniversalimageloader_author=0x7f130d5a;
	public static final int library_androiduniversalimageloader_authorWebsite=0x7f130d5b;
	public static final int library_androiduniversalimageloader_classPath=0x7f130d5c;
	public static final int library_androiduniversalimageloader_isOpenSource=0x7f130d5d;
	public static final int library_androiduniversalimageloader_libraryDescription=0x7f130d5e;
	public static final int library_androiduniversalimageloader_libraryName=0x7f130d5f;
	public static final int library_androiduniversalimageloader_libraryVersion=0x7f130d60;
	public static final int library_androiduniversalimageloader_libraryWebsite=0x7f130d61;
	public static final int library_androiduniversalimageloader_licenseId=0x7f130d62;
	public static final int library_androiduniversalimageloader_repositoryLink=0x7f130d63;
	public static final int library_androidviewanimations_author=0x7f130d64;
	public static final int library_androidviewanimations_authorWebsite=0x7f130d65;
	public static final int library_androidviewanimations_classPath=0x7f130d66;
	public static final int library_androidviewanimations_isOpenSource=0x7f130d67;
	public static final int library_androidviewanimations_libraryDescription=0x7f130d68;
	public static final int library_androidviewanimations_libraryName=0x7f130d69;
	public static final int library_androidviewanimations_libraryVersion=0x7f130d6a;
	public static final int library_androidviewanimations_libraryWebsite=0x7f130d6b;
	public static final int library_androidviewanimations_licenseId=0x7f130d6c;
	public static final int library_androidviewanimations_repositoryLink=0x7f130d6d;
	public static final int library_androidviewhover_author=0x7f130d6e;
	public static final int library_androidviewhover_authorWebsite=0x7f130d6f;
	public static final int library_androidviewhover_classPath=0x7f130d70;
	public static final int library_androidviewhover_isOpenSource=0x7f130d71;
	public static final int library_androidviewhover_libraryDescription=0x7f130d72;
	public static final int library_androidviewhover_libraryName=0x7f130d73;
	public static final int library_androidviewhover_libraryVersion=0x7f130d74;
	public static final int library_androidviewhover_libraryWebsite=0x7f130d75;
	public static final int library_androidviewhover_licenseId=0x7f130d76;
	public static final int library_androidviewhover_repositoryLink=0x7f130d77;
	public static final int library_anko_author=0x7f130d78;
	public static final int library_anko_authorWebsite=0x7f130d79;
	public static final int library_anko_classPath=0x7f130d7a;
	public static final int library_anko_isOpenSource=0x7f130d7b;
	public static final int library_anko_libraryDescription=0x7f130d7c;
	public static final int library_anko_libraryName=0x7f130d7d;
	public static final int library_anko_libraryVersion=0x7f130d7e;
	public static final int library_anko_libraryWebsite=0x7f130d7f;
	public static final int library_anko_licenseId=0x7f130d80;
	public static final int library_anko_repositoryLink=0x7f130d81;
	public static final int library_apachemina_author=0x7f130d82;
	public static final int library_apachemina_authorWebsite=0x7f130d83;
	public static final int library_apachemina_classPath=0x7f130d84;
	public static final int library_apachemina_isOpenSource=0x7f130d85;
	public static final int library_apachemina_libraryDescription=0x7f130d86;
	public static final int library_apachemina_libraryName=0x7f130d87;
	public static final int library_apachemina_libraryVersion=0x7f130d88;
	public static final int library_apachemina_libraryWebsite=0x7f130d89;
	public static final int library_apachemina_licenseId=0x7f130d8a;
	public static final int library_apachemina_repositoryLink=0x7f130d8b;
	/**
	 * appauth is a full 12-field group at 0xd8c to 0xd97 (indexes 3468 to 3479). Its owner and
	 * year entries follow licenseId, as in other full groups.
	 */
	public static final int library_appauth_author=0x7f130d8c;
	public static final int library_appauth_authorWebsite=0x7f130d8d;
	public static final int library_appauth_classPath=0x7f130d8e;
	public static final int library_appauth_isOpenSource=0x7f130d8f;
	public static final int library_appauth_libraryDescription=0x7f130d90;
	public static final int library_appauth_libraryName=0x7f130d91;
	public static final int library_appauth_libraryVersion=0x7f130d92;
	public static final int library_appauth_libraryWebsite=0x7f130d93;
	public static final int library_appauth_licenseId=0x7f130d94;
	public static final int library_appauth_owner=0x7f130d95;
	public static final int library_appauth_repositoryLink=0x7f130d96;
	public static final int library_appauth_year=0x7f130d97;
	/**
	 * The _v7 belongs to the library part of the name. Splitting this name on '_' yields more than
	 * three pieces, which shows again that the library name cannot be reliably recovered by
	 * splitting on underscores.
	 */
	public static final int library_appcompat_v7_author=0x7f130d98;
	public static final int library_appcompat_v7_authorWebsite=0x7f130d99;
	public static final int library_appcompat_v7_classPath=0x7f130d9a;
	public static final int library_appcompat_v7_isOpenSource=0x7f130d9b;
	public static final int library_appcompat_v7_libraryDescription=0x7f130d9c;
	public static final int library_appcompat_v7_libraryName=0x7f130d9d;
	public static final int library_appcompat_v7_libraryVersion=0x7f130d9e;
	public static final int library_appcompat_v7_libraryWebsite=0x7f130d9f;
	/**
	 * 0x7f130da0 (3488) ends the first run of library IDs. The next constant jumps to 0x7f131060,
	 * so arithmetic across these two runs does not work.
	 */
	public static final int library_appcompat_v7_licenseId=0x7f130da0;

    /**
     * Starts a second run at 0x1060 (4192) that climbs by one per constant to 0x11b9 (4537): 4537
     * - 4192 + 1 = 346 values for 346 constants. Field order inside each group is the same
     * byte-wise order as in the first library run.
     */
    public static final int library_libphonenumber_libraryWebsite=0x7f131060;
    public static final int library_libphonenumber_licenseId=0x7f131061;
    public static final int library_libphonenumber_repositoryLink=0x7f131062;
    public static final int library_libsuperuser_author=0x7f131063;
    public static final int library_libsuperuser_authorWebsite=0x7f131064;
    public static final int library_libsuperuser_classPath=0x7f131065;
    public static final int library_libsuperuser_isOpenSource=0x7f131066;
    public static final int library_libsuperuser_libraryDescription=0x7f131067;
    public static final int library_libsuperuser_libraryName=0x7f131068;
    public static final int library_libsuperuser_libraryVersion=0x7f131069;
    public static final int library_libsuperuser_libraryWebsite=0x7f13106a;
    public static final int library_libsuperuser_licenseId=0x7f13106b;
    public static final int library_libsuperuser_repositoryLink=0x7f13106c;
    /**
     * loadsir declares 9 fields (0x106d to 0x1075, indexes 4205 to 4213) and has no libraryVersion
     * entry. Its libraryWebsite comes straight after libraryDescription and libraryName.
     */
    public static final int library_loadsir_author=0x7f13106d;
    public static final int library_loadsir_authorWebsite=0x7f13106e;
    public static final int library_loadsir_classPath=0x7f13106f;
    public static final int library_loadsir_isOpenSource=0x7f131070;
    public static final int library_loadsir_libraryDescription=0x7f131071;
    public static final int library_loadsir_libraryName=0x7f131072;
    public static final int library_loadsir_libraryWebsite=0x7f131073;
    public static final int library_loadsir_licenseId=0x7f131074;
    public static final int library_loadsir_repositoryLink=0x7f131075;
    public static final int library_lottie_author=0x7f131076;
    public static final int library_lottie_authorWebsite=0x7f131077;
    public static final int library_lottie_classPath=0x7f131078;
    public static final int library_lottie_isOpenSource=0x7f131079;
    public static final int library_lottie_libraryDescription=0x7f13107a;
    public static final int library_lottie_libraryName=0x7f13107b;
    public static final int library_lottie_libraryVersion=0x7f13107c;
    public static final int library_lottie_libraryWebsite=0x7f13107d;
    public static final int library_lottie_licenseId=0x7f13107e;
    public static final int library_lottie_repositoryLink=0x7f13107f;
    /**
     * magisterjava has 9 fields (0x1080 to 0x1088) and no libraryWebsite, so licenseId follows
     * libraryVersion directly.
     */
    public static final int library_magisterjava_author=0x7f131080;
    public static final int library_magisterjava_authorWebsite=0x7f131081;
    public static final int library_magisterjava_classPath=0x7f131082;
    public static final int library_magisterjava_isOpenSource=0x7f131083;
    public static final int library_magisterjava_libraryDescription=0x7f131084;
    public static final int library_magisterjava_libraryName=0x7f131085;
    public static final int library_magisterjava_libraryVersion=0x7f131086;
    public static final int library_magisterjava_licenseId=0x7f131087;
    public static final int library_magisterjava_repositoryLink=0x7f131088;
    /**
     * material_tap_target_prompt sorts before materialaboutlibrary because '_' (0x5f) precedes 'a'
     * (0x61) after "material". It is a 10-field group at 0x1089 to 0x1092.
     */
    public static final int library_material_tap_target_prompt_author=0x7f131089;
    public static final int library_material_tap_target_prompt_authorWebsite=0x7f13108a;
    public static final int library_material_tap_target_prompt_classPath=0x7f13108b;
    public static final int library_material_tap_target_prompt_isOpenSource=0x7f13108c;
    public static final int library_material_tap_target_prompt_libraryDescription=0x7f13108d;
    public static final int library_material_tap_target_prompt_libraryName=0x7f13108e;
    public static final int library_material_tap_target_prompt_libraryVersion=0x7f13108f;
    public static final int library_material_tap_target_prompt_libraryWebsite=0x7f131090;
    public static final int library_material_tap_target_prompt_licenseId=0x7f131091;
    public static final int library_material_tap_target_prompt_repositoryLink=0x7f131092;
    /**
     * materialaboutlibrary is a full 12-field group, 0x1093 to 0x109e (indexes 4243 to 4254),
     * ending with owner, repositoryLink and year.
     */
    public static final int library_materialaboutlibrary_author=0x7f131093;
    public static final int library_materialaboutlibrary_authorWebsite=0x7f131094;
    public static final int library_materialaboutlibrary_classPath=0x7f131095;
    public static final int library_materialaboutlibrary_isOpenSource=0x7f131096;
    public static final int library_materialaboutlibrary_libraryDescription=0x7f131097;
    public static final int library_materialaboutlibrary_libraryName=0x7f131098;
    public static final int library_materialaboutlibrary_libraryVersion=0x7f131099;
    public static final int library_materialaboutlibrary_libraryWebsite=0x7f13109a;
    public static final int library_materialaboutlibrary_licenseId=0x7f13109b;
    public static final int library_materialaboutlibrary_owner=0x7f13109c;
    public static final int library_materialaboutlibrary_repositoryLink=0x7f13109d;
    public static final int library_materialaboutlibrary_year=0x7f13109e;
    public static final int library_materialbadgetextview_author=0x7f13109f;
    public static final int library_materialbadgetextview_authorWebsite=0x7f1310a0;
    public static final int library_materialbadgetextview_classPath=0x7f1310a1;
    public static final int library_materialbadgetextview_isOpenSource=0x7f1310a2;
    public static final int library_materialbadgetextview_libraryDescription=0x7f1310a3;
    public static final int library_materialbadgetextview_libraryName=0x7f1310a4;
    public static final int library_materialbadgetextview_libraryVersion=0x7f1310a5;
    public static final int library_materialbadgetextview_libraryWebsite=0x7f1310a6;
    public static final int library_materialbadgetextview_licenseId=0x7f1310a7;
    public static final int library_materialbadgetextview_repositoryLink=0x7f1310a8;
    /**
     * materialdesigndimens declares 9 fields (0x10a9 to 0x10b1, indexes 4265 to 4273) and has no
     * classPath, so isOpenSource comes directly after authorWebsite.
     */
    public static final int library_materialdesigndimens_author=0x7f1310a9;
    public static final int library_materialdesigndimens_authorWebsite=0x7f1310aa;
    public static final int library_materialdesigndimens_isOpenSource=0x7f1310ab;
    public static final int library_materialdesigndimens_libraryDescription=0x7f1310ac;
    public static final int library_materialdesigndimens_libraryName=0x7f1310ad;
    public static final int library_materialdesigndimens_libraryVersion=0x7f1310ae;
    public static final int library_materialdesigndimens_libraryWebsite=0x7f1310af;
    public static final int library_materialdesigndimens_licenseId=0x7f1310b0;
    public static final int library_materialdesigndimens_repositoryLink=0x7f1310b1;
    /**
     * materialdialogs is a full 12-field group from 0x10b2 to 0x10bd. It sorts after
     * materialdesigndimens because "materiald" ties and 'e' precedes 'i'.
     */
    public static final int library_materialdialogs_author=0x7f1310b2;
    public static final int library_materialdialogs_authorWebsite=0x7f1310b3;
    public static final int library_materialdialogs_classPath=0x7f1310b4;
    public static final int library_materialdialogs_isOpenSource=0x7f1310b5;
    public static final int library_materialdialogs_libraryDescription=0x7f1310b6;
    public static final int library_materialdialogs_libraryName=0x7f1310b7;
    public static final int library_materialdialogs_libraryVersion=0x7f1310b8;
    public static final int library_materialdialogs_libraryWebsite=0x7f1310b9;
    public static final int library_materialdialogs_licenseId=0x7f1310ba;
    public static final int library_materialdialogs_owner=0x7f1310bb;
    public static final int library_materialdialogs_repositoryLink=0x7f1310bc;
    public static final int library_materialdialogs_year=0x7f1310bd;
    public static final int library_materialdrawerkt_author=0x7f1310be;
    public static final int library_materialdrawerkt_authorWebsite=0x7f1310bf;
    public static final int library_materialdrawerkt_classPath=0x7f1310c0;
    public static final int library_materialdrawerkt_isOpenSource=0x7f1310c1;
    public static final int library_materialdrawerkt_libraryDescription=0x7f1310c2;
    public static final int library_materialdrawerkt_libraryName=0x7f1310c3;
    public static final int library_materialdrawerkt_libraryVersion=0x7f1310c4;
    public static final int library_materialdrawerkt_libraryWebsite=0x7f1310c5;
    public static final int library_materialdrawerkt_licenseId=0x7f1310c6;
    public static final int library_materialdrawerkt_owner=0x7f1310c7;
    public static final int library_materialdrawerkt_repositoryLink=0x7f1310c8;
    public static final int library_materialdrawerkt_year=0x7f1310c9;
    public static final int library_materialedittext_author=0x7f1310ca;
    public static final int library_materialedittext_authorWebsite=0x7f1310cb;
    public static final int library_materialedittext_classPath=0x7f1310cc;
    public static final int library_materialedittext_isOpenSource=0x7f1310cd;
    public static final int library_materialedittext_libraryDescription=0x7f1310ce;
    public static final int library_materialedittext_libraryName=0x7f1310cf;
    public static final int library_materialedittext_libraryVersion=0x7f1310d0;
    public static final int library_materialedittext_libraryWebsite=0x7f1310d1;
    public static final int library_materialedittext_licenseId=0x7f1310d2;
    public static final int library_materialedittext_repositoryLink=0x7f1310d3;
    public static final int library_materialicons_author=0x7f1310d4;
    public static final int library_materialicons_authorWebsite=0x7f1310d5;
    public static final int library_materialicons_classPath=0x7f1310d6;
    public static final int library_materialicons_isOpenSource=0x7f1310d7;
    public static final int library_materialicons_libraryDescription=0x7f1310d8;
    public static final int library_materialicons_libraryName=0x7f1310d9;
    public static final int library_materialicons_libraryVersion=0x7f1310da;
    public static final int library_materialicons_libraryWebsite=0x7f1310db;
    public static final int library_materialicons_licenseId=0x7f1310dc;
    public static final int library_materialicons_repositoryLink=0x7f1310dd;
    public static final int library_materialmenu_author=0x7f1310de;
    public static final int library_materialmenu_authorWebsite=0x7f1310df;
    public static final int library_materialmenu_classPath=0x7f1310e0;
    public static final int library_materialmenu_isOpenSource=0x7f1310e1;
    public static final int library_materialmenu_libraryDescription=0x7f1310e2;
    public static final int library_materialmenu_libraryName=0x7f1310e3;
    public static final int library_materialmenu_libraryVersion=0x7f1310e4;
    public static final int library_materialmenu_libraryWebsite=0x7f1310e5;
    public static final int library_materialmenu_licenseId=0x7f1310e6;
    public static final int library_materialmenu_owner=0x7f1310e7;
    public static final int library_materialmenu_repositoryLink=0x7f1310e8;
    public static final int library_materialmenu_year=0x7f1310e9;
    public static final int library_materialnumberpicker_author=0x7f1310ea;
    public static final int library_materialnumberpicker_authorWebsite=0x7f1310eb;
    public static final int library_materialnumberpicker_classPath=0x7f1310ec;
    public static final int library_materialnumberpicker_isOpenSource=0x7f1310ed;
    public static final int library_materialnumberpicker_libraryDescription=0x7f1310ee;
    public static final int library_materialnumberpicker_libraryName=0x7f1310ef;
    public static final int library_materialnumberpicker_libraryVersion=0x7f1310f0;
    public static final int library_materialnumberpicker_libraryWebsite=0x7f1310f1;
    public static final int library_materialnumberpicker_licenseId=0x7f1310f2;
    public static final int library_materialnumberpicker_repositoryLink=0x7f1310f3;
    /**
     * materialpreference (0x10f4) precedes materialprogressbar (0x10fe) because the names diverge
     * at "pre" versus "pro". Both are 10-field groups with no owner or year.
     */
    public static final int library_materialpreference_author=0x7f1310f4;
    public static final int library_materialpreference_authorWebsite=0x7f1310f5;
    public static final int library_materialpreference_classPath=0x7f1310f6;
    public static final int library_materialpreference_isOpenSource=0x7f1310f7;
    public static final int library_materialpreference_libraryDescription=0x7f1310f8;
    public static final int library_materialpreference_libraryName=0x7f1310f9;
    public static final int library_materialpreference_libraryVersion=0x7f1310fa;
    public static final int library_materialpreference_libraryWebsite=0x7f1310fb;
    public static final int library_materialpreference_licenseId=0x7f1310fc;
    public static final int library_materialpreference_repositoryLink=0x7f1310fd;
    public static final int library_materialprogressbar_author=0x7f1310fe;
    public static final int library_materialprogressbar_authorWebsite=0x7f1310ff;
    public static final int library_materialprogressbar_classPath=0x7f131100;
    public static final int library_materialprogressbar_isOpenSource=0x7f131101;
    public static final int library_materialprogressbar_libraryDescription=0x7f131102;
    public static final int library_materialprogressbar_libraryName=0x7f131103;
    public static final int library_materialprogressbar_libraryVersion=0x7f131104;
    public static final int library_materialprogressbar_libraryWebsite=0x7f131105;
    public static final int library_materialprogressbar_licenseId=0x7f131106;
    public static final int library_materialprogressbar_repositoryLink=0x7f131107;
    public static final int library_materialratingbar_author=0x7f131108;
    public static final int library_materialratingbar_authorWebsite=0x7f131109;
    public static final int library_materialratingbar_classPath=0x7f13110a;
    public static final int library_materialratingbar_isOpenSource=0x7f13110b;
    public static final int library_materialratingbar_libraryDescription=0x7f13110c;
    public static final int library_materialratingbar_libraryName=0x7f13110d;
    public static final int library_materialratingbar_libraryVersion=0x7f13110e;
    public static final int library_materialratingbar_libraryWebsite=0x7f13110f;
    public static final int library_materialratingbar_licenseId=0x7f131110;
    public static final int library_materialratingbar_repositoryLink=0x7f131111;
    public static final int library_mixpanelandroid_author=0x7f131112;
    public static final int library_mixpanelandroid_authorWebsite=0x7f131113;
    public static final int library_mixpanelandroid_classPath=0x7f131114;
    public static final int library_mixpanelandroid_isOpenSource=0x7f131115;
    public static final int library_mixpanelandroid_libraryDescription=0x7f131116;
    public static final int library_mixpanelandroid_libraryName=0x7f131117;
    public static final int library_mixpanelandroid_libraryVersion=0x7f131118;
    public static final int library_mixpanelandroid_libraryWebsite=0x7f131119;
    public static final int library_mixpanelandroid_licenseId=0x7f13111a;
    public static final int library_mixpanelandroid_repositoryLink=0x7f13111b;
    public static final int library_mockito_author=0x7f13111c;
    public static final int library_mockito_authorWebsite=0x7f13111d;
    public static final int library_mockito_classPath=0x7f13111e;
    public static final int library_mockito_isOpenSource=0x7f13111f;
    public static final int library_mockito_libraryDescription=0x7f131120;
    public static final int library_mockito_libraryName=0x7f131121;
    public static final int library_mockito_libraryVersion=0x7f131122;
    public static final int library_mockito_libraryWebsite=0x7f131123;
    public static final int library_mockito_licenseId=0x7f131124;
    public static final int library_mockito_repositoryLink=0x7f131125;
    public static final int library_mosby_author=0x7f131126;
    public static final int library_mosby_authorWebsite=0x7f131127;
    public static final int library_mosby_classPath=0x7f131128;
    public static final int library_mosby_isOpenSource=0x7f131129;
    public static final int library_mosby_libraryDescription=0x7f13112a;
    public static final int library_mosby_libraryName=0x7f13112b;
    public static final int library_mosby_libraryVersion=0x7f13112c;
    public static final int library_mosby_libraryWebsite=0x7f13112d;
    public static final int library_mosby_licenseId=0x7f13112e;
    public static final int library_mosby_repositoryLink=0x7f13112f;
    /**
     * moshi (0x1130) follows mosby (0x1126) because "mosb" sorts before "mosh". Each is a 10-field
     * group, so their first IDs are exactly 10 apart.
     */
    public static final int library_moshi_author=0x7f131130;
    public static final int library_moshi_authorWebsite=0x7f131131;
    public static final int library_moshi_classPath=0x7f131132;
    public static final int library_moshi_isOpenSource=0x7f131133;
    public static final int library_moshi_libraryDescription=0x7f131134;
    public static final int library_moshi_libraryName=0x7f131135;
    public static final int library_moshi_libraryVersion=0x7f131136;
    public static final int library_moshi_libraryWebsite=0x7f131137;
    public static final int library_moshi_licenseId=0x7f131138;
    public static final int library_moshi_repositoryLink=0x7f131139;
    /**
     * mpandroidchart is a full 12-field group at 0x113a to 0x1145 (indexes 4410 to 4421), with
     * owner and year after licenseId.
     */
    public static final int library_mpandroidchart_author=0x7f13113a;
    public static final int library_mpandroidchart_authorWebsite=0x7f13113b;
    public static final int library_mpandroidchart_classPath=0x7f13113c;
    public static final int library_mpandroidchart_isOpenSource=0x7f13113d;
    public static final int library_mpandroidchart_libraryDescription=0x7f13113e;
    public static final int library_mpandroidchart_libraryName=0x7f13113f;
    public static final int library_mpandroidchart_libraryVersion=0x7f131140;
    public static final int library_mpandroidchart_libraryWebsite=0x7f131141;
    public static final int library_mpandroidchart_licenseId=0x7f131142;
    public static final int library_mpandroidchart_owner=0x7f131143;
    public static final int library_mpandroidchart_repositoryLink=0x7f131144;
    public static final int library_mpandroidchart_year=0x7f131145;
    public static final int library_multidex_author=0x7f131146;
    public static final int library_multidex_authorWebsite=0x7f131147;
    public static final int library_multidex_classPath=0x7f131148;
    public static final int library_multidex_isOpenSource=0x7f131149;
    public static final int library_multidex_libraryDescription=0x7f13114a;
    public static final int library_multidex_libraryName=0x7f13114b;
    public static final int library_multidex_libraryVersion=0x7f13114c;
    public static final int library_multidex_libraryWebsite=0x7f13114d;
    public static final int library_multidex_licenseId=0x7f13114e;
    public static final int library_multidex_owner=0x7f13114f;
    public static final int library_multidex_repositoryLink=0x7f131150;
    public static final int library_multidex_year=0x7f131151;
    public static final int library_observablescrollview_author=0x7f131152;
    public static final int library_observablescrollview_authorWebsite=0x7f131153;
    public static final int library_observablescrollview_classPath=0x7f131154;
    public static final int library_observablescrollview_isOpenSource=0x7f131155;
    public static final int library_observablescrollview_libraryDescription=0x7f131156;
    public static final int library_observablescrollview_libraryName=0x7f131157;
    public static final int library_observablescrollview_libraryVersion=0x7f131158;
    public static final int library_observablescrollview_libraryWebsite=0x7f131159;
    public static final int library_observablescrollview_licenseId=0x7f13115a;
    public static final int library_observablescrollview_repositoryLink=0x7f13115b;
    /**
     * okio is a full 12-field group, 0x115c to 0x1167 (indexes 4444 to 4455). Its year entry, like
     * the others, is a string ID and not a number.
     */
    public static final int library_okio_author=0x7f13115c;
    public static final int library_okio_authorWebsite=0x7f13115d;
    public static final int library_okio_classPath=0x7f13115e;
    public static final int library_okio_isOpenSource=0x7f13115f;
    public static final int library_okio_libraryDescription=0x7f131160;
    public static final int library_okio_libraryName=0x7f131161;
    public static final int library_okio_libraryVersion=0x7f131162;
    public static final int library_okio_libraryWebsite=0x7f131163;
    public static final int library_okio_licenseId=0x7f131164;
    public static final int library_okio_owner=0x7f131165;
    public static final int library_okio_repositoryLink=0x7f131166;
    public static final int library_okio_year=0x7f131167;
    public static final int library_ollie_author=0x7f131168;
    public static final int library_ollie_authorWebsite=0x7f131169;
    public static final int library_ollie_classPath=0x7f13116a;
    public static final int library_ollie_isOpenSource=0x7f13116b;
    public static final int library_ollie_libraryDescription=0x7f13116c;
    public static final int library_ollie_libraryName=0x7f13116d;
    public static final int library_ollie_libraryVersion=0x7f13116e;
    public static final int library_ollie_libraryWebsite=0x7f13116f;
    public static final int library_ollie_licenseId=0x7f131170;
    public static final int library_ollie_repositoryLink=0x7f131171;
    public static final int library_parallaxscroll_author=0x7f131172;
    public static final int library_parallaxscroll_authorWebsite=0x7f131173;
    public static final int library_parallaxscroll_classPath=0x7f131174;
    public static final int library_parallaxscroll_isOpenSource=0x7f131175;
    public static final int library_parallaxscroll_libraryDescription=0x7f131176;
    public static final int library_parallaxscroll_libraryName=0x7f131177;
    public static final int library_parallaxscroll_libraryVersion=0x7f131178;
    public static final int library_parallaxscroll_libraryWebsite=0x7f131179;
    public static final int library_parallaxscroll_licenseId=0x7f13117a;
    public static final int library_parallaxscroll_repositoryLink=0x7f13117b;
    public static final int library_paymill_author=0x7f13117c;
    public static final int library_paymill_authorWebsite=0x7f13117d;
    public static final int library_paymill_classPath=0x7f13117e;
    public static final int library_paymill_isOpenSource=0x7f13117f;
    public static final int library_paymill_libraryDescription=0x7f131180;
    public static final int library_paymill_libraryName=0x7f131181;
    public static final int library_paymill_libraryVersion=0x7f131182;
    public static final int library_paymill_libraryWebsite=0x7f131183;
    public static final int library_paymill_repositoryLink=0x7f131184;
    public static final int library_permissionsdispatcher_author=0x7f131185;
    public static final int library_permissionsdispatcher_authorWebsite=0x7f131186;
    public static final int library_permissionsdispatcher_classPath=0x7f131187;
    public static final int library_permissionsdispatcher_isOpenSource=0x7f131188;
    public static final int library_permissionsdispatcher_libraryDescription=0x7f131189;
    public static final int library_permissionsdispatcher_libraryName=0x7f13118a;
    public static final int library_permissionsdispatcher_libraryVersion=0x7f13118b;
    public static final int library_permissionsdispatcher_libraryWebsite=0x7f13118c;
    public static final int library_permissionsdispatcher_licenseId=0x7f13118d;
    public static final int library_permissionsdispatcher_repositoryLink=0x7f13118e;
    public static final int library_photoview_author=0x7f13118f;
    public static final int library_photoview_authorWebsite=0x7f131190;
    public static final int library_photoview_classPath=0x7f131191;
    public static final int library_photoview_isOpenSource=0x7f131192;
    public static final int library_photoview_libraryDescription=0x7f131193;
    public static final int library_photoview_libraryName=0x7f131194;
    public static final int library_photoview_libraryVersion=0x7f131195;
    public static final int library_photoview_libraryWebsite=0x7f131196;
    public static final int library_photoview_licenseId=0x7f131197;
    public static final int library_photoview_owner=0x7f131198;
    public static final int library_photoview_repositoryLink=0x7f131199;
    public static final int library_photoview_year=0x7f13119a;
    public static final int library_priorityjobqueue_author=0x7f13119b;
    public static final int library_priorityjobqueue_authorWebsite=0x7f13119c;
    public static final int library_priorityjobqueue_classPath=0x7f13119d;
    public static final int library_priorityjobqueue_isOpenSource=0x7f13119e;
    public static final int library_priorityjobqueue_libraryDescription=0x7f13119f;
    public static final int library_priorityjobqueue_libraryName=0x7f1311a0;
    public static final int library_priorityjobqueue_libraryVersion=0x7f1311a1;
    public static final int library_priorityjobqueue_libraryWebsite=0x7f1311a2;
    public static final int library_priorityjobqueue_licenseId=0x7f1311a3;
    public static final int library_priorityjobqueue_repositoryLink=0x7f1311a4;
    public static final int library_qcircledesigntemplate_author=0x7f1311a5;
    public static final int library_qcircledesigntemplate_authorWebsite=0x7f1311a6;
    public static final int library_qcircledesigntemplate_classPath=0x7f1311a7;
    public static final int library_qcircledesigntemplate_isOpenSource=0x7f1311a8;
    public static final int library_qcircledesigntemplate_libraryDescription=0x7f1311a9;
    public static final int library_qcircledesigntemplate_libraryName=0x7f1311aa;
    public static final int library_qcircledesigntemplate_libraryVersion=0x7f1311ab;
    public static final int library_qcircledesigntemplate_libraryWebsite=0x7f1311ac;
    public static final int library_qcircledesigntemplate_licenseId=0x7f1311ad;
    public static final int library_qcircledesigntemplate_repositoryLink=0x7f1311ae;
    /**
     * qslide declares 8 fields (0x11af to 0x11b6, indexes 4527 to 4534): no classPath and no
     * repositoryLink, so the group ends at licenseId.
     */
    public static final int library_qslide_author=0x7f1311af;
    public static final int library_qslide_authorWebsite=0x7f1311b0;
    public static final int library_qslide_isOpenSource=0x7f1311b1;
    public static final int library_qslide_libraryDescription=0x7f1311b2;
    public static final int library_qslide_libraryName=0x7f1311b3;
    public static final int library_qslide_libraryVersion=0x7f1311b4;
    public static final int library_qslide_libraryWebsite=0x7f1311b5;
    public static final int library_qslide_licenseId=0x7f1311b6;
    /**
     * rapiddecoder begins with author at 0x11b7 (4535), right after qslide's licenseId, with
     * classPath two entries later at 0x11b9.
     */
    public static final int library_rapiddecoder_author=0x7f1311b7;
    public static final int library_rapiddecoder_authorWebsite=0x7f1311b8;
    /**
     * The highest ID in the class: 0x7f1311b9, which is 2,131,951,616 + 4537 = 2,131,956,153,
     * still below Integer.MAX_VALUE, so it stays a positive int like every other value here.
     */
    public static final int library_rapiddecoder_classPath=0x7f1311b9;
}
