/*
 * Defines a table of named int constants, with no methods and no state beyond the fields
 * themselves. The values run from 0x7f0a0000 to 0x7f0a05bb, and each field is one greater than the
 * field declared before it, so the 1468 fields hold 1468 distinct numbers. Every field is static
 * final int with a constant initializer, so Java treats each one as a compile-time constant. Code
 * that names a field has the number copied in when it compiles, and the fields can be used as
 * switch case labels. Many names differ only by letter case or by an underscore, and each such
 * spelling is a separate constant with its own value.
 */
package tv.perception.android;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated from outside; all use goes through the static fields. A dollar sign is legal in a
 * Java identifier. However, the binary name tv.perception.android.R$id is the same name that a
 * nested class id inside a class R in this package would receive, so both cannot be compiled into
 * the same package.
 */
public final class R$id {
  /**
   * Private and empty, so no other class can create an instance; the class never calls it itself,
   * so no instance ever exists and there is no per-instance state to set up.
   */
  private R$id() {}

  /**
   * First and lowest value, 0x7f0a0000, which is 2131361792 in decimal. Each later field adds one,
   * so a field's value equals 0x7f0a0000 plus its position counted from zero; for example,
   * BOTTOM_END at position 1 is 0x7f0a0001. The top byte 0x7f is below 0x80, so every value here
   * is a positive int, and signed comparisons order these fields the same way their hex forms do.
   */
  public static final int ALT = 0x7f0a0000;

  public static final int BOTTOM_END = 0x7f0a0001;

  public static final int BOTTOM_START = 0x7f0a0002;

  /**
   * CTRL comes before CardView because capital T (code 0x54) sorts ahead of lowercase a (code
   * 0x61). In this block of capitalised names, entries follow character-code order rather than
   * dictionary order, so all-capital names and mixed-case names interleave: CTRL at 0x7f0a0003,
   * then CardView at 0x7f0a0004.
   */
  public static final int CTRL = 0x7f0a0003;

  /**
   * Separate from cardView (0x7f0a0119) because Java names are case-sensitive. Code that passes
   * CardView, value 0x7f0a0004, never matches anything keyed on cardView, and swapping one
   * spelling for the other changes which entry is found.
   */
  public static final int CardView = 0x7f0a0004;

  public static final int ChannelImage = 0x7f0a0005;

  public static final int ChannelName = 0x7f0a0006;

  public static final int ChannelNumber = 0x7f0a0007;

  public static final int ChannelPositionNr = 0x7f0a0008;

  public static final int ChannelText = 0x7f0a0009;

  public static final int Clear = 0x7f0a000a;

  public static final int ConsumptionText = 0x7f0a000b;

  public static final int CurrentlyUsingTitle = 0x7f0a000c;

  public static final int EpgEndButton = 0x7f0a000d;

  public static final int EpgEndDay = 0x7f0a000e;

  public static final int EpgEndTime = 0x7f0a000f;

  public static final int EpgStartButton = 0x7f0a0010;

  public static final int EpgStartDay = 0x7f0a0011;

  public static final int EpgStartTime = 0x7f0a0012;

  public static final int EpgSubtitle = 0x7f0a0013;

  public static final int EpgTitle = 0x7f0a0014;

  public static final int EpgTitleButton = 0x7f0a0015;

  public static final int EpgTitleButtonWrapper = 0x7f0a0016;

  public static final int FUNCTION = 0x7f0a0017;

  public static final int FakeSubtitle = 0x7f0a0018;

  public static final int FakeTitle = 0x7f0a0019;

  /**
   * Icon, Icon1 and Icon2 take the consecutive values 0x7f0a001a, 0x7f0a001b and 0x7f0a001c, while
   * the lowercase icon is 0x7f0a027b, 0x261 (609) entries later. The digit suffix is part of the
   * name and has no arithmetic meaning beyond this adjacency.
   */
  public static final int Icon = 0x7f0a001a;

  public static final int Icon1 = 0x7f0a001b;

  public static final int Icon2 = 0x7f0a001c;

  /**
   * Image is 0x7f0a001d; its lowercase namesake image is 0x7f0a028b and image_icon is 0x7f0a029b,
   * so three lookups that read alike on the page resolve to three unrelated numbers.
   */
  public static final int Image = 0x7f0a001d;

  /**
   * ImageBlurredBackground (0x7f0a001e) has three near-namesakes with values of their own:
   * imageBlurredBackground 0x7f0a028c, image_blurred_background 0x7f0a0299 and
   * blurred_background_image_view 0x7f0a00ba. Code has to use the exact spelling that matches the
   * place it looks up, because no two of these are equal.
   */
  public static final int ImageBlurredBackground = 0x7f0a001e;

  public static final int ImageIcon = 0x7f0a001f;

  public static final int LayoutImage = 0x7f0a0020;

  public static final int LogoutButton = 0x7f0a0021;

  public static final int META = 0x7f0a0022;

  public static final int NO_DEBUG = 0x7f0a0023;

  public static final int NoResultLayout = 0x7f0a0024;

  public static final int NoResultText = 0x7f0a0025;

  public static final int RatingBar = 0x7f0a0026;

  public static final int SHIFT = 0x7f0a0027;

  public static final int SHOW_ALL = 0x7f0a0028;

  public static final int SHOW_PATH = 0x7f0a0029;

  public static final int SHOW_PROGRESS = 0x7f0a002a;

  public static final int SYM = 0x7f0a002b;

  /**
   * SectionTitle is 0x7f0a002c, while sectionTitle is 0x7f0a049a, textSectionTitle 0x7f0a050e and
   * radioSectionTitle 0x7f0a0451. Changing only the case of the first letter moves the value by
   * more than a thousand entries.
   */
  public static final int SectionTitle = 0x7f0a002c;

  public static final int ShowMore = 0x7f0a002d;

  public static final int SpaceTop = 0x7f0a002e;

  public static final int SubscriberId = 0x7f0a002f;

  public static final int Subtitle = 0x7f0a0030;

  public static final int Subtitle1 = 0x7f0a0031;

  /**
   * SwipeRefresh (0x7f0a0032) and swipeRefresh (0x7f0a04e6) differ only in the case of the first
   * letter, yet they are 0x4b4 (1204) values apart, so the two cannot stand in for each other.
   */
  public static final int SwipeRefresh = 0x7f0a0032;

  public static final int TOP_END = 0x7f0a0033;

  public static final int TOP_START = 0x7f0a0034;

  /**
   * Text is 0x7f0a0035; text (0x7f0a0505) and text2 (0x7f0a0506) sit much further on, and the
   * capitalised form is not an alias for either of them.
   */
  public static final int Text = 0x7f0a0035;

  public static final int TextBadge = 0x7f0a0036;

  public static final int TextPlaceholder = 0x7f0a0037;

  /**
   * Last of the 57 names that start with a capital letter, at 0x7f0a0038 (56 past the base). Its
   * lowercase twin title is 0x7f0a0564, and titleText, textTitle and text_title are three more
   * distinct values: 0x7f0a056b, 0x7f0a0515 and 0x7f0a0540.
   */
  public static final int Title = 0x7f0a0038;

  /**
   * First lowercase name, at 0x7f0a0039, immediately after Title at 0x7f0a0038. The run continues
   * without a jump, so capitalised and lowercase names share one numbering, and a value gives no
   * sign of which case its name uses.
   */
  public static final int aboutDescription = 0x7f0a0039;

  public static final int aboutDivider = 0x7f0a003a;

  public static final int aboutIcon = 0x7f0a003b;

  public static final int aboutName = 0x7f0a003c;

  public static final int aboutSpecial1 = 0x7f0a003d;

  public static final int aboutSpecial2 = 0x7f0a003e;

  public static final int aboutSpecial3 = 0x7f0a003f;

  public static final int aboutSpecialContainer = 0x7f0a0040;

  public static final int aboutVersion = 0x7f0a0041;

  public static final int absListView = 0x7f0a0042;

  public static final int accelerate = 0x7f0a0043;

  public static final int accessProfile = 0x7f0a0044;

  public static final int accessProfileSwitch = 0x7f0a0045;

  public static final int accessibility_action_clickable_span = 0x7f0a0046;

  /**
   * The 32 fields accessibility_custom_action_0 through _31 fill 0x7f0a0047 to 0x7f0a0066, ordered
   * by the text of their names rather than by number. A value cannot be found by adding the suffix
   * to _0: 0x7f0a0047 + 5 is 0x7f0a004c, which is _13, while _5 is 0x7f0a0062. Code that picks one
   * of these by index needs an explicit table from index to field.
   */
  public static final int accessibility_custom_action_0 = 0x7f0a0047;

  public static final int accessibility_custom_action_1 = 0x7f0a0048;

  /**
   * _10 is only one above _1 (0x7f0a0048 to 0x7f0a0049) because the character 1 followed by 0
   * sorts ahead of the single character 2. As a result, the whole group _10 to _19 (0x7f0a0049 to
   * 0x7f0a0052) lies between _1 and _2.
   */
  public static final int accessibility_custom_action_10 = 0x7f0a0049;

  public static final int accessibility_custom_action_11 = 0x7f0a004a;

  public static final int accessibility_custom_action_12 = 0x7f0a004b;

  public static final int accessibility_custom_action_13 = 0x7f0a004c;

  public static final int accessibility_custom_action_14 = 0x7f0a004d;

  public static final int accessibility_custom_action_15 = 0x7f0a004e;

  public static final int accessibility_custom_action_16 = 0x7f0a004f;

  public static final int accessibility_custom_action_17 = 0x7f0a0050;

  public static final int accessibility_custom_action_18 = 0x7f0a0051;

  public static final int accessibility_custom_action_19 = 0x7f0a0052;

  /**
   * _2 is at 0x7f0a0053, eleven places after _1, because the ten two-digit names that start with 1
   * come between them. In the same way, _20 to _29 (0x7f0a0054 to 0x7f0a005d) lie between _2 and
   * _3, which is 0x7f0a005e.
   */
  public static final int accessibility_custom_action_2 = 0x7f0a0053;

  public static final int accessibility_custom_action_20 = 0x7f0a0054;

  public static final int accessibility_custom_action_21 = 0x7f0a0055;

  public static final int accessibility_custom_action_22 = 0x7f0a0056;

  public static final int accessibility_custom_action_23 = 0x7f0a0057;

  public static final int accessibility_custom_action_24 = 0x7f0a0058;

  public static final int accessibility_custom_action_25 = 0x7f0a0059;

  public static final int accessibility_custom_action_26 = 0x7f0a005a;

  public static final int accessibility_custom_action_27 = 0x7f0a005b;

  public static final int accessibility_custom_action_28 = 0x7f0a005c;

  public static final int accessibility_custom_action_29 = 0x7f0a005d;

  public static final int accessibility_custom_action_3 = 0x7f0a005e;

  /**
   * _30 and _31 (0x7f0a005f and 0x7f0a0060) follow _3 directly and come before _4 at 0x7f0a0061.
   * Suffixes 4 to 9 have no two-digit followers, so from _4 to _9 the values step by one again,
   * ending at 0x7f0a0066.
   */
  public static final int accessibility_custom_action_30 = 0x7f0a005f;

  public static final int accessibility_custom_action_31 = 0x7f0a0060;

  public static final int accessibility_custom_action_4 = 0x7f0a0061;

  public static final int accessibility_custom_action_5 = 0x7f0a0062;

  public static final int accessibility_custom_action_6 = 0x7f0a0063;

  public static final int accessibility_custom_action_7 = 0x7f0a0064;

  public static final int accessibility_custom_action_8 = 0x7f0a0065;

  /**
   * Highest value of the group, 0x7f0a0066. The block spans 0x66 − 0x47 + 1 = 32 values, one for
   * each suffix from 0 to 31, with no gap and no repeat.
   */
  public static final int accessibility_custom_action_9 = 0x7f0a0066;

  /**
   * action (0x7f0a0067) and action0 (0x7f0a0068) are neighbours because a name that is a prefix of
   * another sorts first. The field named action0 holds 0x7f0a0068, not zero; the digit is only
   * part of its name.
   */
  public static final int action = 0x7f0a0067;

  public static final int action0 = 0x7f0a0068;

  public static final int actionButtonsLayout = 0x7f0a0069;

  public static final int actionDown = 0x7f0a006a;

  public static final int actionDownUp = 0x7f0a006b;

