/*
 * Holds typed references to every view that bind requires from the settings_playback layout, so
 * callers reach the switch, reset button, checkboxes, edit fields, info icons, section containers
 * and radio group without repeated lookups. inflate builds the layout, attaches it to the parent
 * only when asked, and passes the inflated root to bind. bind looks up 58 required children in a
 * fixed order and builds the holder only when every one is found; otherwise it throws
 * NullPointerException naming the first id it could not find. Once built, an instance never
 * changes, and its references stay tied to the view tree given to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

import tv.perception.android.views.FormattedEditText;
import tv.perception.android.views.FormattedTextView;

/**
 * Final class with a private constructor, so bind is the only way to obtain an instance and
 * inflate reaches it through bind. Every public field is final and set once, so if the layout is
 * inflated again, a new binding must be made for the new views.
 */
public final class PlaybackSettingsBinding {
    /**
     * Private and exposed only through getRootView; it is the same object bind received, cast to
     * FrameLayout, so a layout whose top view is another class cannot be bound.
     */
    private final FrameLayout rootView;
    /**
     * Container RelativeLayout under R.id.backgroundPlayback; bind checks it first, so when
     * several views are absent the error always names this one.
     */
    @NonNull
    public final RelativeLayout backgroundPlayback;

    /**
     * Typed as the Material library's SwitchMaterial; the layout must declare that class or a
     * subclass under this id, otherwise the cast in bind throws ClassCastException rather than the
     * missing-view error.
     */
    @NonNull
    public final SwitchMaterial backgroundPlaybackSwitch;

    /**
     * The only Button bound here, fetched third in bind; this class attaches no listener to it, so
     * its click behavior is left to whichever code owns the binding.
     */
    @NonNull
    public final Button buttonResetAllToDefaults;

    /**
     * First of three audio adaptiveness checkboxes; each is a separate field with no grouping
     * object, so code reading them must address each one by name.
     */
    @NonNull
    public final CheckBox cbAudioMixedChannelCountAdaptiveness;

    @NonNull
    public final CheckBox cbAudioMixedMimeTypeAdaptiveness;

    @NonNull
    public final CheckBox cbAudioMixedSampleRateAdaptiveness;

    /**
     * First of six codec checkboxes, three audio then three video; bind looks them up in that
     * order, which is also the order in which their absence would be reported.
     */
    @NonNull
    public final CheckBox cbCodecAudioAAC;

    @NonNull
    public final CheckBox cbCodecAudioAC3;

    @NonNull
    public final CheckBox cbCodecAudioMPEG2;

    @NonNull
    public final CheckBox cbCodecVideoH264;

    @NonNull
    public final CheckBox cbCodecVideoH265;

    @NonNull
    public final CheckBox cbCodecVideoMPEG2;

    /**
     * First of five DRM checkboxes; bind requires all five, so a layout variant that leaves any of
     * them out cannot be bound by this class.
     */
    @NonNull
    public final CheckBox cbDrmClearkey;

    @NonNull
    public final CheckBox cbDrmPlayready;

    @NonNull
    public final CheckBox cbDrmWidevine;

    @NonNull
    public final CheckBox cbDrmWidevineCbcs;

    @NonNull
    public final CheckBox cbDrmWidevineCenc;

    @NonNull
    public final CheckBox cbHlsChunklessPreparation;

    @NonNull
    public final CheckBox cbRequestMixedCodecPlaylist;

    /**
     * Found as the twentieth lookup in bind; the matching section container
     * layoutTunnelingSettings is a separate field fetched much later, among the LinearLayouts.
     */
    @NonNull
    public final CheckBox cbTunneling;

    @NonNull
    public final CheckBox cbVideoMixedMimeTypeAdaptiveness;

    @NonNull
    public final CheckBox cbVideoNonSeamlessAdaptiveness;

    @NonNull
    public final CheckBox cdPlaylistDASH;

    @NonNull
    public final CheckBox cdPlaylistHLS;

    /**
     * First of eleven FormattedEditText fields; nine of them have an info ImageView with a
     * matching name, while editNumberOfSegments and editSegmentDuration have none.
     */
    @NonNull
    public final FormattedEditText editBandwidthFraction;

    /**
     * Like every edit field here, it is kept as the FormattedEditText type, so a plain EditText
     * under this id would fail the cast in bind.
     */
    @NonNull
    public final FormattedEditText editBufferForPlayback;

    @NonNull
    public final FormattedEditText editBufferForPlaybackAfterRebuffer;

