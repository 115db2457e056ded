/*
 * Shows and edits a profile's content-language settings: subtitle on/off, primary and secondary
 * subtitle and audio languages, hearing- and visually-impaired preferences, and original versus
 * translated titles for channels and on-demand content. The same layout is used either inside an
 * AlertDialog from onCreateDialog or as a plain view from onCreateView, and setupViews fills it in
 * both cases. When isLoggedIn() is true, each change is written straight to local preferences.
 * Otherwise each change starts a ChangeTask, which copies the fragment's fields on the UI thread,
 * sends one API call in the background, and updates the current Profile only when the call
 * succeeds.
 */
package tv.perception.android.user.profile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import tv.perception.android.App;
import app.home.BaseFragment;
import app.dialog.MessageDialogFragment;
import app.dialog.ListPickerDialog;
import app.dialog.ChannelListAdapter.ListType;
import app.cast.events.CastManager;
import app.model3.Feature;
import app.session.ChannelRegistry2;
import app.session.EpgCache;
import app.session.SessionConfig;
import app.session.UserSession;
import app.util2.DeviceUtils;
import app.util2.TextHelper;
import app.util2.PreferenceHelper;
import tv.perception.android.model.ApiTitleLanguages;
import tv.perception.android.model.ContentLanguage;
import tv.perception.android.model.DefaultContentLanguage;
import tv.perception.android.model.Profile;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.player.PlayerManager;
import tv.perception.android.player.preferences.PlayerPreferences;
import tv.perception.clients.mobile.android.R;

public class ContentLanguageSettings extends BaseFragment implements View.OnClickListener, ListPickerDialog.ItemSelectListener {

	/**
	 * The listeners pass these values to startChange as ordinal() ints, and startChange maps them
	 * back by position with values().
	 */
	public enum ChangeType {
		ORIGINAL_TITLE_CHANGE,
		SUBTITLES_ENABLE_CHANGE,
		PRIMARY_SUBTITLE_CHANGE,
		SECONDARY_SUBTITLE_CHANGE,
		PRIMARY_AUDIO_CHANGE,
		SECONDARY_AUDIO_CHANGE,
		HEARING_IMPAIRED_CHANGE,
		VISUALLY_IMPAIRED_CHANGE
	}

	// True when the settings are kept in local preferences instead of being sent to the server.
	public static boolean isLoggedIn() {
		return !SessionConfig.isFeatureEnabled(Feature.LOGIN) && UserSession.isGuestProfile();
	}