  public static final int actionUp = 0x7f0a006c;

  public static final int action_bar = 0x7f0a006d;

  public static final int action_bar_activity_content = 0x7f0a006e;

  public static final int action_bar_container = 0x7f0a006f;

  public static final int action_bar_root = 0x7f0a0070;

  public static final int action_bar_spinner = 0x7f0a0071;

  public static final int action_bar_subtitle = 0x7f0a0072;

  public static final int action_bar_title = 0x7f0a0073;

  public static final int action_container = 0x7f0a0074;

  public static final int action_context_bar = 0x7f0a0075;

  public static final int action_divider = 0x7f0a0076;

  public static final int action_image = 0x7f0a0077;

  public static final int action_layout = 0x7f0a0078;

  public static final int action_menu_divider = 0x7f0a0079;

  public static final int action_menu_presenter = 0x7f0a007a;

  public static final int action_mode_bar = 0x7f0a007b;

  public static final int action_mode_bar_stub = 0x7f0a007c;

  public static final int action_mode_close_button = 0x7f0a007d;

  public static final int action_text = 0x7f0a007e;

  public static final int actions = 0x7f0a007f;

  public static final int activity_chooser_view_content = 0x7f0a0080;

  public static final int ad_background_image_view = 0x7f0a0081;

  public static final int ad_container = 0x7f0a0082;

  public static final int ad_image_view = 0x7f0a0083;

  public static final int ad_in_progress_label = 0x7f0a0084;

  public static final int ad_label = 0x7f0a0085;

  public static final int ad_skip_button = 0x7f0a0086;

  public static final int ad_skip_text = 0x7f0a0087;

  public static final int add = 0x7f0a0088;

  public static final int addDeviceButton = 0x7f0a0089;

  public static final int addDeviceConfirm = 0x7f0a008a;

  public static final int addDeviceMessage = 0x7f0a008b;

  public static final int additional_space = 0x7f0a008c;

  public static final int adjust_height = 0x7f0a008d;

  public static final int adjust_width = 0x7f0a008e;

  public static final int alertTitle = 0x7f0a008f;

  public static final int aligned = 0x7f0a0090;

  public static final int all = 0x7f0a0091;

  public static final int allStates = 0x7f0a0092;

  /**
   * always (0x7f0a0093) is a plain int like every other field here; its name does not make it true
   * or special, and it is not equal to never (0x7f0a03c4) in any sense other than both being ids
   * in this run.
   */
  public static final int always = 0x7f0a0093;

  public static final int androidx_window_activity_scope = 0x7f0a0094;

  public static final int animateToEnd = 0x7f0a0095;

  public static final int animateToStart = 0x7f0a0096;

  public static final int antiClockwise = 0x7f0a0097;

  public static final int anticipate = 0x7f0a0098;

  public static final int appBarLayout = 0x7f0a0099;

  public static final int appbar = 0x7f0a009a;

  public static final int arc = 0x7f0a009b;

  public static final int arrow = 0x7f0a009c;

  public static final int asConfigured = 0x7f0a009d;

  public static final int async = 0x7f0a009e;

  public static final int audioSectionLayout = 0x7f0a009f;

  public static final int audioVisuallyImpairedCheckbox = 0x7f0a00a0;

  public static final int audio_list_view = 0x7f0a00a1;

  public static final int auto = 0x7f0a00a2;

  public static final int autoComplete = 0x7f0a00a3;

  public static final int autoCompleteToEnd = 0x7f0a00a4;

  public static final int autoCompleteToStart = 0x7f0a00a5;

  public static final int automaticDeletionDescription = 0x7f0a00a6;

  public static final int automaticDeletionSpinner = 0x7f0a00a7;

  public static final int avaliableIcon = 0x7f0a00a8;

  public static final int avaliableRow = 0x7f0a00a9;

  public static final int avaliableText = 0x7f0a00aa;

  public static final int backgroundPlayback = 0x7f0a00ab;

  public static final int backgroundPlaybackSwitch = 0x7f0a00ac;

  public static final int background_image_view = 0x7f0a00ad;

  public static final int background_overlay = 0x7f0a00ae;

  public static final int background_place_holder_image_view = 0x7f0a00af;

  public static final int background_strange_line = 0x7f0a00b0;

  public static final int barrier = 0x7f0a00b1;

  public static final int baseline = 0x7f0a00b2;

  public static final int basicEpg = 0x7f0a00b3;

  public static final int basicEpgBottomLine = 0x7f0a00b4;

  public static final int basicEpgPress = 0x7f0a00b5;

  public static final int beginOnFirstDraw = 0x7f0a00b6;

  public static final int beginning = 0x7f0a00b7;

  public static final int bestChoice = 0x7f0a00b8;

  public static final int blocking = 0x7f0a00b9;

  public static final int blurred_background_image_view = 0x7f0a00ba;

  public static final int bookmarkDescription = 0x7f0a00bb;

  public static final int bookmarkIcon = 0x7f0a00bc;

  public static final int bookmarkTime = 0x7f0a00bd;

  public static final int bookmarkView = 0x7f0a00be;

  public static final int bookmarks = 0x7f0a00bf;

  public static final int bottom = 0x7f0a00c0;

  public static final int bottomBar = 0x7f0a00c1;

  public static final int bottomBarLastPlayback = 0x7f0a00c2;

  public static final int bottomBarLayout = 0x7f0a00c3;

  public static final int bottomDivider = 0x7f0a00c4;

  public static final int bottomSeparator = 0x7f0a00c5;

  public static final int bottom_navigation = 0x7f0a00c6;

  public static final int bottom_navigation_container = 0x7f0a00c7;

  public static final int bounce = 0x7f0a00c8;

  public static final int bounceBoth = 0x7f0a00c9;

  public static final int bounceEnd = 0x7f0a00ca;

  public static final int bounceStart = 0x7f0a00cb;

  public static final int browser_actions_header_text = 0x7f0a00cc;

  public static final int browser_actions_menu_item_icon = 0x7f0a00cd;

  public static final int browser_actions_menu_item_text = 0x7f0a00ce;

  public static final int browser_actions_menu_items = 0x7f0a00cf;

  public static final int browser_actions_menu_view = 0x7f0a00d0;

  /**
   * button (0x7f0a00d1) is followed by buttonBookmarksSeeAll and the other camel-case button names
   * before any button_ name, because capital letters (codes 0x41 to 0x5a) sort before the
   * underscore (code 0x5f). buttonWebsite ends that stretch at 0x7f0a00e1, and button_0 begins the
   * next at 0x7f0a00e2.
   */
  public static final int button = 0x7f0a00d1;

  public static final int buttonBookmarksSeeAll = 0x7f0a00d2;

  public static final int buttonChannels = 0x7f0a00d3;

  public static final int buttonClose = 0x7f0a00d4;

  public static final int buttonCopyright = 0x7f0a00d5;

  public static final int buttonFavorites = 0x7f0a00d6;

  public static final int buttonLegal = 0x7f0a00d7;

  public static final int buttonPanel = 0x7f0a00d8;

  public static final int buttonPlayPause = 0x7f0a00d9;

  public static final int buttonRate = 0x7f0a00da;

  public static final int buttonRename = 0x7f0a00db;

  public static final int buttonResetAllToDefaults = 0x7f0a00dc;

  public static final int buttonSectionAction = 0x7f0a00dd;

  public static final int buttonShare = 0x7f0a00de;

  public static final int buttonSubscribe = 0x7f0a00df;

  public static final int buttonWatchLater = 0x7f0a00e0;

  public static final int buttonWebsite = 0x7f0a00e1;

  /**
   * button_0 to button_3 take 0x7f0a00e2 to 0x7f0a00e5. With one-digit suffixes only, text order
   * and numeric order agree, so button_0 + n gives button_n for n from 0 to 3; for example,
   * 0x7f0a00e2 + 2 = 0x7f0a00e4, which is button_2. The arithmetic stops there: 0x7f0a00e6 is
   * button_all_shows.
   */
  public static final int button_0 = 0x7f0a00e2;

  public static final int button_1 = 0x7f0a00e3;

  public static final int button_2 = 0x7f0a00e4;

  public static final int button_3 = 0x7f0a00e5;

  public static final int button_all_shows = 0x7f0a00e6;

  public static final int button_bookmarks = 0x7f0a00e7;

  public static final int button_catch_up = 0x7f0a00e8;

  public static final int button_channels = 0x7f0a00e9;

  public static final int button_date = 0x7f0a00ea;

  public static final int button_delete = 0x7f0a00eb;

  public static final int button_error = 0x7f0a00ec;

  public static final int button_favourite = 0x7f0a00ed;

  public static final int button_highlights = 0x7f0a00ee;

  public static final int button_info = 0x7f0a00ef;

  public static final int button_keep = 0x7f0a00f0;

  public static final int button_language = 0x7f0a00f1;

  public static final int button_leave_timeshift = 0x7f0a00f2;

  public static final int button_locked = 0x7f0a00f3;

  public static final int button_login = 0x7f0a00f4;

  public static final int button_login_phone_number = 0x7f0a00f5;

  public static final int button_login_sso = 0x7f0a00f6;

  public static final int button_main = 0x7f0a00f7;

  public static final int button_not_skipped = 0x7f0a00f8;

  public static final int button_otp_register = 0x7f0a00f9;

  public static final int button_package = 0x7f0a00fa;

  public static final int button_play = 0x7f0a00fb;

  public static final int button_play_pause_toggle = 0x7f0a00fc;

  public static final int button_record = 0x7f0a00fd;

  public static final int button_remind = 0x7f0a00fe;

  public static final int button_rename = 0x7f0a00ff;

  public static final int button_resend_sms = 0x7f0a0100;

  public static final int button_resume = 0x7f0a0101;

  public static final int button_save = 0x7f0a0102;

  public static final int button_share = 0x7f0a0103;

  public static final int button_sharing = 0x7f0a0104;

  public static final int button_skip_intro = 0x7f0a0105;

  public static final int button_skipped = 0x7f0a0106;

  public static final int button_subscribe = 0x7f0a0107;

  public static final int button_switch = 0x7f0a0108;

  public static final int button_unlocked = 0x7f0a0109;

  public static final int button_watch = 0x7f0a010a;

  public static final int button_xxx = 0x7f0a010b;

  public static final int buttons_layout = 0x7f0a010c;

  public static final int cache_measures = 0x7f0a010d;

  public static final int callMeasure = 0x7f0a010e;

  public static final int cameraRoot = 0x7f0a010f;

  public static final int cameraView = 0x7f0a0110;

  public static final int campaignBanner = 0x7f0a0111;

  public static final int campaignDescription = 0x7f0a0112;

  public static final int campaignDivider = 0x7f0a0113;

  public static final int campaignInfo = 0x7f0a0114;

  public static final int campaignPrice = 0x7f0a0115;

  public static final int cancel_action = 0x7f0a0116;

  public static final int cancel_button = 0x7f0a0117;

  public static final int cardListView = 0x7f0a0118;

  public static final int cardView = 0x7f0a0119;

  public static final int carryVelocity = 0x7f0a011a;

  /**
   * castButton (0x7f0a011b) sits directly before the nine cast_button_type fields (0x7f0a011c to
   * 0x7f0a0124) only because of name order. Nothing in the numbers links them, and their names are
   * distinct spellings with distinct values.
   */
  public static final int castButton = 0x7f0a011b;

  public static final int cast_button_type_closed_caption = 0x7f0a011c;

  public static final int cast_button_type_custom = 0x7f0a011d;

  public static final int cast_button_type_empty = 0x7f0a011e;

  public static final int cast_button_type_forward_30_seconds = 0x7f0a011f;

  public static final int cast_button_type_mute_toggle = 0x7f0a0120;

  public static final int cast_button_type_play_pause_toggle = 0x7f0a0121;

  public static final int cast_button_type_rewind_30_seconds = 0x7f0a0122;

  public static final int cast_button_type_skip_next = 0x7f0a0123;

  public static final int cast_button_type_skip_previous = 0x7f0a0124;

  public static final int cast_device_chooser_learn_more = 0x7f0a0125;

  public static final int cast_device_chooser_list = 0x7f0a0126;

  public static final int cast_device_chooser_progress_bar = 0x7f0a0127;

  public static final int cast_device_chooser_search_status = 0x7f0a0128;

  public static final int cast_device_chooser_searching = 0x7f0a0129;