    @NonNull
    public final FormattedEditText editMaxBuffer;

    @NonNull
    public final FormattedEditText editMaxDurationForQualityDecrease;

    @NonNull
    public final FormattedEditText editMinBuffer;

    @NonNull
    public final FormattedEditText editMinDurationForQualityIncrease;

    @NonNull
    public final FormattedEditText editMinDurationToRetainAfterDiscardMs;

    @NonNull
    public final FormattedEditText editNumberOfSegments;

    @NonNull
    public final FormattedEditText editSegmentDuration;

    @NonNull
    public final FormattedEditText editSlidingWindowMaxWeight;

    /**
     * Info icons are bound only as ImageView references; this class sets no listeners or images on
     * them, so whatever they do at run time is set up by the code that uses the binding.
     */
    @NonNull
    public final ImageView infoBandwidthFraction;

    @NonNull
    public final ImageView infoBufferForPlayback;

    @NonNull
    public final ImageView infoBufferForPlaybackAfterRebuffer;

    @NonNull
    public final ImageView infoMaxBuffer;

    @NonNull
    public final ImageView infoMaxDurationForQualityDecrease;

    @NonNull
    public final ImageView infoMinBuffer;

    @NonNull
    public final ImageView infoMinDurationForQualityIncrease;

    @NonNull
    public final ImageView infoMinDurationToRetainAfterDiscardMs;

    @NonNull
    public final ImageView infoSlidingWindowMaxWeight;

    /**
     * First of ten LinearLayout section references; bind fetches all of them after every checkbox,
     * edit field and icon.
     */
    @NonNull
    public final LinearLayout layoutAdaptivenessSettings;

    @NonNull
    public final LinearLayout layoutCodecs;

    /**
     * Looked up under R.id.layout_container, an id not spelled like this field, so renaming the
     * field leaves the lookup unchanged, while renaming the layout id means editing bind.
     */
    @NonNull
    public final LinearLayout layoutContainer;

    @NonNull
    public final LinearLayout layoutDrm;

    @NonNull
    public final LinearLayout layoutExperimentalSettings;

    @NonNull
    public final LinearLayout layoutHlsOptions;

    @NonNull
    public final LinearLayout layoutPlayer;

    @NonNull
    public final LinearLayout layoutPlaylistType;

    @NonNull
    public final LinearLayout layoutTunnelingSettings;

    @NonNull
    public final LinearLayout layoutWidevineOptions;

    /**
     * The only RadioGroup bound; the radio buttons inside it have no fields of their own, so code
     * reaches them through this group, for example by its checked id.
     */
    @NonNull
    public final RadioGroup radioGroupPlayers;

    /**
     * Bound from R.id.text_background_playback; the field name adds Label, which the id lacks, so
     * searching for the id does not find this field.
     */
    @NonNull
    public final TextView textBackgroundPlaybackLabel;

    /**
     * Typed as FormattedTextView, unlike the plain TextView label and title beside it; a plain
     * TextView under this id would fail the cast in bind.
     */
    @NonNull
    public final FormattedTextView textBackgroundPlaybackDescription;

    /**
     * Bound from R.id.title_background_playback and fetched last, so its absence is reported only
     * when every other view is present.
     */
    @NonNull
    public final TextView titleBackgroundPlayback;