	/**
	 * onCreateView reads the IS_DIALOG flag; when it is true the view comes only from
	 * onCreateDialog.
	 */
	public static ContentLanguageSettings newInstance(boolean isDialog) {
		ContentLanguageSettings fragment = new ContentLanguageSettings();
		Bundle args = new Bundle();
		args.putBoolean("IS_DIALOG", isDialog);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Each constant is set as the tag of one language row and compared by identity in onClick,
	 * setSelectedIndex and onItemSelected to tell the rows apart.
	 */
	public enum LanguageSlot {
		PRIMARY_SUBTITLE,
		SECONDARY_SUBTITLE,
		PRIMARY_AUDIO,
		SECONDARY_AUDIO
	}

	@BindView(R.id.subtitles_switch)
    SwitchCompat subtitlesSwitch;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    @BindView(R.id.subtitles_subsection)
    LinearLayout subtitlesSubsection;
    @BindView(R.id.primary_sub_language)
    TextView primarySubLanguage;
    @BindView(R.id.secondary_sub_language)
    TextView secondarySubLanguage;
    @BindView(R.id.cb_hearing_impaired)
    CheckBox hearingImpaired;
    @BindView(R.id.cb_visually_impaired)
    CheckBox visuallyImpaired;
	@BindView(R.id.radio_channel_foreign_original)
	RadioButton radioChannelsForeignOriginal;
	@BindView(R.id.radio_channel_foreign_translated)
	RadioButton radioChannelsForeignTranslated;
	@BindView(R.id.primary_audio_language)
    TextView primaryAudioLanguage;
    @BindView(R.id.secondary_audio_language)
    TextView secondaryAudioLanguage;
	@BindView(R.id.layout_content_titles)
	View layoutContentTitles;
	@BindView(R.id.layout_content_titles_channels_foreign)
	View layoutContentTitlesChannelsForeign;
	@BindView(R.id.layout_content_titles_channels_local)
	View layoutContentTitlesChannelsLocal;
	@BindView(R.id.layout_content_titles_vod)
	View layoutContentTitlesVod;
	@BindView(R.id.radio_channel_local_original)
	RadioButton radioChannelsLocalOriginal;
	@BindView(R.id.radio_channel_local_translated)
	RadioButton radioChannelsLocalTranslated;
	@BindView(R.id.radio_vod_original)
	RadioButton radioVodOriginal;
	@BindView(R.id.radio_vod_translated)
	RadioButton radioVodTranslated;
	@BindView(R.id.subtitle_section_layout)
	View subtitleSectionLayout;
	@BindView(R.id.audio_section_layout)
	View audioSectionLayout;

	/**
	 * Set in onClick before the picker opens, so that onItemSelected knows which of the four rows
	 * the chosen language belongs to.
	 */
	private LanguageSlot currentSlot;

    /**
     * When the switch turns on, the subsection shows again. On the server path three tasks start;
     * sendChange makes the same setSubtitleLanguage call for all three, but on success each task
     * writes a different Profile field.
     */
    private CompoundButton.OnCheckedChangeListener subtitlesSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            subtitlesSubsection.setVisibility(isChecked ? View.VISIBLE : View.GONE);

            if (isLoggedIn()) {
                PreferenceHelper.putBoolean("SUBTITLES_ENABLED_PREF_KEY", isChecked, getContext());
                PreferenceHelper.putInt("PRIMARY_SUBTITLES_PREF_KEY", primarySubId, getContext());
                PreferenceHelper.putInt("SECONDARY_SUBTITLES_PREF_KEY", secondarySubId, getContext());
            } else {
                startChange(ChangeType.SUBTITLES_ENABLE_CHANGE.ordinal(), null);
                startChange(ChangeType.PRIMARY_SUBTITLE_CHANGE.ordinal(), null);
                startChange(ChangeType.SECONDARY_SUBTITLE_CHANGE.ordinal(), null);
            }
        }
    };

	/**
	 * Only the three Original buttons carry this listener, so it fires when one of them is checked
	 * or unchecked. It reads all three buttons instead of using isChecked, and in local mode it
	 * does nothing.
	 */
	private CompoundButton.OnCheckedChangeListener originalTitleListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (!isLoggedIn()) {
				final PlayerManager pm = PlayerManager.getInstance();
				// Changing title language reloads the data, so active playback has to be stopped first.
				if (pm.getCurrentChannel() != null || pm.getCurrentContent() != null) {
					MessageDialogFragment.showDialogWithCallback(getChildFragmentManager(), -108, getString(R.string.Playback), getString(R.string.StopActivePlaybackToContinue), new MessageDialogFragment.DialogCallback() {
						@Override
						public void onAccept() {
							// The fields must be copied before startChange, because ChangeTask
							// reads them in onPreExecute and not from the buttons.
							preferOriginalVod = radioVodOriginal.isChecked();
							preferOriginalLocalChannels = radioChannelsLocalOriginal.isChecked();
							preferOriginalForeignChannels = radioChannelsForeignOriginal.isChecked();

							PlayerManager.getInstance().stopPlayback();
							startChange(ChangeType.ORIGINAL_TITLE_CHANGE.ordinal(), null);
						}

						@Override
						public void onDecline() {
							onCancel();
						}

						@Override
						public void onCancel() {
							// The listeners are detached while the buttons are restored from the
							// last committed fields; otherwise each setChecked would fire this
							// listener again and reopen the stop-playback dialog.
							setRadioListeners((CompoundButton.OnCheckedChangeListener) null);
							radioVodOriginal.setChecked(preferOriginalVod);
							radioVodTranslated.setChecked(!preferOriginalVod);
							radioChannelsLocalOriginal.setChecked(preferOriginalLocalChannels);
							radioChannelsLocalTranslated.setChecked(!preferOriginalLocalChannels);
							radioChannelsForeignOriginal.setChecked(preferOriginalForeignChannels);
							radioChannelsForeignTranslated.setChecked(!preferOriginalForeignChannels);
							setRadioListeners(originalTitleListener);
						}
					});
				} else {
					// With nothing playing, the choice is committed and sent at once, with no
					// confirmation.
					preferOriginalVod = radioVodOriginal.isChecked();
					preferOriginalLocalChannels = radioChannelsLocalOriginal.isChecked();
					preferOriginalForeignChannels = radioChannelsForeignOriginal.isChecked();
					startChange(ChangeType.ORIGINAL_TITLE_CHANGE.ordinal(), null);
				}
			}
		}
	};

	/**
	 * These three flags hold the last committed title choice: they are the input to ChangeTask and
	 * the state that onCancel restores.
	 */
	private boolean preferOriginalLocalChannels;
	private boolean preferOriginalForeignChannels;
	private boolean preferOriginalVod;
	/**
	 * These are language ids. Each index field holds the position of that id in languages and
	 * serves as the preselected row in the picker.
	 */
	private int primarySubId, secondarySubId, primaryAudioId, secondaryAudioId;
	private int primarySubIndex, secondarySubIndex, primaryAudioIndex, secondaryAudioIndex;
	/**
	 * The list holds ContentLanguage objects in the config map's order; it is typed Object so it
	 * can be passed to ListPickerDialog as is.
	 */
	private ArrayList<Object> languages;
	private ChangeTask changeTask;

	private CompoundButton.OnCheckedChangeListener hearingImpairedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isLoggedIn())
                PreferenceHelper.putBoolean("HEARING_IMPAIRED_PREF_KEY", isChecked, getContext());
            else
                startChange(ChangeType.HEARING_IMPAIRED_CHANGE.ordinal(), null);
        }
    };

    private CompoundButton.OnCheckedChangeListener visuallyImpairedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isLoggedIn())
                PreferenceHelper.putBoolean("VISUALLY_IMPAIRED_PREF_KEY", isChecked, getContext());
            else
                startChange(ChangeType.VISUALLY_IMPAIRED_CHANGE.ordinal(), null);
        }
    };

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.ThemeForaDialog);
		builder.setTitle(R.string.ContentLanguageSettings);
		// Cancel only closes the dialog, because each change is already saved or sent at the
		// moment it is made.
		builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// Binding must happen before setupViews, which uses every @BindView field.
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.content_language_settings, null);
		ButterKnife.bind(this, view);
		swipeRefresh.setEnabled(false);
		swipeRefresh.setColorSchemeResources(R.color.skincolor);
		setupViews(view);
		builder.setView(view);

		return builder.create();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null view here leaves the dialog path as the only source of content, and missing
		// arguments are treated the same as dialog mode.
		if (getArguments() == null || getArguments().getBoolean("IS_DIALOG")) return null;

		View view = inflater.inflate(R.layout.content_language_settings, container, false);
		ButterKnife.bind(this, view);

		swipeRefresh.setEnabled(false);
		swipeRefresh.setColorSchemeResources(R.color.skincolor);

		setupViews(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The toolbar title is set only on tablets; the screen name is tracked on every resume.
		if(DeviceUtils.isTablet()){
			setToolbarTitle(getString(R.string.ContentLanguageSettings), "");
		}

		App.trackScreenName(getString(R.string.GaContentLanguageSettings));
	}

	public void setupViews(View view) {
		// The list is rebuilt from SessionConfig each time the views are set up, so indexes always
		// refer to the current list.
		languages = toList(SessionConfig.getContentLanguages());
		DefaultContentLanguage defaultContentLanguage = SessionConfig.getDefaultContentLanguage();

		// The whole titles block is hidden when title selection is off or when both EPG and VOD
		// are off. Otherwise EPG decides the two channel rows and VOD decides the on-demand row.
		if (!SessionConfig.isFeatureEnabled(Feature.TITLE_LANGUAGE_SELECTION) || (!SessionConfig.isFeatureEnabled(Feature.EPG) && !SessionConfig.isFeatureEnabled(Feature.VOD))) {
			layoutContentTitles.setVisibility(View.GONE);
		} else {
			if (SessionConfig.isFeatureEnabled(Feature.TITLE_LANGUAGE_SELECTION)) {
				layoutContentTitlesChannelsForeign.setVisibility(SessionConfig.isFeatureEnabled(Feature.EPG) ? View.VISIBLE : View.GONE);
				layoutContentTitlesChannelsLocal.setVisibility(SessionConfig.isFeatureEnabled(Feature.EPG) ? View.VISIBLE : View.GONE);
				layoutContentTitlesVod.setVisibility(SessionConfig.isFeatureEnabled(Feature.VOD) ? View.VISIBLE : View.GONE);
			}
		}

		if (!SessionConfig.isFeatureEnabled(Feature.SUBTITLES_SELECTION)) {
			subtitleSectionLayout.setVisibility(View.GONE);
		} else {
			primarySubLanguage.setOnClickListener(this);
			secondarySubLanguage.setOnClickListener(this);
		}

		if (!SessionConfig.isFeatureEnabled(Feature.AUDIO_TRACK_SELECTION)) {
			audioSectionLayout.setVisibility(View.GONE);
		} else {
			primaryAudioLanguage.setOnClickListener(this);
			secondaryAudioLanguage.setOnClickListener(this);
		}

		// The tags must be set before getDefaultLanguageId and showLanguage run, because both
		// switch on them; a null tag would throw NullPointerException in the switch.
		primarySubLanguage.setTag(LanguageSlot.PRIMARY_SUBTITLE);
		secondarySubLanguage.setTag(LanguageSlot.SECONDARY_SUBTITLE);
		primaryAudioLanguage.setTag(LanguageSlot.PRIMARY_AUDIO);
		secondaryAudioLanguage.setTag(LanguageSlot.SECONDARY_AUDIO);

		// An empty DefaultContentLanguage stands in when the config has none, so the getters below
		// can still be called.
		if (defaultContentLanguage == null) {
			defaultContentLanguage = new DefaultContentLanguage();
		}

		primarySubId = getDefaultLanguageId(defaultContentLanguage, primarySubLanguage);
		secondarySubId = getDefaultLanguageId(defaultContentLanguage, secondarySubLanguage);
		primaryAudioId = getDefaultLanguageId(defaultContentLanguage, primaryAudioLanguage);
		secondaryAudioId = getDefaultLanguageId(defaultContentLanguage, secondaryAudioLanguage);

        // Ids are layered: config default, then the saved local preference, then the player value
        // in syncPlayerSettings. For example, default 3, saved 7 and player -1 give 7, while a
        // player value of 12 gives 12.
        if (isLoggedIn()) {
            primarySubId = PreferenceHelper.getIntWithDefault("PRIMARY_SUBTITLES_PREF_KEY", primarySubId, getContext());
            secondarySubId = PreferenceHelper.getIntWithDefault("SECONDARY_SUBTITLES_PREF_KEY", secondarySubId, getContext());
            primaryAudioId = PreferenceHelper.getIntWithDefault("PRIMARY_AUDIO_PREF_KEY", primaryAudioId, getContext());
            secondaryAudioId = PreferenceHelper.getIntWithDefault("SECONDARY_AUDIO_PREF_KEY", secondaryAudioId, getContext());
        }

        showLanguage(primarySubLanguage, primarySubId);
		showLanguage(secondarySubLanguage, secondarySubId);
		showLanguage(primaryAudioLanguage, primaryAudioId);
		showLanguage(secondaryAudioLanguage, secondaryAudioId);

        // This runs before the listeners are attached below, so its setChecked calls do not
        // trigger saves or API calls.
        syncPlayerSettings();

        if (SessionConfig.isFeatureEnabled(Feature.SUBTITLES_SELECTION)) {
            subtitlesSwitch.setOnCheckedChangeListener(subtitlesSwitchListener);
            hearingImpaired.setOnCheckedChangeListener(hearingImpairedListener);
            visuallyImpaired.setOnCheckedChangeListener(visuallyImpairedListener);
        }

	    // The translated radio labels come from the config's title languages, capitalized.
	    ApiTitleLanguages ts = SessionConfig.getTitleLanguages();
		radioChannelsForeignTranslated.setText(TextHelper.capitalize(ts.getEpgForeign()));
		radioChannelsLocalTranslated.setText(TextHelper.capitalize(ts.getEpgLocal()));
	    radioVodTranslated.setText(TextHelper.capitalize(ts.getVod()));

	    Profile profile = UserSession.getCurrentProfile();
		preferOriginalLocalChannels = profile.isPreferOriginalTitlesOnLocalChannels();
	    preferOriginalForeignChannels = profile.isPreferOriginalTitlesOnForeignChannels();
		preferOriginalVod = profile.isPreferOriginalTitlesOnVod();

		// Only the Original buttons are set here; the Translated buttons are left to the layout's
		// grouping. The listeners are attached afterwards so that these calls send nothing.
		radioChannelsLocalOriginal.setChecked(preferOriginalLocalChannels);
		radioChannelsForeignOriginal.setChecked(preferOriginalForeignChannels);
		radioVodOriginal.setChecked(preferOriginalVod);

	    setRadioListeners(originalTitleListener);
	}

	private void setRadioListeners(CompoundButton.OnCheckedChangeListener listener) {
		radioChannelsLocalOriginal.setOnCheckedChangeListener(listener);
		radioChannelsForeignOriginal.setOnCheckedChangeListener(listener);
		radioVodOriginal.setOnCheckedChangeListener(listener);
	}

    /**
     * Player values above -1 replace the current ids; -1 or lower keeps what setupViews chose. The
     * switch and the two checkboxes always follow the player preferences.
     */
    public void syncPlayerSettings() {
        if (PlayerPreferences.isSubtitlesDisabled()) {
            subtitlesSwitch.setChecked(false);
            subtitlesSubsection.setVisibility(View.GONE);
        } else {
            subtitlesSwitch.setChecked(true);
            subtitlesSubsection.setVisibility(View.VISIBLE);
        }

        if (PlayerPreferences.getPrimarySubtitleLanguageId() > -1) {
            primarySubId = PlayerPreferences.getPrimarySubtitleLanguageId();
            showLanguage(primarySubLanguage, primarySubId);
        }

        if (PlayerPreferences.getSecondarySubtitleLanguageId() > -1) {
            secondarySubId = PlayerPreferences.getSecondarySubtitleLanguageId();
            showLanguage(secondarySubLanguage, secondarySubId);
        }

        if (PlayerPreferences.getPrimaryAudioLanguageId() > -1) {
            primaryAudioId = PlayerPreferences.getPrimaryAudioLanguageId();
            showLanguage(primaryAudioLanguage, primaryAudioId);
        }

        if (PlayerPreferences.getSecondaryAudioLanguageId() > -1) {
            secondaryAudioId = PlayerPreferences.getSecondaryAudioLanguageId();
            showLanguage(secondaryAudioLanguage, secondaryAudioId);
        }

        hearingImpaired.setChecked(PlayerPreferences.isPreferHearingImpaired());
        visuallyImpaired.setChecked(PlayerPreferences.isPreferVisuallyImpaired());
    }

    /**
     * Returns -1 when the tag is not one of the four slots.
     */
    public int getDefaultLanguageId(DefaultContentLanguage dcl, TextView textView) {
		switch ((LanguageSlot) textView.getTag()) {
			case PRIMARY_SUBTITLE:
				return dcl.getDefaultPrimarySubtitleLanguageId();
			case SECONDARY_SUBTITLE:
				return dcl.getDefaultSecondarySubtitleLanguageId();
			case PRIMARY_AUDIO:
				return dcl.getDefaultPrimaryAudioLanguageId();
			case SECONDARY_AUDIO:
				return dcl.getDefaultSecondaryAudioLanguageId();
			default:
				return -1;
	    }
    }

	public void setSelectedIndex(TextView textView, int index) {
		if (textView.getTag() == LanguageSlot.PRIMARY_SUBTITLE) {
			primarySubIndex = index;
		} else if (textView.getTag() == LanguageSlot.SECONDARY_SUBTITLE) {
			secondarySubIndex = index;
		} else if (textView.getTag() == LanguageSlot.PRIMARY_AUDIO) {
			primaryAudioIndex = index;
		} else if (textView.getTag() == LanguageSlot.SECONDARY_AUDIO) {
			secondaryAudioIndex = index;
		}
	}

	/**
	 * This is a linear search over languages by id. For example, with languages [A id 5, B id 9],
	 * calling it with id 9 shows B and stores index 1. When no id matches, the text and index are
	 * left unchanged, and an index never set stays 0.
	 */
	public void showLanguage(TextView textView, int id) {
		int i = 0;
		for (ContentLanguage cl : (ArrayList<ContentLanguage>) (ArrayList) languages) {
			if (cl.getId() == id) {
				textView.setText(cl.getName());
				setSelectedIndex(textView, i);
				break;
			}
			i++;
		}
	}

    /**
     * A LinkedHashMap iterates in insertion order, so the list keeps the order of the config map.
     */
    public ArrayList<Object> toList(LinkedHashMap<Integer, ContentLanguage> lhm) {
	    ArrayList<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, ContentLanguage> mapEntry : lhm.entrySet()) {
	        list.add(mapEntry.getValue());
        }

	    return list;
    }

	public void setCurrentSlot(LanguageSlot slot) {
		currentSlot = slot;
	}

	@Override
	public void onClick(View view) {
		// The row's tag names the slot. The same Primary and Secondary titles serve both the
		// subtitle rows and the audio rows.
		setCurrentSlot((LanguageSlot) view.getTag());
		String title = null;
		int selectedIndex = -1;

		if (view.getTag() == LanguageSlot.PRIMARY_SUBTITLE) {
			selectedIndex = primarySubIndex;
			title = getString(R.string.Primary);
		} else if (view.getTag() == LanguageSlot.SECONDARY_SUBTITLE) {
			selectedIndex = secondarySubIndex;
			title = getString(R.string.Secondary);
		} else if (view.getTag() == LanguageSlot.PRIMARY_AUDIO) {
			selectedIndex = primaryAudioIndex;
			title = getString(R.string.Primary);
		} else if (view.getTag() == LanguageSlot.SECONDARY_AUDIO) {
			selectedIndex = secondaryAudioIndex;
			title = getString(R.string.Secondary);
		}

		// selectedIndex stays -1 only if the tag is not a LanguageSlot.
		ListPickerDialog.newInstance(title, ListType.CONTENT_LANGUAGE_LIST, languages, selectedIndex, this).show(getFragmentManager(), ListType.CONTENT_LANGUAGE_LIST.toString());
	}

    @Override
    public void onItemSelected(Object lang, int position) {
        if (currentSlot == LanguageSlot.PRIMARY_SUBTITLE) {
	        primarySubLanguage.setText(((ContentLanguage) lang).getName());
	        primarySubId = ((ContentLanguage) lang).getId();
	        setSelectedIndex(primarySubLanguage, position);
	        if (isLoggedIn())
		        PreferenceHelper.putInt("PRIMARY_SUBTITLES_PREF_KEY", primarySubId, getContext());
	        else
		        startChange(ChangeType.PRIMARY_SUBTITLE_CHANGE.ordinal(), null);
        } else if (currentSlot == LanguageSlot.SECONDARY_SUBTITLE) {
	        secondarySubLanguage.setText(((ContentLanguage) lang).getName());
	        secondarySubId = ((ContentLanguage) lang).getId();
	        setSelectedIndex(secondarySubLanguage, position);
	        if (isLoggedIn())
		        PreferenceHelper.putInt("SECONDARY_SUBTITLES_PREF_KEY", secondarySubId, getContext());
	        else
		        startChange(ChangeType.SECONDARY_SUBTITLE_CHANGE.ordinal(), null);
        } else if (currentSlot == LanguageSlot.PRIMARY_AUDIO) {
	        primaryAudioLanguage.setText(((ContentLanguage) lang).getName());
	        primaryAudioId = ((ContentLanguage) lang).getId();
	        setSelectedIndex(primaryAudioLanguage, position);
	        if (isLoggedIn())
		        PreferenceHelper.putInt("PRIMARY_AUDIO_PREF_KEY", primaryAudioId, getContext());
	        else
		        startChange(ChangeType.PRIMARY_AUDIO_CHANGE.ordinal(), null);
        } else if (currentSlot == LanguageSlot.SECONDARY_AUDIO) {
	        secondaryAudioLanguage.setText(((ContentLanguage) lang).getName());
	        secondaryAudioId = ((ContentLanguage) lang).getId();
	        setSelectedIndex(secondaryAudioLanguage, position);
	        if (isLoggedIn())
		        PreferenceHelper.putInt("SECONDARY_AUDIO_PREF_KEY", secondaryAudioId, getContext());
	        else
		        startChange(ChangeType.SECONDARY_AUDIO_CHANGE.ordinal(), null);
        }
    }

	/**
	 * Takes a ChangeType ordinal and maps it back with values(), so a value outside the enum
	 * throws ArrayIndexOutOfBoundsException. A running task is not cancelled: tasks run one
	 * after another, and each sends its change and updates its own profile field.
	 */
	public void startChange(int changeType, Bundle params) {
		changeTask = new ChangeTask(this, ChangeType.values()[changeType]);
		changeTask.execute();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		CastManager.setupMenu(menu);
	}

	/**
	 * The task is static and holds the fragment through a WeakReference, so a running request does
	 * not keep a closed screen in memory; every access first checks getSettings() for null.
	 */
	private static class ChangeTask extends AsyncTask <Void, Void, ApiResponse> {
		private WeakReference<ContentLanguageSettings> settingsRef;
		private ChangeType changeType;
		private boolean subtitlesEnabled;
		private boolean hearingImpaired;
		private boolean visuallyImpaired;
		private int primarySubId, secondarySubId, primaryAudioId, secondaryAudioId;
		private boolean preferOriginalLocal;
		private boolean preferOriginalForeign;
		private boolean preferOriginalVod;

		ChangeTask(ContentLanguageSettings parent, ChangeType changeType) {
			settingsRef = new WeakReference<>(parent);
			this.changeType = changeType;
		}

		private ContentLanguageSettings getSettings(){
			return (settingsRef != null ? settingsRef.get() : null);
		}

		/**
		 * Runs on the UI thread and copies every value that sendChange might need, so
		 * doInBackground never touches views. If the fragment is already gone, these copies keep
		 * their defaults of false and 0.
		 */
		@Override
		protected void onPreExecute() {
			ContentLanguageSettings loginSettings = getSettings();
			if (loginSettings != null) {
				loginSettings.swipeRefresh.setRefreshing(true);

				subtitlesEnabled = loginSettings.subtitlesSwitch.isChecked();
				hearingImpaired = loginSettings.hearingImpaired.isChecked();
				visuallyImpaired = loginSettings.visuallyImpaired.isChecked();
				primarySubId = loginSettings.primarySubId;
				secondarySubId = loginSettings.secondarySubId;
				primaryAudioId = loginSettings.primaryAudioId;
				secondaryAudioId = loginSettings.secondaryAudioId;
				preferOriginalLocal = loginSettings.preferOriginalLocalChannels;
				preferOriginalForeign = loginSettings.preferOriginalForeignChannels;
				preferOriginalVod = loginSettings.preferOriginalVod;

				// Only a title change locks the six radio buttons, which blocks a second title
				// change while the data reloads; onChangeResult unlocks them whatever the change
				// type.
				if (changeType == ChangeType.ORIGINAL_TITLE_CHANGE) {
					loginSettings.radioChannelsLocalTranslated.setEnabled(false);
					loginSettings.radioChannelsLocalOriginal.setEnabled(false);
					loginSettings.radioChannelsForeignTranslated.setEnabled(false);
					loginSettings.radioChannelsForeignOriginal.setEnabled(false);
					loginSettings.radioVodTranslated.setEnabled(false);
					loginSettings.radioVodOriginal.setEnabled(false);
				}
			}
		}

		@Override
		protected ApiResponse doInBackground(Void... v) {
			return sendChange();

		}

		/**
		 * Runs on the background thread. The fragment's subtitle switch means "enabled", but the
		 * API gets the negation as a "disabled" flag.
		 */
		protected ApiResponse sendChange() {
			switch (changeType) {
				case SUBTITLES_ENABLE_CHANGE:
					return ApiClient.setSubtitleLanguage(primarySubId, secondarySubId, !subtitlesEnabled);
				case PRIMARY_SUBTITLE_CHANGE:
					return ApiClient.setSubtitleLanguage(primarySubId, secondarySubId, !subtitlesEnabled);
				case SECONDARY_SUBTITLE_CHANGE:
					return ApiClient.setSubtitleLanguage(primarySubId, secondarySubId, !subtitlesEnabled);
				case PRIMARY_AUDIO_CHANGE:
					return ApiClient.setAudioLanguage(primaryAudioId, secondaryAudioId);
				case SECONDARY_AUDIO_CHANGE:
					return ApiClient.setAudioLanguage(primaryAudioId, secondaryAudioId);
				case HEARING_IMPAIRED_CHANGE:
					return ApiClient.setPreferHearingImpaired(hearingImpaired);
				case VISUALLY_IMPAIRED_CHANGE:
					return ApiClient.setPreferVisuallyImpaired(visuallyImpaired);
				case ORIGINAL_TITLE_CHANGE:
					ApiResponse response = ApiClient.setPreferOriginalTitles(preferOriginalLocal, preferOriginalForeign, preferOriginalVod);
					// An error type of 0 is treated as success, both here and in onChangeResult.
					if (response.getErrorType() == 0) {
						// Titles change, so cached data is dropped and reloaded.
						EpgCache.reset();
						// The EPG cache and channel registry are emptied and the config is locked
						// before the API client is initialized again, so that data with new titles
						// replaces the old.
						ChannelRegistry2.clear();
						SessionConfig.setLocked(true);

						ApiClient.initialize(true, false, true);
					}
					return response;
			}
			return null;
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			onChangeResult(result);
		}

		/**
		 * The Profile field for this change type is written only on success, and with the value
		 * copied in onPreExecute, not the fragment's current one.
		 */
		protected void onChangeResult(ApiResponse result) {
			ContentLanguageSettings loginSettings = getSettings();

			if (result.getErrorType() == 0) {
				Profile profile = UserSession.getCurrentProfile();

				switch (changeType) {
					case SUBTITLES_ENABLE_CHANGE:
						profile.setSubtitlesDisabled(!subtitlesEnabled);
						break;
					case PRIMARY_SUBTITLE_CHANGE:
						profile.setPrimarySubtitleLanguageId(primarySubId);
						break;
					case SECONDARY_SUBTITLE_CHANGE:
						profile.setSecondarySubtitleLanguageId(secondarySubId);
						break;
					case PRIMARY_AUDIO_CHANGE:
						profile.setPrimaryAudioLanguageId(primaryAudioId);
						break;
					case SECONDARY_AUDIO_CHANGE:
						profile.setSecondaryAudioLanguageId(secondaryAudioId);
						break;
					case HEARING_IMPAIRED_CHANGE:
						profile.setPreferHearingImpaired(hearingImpaired);
						break;
					case VISUALLY_IMPAIRED_CHANGE:
						profile.setPreferVisuallyImpaired(visuallyImpaired);
						break;
					case ORIGINAL_TITLE_CHANGE:
						profile.setPreferOriginalTitles(preferOriginalLocal, preferOriginalForeign, preferOriginalVod);
				}
			} else {
				// The error dialog is shown only while the fragment is still attached, since it
				// needs its fragment manager.
				if (loginSettings != null && loginSettings.isAdded())
					MessageDialogFragment.showApiError(getSettings().getFragmentManager(), result);
			}

			// All UI clean-up is skipped when the fragment is gone or detached; the Profile update
			// above still happens.
			if (loginSettings != null &&loginSettings.isAdded()) {
				(getSettings()).ar();

				loginSettings.swipeRefresh.setRefreshing(false);
				loginSettings.radioChannelsLocalTranslated.setEnabled(true);
				loginSettings.radioChannelsLocalOriginal.setEnabled(true);
				loginSettings.radioChannelsForeignTranslated.setEnabled(true);
				loginSettings.radioChannelsForeignOriginal.setEnabled(true);
				loginSettings.radioVodTranslated.setEnabled(true);
				loginSettings.radioVodOriginal.setEnabled(true);
			}
		}
	}
}