  public static final int cast_device_chooser_title = 0x7f0a012a;

  public static final int cast_device_chooser_wifi_warning = 0x7f0a012b;

  public static final int cast_device_chooser_wifi_warning_description = 0x7f0a012c;

  public static final int cast_device_chooser_zero_devices = 0x7f0a012d;

  public static final int cast_device_chooser_zero_devices_status = 0x7f0a012e;

  public static final int cast_featurehighlight_help_text_body_view = 0x7f0a012f;

  public static final int cast_featurehighlight_help_text_header_view = 0x7f0a0130;

  public static final int cast_featurehighlight_view = 0x7f0a0131;

  public static final int cast_notification_id = 0x7f0a0132;

  public static final int cast_seek_bar = 0x7f0a0133;

  public static final int castingDescription = 0x7f0a0134;

  public static final int castingLayout = 0x7f0a0135;

  public static final int castingTitle = 0x7f0a0136;

  public static final int categoryImage = 0x7f0a0137;

  public static final int categoryName = 0x7f0a0138;

  public static final int categoryTextView = 0x7f0a0139;

  /**
   * The 19 fields that start with cb run from 0x7f0a013a to 0x7f0a014c by spelling alone, so the
   * Audio, Codec, Drm, Hls, Request, Tunneling and Video names interleave alphabetically.
   * cdPlaylistDASH and cdPlaylistHLS follow at 0x7f0a014d and 0x7f0a014e, so a range test meant to
   * cover only the cb names must stop at 0x7f0a014c.
   */
  public static final int cbAudioMixedChannelCountAdaptiveness = 0x7f0a013a;

  public static final int cbAudioMixedMimeTypeAdaptiveness = 0x7f0a013b;

  public static final int cbAudioMixedSampleRateAdaptiveness = 0x7f0a013c;

  public static final int cbCodecAudioAAC = 0x7f0a013d;

  public static final int cbCodecAudioAC3 = 0x7f0a013e;

  public static final int cbCodecAudioMPEG2 = 0x7f0a013f;

  public static final int cbCodecVideoH264 = 0x7f0a0140;

  public static final int cbCodecVideoH265 = 0x7f0a0141;

  public static final int cbCodecVideoMPEG2 = 0x7f0a0142;

  public static final int cbDrmClearkey = 0x7f0a0143;

  public static final int cbDrmPlayready = 0x7f0a0144;

  public static final int cbDrmWidevine = 0x7f0a0145;

  public static final int cbDrmWidevineCbcs = 0x7f0a0146;

  public static final int cbDrmWidevineCenc = 0x7f0a0147;

  public static final int cbHlsChunklessPreparation = 0x7f0a0148;

  public static final int cbRequestMixedCodecPlaylist = 0x7f0a0149;

  public static final int cbTunneling = 0x7f0a014a;

  public static final int cbVideoMixedMimeTypeAdaptiveness = 0x7f0a014b;

  public static final int cbVideoNonSeamlessAdaptiveness = 0x7f0a014c;

  public static final int cdPlaylistDASH = 0x7f0a014d;

  public static final int cdPlaylistHLS = 0x7f0a014e;

  public static final int center = 0x7f0a014f;

  public static final int centerCrop = 0x7f0a0150;

  public static final int centerInside = 0x7f0a0151;

  public static final int centerItems = 0x7f0a0152;

  public static final int center_horizontal = 0x7f0a0153;

  public static final int center_vertical = 0x7f0a0154;

  public static final int chain = 0x7f0a0155;

  public static final int chain2 = 0x7f0a0156;

  public static final int chains = 0x7f0a0157;

  public static final int changePassword = 0x7f0a0158;

  public static final int channelEdit = 0x7f0a0159;

  public static final int channelList = 0x7f0a015a;

  public static final int channelListDimm = 0x7f0a015b;

  public static final int channelMessageText = 0x7f0a015c;

  public static final int channels_layout = 0x7f0a015d;

  public static final int checkbox = 0x7f0a015e;

  public static final int checked = 0x7f0a015f;

  public static final int chips_seasons = 0x7f0a0160;

  public static final int chronometer = 0x7f0a0161;

  public static final int circle_center = 0x7f0a0162;

  public static final int clear_text = 0x7f0a0163;

  /**
   * clickRemove (0x7f0a0164) and click_remove (0x7f0a0165) differ only by camel case versus
   * underscore and are two separate constants; capital R (0x52) sorts before the underscore
   * (0x5f), which puts clickRemove first.
   */
  public static final int clickRemove = 0x7f0a0164;

  public static final int click_remove = 0x7f0a0165;

  public static final int clip_horizontal = 0x7f0a0166;

  public static final int clip_vertical = 0x7f0a0167;

  public static final int clockwise = 0x7f0a0168;

  public static final int closest = 0x7f0a0169;

  public static final int collapseActionView = 0x7f0a016a;

  public static final int collapsingToolbarLayout = 0x7f0a016b;

  public static final int compatible = 0x7f0a016c;

  public static final int compress = 0x7f0a016d;

  public static final int confirm_button = 0x7f0a016e;

  public static final int constraint = 0x7f0a016f;

  public static final int container = 0x7f0a0170;

  public static final int container_all = 0x7f0a0171;

  public static final int container_channels = 0x7f0a0172;

  public static final int container_current = 0x7f0a0173;

  public static final int content = 0x7f0a0174;

  public static final int contentDivider = 0x7f0a0175;

  public static final int contentImage = 0x7f0a0176;

  public static final int contentLayout = 0x7f0a0177;

  public static final int contentList = 0x7f0a0178;

  public static final int contentPanel = 0x7f0a0179;

  public static final int content_frame = 0x7f0a017a;

  public static final int content_show_description = 0x7f0a017b;

  public static final int content_show_details = 0x7f0a017c;

  public static final int contiguous = 0x7f0a017d;

  public static final int continuousVelocity = 0x7f0a017e;

  public static final int controllers = 0x7f0a017f;

  public static final int coordinator = 0x7f0a0180;

  public static final int copySettings = 0x7f0a0181;

  public static final int copySettingsFromSpinner = 0x7f0a0182;

  public static final int cos = 0x7f0a0183;

  public static final int counterclockwise = 0x7f0a0184;

  public static final int cradle = 0x7f0a0185;

  public static final int currentState = 0x7f0a0186;

  public static final int custom = 0x7f0a0187;

  public static final int customPanel = 0x7f0a0188;

  public static final int customVideoUrl = 0x7f0a0189;

  public static final int customVideoUrlButton = 0x7f0a018a;

  public static final int customVideoUrlEditText = 0x7f0a018b;

  public static final int cut = 0x7f0a018c;

  public static final int dark = 0x7f0a018d;

  public static final int dateAdded = 0x7f0a018e;

  public static final int dateButton = 0x7f0a018f;

  public static final int date_picker_actions = 0x7f0a0190;

  /**
   * day1 to day7 run consecutively from 0x7f0a0191 to 0x7f0a0197, so day1 + (n − 1) gives dayN for
   * n from 1 to 7; for example, 0x7f0a0191 + 4 = 0x7f0a0195, which is day5. Adding 7 reaches
   * decelerate (0x7f0a0198), not another day field, so any such arithmetic needs a bound check.
   */
  public static final int day1 = 0x7f0a0191;

  public static final int day2 = 0x7f0a0192;

  public static final int day3 = 0x7f0a0193;

  public static final int day4 = 0x7f0a0194;

  public static final int day5 = 0x7f0a0195;

  public static final int day6 = 0x7f0a0196;

  public static final int day7 = 0x7f0a0197;

  public static final int decelerate = 0x7f0a0198;

  public static final int decelerateAndComplete = 0x7f0a0199;

  public static final int decor_content_parent = 0x7f0a019a;

  public static final int default_activity_button = 0x7f0a019b;

  public static final int deleteProfile = 0x7f0a019c;

  public static final int delimiter = 0x7f0a019d;

  public static final int deltaRelative = 0x7f0a019e;

  public static final int dependency_ordering = 0x7f0a019f;

  public static final int descriptionLayout = 0x7f0a01a0;

  public static final int design_bottom_sheet = 0x7f0a01a1;

  public static final int design_menu_item_action_area = 0x7f0a01a2;

  public static final int design_menu_item_action_area_stub = 0x7f0a01a3;

  public static final int design_menu_item_text = 0x7f0a01a4;

  public static final int design_navigation_view = 0x7f0a01a5;

  public static final int details = 0x7f0a01a6;

  public static final int detailsLayout = 0x7f0a01a7;

  public static final int detailsTable = 0x7f0a01a8;

  public static final int detailsTableLayout = 0x7f0a01a9;

  public static final int details_layout = 0x7f0a01aa;

  public static final int deviceCodeText = 0x7f0a01ab;

  public static final int deviceCodeTextLayout = 0x7f0a01ac;

  public static final int deviceImage = 0x7f0a01ad;

  public static final int deviceLastUsed = 0x7f0a01ae;

  public static final int deviceTitle = 0x7f0a01af;

  public static final int devicesList = 0x7f0a01b0;

  public static final int dialog_button = 0x7f0a01b1;

  public static final int dimensions = 0x7f0a01b2;

  public static final int direct = 0x7f0a01b3;

  public static final int disableHome = 0x7f0a01b4;

  public static final int disableIntraAutoTransition = 0x7f0a01b5;

  public static final int disablePostScroll = 0x7f0a01b6;

  public static final int disableScroll = 0x7f0a01b7;

  public static final int disjoint = 0x7f0a01b8;

  public static final int divider = 0x7f0a01b9;

  public static final int dividerRate = 0x7f0a01ba;

  public static final int dividerWatchLater = 0x7f0a01bb;

  public static final int divider_save = 0x7f0a01bc;

  public static final int divider_share = 0x7f0a01bd;

  public static final int done_button = 0x7f0a01be;

  public static final int dragAnticlockwise = 0x7f0a01bf;

  public static final int dragClockwise = 0x7f0a01c0;

  public static final int dragDown = 0x7f0a01c1;

  public static final int dragEnd = 0x7f0a01c2;

  public static final int dragLeft = 0x7f0a01c3;

  public static final int dragRight = 0x7f0a01c4;

  public static final int dragStart = 0x7f0a01c5;

  public static final int dragUp = 0x7f0a01c6;

  public static final int drag_handle = 0x7f0a01c7;

  public static final int dropdown_menu = 0x7f0a01c8;

  public static final int easeIn = 0x7f0a01c9;

  public static final int easeInOut = 0x7f0a01ca;

  public static final int easeOut = 0x7f0a01cb;

  public static final int east = 0x7f0a01cc;

  public static final int edge = 0x7f0a01cd;

  public static final int editBandwidthFraction = 0x7f0a01ce;

  public static final int editBufferForPlayback = 0x7f0a01cf;

  public static final int editBufferForPlaybackAfterRebuffer = 0x7f0a01d0;

  public static final int editMaxBuffer = 0x7f0a01d1;

  public static final int editMaxDurationForQualityDecrease = 0x7f0a01d2;

  public static final int editMinBuffer = 0x7f0a01d3;

  public static final int editMinDurationForQualityIncrease = 0x7f0a01d4;

  public static final int editMinDurationToRetainAfterDiscardMs = 0x7f0a01d5;

  public static final int editName = 0x7f0a01d6;

  public static final int editNumberOfSegments = 0x7f0a01d7;

  public static final int editSegmentDuration = 0x7f0a01d8;

  public static final int editSlidingWindowMaxWeight = 0x7f0a01d9;

  public static final int editText = 0x7f0a01da;

  public static final int editTextSearch = 0x7f0a01db;

  public static final int edit_query = 0x7f0a01dc;

  public static final int edit_text = 0x7f0a01dd;

  public static final int elastic = 0x7f0a01de;

  public static final int embed = 0x7f0a01df;

  public static final int end = 0x7f0a01e0;

  public static final int endTime = 0x7f0a01e1;

  public static final int endToStart = 0x7f0a01e2;

  public static final int end_padder = 0x7f0a01e3;

  public static final int end_screen_container = 0x7f0a01e4;

  public static final int end_text = 0x7f0a01e5;

  public static final int end_text_container = 0x7f0a01e6;

  public static final int enterAlways = 0x7f0a01e7;

  public static final int enterAlwaysCollapsed = 0x7f0a01e8;

  public static final int epgListSubtitle = 0x7f0a01e9;

