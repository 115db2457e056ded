package app.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatDelegate
import app.profiles.BaseMaxWidthFragment
import app.session.PlayerSettings
import app.ui.binding.RadioSelectionBinding
import tv.perception.clients.mobile.android.R

/**
 * Lets the user pick the app's appearance: follow the system, light or dark. The choice is stored
 * in PlayerSettings and applied at once as AppCompat's default night mode.
 */
class ThemeFragment : BaseMaxWidthFragment() {

    private var binding: RadioSelectionBinding? = null

    companion object {
        /**
         * Night modes in the order of the buttons, with their labels.
         */
        private val THEME_MODES = intArrayOf(
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,
            AppCompatDelegate.MODE_NIGHT_NO,
            AppCompatDelegate.MODE_NIGHT_YES
        )
        private val THEME_LABELS = intArrayOf(
            R.string.ThemeSystemDefault,
            R.string.ThemeLight,
            R.string.ThemeDark
        )

        fun newInstance(): ThemeFragment {
            return ThemeFragment()
        }
    }

    /**
     * Each button's id is its index in THEME_MODES. Picking the mode already stored does nothing.
     */
    private fun onThemeChecked(radioGroup: RadioGroup, checkedId: Int) {
        val radioButton = radioGroup.findViewById<RadioButton>(checkedId) ?: return
        if (!radioButton.isChecked) return
        val mode = THEME_MODES[checkedId]
        if (mode != PlayerSettings.getAppThemeMode()) {
            PlayerSettings.setAppThemeMode(mode)
            // Recreates the started activities in the new mode.
            AppCompatDelegate.setDefaultNightMode(mode)
        }
    }

    private fun populateThemes() {
        val binding = binding ?: return
        // Detached while rebuilding, so the pre-checked button does not count as a choice.
        binding.radioGroup.setOnCheckedChangeListener(null)
        binding.radioGroup.removeAllViews()
        binding.radioGroup.orientation = RadioGroup.VERTICAL
        // A stored mode that is none of the three leaves no button checked.
        val checked = THEME_MODES.indexOf(PlayerSettings.getAppThemeMode())
        for (i in THEME_MODES.indices) {
            val radioButton = LayoutInflater.from(requireContext())
                .inflate(R.layout.radio_button, binding.radioGroup, false) as RadioButton
            radioButton.setText(THEME_LABELS[i])
            radioButton.id = i
            radioButton.isChecked = i == checked
            binding.radioGroup.addView(radioButton)
        }
        binding.radioGroup.setOnCheckedChangeListener { group, checkedId -> onThemeChecked(group, checkedId) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = RadioSelectionBinding.inflate(inflater, container, false)
        this.binding = binding
        val rootView: View = binding.root
        applyMaxWidthOnPreDraw(rootView)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Any command rebuilds the list.
     */
    override fun onCommand(id: Int, args: Bundle?) {
        populateThemes()
    }

    override fun getScreenTitle(): String {
        return getString(R.string.Appearance)
    }

    override fun onResume() {
        super.onResume()
        setTitleResources(R.string.Appearance, 0)
    }

    /**
     * Valid only between onCreateView and onDestroyView.
     */
    override fun getContentView(): View {
        return binding!!.layoutContainer
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateThemes()
    }
}
