/*
 * Shows the reminder lead times as a radio group, with the current profile's default checked. When
 * the user picks another option, the view model is asked to save that choice. On success, a nested
 * listener copies the value into the profile and refreshes MyContentManager. The binding exists
 * only between onCreateView and onDestroyView, so populateReminderOptions may run only while a
 * view exists; onCommand checks this before rebuilding.
 */
package app.reminders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import app.async.Result2
import app.async.ResultListener
import app.mycontent.MyContentManager
import app.profiles.BaseMaxWidthFragment
import app.session.UserSession
import app.ui.binding.RadioSelectionBinding
import app.util2.UiHelper
import java.util.concurrent.TimeUnit
import tv.perception.android.net.ApiResponse
import tv.perception.clients.mobile.android.R

class RemindersTimeFragment : BaseMaxWidthFragment() {

    private val viewModel = RemindersTimeViewModel(RemindersTimeRepository(), lifecycleScope)

    private var binding: RadioSelectionBinding? = null
    private val requireBinding: RadioSelectionBinding
        get() = binding!!

    private fun populateReminderOptions() {
        // Prevent checked change listener from being called while populating the list
        requireBinding.radioGroup.setOnCheckedChangeListener(null)

        // Remove children
        requireBinding.radioGroup.removeAllViews()

        // The map pairs each label with a lead time in milliseconds, and linkedMapOf keeps
        // insertion order so the buttons appear from 0 up to 60 minutes. For example, the 5-minute
        // entry holds TimeUnit.MINUTES.toMillis(5) = 300000.
        val reminderOptionsMap = linkedMapOf(
            getString(R.string.OnTimeOfEvent) to TimeUnit.MINUTES.toMillis(0),
            getString(R.string.MinuteBefore).replace("\${minute}", "1") to TimeUnit.MINUTES.toMillis(1),
            getString(R.string.MinuteBefore).replace("\${minute}", "5") to TimeUnit.MINUTES.toMillis(5),
            getString(R.string.MinuteBefore).replace("\${minute}", "10") to TimeUnit.MINUTES.toMillis(10),
            getString(R.string.MinuteBefore).replace("\${minute}", "15") to TimeUnit.MINUTES.toMillis(15),
            getString(R.string.MinuteBefore).replace("\${minute}", "30") to TimeUnit.MINUTES.toMillis(30),
            getString(R.string.MinuteBefore).replace("\${minute}", "60") to TimeUnit.MINUTES.toMillis(60)
        )

        for (option in reminderOptionsMap.entries) {
            val radioButton = layoutInflater.inflate(
                R.layout.radio_button,
                requireBinding.radioGroup,
                false
            ) as RadioButton
            radioButton.text = option.key
            // Each button needs a fresh unique id, because the group tracks the exclusive
            // selection by id and the checked-change listener looks the button up with
            // findViewById(checkedId).
            radioButton.id = View.generateViewId()
            // The tag stores the lead time as a Long; both the group listener and
            // DefaultReminderSaveListener read it back with a cast to Long.
            radioButton.tag = option.value
            // If there is no current profile, the comparison is against null and no button starts
            // checked. Setting this does not trigger a save, because the group listener was
            // cleared above.
            radioButton.isChecked = UserSession.getCurrentProfile()?.defaultReminderTime == option.value
            radioButton.textDirection = if (UiHelper.isRtl()) {
                View.TEXT_DIRECTION_RTL
            } else {
                View.TEXT_DIRECTION_LTR
            }

            requireBinding.radioGroup.addView(radioButton)
        }

        requireBinding.radioGroup.orientation = LinearLayout.VERTICAL
        // The listener is attached only after every button is added and pre-checked, so the
        // initial selection is not sent to the server.
        requireBinding.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            val button = group.findViewById<RadioButton>(checkedId)
            // The group can report a change for a button that is not checked; only a checked
            // button starts a save.
            if (button.isChecked) {
                val timeInMillis = button.tag as Long
                // Each selection gets its own listener holding the chosen button, so onSuccess
                // stores that button's value.
                viewModel.setDefaultReminderTime(timeInMillis, DefaultReminderSaveListener(button))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RadioSelectionBinding.inflate(inflater, container, false)
        applyMaxWidthOnPreDraw(requireBinding.root)
        return requireBinding.root
    }

    /**
     * After this, requireBinding throws, which is why onCommand checks binding first.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onCommand(requestCode: Int, data: Bundle?) {
        if (binding != null) {
            populateReminderOptions()
        }
    }

    /**
     * Returns no title string; the title comes from a string resource set in onResume.
     */
    override fun getScreenTitle(): String? {
        return null
    }

    override fun onResume() {
        super.onResume()
        setTitleResources(R.string.ReminderTime, 0)
    }

    override fun getContentView(): View {
        return requireBinding.layoutContainer
    }

    /**
     * The binding was created in onCreateView, so the options can be built here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateReminderOptions()
    }

    /**
     * A small static class that is needed to get access to the selected radio button
     */
    private class DefaultReminderSaveListener(private val button: RadioButton) : ResultListener<ApiResponse> {
        /**
         * Failures and loading changes are ignored, so the chosen button stays checked even if the
         * save fails.
         */
        override fun onError(result: Result2.Error<out ApiResponse>) { }
        override fun onLoading(loading: Boolean) { }

        /**
         * The view model calls this inside its IO-dispatcher block, so this code runs off the main
         * thread.
         */
        override fun onSuccess(result: Result2.Success<out ApiResponse>)  {
            UserSession.getCurrentProfile()?.defaultReminderTime = button.tag as Long
            MyContentManager.actions.refresh()
        }
    }

    companion object {
        fun newInstance(): RemindersTimeFragment {
            return RemindersTimeFragment()
        }
    }
}