  public static final int epgListTime = 0x7f0a01ea;

  public static final int epgListTitle = 0x7f0a01eb;

  public static final int epg_fragment_container = 0x7f0a01ec;

  public static final int errorAdditionalButton = 0x7f0a01ed;

  public static final int errorAdditionalButtonImage = 0x7f0a01ee;

  public static final int errorAdditionalButtonText = 0x7f0a01ef;

  public static final int errorBasicView = 0x7f0a01f0;

  public static final int errorButton = 0x7f0a01f1;

  public static final int errorButtonImage = 0x7f0a01f2;

  public static final int errorButtonText = 0x7f0a01f3;

  public static final int errorDescription = 0x7f0a01f4;

  public static final int errorImage = 0x7f0a01f5;

  public static final int errorLayout = 0x7f0a01f6;

  public static final int errorText = 0x7f0a01f7;

  public static final int errorTitle = 0x7f0a01f8;

  public static final int exitUntilCollapsed = 0x7f0a01f9;

  /**
   * The 49 exo_ fields fill 0x7f0a01fa to 0x7f0a022a without a break, from exo_ad_overlay to
   * exo_vr. For these values, a range test on those two ends selects exactly this group; a name
   * that sorted between them would have fallen inside that range too.
   */
  public static final int exo_ad_overlay = 0x7f0a01fa;

  public static final int exo_artwork = 0x7f0a01fb;

  public static final int exo_audio_track = 0x7f0a01fc;

  public static final int exo_basic_controls = 0x7f0a01fd;

  public static final int exo_bottom_bar = 0x7f0a01fe;

  public static final int exo_buffering = 0x7f0a01ff;

  public static final int exo_center_controls = 0x7f0a0200;

  public static final int exo_check = 0x7f0a0201;

  public static final int exo_content_frame = 0x7f0a0202;

  public static final int exo_controller = 0x7f0a0203;

  public static final int exo_controller_placeholder = 0x7f0a0204;

  public static final int exo_controls_background = 0x7f0a0205;

  public static final int exo_duration = 0x7f0a0206;

  public static final int exo_error_message = 0x7f0a0207;

  public static final int exo_extra_controls = 0x7f0a0208;

  public static final int exo_extra_controls_scroll_view = 0x7f0a0209;

  public static final int exo_ffwd = 0x7f0a020a;

  public static final int exo_ffwd_with_amount = 0x7f0a020b;

  public static final int exo_fullscreen = 0x7f0a020c;

  public static final int exo_icon = 0x7f0a020d;

  public static final int exo_main_text = 0x7f0a020e;

  public static final int exo_minimal_controls = 0x7f0a020f;

  public static final int exo_minimal_fullscreen = 0x7f0a0210;

  public static final int exo_next = 0x7f0a0211;

  public static final int exo_overflow_hide = 0x7f0a0212;

  public static final int exo_overflow_show = 0x7f0a0213;

  public static final int exo_overlay = 0x7f0a0214;

  public static final int exo_pause = 0x7f0a0215;

  public static final int exo_play = 0x7f0a0216;

  public static final int exo_play_pause = 0x7f0a0217;

  public static final int exo_playback_speed = 0x7f0a0218;

  public static final int exo_position = 0x7f0a0219;

  public static final int exo_prev = 0x7f0a021a;

  public static final int exo_progress = 0x7f0a021b;

  public static final int exo_progress_placeholder = 0x7f0a021c;

  public static final int exo_repeat_toggle = 0x7f0a021d;

  public static final int exo_rew = 0x7f0a021e;

  public static final int exo_rew_with_amount = 0x7f0a021f;

  public static final int exo_settings = 0x7f0a0220;

  public static final int exo_settings_listview = 0x7f0a0221;

  public static final int exo_shuffle = 0x7f0a0222;

  public static final int exo_shutter = 0x7f0a0223;

  public static final int exo_sub_text = 0x7f0a0224;

  public static final int exo_subtitle = 0x7f0a0225;

  public static final int exo_subtitles = 0x7f0a0226;

  public static final int exo_text = 0x7f0a0227;

  public static final int exo_time = 0x7f0a0228;

  public static final int exo_track_selection_view = 0x7f0a0229;

  public static final int exo_vr = 0x7f0a022a;

  public static final int expand_activities_button = 0x7f0a022b;

  public static final int expandableListView = 0x7f0a022c;

  public static final int expandableTextView = 0x7f0a022d;

  public static final int expandedEpg = 0x7f0a022e;

  public static final int expanded_controller_layout = 0x7f0a022f;

  public static final int expanded_menu = 0x7f0a0230;

  public static final int fabNewProfile = 0x7f0a0231;

  public static final int fade = 0x7f0a0232;

  public static final int fastadapter_item = 0x7f0a0233;

  public static final int fastadapter_item_adapter = 0x7f0a0234;

  public static final int favorite = 0x7f0a0235;

  public static final int favoritesPager = 0x7f0a0236;

  public static final int ffButton = 0x7f0a0237;

  public static final int fill = 0x7f0a0238;

  public static final int fillCenter = 0x7f0a0239;

  public static final int fillEnd = 0x7f0a023a;

  public static final int fillStart = 0x7f0a023b;

  public static final int fill_horizontal = 0x7f0a023c;

  public static final int fill_vertical = 0x7f0a023d;

  public static final int filled = 0x7f0a023e;

  public static final int firstButtonImage = 0x7f0a023f;

  public static final int firstButtonLayout = 0x7f0a0240;

  public static final int firstButtonText = 0x7f0a0241;

  public static final int fit = 0x7f0a0242;

  public static final int fitCenter = 0x7f0a0243;

  public static final int fitEnd = 0x7f0a0244;

  public static final int fitStart = 0x7f0a0245;

  public static final int fitToContents = 0x7f0a0246;

  public static final int fitXY = 0x7f0a0247;

  public static final int fixed = 0x7f0a0248;

  public static final int fixed_height = 0x7f0a0249;

  public static final int fixed_width = 0x7f0a024a;

  public static final int flingRemove = 0x7f0a024b;

  public static final int flip = 0x7f0a024c;

  public static final int floating = 0x7f0a024d;

  public static final int floatingCloseView = 0x7f0a024e;

  public static final int floatingHideView = 0x7f0a024f;

  public static final int floating_action_button = 0x7f0a0250;

  public static final int footer = 0x7f0a0251;

  public static final int forever = 0x7f0a0252;

  public static final int fragment_container = 0x7f0a0253;

  public static final int fragment_container_right = 0x7f0a0254;

  public static final int fragment_container_view_tag = 0x7f0a0255;

  public static final int frame_container = 0x7f0a0256;

  public static final int telmeViaBanner = 0x7f0a0257;

  public static final int frost = 0x7f0a0258;

  public static final int fullscreen_header = 0x7f0a0259;

  public static final int ghost_view = 0x7f0a025a;

  public static final int ghost_view_holder = 0x7f0a025b;

  public static final int glide_tag = 0x7f0a025c;

  public static final int gone = 0x7f0a025d;

  public static final int gradient_overlay = 0x7f0a025e;

  public static final int gradient_overlay_alpha = 0x7f0a025f;

  public static final int graph = 0x7f0a0260;

  public static final int graph_wrap = 0x7f0a0261;

  public static final int graphicOverlay = 0x7f0a0262;

  public static final int gridViewVideos = 0x7f0a0263;

  public static final int groupIndicatorImage = 0x7f0a0264;

  public static final int group_channels_foreign = 0x7f0a0265;

  public static final int group_channels_local = 0x7f0a0266;

  public static final int group_divider = 0x7f0a0267;

  public static final int group_vod = 0x7f0a0268;

  public static final int grouping = 0x7f0a0269;

  public static final int groups = 0x7f0a026a;

  public static final int header_item_id = 0x7f0a026b;

  public static final int header_title = 0x7f0a026c;

  public static final int hearingImpaired = 0x7f0a026d;

  public static final int hideable = 0x7f0a026e;

  public static final int hierarchical_item_button = 0x7f0a026f;

  public static final int hierarchical_item_icon = 0x7f0a0270;

  public static final int hierarchical_item_layout = 0x7f0a0271;

  public static final int hierarchical_scroll_view = 0x7f0a0272;

  public static final int hierarchical_scroll_view_inner_layout = 0x7f0a0273;

  public static final int highlightDescription = 0x7f0a0274;

  public static final int highlightsDim = 0x7f0a0275;

  public static final int highlightsLayout = 0x7f0a0276;

  public static final int home = 0x7f0a0277;

  public static final int homeAsUp = 0x7f0a0278;

  public static final int honorRequest = 0x7f0a0279;

  public static final int horizontal_only = 0x7f0a027a;

  public static final int icon = 0x7f0a027b;

  public static final int iconNext = 0x7f0a027c;

  public static final int iconPrevious = 0x7f0a027d;

  public static final int iconSubscribed = 0x7f0a027e;

  public static final int icon_dolby = 0x7f0a027f;

  public static final int icon_error = 0x7f0a0280;

  public static final int icon_frame = 0x7f0a0281;

  public static final int icon_group = 0x7f0a0282;

  public static final int icon_only = 0x7f0a0283;

  public static final int icon_subscribed = 0x7f0a0284;

  public static final int icon_view = 0x7f0a0285;

  public static final int icon_watched = 0x7f0a0286;

  public static final int iconics_tag_id = 0x7f0a0287;

  public static final int ifRoom = 0x7f0a0288;

  public static final int ignore = 0x7f0a0289;

  public static final int ignoreRequest = 0x7f0a028a;

  public static final int image = 0x7f0a028b;

  public static final int imageBlurredBackground = 0x7f0a028c;

  public static final int imageContainer = 0x7f0a028d;

  public static final int imageDevice = 0x7f0a028e;

  public static final int imageGuidelineHorizontalEnd = 0x7f0a028f;

  public static final int imageGuidelineHorizontalStart = 0x7f0a0290;

  public static final int imageGuidelineVerticalStart = 0x7f0a0291;

  public static final int imageHeader = 0x7f0a0292;

  public static final int imageLogo = 0x7f0a0293;

  public static final int imageOverlay = 0x7f0a0294;

  public static final int imageRadio = 0x7f0a0295;

  public static final int imageToolbarLogo = 0x7f0a0296;

  public static final int image_artwork = 0x7f0a0297;

  public static final int image_background = 0x7f0a0298;

  public static final int image_blurred_background = 0x7f0a0299;

  public static final int image_delete_vod = 0x7f0a029a;

  public static final int image_icon = 0x7f0a029b;

  public static final int image_info = 0x7f0a029c;

  public static final int image_info_category = 0x7f0a029d;

  public static final int image_logo = 0x7f0a029e;

  public static final int image_next_content = 0x7f0a029f;

  public static final int image_promo = 0x7f0a02a0;

  public static final int image_promotion = 0x7f0a02a1;

  public static final int image_provider = 0x7f0a02a2;

  public static final int image_rate = 0x7f0a02a3;

  public static final int image_remove = 0x7f0a02a4;

  public static final int image_rented = 0x7f0a02a5;

  public static final int image_title_remove = 0x7f0a02a6;

  public static final int immediateStop = 0x7f0a02a7;

  public static final int includeShadow = 0x7f0a02a8;

  public static final int included = 0x7f0a02a9;

  public static final int includes = 0x7f0a02aa;

  public static final int indeterminate = 0x7f0a02ab;

  public static final int info = 0x7f0a02ac;

  public static final int infoBandwidthFraction = 0x7f0a02ad;

  public static final int infoBufferForPlayback = 0x7f0a02ae;

  public static final int infoBufferForPlaybackAfterRebuffer = 0x7f0a02af;

  public static final int infoLayout = 0x7f0a02b0;

  public static final int infoMaxBuffer = 0x7f0a02b1;

  public static final int infoMaxDurationForQualityDecrease = 0x7f0a02b2;

  public static final int infoMinBuffer = 0x7f0a02b3;

  public static final int infoMinDurationForQualityIncrease = 0x7f0a02b4;

  public static final int infoMinDurationToRetainAfterDiscardMs = 0x7f0a02b5;

  public static final int infoSlidingWindowMaxWeight = 0x7f0a02b6;

  public static final int info_layout = 0x7f0a02b7;

  public static final int inputToggle = 0x7f0a02b8;

  public static final int input_password = 0x7f0a02b9;