    /**
     * Takes the root plus 58 views by position. Many neighbours share a type: 21 CheckBoxes in a
     * row, 11 FormattedEditTexts, 9 ImageViews and 10 LinearLayouts. Because of that, swapping two
     * arguments in the call at the end of bind still compiles and quietly wires a field to the
     * wrong widget. The parameter order here and the argument order there must match exactly.
     */
    private PlaybackSettingsBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout backgroundPlayback,
                                   @NonNull SwitchMaterial backgroundPlaybackSwitch, @NonNull Button buttonResetAllToDefaults,
                                   @NonNull CheckBox cbAudioMixedChannelCountAdaptiveness,
                                   @NonNull CheckBox cbAudioMixedMimeTypeAdaptiveness,
                                   @NonNull CheckBox cbAudioMixedSampleRateAdaptiveness,
                                   @NonNull CheckBox cbCodecAudioAAC, @NonNull CheckBox cbCodecAudioAC3,
                                   @NonNull CheckBox cbCodecAudioMPEG2, @NonNull CheckBox cbCodecVideoH264,
                                   @NonNull CheckBox cbCodecVideoH265, @NonNull CheckBox cbCodecVideoMPEG2,
                                   @NonNull CheckBox cbDrmClearkey, @NonNull CheckBox cbDrmPlayready,
                                   @NonNull CheckBox cbDrmWidevine, @NonNull CheckBox cbDrmWidevineCbcs,
                                   @NonNull CheckBox cbDrmWidevineCenc, @NonNull CheckBox cbHlsChunklessPreparation,
                                   @NonNull CheckBox cbRequestMixedCodecPlaylist, @NonNull CheckBox cbTunneling,
                                   @NonNull CheckBox cbVideoMixedMimeTypeAdaptiveness,
                                   @NonNull CheckBox cbVideoNonSeamlessAdaptiveness, @NonNull CheckBox cdPlaylistDASH,
                                   @NonNull CheckBox cdPlaylistHLS, @NonNull FormattedEditText editBandwidthFraction,
                                   @NonNull FormattedEditText editBufferForPlayback,
                                   @NonNull FormattedEditText editBufferForPlaybackAfterRebuffer,
                                   @NonNull FormattedEditText editMaxBuffer,
                                   @NonNull FormattedEditText editMaxDurationForQualityDecrease,
                                   @NonNull FormattedEditText editMinBuffer,
                                   @NonNull FormattedEditText editMinDurationForQualityIncrease,
                                   @NonNull FormattedEditText editMinDurationToRetainAfterDiscardMs,
                                   @NonNull FormattedEditText editNumberOfSegments,
                                   @NonNull FormattedEditText editSegmentDuration,
                                   @NonNull FormattedEditText editSlidingWindowMaxWeight,
                                   @NonNull ImageView infoBandwidthFraction, @NonNull ImageView infoBufferForPlayback,
                                   @NonNull ImageView infoBufferForPlaybackAfterRebuffer,
                                   @NonNull ImageView infoMaxBuffer,
                                   @NonNull ImageView infoMaxDurationForQualityDecrease,
                                   @NonNull ImageView infoMinBuffer,
                                   @NonNull ImageView infoMinDurationForQualityIncrease,
                                   @NonNull ImageView infoMinDurationToRetainAfterDiscardMs,
                                   @NonNull ImageView infoSlidingWindowMaxWeight,
                                   @NonNull LinearLayout layoutAdaptivenessSettings,
                                   @NonNull LinearLayout layoutCodecs, @NonNull LinearLayout layoutContainer,
                                   @NonNull LinearLayout layoutDrm,
                                   @NonNull LinearLayout layoutExperimentalSettings,
                                   @NonNull LinearLayout layoutHlsOptions, @NonNull LinearLayout layoutPlayer,
                                   @NonNull LinearLayout layoutPlaylistType,
                                   @NonNull LinearLayout layoutTunnelingSettings,
                                   @NonNull LinearLayout layoutWidevineOptions, @NonNull RadioGroup radioGroupPlayers,
                                   @NonNull TextView textBackgroundPlaybackLabel,
                                   @NonNull FormattedTextView textBackgroundPlaybackDescription,
                                   @NonNull TextView titleBackgroundPlayback) {
        // Plain reference stores with no checks; the @NonNull contract on the fields relies on
        // bind having rejected every null before it calls this constructor.
        this.rootView = rootView;
        this.backgroundPlayback = backgroundPlayback;
        this.backgroundPlaybackSwitch = backgroundPlaybackSwitch;
        this.buttonResetAllToDefaults = buttonResetAllToDefaults;
        this.cbAudioMixedChannelCountAdaptiveness = cbAudioMixedChannelCountAdaptiveness;
        this.cbAudioMixedMimeTypeAdaptiveness = cbAudioMixedMimeTypeAdaptiveness;
        this.cbAudioMixedSampleRateAdaptiveness = cbAudioMixedSampleRateAdaptiveness;
        this.cbCodecAudioAAC = cbCodecAudioAAC;
        this.cbCodecAudioAC3 = cbCodecAudioAC3;
        this.cbCodecAudioMPEG2 = cbCodecAudioMPEG2;
        this.cbCodecVideoH264 = cbCodecVideoH264;
        this.cbCodecVideoH265 = cbCodecVideoH265;
        this.cbCodecVideoMPEG2 = cbCodecVideoMPEG2;
        this.cbDrmClearkey = cbDrmClearkey;
        this.cbDrmPlayready = cbDrmPlayready;
        this.cbDrmWidevine = cbDrmWidevine;
        this.cbDrmWidevineCbcs = cbDrmWidevineCbcs;
        this.cbDrmWidevineCenc = cbDrmWidevineCenc;
        this.cbHlsChunklessPreparation = cbHlsChunklessPreparation;
        this.cbRequestMixedCodecPlaylist = cbRequestMixedCodecPlaylist;
        this.cbTunneling = cbTunneling;
        this.cbVideoMixedMimeTypeAdaptiveness = cbVideoMixedMimeTypeAdaptiveness;
        this.cbVideoNonSeamlessAdaptiveness = cbVideoNonSeamlessAdaptiveness;
        this.cdPlaylistDASH = cdPlaylistDASH;
        this.cdPlaylistHLS = cdPlaylistHLS;
        this.editBandwidthFraction = editBandwidthFraction;
        this.editBufferForPlayback = editBufferForPlayback;
        this.editBufferForPlaybackAfterRebuffer = editBufferForPlaybackAfterRebuffer;
        this.editMaxBuffer = editMaxBuffer;
        this.editMaxDurationForQualityDecrease = editMaxDurationForQualityDecrease;
        this.editMinBuffer = editMinBuffer;
        this.editMinDurationForQualityIncrease = editMinDurationForQualityIncrease;
        this.editMinDurationToRetainAfterDiscardMs = editMinDurationToRetainAfterDiscardMs;
        this.editNumberOfSegments = editNumberOfSegments;
        this.editSegmentDuration = editSegmentDuration;
        this.editSlidingWindowMaxWeight = editSlidingWindowMaxWeight;
        this.infoBandwidthFraction = infoBandwidthFraction;
        this.infoBufferForPlayback = infoBufferForPlayback;
        this.infoBufferForPlaybackAfterRebuffer = infoBufferForPlaybackAfterRebuffer;
        this.infoMaxBuffer = infoMaxBuffer;
        this.infoMaxDurationForQualityDecrease = infoMaxDurationForQualityDecrease;
        this.infoMinBuffer = infoMinBuffer;
        this.infoMinDurationForQualityIncrease = infoMinDurationForQualityIncrease;
        this.infoMinDurationToRetainAfterDiscardMs = infoMinDurationToRetainAfterDiscardMs;
        this.infoSlidingWindowMaxWeight = infoSlidingWindowMaxWeight;
        this.layoutAdaptivenessSettings = layoutAdaptivenessSettings;
        this.layoutCodecs = layoutCodecs;
        this.layoutContainer = layoutContainer;
        this.layoutDrm = layoutDrm;
        this.layoutExperimentalSettings = layoutExperimentalSettings;
        this.layoutHlsOptions = layoutHlsOptions;
        this.layoutPlayer = layoutPlayer;
        this.layoutPlaylistType = layoutPlaylistType;
        this.layoutTunnelingSettings = layoutTunnelingSettings;
        this.layoutWidevineOptions = layoutWidevineOptions;
        this.radioGroupPlayers = radioGroupPlayers;
        this.textBackgroundPlaybackLabel = textBackgroundPlaybackLabel;
        this.textBackgroundPlaybackDescription = textBackgroundPlaybackDescription;
        this.titleBackgroundPlayback = titleBackgroundPlayback;
    }

    /**
     * Returns the FrameLayout given to bind. On the inflate path that is the freshly inflated
     * layout root, not the parent, and when attachToParent was false it is not yet inside any
     * parent.
     */
    @NonNull
    public FrameLayout getRootView() {
        return this.rootView;
    }

    /**
     * Inflates settings_playback and binds the result. When attachToParent is true, parent must be
     * non-null, because addView is called on it directly. Because attaching happens before bind
     * runs, a failure in bind from a missing view or a wrong type is thrown after root has already
     * been added to parent.
     */
    @NonNull
    public static PlaybackSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Passing false stops the inflater from attaching, so it returns the layout's own top view
        // instead of parent; parent still supplies layout parameters, and bind needs this top view
        // so it can cast it to FrameLayout.
        View root = inflater.inflate(tv.perception.clients.mobile.android.R.layout.settings_playback, parent, false);
        // Attaching by hand keeps root pointing at the layout view in both cases; for example,
        // with attachToParent true and a LinearLayout parent, root is added as that parent's last
        // child.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding starts from root, not parent, so the lookups search the inflated layout and not
        // any sibling views already in parent.
        return bind(root);
    }

    /**
     * Resolves all 58 required views under rootView in a fixed order and returns a holder only
     * when every one is found. rootView must be the layout's top view and a FrameLayout. On the
     * first id that is not found, the lookups stop and the call throws, so ids after it are not
     * checked in that call. Calling it again on the same tree builds a new holder that refers to
     * the same view objects.
     */
    @NonNull
    public static PlaybackSettingsBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        // The labeled block lets any single null check skip all remaining lookups with one break.
        // The success path returns from inside the block, so the code after it runs only after a
        // break. Because the block's first statement assigns id, Java treats id as definitely
        // assigned at the throw.
        missingId: {
            // The order of these id assignments is the reporting order: if both this view and
            // cbTunneling are missing, the error names backgroundPlayback, because it is checked
            // first.
            id = tv.perception.clients.mobile.android.R.id.backgroundPlayback;
            // findChildViewById returns null when no view under rootView has the id. The cast runs
            // before the null check, so a view with the right id but the wrong class throws
            // ClassCastException instead of reaching the missing-view message.
            RelativeLayout backgroundPlayback = (RelativeLayout) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.backgroundPlayback);
            if (backgroundPlayback == null) {
                // Leaves the labeled block with id still holding R.id.backgroundPlayback, which is
                // the name the final exception reports.
                break missingId;
            }

            // Second lookup; because of the SwitchMaterial cast, a plain platform switch under
            // this id would not bind.
            id = tv.perception.clients.mobile.android.R.id.backgroundPlaybackSwitch;
            SwitchMaterial backgroundPlaybackSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.backgroundPlaybackSwitch);
            if (backgroundPlaybackSwitch == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.buttonResetAllToDefaults;
            Button buttonResetAllToDefaults = (Button) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.buttonResetAllToDefaults);
            if (buttonResetAllToDefaults == null) {
                break missingId;
            }

            // The three audio adaptiveness checkboxes are lookups four to six; if only the second
            // of them is missing, three views have been resolved before the break.
            id = tv.perception.clients.mobile.android.R.id.cbAudioMixedChannelCountAdaptiveness;
            CheckBox cbAudioMixedChannelCountAdaptiveness = (CheckBox) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.cbAudioMixedChannelCountAdaptiveness);
            if (cbAudioMixedChannelCountAdaptiveness == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.cbAudioMixedMimeTypeAdaptiveness;
            CheckBox cbAudioMixedMimeTypeAdaptiveness = (CheckBox) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.cbAudioMixedMimeTypeAdaptiveness);
            if (cbAudioMixedMimeTypeAdaptiveness == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.cbAudioMixedSampleRateAdaptiveness;
            CheckBox cbAudioMixedSampleRateAdaptiveness = (CheckBox) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.cbAudioMixedSampleRateAdaptiveness);
            if (cbAudioMixedSampleRateAdaptiveness == null) {
                break missingId;
            }

            // Codec checkboxes are lookups seven to twelve, three audio ids followed by three
            // video ids.
            id = tv.perception.clients.mobile.android.R.id.cbCodecAudioAAC;
            CheckBox cbCodecAudioAAC = (CheckBox) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.cbCodecAudioAAC);
            if (cbCodecAudioAAC == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.cbCodecAudioAC3;
            CheckBox cbCodecAudioAC3 = (CheckBox) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.cbCodecAudioAC3);
            if (cbCodecAudioAC3 == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.cbCodecAudioMPEG2;
            CheckBox cbCodecAudioMPEG2 = (CheckBox) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.cbCodecAudioMPEG2);
            if (cbCodecAudioMPEG2 == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.cbCodecVideoH264;
            CheckBox cbCodecVideoH264 = (CheckBox) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.cbCodecVideoH264);
            if (cbCodecVideoH264 == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.cbCodecVideoH265;
            CheckBox cbCodecVideoH265 = (CheckBox) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.cbCodecVideoH265);
            if (cbCodecVideoH265 == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.cbCodecVideoMPEG2;
            CheckBox cbCodecVideoMPEG2 = (CheckBox) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.cbCodecVideoMPEG2);
            if (cbCodecVideoMPEG2 == null) {
                break missingId;
            }

            // The five DRM checkboxes are lookups thirteen to seventeen; if the fourth of them is
            // the only one missing, bind stops at the sixteenth lookup and names that id.
            id = tv.perception.clients.mobile.android.R.id.cbDrmClearkey;
            CheckBox cbDrmClearkey = (CheckBox) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.cbDrmClearkey);
            if (cbDrmClearkey == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.cbDrmPlayready;
            CheckBox cbDrmPlayready = (CheckBox) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.cbDrmPlayready);
            if (cbDrmPlayready == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.cbDrmWidevine;
            CheckBox cbDrmWidevine = (CheckBox) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.cbDrmWidevine);
            if (cbDrmWidevine == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.cbDrmWidevineCbcs;
            CheckBox cbDrmWidevineCbcs = (CheckBox) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.cbDrmWidevineCbcs);
            if (cbDrmWidevineCbcs == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.cbDrmWidevineCenc;
            CheckBox cbDrmWidevineCenc = (CheckBox) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.cbDrmWidevineCenc);
            if (cbDrmWidevineCenc == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.cbHlsChunklessPreparation;
            CheckBox cbHlsChunklessPreparation = (CheckBox) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.cbHlsChunklessPreparation);
            if (cbHlsChunklessPreparation == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.cbRequestMixedCodecPlaylist;
            CheckBox cbRequestMixedCodecPlaylist = (CheckBox) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.cbRequestMixedCodecPlaylist);
            if (cbRequestMixedCodecPlaylist == null) {
                break missingId;
            }

            // Twentieth lookup. A miss here means nineteen views were already found and are simply
            // dropped, since no holder is built unless all 58 succeed.
            id = tv.perception.clients.mobile.android.R.id.cbTunneling;
            CheckBox cbTunneling = (CheckBox) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.cbTunneling);
            if (cbTunneling == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.cbVideoMixedMimeTypeAdaptiveness;
            CheckBox cbVideoMixedMimeTypeAdaptiveness = (CheckBox) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.cbVideoMixedMimeTypeAdaptiveness);
            if (cbVideoMixedMimeTypeAdaptiveness == null) {
                break missingId;
            }

            // Lookup twenty-two, the second of the two video adaptiveness checkboxes, which are
            // checked after the tunneling one even though their fields are declared together with
            // it.
            id = tv.perception.clients.mobile.android.R.id.cbVideoNonSeamlessAdaptiveness;
            CheckBox cbVideoNonSeamlessAdaptiveness = (CheckBox) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.cbVideoNonSeamlessAdaptiveness);
            if (cbVideoNonSeamlessAdaptiveness == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.cdPlaylistDASH;
            CheckBox cdPlaylistDASH = (CheckBox) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.cdPlaylistDASH);
            if (cdPlaylistDASH == null) {
                break missingId;
            }

            // Lookup twenty-four and the last CheckBox; all 21 checkbox parameters are filled from
            // lookups four through twenty-four.
            id = tv.perception.clients.mobile.android.R.id.cdPlaylistHLS;
            CheckBox cdPlaylistHLS = (CheckBox) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.cdPlaylistHLS);
            if (cdPlaylistHLS == null) {
                break missingId;
            }

            // Edit fields are lookups twenty-five to thirty-five, in the same order as their
            // fields.
            id = tv.perception.clients.mobile.android.R.id.editBandwidthFraction;
            FormattedEditText editBandwidthFraction = (FormattedEditText) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.editBandwidthFraction);
            if (editBandwidthFraction == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.editBufferForPlayback;
            FormattedEditText editBufferForPlayback = (FormattedEditText) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.editBufferForPlayback);
            if (editBufferForPlayback == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.editBufferForPlaybackAfterRebuffer;
            FormattedEditText editBufferForPlaybackAfterRebuffer = (FormattedEditText) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.editBufferForPlaybackAfterRebuffer);
            if (editBufferForPlaybackAfterRebuffer == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.editMaxBuffer;
            FormattedEditText editMaxBuffer = (FormattedEditText) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.editMaxBuffer);
            if (editMaxBuffer == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.editMaxDurationForQualityDecrease;
            FormattedEditText editMaxDurationForQualityDecrease = (FormattedEditText) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.editMaxDurationForQualityDecrease);
            if (editMaxDurationForQualityDecrease == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.editMinBuffer;
            FormattedEditText editMinBuffer = (FormattedEditText) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.editMinBuffer);
            if (editMinBuffer == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.editMinDurationForQualityIncrease;
            FormattedEditText editMinDurationForQualityIncrease = (FormattedEditText) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.editMinDurationForQualityIncrease);
            if (editMinDurationForQualityIncrease == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.editMinDurationToRetainAfterDiscardMs;
            FormattedEditText editMinDurationToRetainAfterDiscardMs = (FormattedEditText) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.editMinDurationToRetainAfterDiscardMs);
            if (editMinDurationToRetainAfterDiscardMs == null) {
                break missingId;
            }

            // One of the two edit fields with no matching info icon; nothing in bind pairs edit
            // fields with icons, so each is checked on its own.
            id = tv.perception.clients.mobile.android.R.id.editNumberOfSegments;
            FormattedEditText editNumberOfSegments = (FormattedEditText) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.editNumberOfSegments);
            if (editNumberOfSegments == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.editSegmentDuration;
            FormattedEditText editSegmentDuration = (FormattedEditText) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.editSegmentDuration);
            if (editSegmentDuration == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.editSlidingWindowMaxWeight;
            FormattedEditText editSlidingWindowMaxWeight = (FormattedEditText) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.editSlidingWindowMaxWeight);
            if (editSlidingWindowMaxWeight == null) {
                break missingId;
            }

            // The nine info icons are lookups thirty-six to forty-four, in the same order as the
            // edit fields they are named after.
            id = tv.perception.clients.mobile.android.R.id.infoBandwidthFraction;
            ImageView infoBandwidthFraction = (ImageView) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.infoBandwidthFraction);
            if (infoBandwidthFraction == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.infoBufferForPlayback;
            ImageView infoBufferForPlayback = (ImageView) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.infoBufferForPlayback);
            if (infoBufferForPlayback == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.infoBufferForPlaybackAfterRebuffer;
            ImageView infoBufferForPlaybackAfterRebuffer = (ImageView) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.infoBufferForPlaybackAfterRebuffer);
            if (infoBufferForPlaybackAfterRebuffer == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.infoMaxBuffer;
            ImageView infoMaxBuffer = (ImageView) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.infoMaxBuffer);
            if (infoMaxBuffer == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.infoMaxDurationForQualityDecrease;
            ImageView infoMaxDurationForQualityDecrease = (ImageView) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.infoMaxDurationForQualityDecrease);
            if (infoMaxDurationForQualityDecrease == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.infoMinBuffer;
            ImageView infoMinBuffer = (ImageView) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.infoMinBuffer);
            if (infoMinBuffer == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.infoMinDurationForQualityIncrease;
            ImageView infoMinDurationForQualityIncrease = (ImageView) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.infoMinDurationForQualityIncrease);
            if (infoMinDurationForQualityIncrease == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.infoMinDurationToRetainAfterDiscardMs;
            ImageView infoMinDurationToRetainAfterDiscardMs = (ImageView) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.infoMinDurationToRetainAfterDiscardMs);
            if (infoMinDurationToRetainAfterDiscardMs == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.infoSlidingWindowMaxWeight;
            ImageView infoSlidingWindowMaxWeight = (ImageView) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.infoSlidingWindowMaxWeight);
            if (infoSlidingWindowMaxWeight == null) {
                break missingId;
            }

            // Section containers are lookups forty-five to fifty-four; all of them are required
            // even though they hold other bound views.
            id = tv.perception.clients.mobile.android.R.id.layoutAdaptivenessSettings;
            LinearLayout layoutAdaptivenessSettings = (LinearLayout) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.layoutAdaptivenessSettings);
            if (layoutAdaptivenessSettings == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.layoutCodecs;
            LinearLayout layoutCodecs = (LinearLayout) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.layoutCodecs);
            if (layoutCodecs == null) {
                break missingId;
            }

            // The id recorded for error reporting is the one actually searched, so a missing
            // container here is reported as layout_container and not by the field's name.
            id = tv.perception.clients.mobile.android.R.id.layout_container;
            LinearLayout layoutContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.layout_container);
            if (layoutContainer == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.layoutDrm;
            LinearLayout layoutDrm = (LinearLayout) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.layoutDrm);
            if (layoutDrm == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.layoutExperimentalSettings;
            LinearLayout layoutExperimentalSettings = (LinearLayout) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.layoutExperimentalSettings);
            if (layoutExperimentalSettings == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.layoutHlsOptions;
            LinearLayout layoutHlsOptions = (LinearLayout) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.layoutHlsOptions);
            if (layoutHlsOptions == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.layoutPlayer;
            LinearLayout layoutPlayer = (LinearLayout) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.layoutPlayer);
            if (layoutPlayer == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.layoutPlaylistType;
            LinearLayout layoutPlaylistType = (LinearLayout) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.layoutPlaylistType);
            if (layoutPlaylistType == null) {
                break missingId;
            }

            id = tv.perception.clients.mobile.android.R.id.layoutTunnelingSettings;
            LinearLayout layoutTunnelingSettings = (LinearLayout) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.layoutTunnelingSettings);
            if (layoutTunnelingSettings == null) {
                break missingId;
            }

            // Lookup fifty-four, the last LinearLayout; after it come only the radio group and the
            // three text views.
            id = tv.perception.clients.mobile.android.R.id.layoutWidevineOptions;
            LinearLayout layoutWidevineOptions = (LinearLayout) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.layoutWidevineOptions);
            if (layoutWidevineOptions == null) {
                break missingId;
            }

            // Lookup fifty-five, the single RadioGroup; its child buttons are neither looked up
            // nor checked.
            id = tv.perception.clients.mobile.android.R.id.radioGroupPlayers;
            RadioGroup radioGroupPlayers = (RadioGroup) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.radioGroupPlayers);
            if (radioGroupPlayers == null) {
                break missingId;
            }

            // Lookup fifty-six; the layout must match the id spelled here, not the field name it
            // is stored under.
            id = tv.perception.clients.mobile.android.R.id.text_background_playback;
            TextView textBackgroundPlaybackLabel = (TextView) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.text_background_playback);
            if (textBackgroundPlaybackLabel == null) {
                break missingId;
            }

            // Lookup fifty-seven; the FormattedTextView cast is the only difference from the two
            // plain TextView lookups around it.
            id = tv.perception.clients.mobile.android.R.id.textBackgroundPlaybackDescription;
            FormattedTextView textBackgroundPlaybackDescription = (FormattedTextView) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.textBackgroundPlaybackDescription);
            if (textBackgroundPlaybackDescription == null) {
                break missingId;
            }

            // Lookup fifty-eight and the last check; getting past it means every required view was
            // found.
            id = tv.perception.clients.mobile.android.R.id.title_background_playback;
            TextView titleBackgroundPlayback = (TextView) ViewBindings.findChildViewById(rootView, tv.perception.clients.mobile.android.R.id.title_background_playback);
            if (titleBackgroundPlayback == null) {
                break missingId;
            }

            // Reached only when all 58 lookups succeeded. The cast of rootView to FrameLayout
            // happens here, after every lookup, so a root of another class with all its children
            // present still fails at this point. Arguments must follow the constructor's parameter
            // order exactly.
            return new PlaybackSettingsBinding((FrameLayout) rootView, backgroundPlayback, backgroundPlaybackSwitch,
                    buttonResetAllToDefaults, cbAudioMixedChannelCountAdaptiveness,
                    cbAudioMixedMimeTypeAdaptiveness, cbAudioMixedSampleRateAdaptiveness, cbCodecAudioAAC,
                    cbCodecAudioAC3, cbCodecAudioMPEG2, cbCodecVideoH264, cbCodecVideoH265, cbCodecVideoMPEG2,
                    cbDrmClearkey, cbDrmPlayready, cbDrmWidevine, cbDrmWidevineCbcs, cbDrmWidevineCenc,
                    cbHlsChunklessPreparation, cbRequestMixedCodecPlaylist, cbTunneling,
                    cbVideoMixedMimeTypeAdaptiveness, cbVideoNonSeamlessAdaptiveness, cdPlaylistDASH, cdPlaylistHLS,
                    editBandwidthFraction, editBufferForPlayback, editBufferForPlaybackAfterRebuffer, editMaxBuffer,
                    editMaxDurationForQualityDecrease, editMinBuffer, editMinDurationForQualityIncrease,
                    editMinDurationToRetainAfterDiscardMs, editNumberOfSegments, editSegmentDuration,
                    editSlidingWindowMaxWeight, infoBandwidthFraction, infoBufferForPlayback,
                    infoBufferForPlaybackAfterRebuffer, infoMaxBuffer, infoMaxDurationForQualityDecrease,
                    infoMinBuffer, infoMinDurationForQualityIncrease, infoMinDurationToRetainAfterDiscardMs,
                    infoSlidingWindowMaxWeight, layoutAdaptivenessSettings, layoutCodecs, layoutContainer, layoutDrm,
                    layoutExperimentalSettings, layoutHlsOptions, layoutPlayer, layoutPlaylistType,
                    layoutTunnelingSettings, layoutWidevineOptions, radioGroupPlayers, textBackgroundPlaybackLabel,
                    textBackgroundPlaybackDescription, titleBackgroundPlayback);
        }
        // Reached only through a break, with id holding the first id that was not found.
        // getResourceName turns it into a full name of the form package:type/entry, for example
        // one ending in id/cbTunneling; an id these resources do not know would throw
        // Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, so callers of bind or inflate never receive a partly
        // filled holder; the message is the fixed prefix followed by the resolved resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
