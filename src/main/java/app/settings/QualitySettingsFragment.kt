/*
 * Shows radio groups for choosing stream quality on Wi-Fi, cellular and roaming, and stores each
 * choice. bindQualityOptions fills the groups from the SessionConfig level lists and the values
 * saved in PlayerSettings. It hides the cellular and roaming sections when DeviceUtils reports no
 * cellular. A change in any group goes through saveQualityChoice, which saves the level under that
 * network's preference key, sends an analytics event and replays current content. Listeners are
 * attached after the groups are filled and removed in onPause, so setting checked buttons in code
 * does not trigger a save.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.Toolbar
import app.cast.events.CastManager
import app.profiles.BaseMaxWidthFragment
import app.session.PlayerSettings
import app.session.SessionConfig
import app.ui.binding.PlaybackQualitySettingsBinding
import app.util2.DeviceUtils
import tv.perception.android.App
import tv.perception.android.model.QualityLevel
import tv.perception.android.player.PlayerController
import tv.perception.android.player.StreamQuality
import tv.perception.clients.mobile.android.R

class QualitySettingsFragment : BaseMaxWidthFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Every binding!! use assumes it runs while
     * the view exists.
     */
    private var binding: PlaybackQualitySettingsBinding? = null

    companion object {
        fun createFragment(): QualitySettingsFragment {
            return QualitySettingsFragment()
        }
    }

    /**
     * Shared by all three groups. Only the preference key and the analytics action differ between
     * Wi-Fi, cellular and roaming.
     */
    private fun saveQualityChoice(
        radioGroup: RadioGroup?,
        checkedId: Int,
        prefKey: String,
        analyticsAction: Int
    ) {
        radioGroup ?: return
        // populateRadioGroup gives each button its index as id and its level as tag. So checkedId
        // finds the pressed button inside this group, and its tag is the level to save.
        val level = radioGroup.findViewById<View>(checkedId)!!.tag as QualityLevel
        PlayerSettings.saveQuality(prefKey, level)
        App.sendEventWithValue(
            R.string.GaCategorySettingQuality,
            analyticsAction,
            level.bitrate.toLong()
        )
        val playerController = PlayerController.getInstance()
        // A content id of 0 means nothing is loaded. Otherwise the current item is played again so
        // the new quality applies.
        if (playerController.currentContentId != 0) playerController.playCurrent()
    }

    private fun onWifiChecked(radioGroup: RadioGroup?, checkedId: Int) {
        saveQualityChoice(radioGroup, checkedId, "stream_quality_2", R.string.GaActionWiFi)
    }

    private fun onCellularPlaybackChecked(radioGroup: RadioGroup?, checkedId: Int) {
        saveQualityChoice(
            radioGroup,
            checkedId,
            "stream_quality_3g_2",
            R.string.GaActionMobile
        )
    }

    private fun onRoamingPlaybackChecked(radioGroup: RadioGroup?, checkedId: Int) {
        saveQualityChoice(
            radioGroup,
            checkedId,
            "stream_quality_roaming_2",
            R.string.GaActionMobileRoaming
        )
    }

    /**
     * These overloads receive the fragment explicitly and forward to its handler. The lambdas
     * below call them.
     */
    private fun onWifiChecked(fragment: QualitySettingsFragment, radioGroup: RadioGroup?, checkedId: Int) {
        fragment.onWifiChecked(radioGroup, checkedId)
    }

    private fun onCellularChecked(fragment: QualitySettingsFragment, radioGroup: RadioGroup?, checkedId: Int) {
        fragment.onCellularPlaybackChecked(radioGroup, checkedId)
    }

    private fun onRoamingChecked(fragment: QualitySettingsFragment, radioGroup: RadioGroup?, checkedId: Int) {
        fragment.onRoamingPlaybackChecked(radioGroup, checkedId)
    }

    override fun onToolbarCreated(toolbar: Toolbar?) {
        super.onToolbarCreated(toolbar)
        toolbar?.menu?.clear()
    }

    /**
     * Rebuilds the groups on any command. Listeners are detached first so that re-checking buttons
     * in code does not save or restart playback. Wi-Fi is reattached only when resumed, matching
     * onResume. bindQualityOptions reattaches cellular and roaming on its own.
     */
    override fun onCommand(command: Int, arg: Bundle?) {
        binding?.let { binding ->
            binding.radioGroupWifi.setOnCheckedChangeListener(null)
            binding.radioGroupCellular.setOnCheckedChangeListener(null)
            binding.radioGroupRoaming.setOnCheckedChangeListener(null)
            bindQualityOptions()
            if (isResumed) {
                binding.radioGroupWifi.setOnCheckedChangeListener { radioGroup, checkedId ->
                    onWifiChecked(this, radioGroup, checkedId)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindQualityOptions()
    }

    override fun getContentView(): View = binding!!.layoutContainer

    override fun getScreenTitle(): String? = null

    private fun populateRadioGroup(
        radioGroup: RadioGroup,
        labels: Array<CharSequence>,
        levels: List<QualityLevel>,
        selectedIndex: Int
    ) {
        // Clears earlier buttons so that repeated binding from onCommand does not duplicate
        // options.
        radioGroup.removeAllViews()
        radioGroup.orientation = RadioGroup.VERTICAL
        for (i in labels.indices) {
            val radioButton = LayoutInflater.from(requireContext()).inflate(
                R.layout.radio_button,
                radioGroup,
                false
            ) as RadioButton
            radioButton.text = labels[i]
            // The id equals the position, so in a group of four buttons the ids are 0 to 3.
            // saveQualityChoice depends on this to find the button.
            radioButton.id = i
            // Labels can outnumber levels. For example, with 5 labels and 4 levels, the button at
            // index 4 is tagged StreamQuality.NO_QUALITY.
            radioButton.tag = if (i < levels.size) levels[i] else StreamQuality.NO_QUALITY
            // Only the button at selectedIndex starts checked. An index outside the label range
            // leaves the group with nothing checked.
            radioButton.isChecked = i == selectedIndex
            radioGroup.addView(radioButton)
        }
    }

    private fun bindQualityOptions() {
        val wifiLevels = SessionConfig.getWifiQualityLevels()
        // Wi-Fi uses its own level and label lists. Cellular and roaming share getQualityLevels
        // and getQualityNames.
        val wifiLabels = SessionConfig.getQualityNamesAll(requireContext())
        val selectedWifiIndex = SessionConfig.findQualityIndex(
            wifiLevels,
            PlayerSettings.getQualityBitrate("stream_quality_2"),
            PlayerSettings.getStoredHeight("stream_quality_2")
        )
        populateRadioGroup(binding!!.radioGroupWifi, wifiLabels, wifiLevels, selectedWifiIndex)
        // With no cellular, the Wi-Fi heading switches to the generic quality title and the other
        // sections are hidden. The early return also skips attaching cellular and roaming
        // listeners.
        if (!DeviceUtils.isCellularAvailable()) {
            binding!!.textWifi.setText(R.string.PlayerQuality)
            binding!!.layoutCellular.visibility = View.GONE
            binding!!.layoutRoaming.visibility = View.GONE
            return
        }
        val mobileLevels = SessionConfig.getQualityLevels()
        val mobileLabels = SessionConfig.getQualityNames(requireContext())
        binding!!.textWifi.setText(R.string.WiFiQuality)
        val selectedCellularIndex = SessionConfig.findQualityIndex(
            mobileLevels,
            PlayerSettings.getQualityBitrate("stream_quality_3g_2"),
            PlayerSettings.getStoredHeight("stream_quality_3g_2")
        )
        // Roaming uses the same levels as cellular but looks up its own stored bitrate and height,
        // so the two selections can differ.
        val selectedRoamingIndex = SessionConfig.findQualityIndex(
            mobileLevels,
            PlayerSettings.getQualityBitrate("stream_quality_roaming_2"),
            PlayerSettings.getStoredHeight("stream_quality_roaming_2")
        )
        populateRadioGroup(binding!!.radioGroupCellular, mobileLabels, mobileLevels, selectedCellularIndex)
        populateRadioGroup(binding!!.radioGroupRoaming, mobileLabels, mobileLevels, selectedRoamingIndex)
        // Attached only after both groups are populated, so the initial checks do not count as
        // user changes.
        binding!!.radioGroupCellular.setOnCheckedChangeListener { radioGroup, checkedId ->
            onCellularChecked(this, radioGroup, checkedId)
        }
        binding!!.radioGroupRoaming.setOnCheckedChangeListener { radioGroup, checkedId ->
            onRoamingChecked(this, radioGroup, checkedId)
        }
    }

    override fun onResume() {
        super.onResume()
        setTitleResources(R.string.PlaybackQuality, 0)
        // Listeners are active only while resumed. onPause removes them, and onCommand restores
        // Wi-Fi only when isResumed is true.
        binding!!.radioGroupWifi.setOnCheckedChangeListener { radioGroup, checkedId ->
            onWifiChecked(this, radioGroup, checkedId)
        }
        // This check matches the one in bindQualityOptions. Hidden sections get no listeners.
        if (DeviceUtils.isCellularAvailable()) {
            binding!!.radioGroupCellular.setOnCheckedChangeListener { radioGroup, checkedId ->
                onCellularChecked(this, radioGroup, checkedId)
            }
            binding!!.radioGroupRoaming.setOnCheckedChangeListener { radioGroup, checkedId ->
                onRoamingChecked(this, radioGroup, checkedId)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Detaching while paused stops a rebuild from onCommand from saving while the screen is in
        // the background.
        binding!!.radioGroupWifi.setOnCheckedChangeListener(null)
        binding!!.radioGroupCellular.setOnCheckedChangeListener(null)
        binding!!.radioGroupRoaming.setOnCheckedChangeListener(null)
    }

    override fun onCreateMenu(menu: Menu) {
        super.onCreateMenu(menu)
        CastManager.setupMenu(menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PlaybackQualitySettingsBinding.inflate(inflater, container, false)
        val root = binding!!.root
        applyMaxWidthOnPreDraw(root)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding prevents the fragment from holding destroyed views. Later binding!!
        // calls will fail until onCreateView runs again.
        binding = null
    }
}