  public static final int input_phone_number = 0x7f0a02ba;

  public static final int input_username = 0x7f0a02bb;

  public static final int inside = 0x7f0a02bc;

  public static final int invisible = 0x7f0a02bd;

  public static final int inward = 0x7f0a02be;

  public static final int ip = 0x7f0a02bf;

  public static final int is_pooling_container_tag = 0x7f0a02c0;

  public static final int italic = 0x7f0a02c1;

  public static final int item_touch_helper_previous_elevation = 0x7f0a02c2;

  public static final int jumpToEnd = 0x7f0a02c3;

  public static final int jumpToStart = 0x7f0a02c4;

  public static final int keepContentLayout = 0x7f0a02c5;

  public static final int keepContentSwitch = 0x7f0a02c6;

  public static final int labeled = 0x7f0a02c7;

  public static final int languageName = 0x7f0a02c8;

  public static final int lastPlaybackLayout = 0x7f0a02c9;

  public static final int layout = 0x7f0a02ca;

  public static final int layoutAdaptivenessSettings = 0x7f0a02cb;

  public static final int layoutCellular = 0x7f0a02cc;

  public static final int layoutCodecs = 0x7f0a02cd;

  public static final int layoutControls = 0x7f0a02ce;

  public static final int layoutData = 0x7f0a02cf;

  public static final int layoutDrm = 0x7f0a02d0;

  public static final int layoutExperimentalSettings = 0x7f0a02d1;

  public static final int layoutHlsOptions = 0x7f0a02d2;

  public static final int layoutInfo = 0x7f0a02d3;

  public static final int layoutMain = 0x7f0a02d4;

  public static final int layoutPlayer = 0x7f0a02d5;

  public static final int layoutPlaylistType = 0x7f0a02d6;

  public static final int layoutProfileList = 0x7f0a02d7;

  public static final int layoutRoaming = 0x7f0a02d8;

  public static final int layoutRoot = 0x7f0a02d9;

  public static final int layoutSearchBar = 0x7f0a02da;

  public static final int layoutSubscriptionInfo = 0x7f0a02db;

  public static final int layoutTitle = 0x7f0a02dc;

  public static final int layoutTunnelingSettings = 0x7f0a02dd;

  public static final int layoutWidevineOptions = 0x7f0a02de;

  public static final int layoutWifi = 0x7f0a02df;

  public static final int layout_action = 0x7f0a02e0;

  public static final int layout_action_right = 0x7f0a02e1;

  public static final int layout_actions = 0x7f0a02e2;

  public static final int layout_actions_collapsible = 0x7f0a02e3;

  public static final int layout_actions_container = 0x7f0a02e4;

  public static final int layout_actions_horizontal = 0x7f0a02e5;

  public static final int layout_button_delete = 0x7f0a02e6;

  public static final int layout_button_delete_vod = 0x7f0a02e7;

  public static final int layout_button_info = 0x7f0a02e8;

  public static final int layout_button_rate = 0x7f0a02e9;

  public static final int layout_buttons = 0x7f0a02ea;

  public static final int layout_campaign = 0x7f0a02eb;

  public static final int layout_categories = 0x7f0a02ec;

  public static final int layout_category = 0x7f0a02ed;

  public static final int layout_channel = 0x7f0a02ee;

  public static final int layout_container = 0x7f0a02ef;

  public static final int layout_content = 0x7f0a02f0;

  public static final int layout_content_actions = 0x7f0a02f1;

  public static final int layout_content_titles = 0x7f0a02f2;

  public static final int layout_content_titles_channels_f = 0x7f0a02f3;

  public static final int layout_content_titles_channels_l = 0x7f0a02f4;

  public static final int layout_content_titles_vod = 0x7f0a02f5;

  public static final int layout_date = 0x7f0a02f6;

  public static final int layout_dates = 0x7f0a02f7;

  public static final int layout_delete_schedule = 0x7f0a02f8;

  public static final int layout_description = 0x7f0a02f9;

  public static final int layout_duration = 0x7f0a02fa;

  public static final int layout_error = 0x7f0a02fb;

  public static final int layout_highlights = 0x7f0a02fc;

  public static final int layout_image = 0x7f0a02fd;

  public static final int layout_info = 0x7f0a02fe;

  public static final int layout_keep = 0x7f0a02ff;

  public static final int layout_login_options = 0x7f0a0300;

  public static final int layout_login_otp = 0x7f0a0301;

  public static final int layout_login_sso = 0x7f0a0302;

  public static final int layout_login_standard = 0x7f0a0303;

  /**
   * layout_main (0x7f0a0304) and layoutMain (0x7f0a02d4) are 48 entries apart. Every layoutX
   * camel-case name comes before the layout_ names because capital letters sort ahead of the
   * underscore.
   */
  public static final int layout_main = 0x7f0a0304;

  public static final int layout_more_actions = 0x7f0a0305;

  public static final int layout_name = 0x7f0a0306;

  public static final int layout_no_result = 0x7f0a0307;

  public static final int layout_otp = 0x7f0a0308;

  public static final int layout_otp_validation = 0x7f0a0309;

  public static final int layout_phone_number = 0x7f0a030a;

  public static final int layout_play_next = 0x7f0a030b;

  public static final int layout_playable = 0x7f0a030c;

  public static final int layout_progress = 0x7f0a030d;

  public static final int layout_rate = 0x7f0a030e;

  public static final int layout_recommended = 0x7f0a030f;

  public static final int layout_recording_in_progress = 0x7f0a0310;

  public static final int layout_resume = 0x7f0a0311;

  public static final int layout_schedule = 0x7f0a0312;

  public static final int layout_scroll_content = 0x7f0a0313;

  public static final int layout_seasons = 0x7f0a0314;

  public static final int layout_sharing = 0x7f0a0315;

  public static final int layout_show_info = 0x7f0a0316;

  public static final int layout_subtitles = 0x7f0a0317;

  public static final int layout_tabs = 0x7f0a0318;

  public static final int layout_title = 0x7f0a0319;

  public static final int layout_toolbar_actions = 0x7f0a031a;

  public static final int left = 0x7f0a031b;

  public static final int leftItems = 0x7f0a031c;

  public static final int leftToRight = 0x7f0a031d;

  public static final int legacy = 0x7f0a031e;

  public static final int libraryBottomContainer = 0x7f0a031f;

  public static final int libraryBottomDivider = 0x7f0a0320;

  public static final int libraryCreator = 0x7f0a0321;

  public static final int libraryDescription = 0x7f0a0322;

  public static final int libraryDescriptionDivider = 0x7f0a0323;

  public static final int libraryLicense = 0x7f0a0324;

  public static final int libraryName = 0x7f0a0325;

  public static final int libraryVersion = 0x7f0a0326;

  public static final int library_item_id = 0x7f0a0327;

  public static final int light = 0x7f0a0328;

  public static final int line1 = 0x7f0a0329;

  public static final int line3 = 0x7f0a032a;

  public static final int linear = 0x7f0a032b;

  public static final int listMode = 0x7f0a032c;

  /**
   * listView (0x7f0a032d) and listview (0x7f0a0333) differ only in the case of one letter. Between
   * them come list_dates to list_suggestions (0x7f0a032e to 0x7f0a0332), because the underscore
   * (0x5f) sorts after capital V (0x56) and before lowercase v (0x76). audio_list_view,
   * text_list_view and absListView are further separate values.
   */
  public static final int listView = 0x7f0a032d;

  public static final int list_dates = 0x7f0a032e;

  public static final int list_item = 0x7f0a032f;

  public static final int list_item_epg_actions = 0x7f0a0330;

  public static final int list_recommended = 0x7f0a0331;

  public static final int list_suggestions = 0x7f0a0332;

  public static final int listview = 0x7f0a0333;

  public static final int live_indicator_dot = 0x7f0a0334;

  public static final int live_indicator_text = 0x7f0a0335;

  public static final int live_indicators = 0x7f0a0336;

  public static final int loader_item_id = 0x7f0a0337;

  public static final int loading_indicator = 0x7f0a0338;

  public static final int locale = 0x7f0a0339;

  public static final int login_form = 0x7f0a033a;

  public static final int logo = 0x7f0a033b;

  public static final int ltr = 0x7f0a033c;

  public static final int m3_side_sheet = 0x7f0a033d;

  public static final int mainCell = 0x7f0a033e;

  public static final int mainInfo = 0x7f0a033f;

  public static final int margin = 0x7f0a0340;

  public static final int markWatchLater = 0x7f0a0341;

  public static final int markWatched = 0x7f0a0342;

  public static final int marquee = 0x7f0a0343;

  public static final int masked = 0x7f0a0344;

  public static final int match_constraint = 0x7f0a0345;

  public static final int match_parent = 0x7f0a0346;

  public static final int material_clock_display = 0x7f0a0347;

  public static final int material_clock_display_and_toggle = 0x7f0a0348;

  public static final int material_clock_face = 0x7f0a0349;

  public static final int material_clock_hand = 0x7f0a034a;

  public static final int material_clock_level = 0x7f0a034b;

  public static final int material_clock_period_am_button = 0x7f0a034c;

  public static final int material_clock_period_pm_button = 0x7f0a034d;

  public static final int material_clock_period_toggle = 0x7f0a034e;

  public static final int material_hour_text_input = 0x7f0a034f;

  public static final int material_hour_tv = 0x7f0a0350;

  public static final int material_label = 0x7f0a0351;

  public static final int material_minute_text_input = 0x7f0a0352;

  public static final int material_minute_tv = 0x7f0a0353;

  public static final int material_textinput_timepicker = 0x7f0a0354;

  public static final int material_timepicker_cancel_button = 0x7f0a0355;

  public static final int material_timepicker_container = 0x7f0a0356;

  public static final int material_timepicker_mode_button = 0x7f0a0357;

  public static final int material_timepicker_ok_button = 0x7f0a0358;

  public static final int material_timepicker_view = 0x7f0a0359;

  public static final int material_value_index = 0x7f0a035a;

  public static final int matrix = 0x7f0a035b;

  public static final int mediaRouteButton = 0x7f0a035c;

  public static final int media_actions = 0x7f0a035d;

  public static final int media_controller_compat_view_tag = 0x7f0a035e;

  public static final int media_route_menu_item = 0x7f0a035f;

  public static final int message = 0x7f0a0360;

  public static final int middle = 0x7f0a0361;

  public static final int mini = 0x7f0a0362;

  public static final int month_grid = 0x7f0a0363;

  public static final int month_navigation_bar = 0x7f0a0364;

  public static final int month_navigation_fragment_toggle = 0x7f0a0365;

  public static final int month_navigation_next = 0x7f0a0366;

  public static final int month_navigation_previous = 0x7f0a0367;

  public static final int month_title = 0x7f0a0368;

  public static final int motion_base = 0x7f0a0369;

  public static final int moveContentDescription = 0x7f0a036a;

  public static final int moveContentToSpinner = 0x7f0a036b;

  public static final int moveContentToTitle = 0x7f0a036c;

  /**
   * The 53 mr_ fields fill 0x7f0a036d to 0x7f0a03a1. The 23 mtrl_ fields follow immediately at
   * 0x7f0a03a2 to 0x7f0a03b8. The values carry no group marker, so only these ranges tell one
   * group from the other.
   */
  public static final int mr_art = 0x7f0a036d;

  public static final int mr_cast_checkbox = 0x7f0a036e;

  public static final int mr_cast_close_button = 0x7f0a036f;

  public static final int mr_cast_divider = 0x7f0a0370;

  public static final int mr_cast_group_icon = 0x7f0a0371;

  public static final int mr_cast_group_name = 0x7f0a0372;

  public static final int mr_cast_group_progress_bar = 0x7f0a0373;

  public static final int mr_cast_header_name = 0x7f0a0374;

  public static final int mr_cast_list = 0x7f0a0375;

  public static final int mr_cast_meta_art = 0x7f0a0376;

  public static final int mr_cast_meta_background = 0x7f0a0377;

  public static final int mr_cast_meta_black_scrim = 0x7f0a0378;

  public static final int mr_cast_meta_subtitle = 0x7f0a0379;

  public static final int mr_cast_meta_title = 0x7f0a037a;

  public static final int mr_cast_mute_button = 0x7f0a037b;

  public static final int mr_cast_route_icon = 0x7f0a037c;

  public static final int mr_cast_route_name = 0x7f0a037d;

  public static final int mr_cast_route_progress_bar = 0x7f0a037e;

  public static final int mr_cast_stop_button = 0x7f0a037f;

  public static final int mr_cast_volume_layout = 0x7f0a0380;

  public static final int mr_cast_volume_slider = 0x7f0a0381;

  public static final int mr_chooser_list = 0x7f0a0382;

  public static final int mr_chooser_route_desc = 0x7f0a0383;

  public static final int mr_chooser_route_icon = 0x7f0a0384;

  public static final int mr_chooser_route_name = 0x7f0a0385;

  public static final int mr_chooser_route_progress_bar = 0x7f0a0386;

  public static final int mr_chooser_title = 0x7f0a0387;

  public static final int mr_close = 0x7f0a0388;

  public static final int mr_control_divider = 0x7f0a0389;

  public static final int mr_control_playback_ctrl = 0x7f0a038a;

  public static final int mr_control_subtitle = 0x7f0a038b;

  public static final int mr_control_title = 0x7f0a038c;

  public static final int mr_control_title_container = 0x7f0a038d;

  public static final int mr_custom_control = 0x7f0a038e;

  public static final int mr_default_control = 0x7f0a038f;

  public static final int mr_dialog_area = 0x7f0a0390;

  public static final int mr_expandable_area = 0x7f0a0391;

  public static final int mr_group_expand_collapse = 0x7f0a0392;

  public static final int mr_group_volume_route_name = 0x7f0a0393;

  public static final int mr_media_main_control = 0x7f0a0394;

  public static final int mr_name = 0x7f0a0395;

  public static final int mr_picker_close_button = 0x7f0a0396;

  public static final int mr_picker_header_name = 0x7f0a0397;

  public static final int mr_picker_list = 0x7f0a0398;

  public static final int mr_picker_route_icon = 0x7f0a0399;

  public static final int mr_picker_route_name = 0x7f0a039a;

  public static final int mr_picker_route_progress_bar = 0x7f0a039b;

  public static final int mr_playback_control = 0x7f0a039c;

  public static final int mr_title_bar = 0x7f0a039d;

  public static final int mr_volume_control = 0x7f0a039e;

  public static final int mr_volume_group_list = 0x7f0a039f;

  public static final int mr_volume_item_icon = 0x7f0a03a0;

  public static final int mr_volume_slider = 0x7f0a03a1;

  public static final int mtrl_anchor_parent = 0x7f0a03a2;

  public static final int mtrl_calendar_day_selector_frame = 0x7f0a03a3;

  public static final int mtrl_calendar_days_of_week = 0x7f0a03a4;

  public static final int mtrl_calendar_frame = 0x7f0a03a5;

  public static final int mtrl_calendar_main_pane = 0x7f0a03a6;

  public static final int mtrl_calendar_months = 0x7f0a03a7;

  public static final int mtrl_calendar_selection_frame = 0x7f0a03a8;

  public static final int mtrl_calendar_text_input_frame = 0x7f0a03a9;

  public static final int mtrl_calendar_year_selector_frame = 0x7f0a03aa;

  public static final int mtrl_card_checked_layer_id = 0x7f0a03ab;

  public static final int mtrl_child_content_container = 0x7f0a03ac;

  public static final int mtrl_internal_children_alpha_tag = 0x7f0a03ad;

  public static final int mtrl_motion_snapshot_view = 0x7f0a03ae;

  public static final int mtrl_picker_fullscreen = 0x7f0a03af;

  public static final int mtrl_picker_header = 0x7f0a03b0;

  public static final int mtrl_picker_header_selection_text = 0x7f0a03b1;

  public static final int mtrl_picker_header_title_and_selection = 0x7f0a03b2;

  public static final int mtrl_picker_header_toggle = 0x7f0a03b3;

  public static final int mtrl_picker_text_input_date = 0x7f0a03b4;

  public static final int mtrl_picker_text_input_range_end = 0x7f0a03b5;

  public static final int mtrl_picker_text_input_range_start = 0x7f0a03b6;

  public static final int mtrl_picker_title_text = 0x7f0a03b7;

  public static final int mtrl_view_tag_bottom_padding = 0x7f0a03b8;

  public static final int multiply = 0x7f0a03b9;

  public static final int name = 0x7f0a03ba;

  public static final int nameInput = 0x7f0a03bb;

  public static final int navigation_bar_item_active_indicator_view = 0x7f0a03bc;

  public static final int navigation_bar_item_icon_container = 0x7f0a03bd;

  public static final int navigation_bar_item_icon_view = 0x7f0a03be;

  public static final int navigation_bar_item_labels_group = 0x7f0a03bf;

  public static final int navigation_bar_item_large_label_view = 0x7f0a03c0;

  public static final int navigation_bar_item_small_label_view = 0x7f0a03c1;

  public static final int navigation_header_container = 0x7f0a03c2;

  public static final int navigation_shadow = 0x7f0a03c3;

  public static final int never = 0x7f0a03c4;

  public static final int neverCompleteToEnd = 0x7f0a03c5;

  public static final int neverCompleteToStart = 0x7f0a03c6;

  public static final int newPasswordInput = 0x7f0a03c7;

  public static final int newPasswordRepeatInput = 0x7f0a03c8;

  public static final int new_favorite_fab = 0x7f0a03c9;

  public static final int next_button = 0x7f0a03ca;

  public static final int noDevicesLayout = 0x7f0a03cb;

  public static final int noRecentSearchesLayout = 0x7f0a03cc;

  public static final int noScroll = 0x7f0a03cd;

  public static final int noState = 0x7f0a03ce;

  public static final int no_favorites_layout = 0x7f0a03cf;

  public static final int no_favorites_text = 0x7f0a03d0;

  public static final int no_result_layout = 0x7f0a03d1;

  public static final int none = 0x7f0a03d2;

  public static final int normal = 0x7f0a03d3;

  public static final int north = 0x7f0a03d4;

  public static final int notification_background = 0x7f0a03d5;

  public static final int notification_main_column = 0x7f0a03d6;

  public static final int notification_main_column_container = 0x7f0a03d7;

  /**
   * on (0x7f0a03da), off (0x7f0a03d8), one (0x7f0a03df) and none (0x7f0a03d2) are ordinary members
   * of the run. on is not 1, off and none are not 0, and one is not 1, so code must compare
   * against the field itself and never against a number its name suggests.
   */
  public static final int off = 0x7f0a03d8;

  public static final int oldPasswordInput = 0x7f0a03d9;

  public static final int on = 0x7f0a03da;

  public static final int onDown = 0x7f0a03db;

  public static final int onInterceptTouchReturnSwipe = 0x7f0a03dc;

  public static final int onLongPress = 0x7f0a03dd;

  public static final int onMove = 0x7f0a03de;

  public static final int one = 0x7f0a03df;

  public static final int open_search_bar_text_view = 0x7f0a03e0;

  public static final int open_search_view_background = 0x7f0a03e1;

  public static final int open_search_view_clear_button = 0x7f0a03e2;

  public static final int open_search_view_content_container = 0x7f0a03e3;

  public static final int open_search_view_divider = 0x7f0a03e4;

  public static final int open_search_view_dummy_toolbar = 0x7f0a03e5;

  public static final int open_search_view_edit_text = 0x7f0a03e6;

  public static final int open_search_view_header_container = 0x7f0a03e7;

  public static final int open_search_view_root = 0x7f0a03e8;

  public static final int open_search_view_scrim = 0x7f0a03e9;

  public static final int open_search_view_search_prefix = 0x7f0a03ea;

  public static final int open_search_view_status_bar_spacer = 0x7f0a03eb;

  public static final int open_search_view_toolbar = 0x7f0a03ec;

  public static final int open_search_view_toolbar_container = 0x7f0a03ed;

  /**
   * The 23 option_ fields, 0x7f0a03ee to 0x7f0a0404, are ordered by spelling. For that reason the
   * option_end_ names come before option_highlights_autoplay, and option_timeline_ comes before
   * option_timeshiftStop. The relative size of two option values reflects only their names.
   */
  public static final int option_add = 0x7f0a03ee;

  public static final int option_bookmarks = 0x7f0a03ef;

  public static final int option_channelList = 0x7f0a03f0;

  public static final int option_delete_favorite = 0x7f0a03f1;

  public static final int option_delete_profile = 0x7f0a03f2;

  public static final int option_end_delete = 0x7f0a03f3;

  public static final int option_end_details = 0x7f0a03f4;

  public static final int option_end_rate = 0x7f0a03f5;

  public static final int option_end_watch_later = 0x7f0a03f6;

  public static final int option_highlights_autoplay = 0x7f0a03f7;

  public static final int option_minimize = 0x7f0a03f8;

  public static final int option_next = 0x7f0a03f9;

  public static final int option_playback_report = 0x7f0a03fa;

  public static final int option_previous = 0x7f0a03fb;

  public static final int option_recordNow = 0x7f0a03fc;

  public static final int option_rename_profile = 0x7f0a03fd;

  public static final int option_save = 0x7f0a03fe;

  public static final int option_skip = 0x7f0a03ff;

  public static final int option_substreamSelection = 0x7f0a0400;

  public static final int option_timeline_current_date = 0x7f0a0401;

  public static final int option_timeline_next = 0x7f0a0402;

  public static final int option_timeline_previous = 0x7f0a0403;

  public static final int option_timeshiftStop = 0x7f0a0404;

  public static final int otp_input = 0x7f0a0405;

  public static final int otp_input_view = 0x7f0a0406;

  public static final int outline = 0x7f0a0407;

  public static final int outward = 0x7f0a0408;

  public static final int overshoot = 0x7f0a0409;

  public static final int packade_details_table = 0x7f0a040a;

  public static final int packageSelectionView = 0x7f0a040b;

  public static final int package_action_button = 0x7f0a040c;

  public static final int packages = 0x7f0a040d;

  public static final int packed = 0x7f0a040e;

  public static final int parallax = 0x7f0a040f;

  public static final int parent = 0x7f0a0410;

  public static final int parentPanel = 0x7f0a0411;

  public static final int parentRelative = 0x7f0a0412;

  public static final int parent_matrix = 0x7f0a0413;

  public static final int password_toggle = 0x7f0a0414;

  public static final int path = 0x7f0a0415;

  public static final int pathRelative = 0x7f0a0416;

  public static final int peekHeight = 0x7f0a0417;

  public static final int percent = 0x7f0a0418;

  public static final int performance = 0x7f0a0419;

  public static final int periodicDays = 0x7f0a041a;

  public static final int periodicSwitch = 0x7f0a041b;

  public static final int pin = 0x7f0a041c;

  public static final int playPauseButton = 0x7f0a041d;

  public static final int play_view = 0x7f0a041e;

  public static final int playerControls = 0x7f0a041f;

  public static final int playerRootLayout = 0x7f0a0420;

  public static final int player_end_screen = 0x7f0a0421;

  public static final int player_end_screen_actions = 0x7f0a0422;

  public static final int pooling_container_listener_holder_tag = 0x7f0a0423;

  public static final int position = 0x7f0a0424;

  public static final int postLayout = 0x7f0a0425;

  public static final int preferences_detail = 0x7f0a0426;

  public static final int preferences_header = 0x7f0a0427;

  public static final int preferences_sliding_pane_layout = 0x7f0a0428;

  public static final int pressed = 0x7f0a0429;

  public static final int previous_button = 0x7f0a042a;

  public static final int price = 0x7f0a042b;

  public static final int priceRow = 0x7f0a042c;

  public static final int priceText = 0x7f0a042d;

  public static final int priceTextLarge = 0x7f0a042e;

  public static final int primaryAudioLanguageButton = 0x7f0a042f;

  public static final int primaryLanguageButton = 0x7f0a0430;

  public static final int profileName = 0x7f0a0431;

  public static final int profileRow = 0x7f0a0432;

  /**
   * progress (0x7f0a0433), progressBar (0x7f0a0434) and progress_bar (0x7f0a0436) are three
   * constants. progress_autoplay_countdown (0x7f0a0435) falls between the last two because
   * lowercase a sorts before lowercase b once the underscore has matched, and progress_circular
   * and progress_horizontal follow at 0x7f0a0437 and 0x7f0a0438.
   */
  public static final int progress = 0x7f0a0433;

  public static final int progressBar = 0x7f0a0434;

  public static final int progress_autoplay_countdown = 0x7f0a0435;

  public static final int progress_bar = 0x7f0a0436;

  public static final int progress_circular = 0x7f0a0437;

  public static final int progress_horizontal = 0x7f0a0438;

  public static final int provider = 0x7f0a0439;

  public static final int pvrDetailsLayout = 0x7f0a043a;

  public static final int pvr_content_frame = 0x7f0a043b;

  public static final int pvr_recording_actions = 0x7f0a043c;

  public static final int quotaGraph = 0x7f0a043d;

  public static final int quotaText = 0x7f0a043e;

  public static final int radio = 0x7f0a043f;

  public static final int radioAppBar = 0x7f0a0440;

  public static final int radioBottomBar = 0x7f0a0441;

  public static final int radioButton = 0x7f0a0442;

  public static final int radioCopyFavorites = 0x7f0a0443;

  public static final int radioCopyLock = 0x7f0a0444;

  public static final int radioCopySkip = 0x7f0a0445;

  public static final int radioCopySort = 0x7f0a0446;

  public static final int radioGroup = 0x7f0a0447;

  public static final int radioGroupCellular = 0x7f0a0448;

  public static final int radioGroupPlayers = 0x7f0a0449;

  public static final int radioGroupRoaming = 0x7f0a044a;

  public static final int radioGroupWifi = 0x7f0a044b;

  public static final int radioPlayerMini = 0x7f0a044c;

  public static final int radioResetFavorites = 0x7f0a044d;

  public static final int radioResetLock = 0x7f0a044e;

  public static final int radioResetSkip = 0x7f0a044f;

  public static final int radioResetSort = 0x7f0a0450;

  public static final int radioSectionTitle = 0x7f0a0451;

  public static final int radioToolbar = 0x7f0a0452;

  public static final int radio_bottom_bar = 0x7f0a0453;

  public static final int radio_cf_original = 0x7f0a0454;

  public static final int radio_cf_translated = 0x7f0a0455;

  public static final int radio_cl_original = 0x7f0a0456;

  public static final int radio_cl_translated = 0x7f0a0457;

  public static final int radio_icon = 0x7f0a0458;

  public static final int radio_toolbar = 0x7f0a0459;

  public static final int radio_vod_original = 0x7f0a045a;

  public static final int radio_vod_translated = 0x7f0a045b;

  public static final int rating = 0x7f0a045c;

  public static final int ratio = 0x7f0a045d;

  public static final int recommended_divider = 0x7f0a045e;

  public static final int rectangles = 0x7f0a045f;

  public static final int recyclerBookmarks = 0x7f0a0460;

  public static final int recyclerSuggestions = 0x7f0a0461;

  /**
   * recyclerView (0x7f0a0462) and recycler_view (0x7f0a0464) are two values, with
   * recycler_contents (0x7f0a0463) between them; recyclerBookmarks and recyclerSuggestions come
   * earlier at 0x7f0a0460 and 0x7f0a0461.
   */
  public static final int recyclerView = 0x7f0a0462;

  public static final int recycler_contents = 0x7f0a0463;

  public static final int recycler_view = 0x7f0a0464;

  public static final int rentedLayout = 0x7f0a0465;

  public static final int rentedUntilText = 0x7f0a0466;

  public static final int report_drawn = 0x7f0a0467;

  public static final int resetSettings = 0x7f0a0468;

  public static final int resizableLayout = 0x7f0a0469;

  public static final int reverseSawtooth = 0x7f0a046a;

  public static final int rewButton = 0x7f0a046b;

  public static final int right = 0x7f0a046c;

  public static final int rightItems = 0x7f0a046d;

  public static final int rightToLeft = 0x7f0a046e;

  public static final int right_icon = 0x7f0a046f;

  public static final int right_side = 0x7f0a0470;

  public static final int rippleForegroundListenerView = 0x7f0a0471;

  public static final int rlRecordingInProgressInner = 0x7f0a0472;

  /**
   * root, rootLayout and root_layout hold three consecutive values, 0x7f0a0473 to 0x7f0a0475, and
   * layoutRoot (0x7f0a02d9) is a fourth one. Code that looks up one of these spellings finds
   * nothing that was filed under the others.
   */
  public static final int root = 0x7f0a0473;

  public static final int rootLayout = 0x7f0a0474;

  public static final int root_layout = 0x7f0a0475;

  public static final int rounded = 0x7f0a0476;

  public static final int row_index_key = 0x7f0a0477;

  public static final int rtl = 0x7f0a0478;

  public static final int save_non_transition_alpha = 0x7f0a0479;

  public static final int save_overlay_view = 0x7f0a047a;

  public static final int sawtooth = 0x7f0a047b;

  public static final int scale = 0x7f0a047c;

  public static final int screen = 0x7f0a047d;

  public static final int scroll = 0x7f0a047e;

  public static final int scrollIndicatorDown = 0x7f0a047f;

  public static final int scrollIndicatorUp = 0x7f0a0480;

  /**
   * scrollView (0x7f0a0481) and scroll_view (0x7f0a0484) are separate values, with scrollViewDesc
   * (0x7f0a0482) and scroll_seasons (0x7f0a0483) between them, so mixing up the two spellings
   * points at a different entry.
   */
  public static final int scrollView = 0x7f0a0481;

  public static final int scrollViewDesc = 0x7f0a0482;

  public static final int scroll_seasons = 0x7f0a0483;

  public static final int scroll_view = 0x7f0a0484;

  public static final int scrollable = 0x7f0a0485;

  public static final int searchView = 0x7f0a0486;

  public static final int search_badge = 0x7f0a0487;

  public static final int search_bar = 0x7f0a0488;

  public static final int search_button = 0x7f0a0489;

  public static final int search_close_btn = 0x7f0a048a;

  public static final int search_edit_frame = 0x7f0a048b;

  public static final int search_fragment_container = 0x7f0a048c;

  public static final int search_go_btn = 0x7f0a048d;

  public static final int search_mag_icon = 0x7f0a048e;

  public static final int search_plate = 0x7f0a048f;

  public static final int search_src_text = 0x7f0a0490;

  public static final int search_view_channels = 0x7f0a0491;

  public static final int search_voice_btn = 0x7f0a0492;

  public static final int seasonsDivider = 0x7f0a0493;

  public static final int seasonsLayout = 0x7f0a0494;

  public static final int secondButtonImage = 0x7f0a0495;

  public static final int secondButtonLayout = 0x7f0a0496;

  public static final int secondButtonText = 0x7f0a0497;

  public static final int secondaryAudioLanguageButton = 0x7f0a0498;

  public static final int secondaryLanguageButton = 0x7f0a0499;

  public static final int sectionTitle = 0x7f0a049a;

  public static final int sectionsRecyclerView = 0x7f0a049b;

  public static final int seekDescription = 0x7f0a049c;

  public static final int seek_bar = 0x7f0a049d;

  public static final int seek_bar_indicators = 0x7f0a049e;

  public static final int seekbar = 0x7f0a049f;

  public static final int seekbar_value = 0x7f0a04a0;

  public static final int select_dialog_listview = 0x7f0a04a1;

  public static final int selected = 0x7f0a04a2;

  public static final int selection_type = 0x7f0a04a3;

  public static final int sharedValueSet = 0x7f0a04a4;

  public static final int sharedValueUnset = 0x7f0a04a5;

  public static final int sharingLayout = 0x7f0a04a6;

  public static final int shortcut = 0x7f0a04a7;

  public static final int showCustom = 0x7f0a04a8;

  public static final int showHome = 0x7f0a04a9;

  public static final int showLayout = 0x7f0a04aa;

  public static final int showSpoilers = 0x7f0a04ab;

  public static final int showSpoilersSwitch = 0x7f0a04ac;

  public static final int showTitle = 0x7f0a04ad;

  public static final int sin = 0x7f0a04ae;

  public static final int skipCollapsed = 0x7f0a04af;

  public static final int skipped = 0x7f0a04b0;

  public static final int slide = 0x7f0a04b1;

  public static final int snackbar_action = 0x7f0a04b2;

  public static final int snackbar_text = 0x7f0a04b3;

  public static final int snap = 0x7f0a04b4;

  public static final int snapMargins = 0x7f0a04b5;

  public static final int soundOnlyDescription = 0x7f0a04b6;

  public static final int soundOnlyImage = 0x7f0a04b7;

  public static final int soundOnlyLayout = 0x7f0a04b8;

  public static final int south = 0x7f0a04b9;

  public static final int spacer = 0x7f0a04ba;

  public static final int special_effects_controller_view_tag = 0x7f0a04bb;

  public static final int spherical_gl_surface_view = 0x7f0a04bc;

  public static final int spinner = 0x7f0a04bd;

  public static final int spinnerPlayers = 0x7f0a04be;

  public static final int spinnerProtocols = 0x7f0a04bf;

  public static final int splashscreen_icon_view = 0x7f0a04c0;

  public static final int spline = 0x7f0a04c1;

  public static final int split_action_bar = 0x7f0a04c2;

  public static final int spread = 0x7f0a04c3;

  public static final int spread_inside = 0x7f0a04c4;

  public static final int spring = 0x7f0a04c5;

  public static final int square = 0x7f0a04c6;

  public static final int src_atop = 0x7f0a04c7;

  public static final int src_in = 0x7f0a04c8;

  public static final int src_over = 0x7f0a04c9;

  public static final int standard = 0x7f0a04ca;

  public static final int start = 0x7f0a04cb;

  public static final int startHorizontal = 0x7f0a04cc;

  public static final int startTime = 0x7f0a04cd;

  public static final int startToEnd = 0x7f0a04ce;

  public static final int startVertical = 0x7f0a04cf;

  public static final int start_text = 0x7f0a04d0;

  public static final int start_text_container = 0x7f0a04d1;

  public static final int staticLayout = 0x7f0a04d2;

  public static final int staticPostLayout = 0x7f0a04d3;

  public static final int stats = 0x7f0a04d4;

  public static final int status_bar_latest_event_content = 0x7f0a04d5;

  public static final int status_text = 0x7f0a04d6;

  public static final int stop = 0x7f0a04d7;

  public static final int stretch = 0x7f0a04d8;

  public static final int submenuarrow = 0x7f0a04d9;

  public static final int submit_area = 0x7f0a04da;

  public static final int subscriptionText = 0x7f0a04db;

  public static final int subtitle = 0x7f0a04dc;

  public static final int subtitleSectionLayout = 0x7f0a04dd;

  public static final int subtitle_view = 0x7f0a04de;

  public static final int subtitles = 0x7f0a04df;

  public static final int subtitlesHearingImpairedCheckbox = 0x7f0a04e0;

  public static final int subtitlesSubsection = 0x7f0a04e1;

  public static final int subtitlesSwitch = 0x7f0a04e2;

  public static final int summaryTable = 0x7f0a04e3;

  public static final int supportScrollUp = 0x7f0a04e4;

  public static final int surface_view = 0x7f0a04e5;

  public static final int swipeRefresh = 0x7f0a04e6;

  public static final int switchEnabled = 0x7f0a04e7;

  public static final int switchWidget = 0x7f0a04e8;

  public static final int switch_autoplay = 0x7f0a04e9;

  public static final int switch_share = 0x7f0a04ea;

  public static final int tabLayout = 0x7f0a04eb;

  public static final int tabMode = 0x7f0a04ec;

  public static final int tabRecentSearches = 0x7f0a04ed;

  public static final int tabTrendingSearches = 0x7f0a04ee;

  public static final int tab_host = 0x7f0a04ef;

  public static final int tab_layout = 0x7f0a04f0;

  public static final int tableLayoutDetails1 = 0x7f0a04f1;

  /**
   * The 13 tag_ fields occupy 0x7f0a04f2 to 0x7f0a04fe and, like the rest, are distinct positive
   * ints. Used as keys, they cannot collide with each other or with any other field in this run.
   */
  public static final int tag_accessibility_actions = 0x7f0a04f2;

  public static final int tag_accessibility_clickable_spans = 0x7f0a04f3;

  public static final int tag_accessibility_heading = 0x7f0a04f4;

  public static final int tag_accessibility_pane_title = 0x7f0a04f5;

  public static final int tag_on_apply_window_listener = 0x7f0a04f6;

  public static final int tag_on_receive_content_listener = 0x7f0a04f7;

  public static final int tag_on_receive_content_mime_types = 0x7f0a04f8;

  public static final int tag_screen_reader_focusable = 0x7f0a04f9;

  public static final int tag_state_description = 0x7f0a04fa;

  public static final int tag_transition_group = 0x7f0a04fb;

  public static final int tag_unhandled_key_event_manager = 0x7f0a04fc;

  public static final int tag_unhandled_key_listeners = 0x7f0a04fd;

  public static final int tag_window_insets_animation_callback = 0x7f0a04fe;

  public static final int terms = 0x7f0a04ff;

  public static final int termsAgreeIcon = 0x7f0a0500;

  public static final int termsAgreeRow = 0x7f0a0501;

  public static final int termsAgreeText = 0x7f0a0502;

  public static final int termsTitle = 0x7f0a0503;

  public static final int test = 0x7f0a0504;

  /**
   * text is 0x7f0a0505. text2 follows at 0x7f0a0506 because a name that is a prefix of another
   * sorts first, and the 2 in that name is not an offset from text or from Text (0x7f0a0035).
   */
  public static final int text = 0x7f0a0505;

  public static final int text2 = 0x7f0a0506;

  public static final int textBackgroundPlaybackDescription = 0x7f0a0507;

  public static final int textBadgeHighlights = 0x7f0a0508;

  public static final int textCellular = 0x7f0a0509;

  public static final int textCopyright = 0x7f0a050a;

  public static final int textEnd = 0x7f0a050b;

  public static final int textInputSearch = 0x7f0a050c;

  public static final int textRoaming = 0x7f0a050d;

  public static final int textSectionTitle = 0x7f0a050e;

  public static final int textSpacerNoButtons = 0x7f0a050f;

  public static final int textSpacerNoTitle = 0x7f0a0510;

  public static final int textStart = 0x7f0a0511;

  public static final int textStation = 0x7f0a0512;

  public static final int textStats = 0x7f0a0513;

  public static final int textSubtitle = 0x7f0a0514;

  public static final int textTitle = 0x7f0a0515;

  public static final int textTop = 0x7f0a0516;

  public static final int textWebsite = 0x7f0a0517;

  public static final int textWifi = 0x7f0a0518;

  public static final int text_background_playback = 0x7f0a0519;

  public static final int text_content_title = 0x7f0a051a;

  public static final int text_date = 0x7f0a051b;

  public static final int text_date_num = 0x7f0a051c;

  public static final int text_day_name = 0x7f0a051d;

  public static final int text_delete_schedule = 0x7f0a051e;

  public static final int text_delete_vod = 0x7f0a051f;

  public static final int text_description = 0x7f0a0520;

  public static final int text_error = 0x7f0a0521;

  public static final int text_error_playable = 0x7f0a0522;

  public static final int text_info = 0x7f0a0523;

  public static final int text_info_category = 0x7f0a0524;

  public static final int text_input_end_icon = 0x7f0a0525;

  public static final int text_input_error_icon = 0x7f0a0526;

  public static final int text_input_password = 0x7f0a0527;

  public static final int text_input_phone_number = 0x7f0a0528;

  public static final int text_input_start_icon = 0x7f0a0529;

  public static final int text_input_username = 0x7f0a052a;

  public static final int text_list_view = 0x7f0a052b;

  public static final int text_login_option = 0x7f0a052c;

  public static final int text_manage_account = 0x7f0a052d;

  public static final int text_metadata = 0x7f0a052e;

  public static final int text_name = 0x7f0a052f;

  public static final int text_number = 0x7f0a0530;

  public static final int text_otp = 0x7f0a0531;

  public static final int text_package = 0x7f0a0532;

  public static final int text_price = 0x7f0a0533;

  public static final int text_rate = 0x7f0a0534;

  public static final int text_recording_info = 0x7f0a0535;

  public static final int text_remaining = 0x7f0a0536;

  public static final int text_remove = 0x7f0a0537;

  public static final int text_sharing = 0x7f0a0538;

  public static final int text_show_end_time = 0x7f0a0539;

  public static final int text_show_start_time = 0x7f0a053a;

  public static final int text_show_subtitle = 0x7f0a053b;

  public static final int text_show_title = 0x7f0a053c;

  public static final int text_stats = 0x7f0a053d;

  public static final int text_subtitle = 0x7f0a053e;

  public static final int text_summary = 0x7f0a053f;

  public static final int text_title = 0x7f0a0540;

  public static final int text_title_channel = 0x7f0a0541;

  public static final int text_title_date = 0x7f0a0542;

  public static final int text_title_details = 0x7f0a0543;

  public static final int text_title_duration = 0x7f0a0544;

  public static final int text_title_keep = 0x7f0a0545;

  public static final int text_title_name = 0x7f0a0546;

  public static final int text_title_rate = 0x7f0a0547;

  public static final int text_title_schedule = 0x7f0a0548;

  public static final int text_title_sharing = 0x7f0a0549;

  public static final int textinput_counter = 0x7f0a054a;

  public static final int textinput_error = 0x7f0a054b;

  public static final int textinput_helper_text = 0x7f0a054c;

  public static final int textinput_placeholder = 0x7f0a054d;

  public static final int textinput_prefix_text = 0x7f0a054e;

  public static final int textinput_suffix_text = 0x7f0a054f;

  public static final int texture_view = 0x7f0a0550;

  public static final int throbber = 0x7f0a0551;

  public static final int throbberDesc = 0x7f0a0552;

  public static final int thumbnail = 0x7f0a0553;

  public static final int thumbnail_container = 0x7f0a0554;

  public static final int thumbnail_hover_container = 0x7f0a0555;

  public static final int thumbnail_hover_image = 0x7f0a0556;

  public static final int thumbnail_hover_locked = 0x7f0a0557;

  public static final int thumbnail_hover_mask = 0x7f0a0558;

  public static final int thumbnail_hover_shadow = 0x7f0a0559;

  public static final int thumbnail_hover_time = 0x7f0a055a;

  public static final int thumbnail_mask = 0x7f0a055b;

  public static final int thumbnail_recycler_view = 0x7f0a055c;

  public static final int time = 0x7f0a055d;

  public static final int timeFromButton = 0x7f0a055e;

  public static final int timeText = 0x7f0a055f;

  public static final int timeTextLarge = 0x7f0a0560;

  public static final int timeTextLargeSubElement = 0x7f0a0561;

  public static final int timeToButton = 0x7f0a0562;

  public static final int timeline_current_date_text = 0x7f0a0563;

  /**
   * title (0x7f0a0564) is followed by titleCopyright to titleWebsite (0x7f0a0565 to 0x7f0a056c)
   * and only then by the title_ names from 0x7f0a056d, because capital letters sort before the
   * underscore.
   */
  public static final int title = 0x7f0a0564;

  public static final int titleCopyright = 0x7f0a0565;

  public static final int titleDividerNoCustom = 0x7f0a0566;

  public static final int titleIcon = 0x7f0a0567;

  public static final int titleLegal = 0x7f0a0568;

  public static final int titleNumber = 0x7f0a0569;

  public static final int titleSmall = 0x7f0a056a;

  public static final int titleText = 0x7f0a056b;

  public static final int titleWebsite = 0x7f0a056c;

  public static final int title_background_playback = 0x7f0a056d;

  public static final int title_includes = 0x7f0a056e;

  public static final int title_keep = 0x7f0a056f;

  public static final int title_provider = 0x7f0a0570;

  public static final int title_template = 0x7f0a0571;

  public static final int title_view = 0x7f0a0572;

  public static final int toast_error_text = 0x7f0a0573;

  public static final int toggle = 0x7f0a0574;

  public static final int toolbar = 0x7f0a0575;

  public static final int toolbar_shadow = 0x7f0a0576;

  public static final int toolbar_transparent = 0x7f0a0577;

  public static final int tooltip = 0x7f0a0578;

  public static final int tooltip_container = 0x7f0a0579;

  public static final int top = 0x7f0a057a;

  public static final int topDivider = 0x7f0a057b;

  public static final int topPanel = 0x7f0a057c;

  public static final int touch_outside = 0x7f0a057d;

  public static final int touchable_overlay = 0x7f0a057e;

  public static final int transitionToEnd = 0x7f0a057f;

  public static final int transitionToStart = 0x7f0a0580;

  public static final int transition_current_scene = 0x7f0a0581;

  public static final int transition_layout_save = 0x7f0a0582;

  public static final int transition_position = 0x7f0a0583;

  public static final int transition_scene_layoutid_cache = 0x7f0a0584;

  public static final int transition_transform = 0x7f0a0585;

  public static final int triangle = 0x7f0a0586;

  public static final int tvCopyFavorites = 0x7f0a0587;

  public static final int tvCopyLock = 0x7f0a0588;

  public static final int tvCopySkip = 0x7f0a0589;

  public static final int tvCopySort = 0x7f0a058a;

  public static final int tvRecordingInProgress = 0x7f0a058b;

  public static final int tvRecordingInProgressIcon = 0x7f0a058c;

  public static final int tvResetFavorites = 0x7f0a058d;

  public static final int tvResetLock = 0x7f0a058e;

  public static final int tvResetSkip = 0x7f0a058f;

  public static final int tvResetSort = 0x7f0a0590;

  public static final int tvTimeFrom = 0x7f0a0591;

  public static final int tvTimeTo = 0x7f0a0592;

  public static final int unchecked = 0x7f0a0593;

  public static final int uniform = 0x7f0a0594;

  public static final int unlabeled = 0x7f0a0595;

  public static final int until = 0x7f0a0596;

  public static final int up = 0x7f0a0597;

  public static final int useLogo = 0x7f0a0598;

  public static final int version = 0x7f0a0599;

  public static final int vertical_only = 0x7f0a059a;

  public static final int video_decoder_gl_surface_view = 0x7f0a059b;

  public static final int view_offset_helper = 0x7f0a059c;

  public static final int view_transition = 0x7f0a059d;

  public static final int view_tree_lifecycle_owner = 0x7f0a059e;

  public static final int view_tree_on_back_pressed_dispatcher_owner = 0x7f0a059f;

  public static final int view_tree_saved_state_registry_owner = 0x7f0a05a0;

  public static final int view_tree_view_model_store_owner = 0x7f0a05a1;

  public static final int visible = 0x7f0a05a2;

  public static final int visible_removing_fragment_view_tag = 0x7f0a05a3;

  public static final int visuallyImpaired = 0x7f0a05a4;

  public static final int vodOptionsLayout = 0x7f0a05a5;

  public static final int vod_play_confirm = 0x7f0a05a6;

  public static final int volume = 0x7f0a05a7;

  public static final int volumeDown = 0x7f0a05a8;

  public static final int volumeUp = 0x7f0a05a9;

  public static final int volume_item_container = 0x7f0a05aa;

  public static final int watchProtectedContent = 0x7f0a05ab;

  public static final int watchProtectedContentSwitch = 0x7f0a05ac;

  public static final int watchTV = 0x7f0a05ad;

  public static final int webView = 0x7f0a05ae;

  public static final int west = 0x7f0a05af;

  public static final int when_playing = 0x7f0a05b0;

  public static final int wide = 0x7f0a05b1;

  /**
   * withText (0x7f0a05b2), with_icon (0x7f0a05b3) and withinBounds (0x7f0a05b4) show the ordering
   * rule in three steps: capital T (0x54) sorts before the underscore (0x5f), and the underscore
   * sorts before lowercase i (0x69).
   */
  public static final int withText = 0x7f0a05b2;

  public static final int with_icon = 0x7f0a05b3;

  public static final int withinBounds = 0x7f0a05b4;

  public static final int wrap = 0x7f0a05b5;

  public static final int wrap_content = 0x7f0a05b6;

  public static final int wrap_content_constrained = 0x7f0a05b7;

  public static final int x_left = 0x7f0a05b8;

  public static final int x_right = 0x7f0a05b9;

  public static final int zoom = 0x7f0a05ba;

  /**
   * Last and highest value, 0x7f0a05bb, which is 0x05bb = 1467 past 0x7f0a0000. With ALT at
   * position 0, the class therefore holds 1468 constants, and this one is 2131361792 + 1467 =
   * 2131363259 in decimal. The run has no gaps, so every number from the first value to this one
   * is in use. A new constant given any number in that span would share it with an existing field,
   * and two equal values used as case labels in one switch fail to compile.
   */
  public static final int zoomed_image_background = 0x7f0a05bb;
}
