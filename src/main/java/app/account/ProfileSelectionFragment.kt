/*
 * Shows the account's profiles and drives the flow from picking or creating a profile to finishing
 * login, routing every step through onCommand by a numeric id. Row taps, the lock and validation
 * dialogs and the view model callbacks all re-enter onCommand, so the ids chain together. Command
 * 301 selects a profile and 303 creates one; either then shows the move-settings dialog or goes
 * straight to 308, which completes login. With recording enabled, creation first needs a purchase
 * validated under 314. Any id not stopped by an early return ends by reloading the profile list
 * and calling refreshScreen, which is how the first list appears.
 */
package app.account

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.async.ResultListener
import app.async.Result2
import app.cast.events.CastManager
import app.home.BaseFragment
import app.home.HomeActivity
import app.model3.NavigationTab
import app.profiles2.NewProfileDialog
import app.profiles2.ProfileLockDialog
import app.session.SessionConfig
import app.session.Session
import app.session.UserSession
import app.ui.binding.ProfileListLayoutBinding
import app.dialog.MessageDialogFragment
import app.util2.FileLogger
import app.util2.UiHelper
import app.util2.ViewPaddingHelper
import tv.perception.android.App
import tv.perception.android.model.Profile
import tv.perception.android.net.ApiResponse
import tv.perception.android.packages.details.PackageDetails
import tv.perception.android.views.ProfileItemViews
import tv.perception.clients.mobile.android.R

class ProfileSelectionFragment : BaseFragment(), ProfileLockDialog.LockActionListener {
    /**
     * Kept across onCommand calls, so a later 303 that arrives without arguments still uses the
     * last name given.
     */
    private var newName: String? = null
    /**
     * Set from an "extra_bundle" argument and cleared when purchase validation fails; when
     * recording is enabled, its presence decides whether creation may go ahead.
     */
    private var extraBundle: String? = null // subscriber password for a new profile
    private var binding: ProfileListLayoutBinding? = null
    private val viewModel =
        SelectProfileViewModel(ProfileRepository(), lifecycleScope)

    /**
     * Checks context so that callbacks arriving after the fragment is detached do nothing; binding
     * may also be null by then.
     */
    private fun setProgressVisible(visible: Boolean) {
        if (context != null) {
            binding?.throbber?.visibility =
                if (visible) View.VISIBLE else View.GONE
        }
    }

    private fun popBackStack() {
        activity?.supportFragmentManager?.popBackStack()
    }

    /**
     * Inside HomeActivity it empties the whole back stack and opens a tab chosen from the "action"
     * argument: 203 gives PVR, 204 gives MY_CONTENT, and any other value gives HOME. A missing key
     * reads as 0. In any other activity the arguments are returned as RESULT_OK extras and the
     * activity finishes; requireArguments throws if no arguments were set.
     */
    private fun completeLogin() {
        if (activity is HomeActivity) {
            (activity as? HomeActivity)?.supportFragmentManager
                ?.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            val action = arguments?.getInt("action")
            var tab: NavigationTab = NavigationTab.HOME
            if (action != null) {
                when (action) {
                    203 -> tab = NavigationTab.PVR
                    204 -> tab = NavigationTab.MY_CONTENT
                }
            }
            (activity as HomeActivity).bottomNavigation.navigateToMenuItemWithReuse(
                tab, null, false
            )
        } else {
            val intent = Intent()
            intent.putExtras(requireArguments())
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
        }
    }

    /**
     * Back navigation ends the session first, then leaves the screen whether the logout succeeded
     * or failed.
     */
    private fun logoutAndClose() {
        viewModel.logout(Session.getSession(), object: ResultListener<ApiResponse> {
            override fun onLoading(isLoading: Boolean) {
            }

            override fun onError(result: Result2.Error<out ApiResponse>) {
                popBackStack()
            }

            override fun onSuccess(result: Result2.Success<out ApiResponse>) {
                popBackStack()
            }
        })
    }

    private fun requireBinding(): ProfileListLayoutBinding {
        return binding!!
    }

    /**
     * A locked profile goes through ProfileLockDialog under command 301. Any other profile goes
     * straight to 301 with its guid under "profileGuid", the key onCommand reads.
     */
    private fun onProfileClicked(profiles: ArrayList<Profile>, view: View) {
        // position holds the row index given in refreshScreen, not a server id.
        val position = (view.tag as ProfileItemViews.ProfileItemHolder).position
        val profile = profiles[position]
        if (profile.isLocked) {
            ProfileLockDialog.show(parentFragmentManager, this, 301, profile.guid)
        } else {
            val bundle = Bundle().apply {
                putLong("profileGuid", profile.guid)
            }
            onCommand(301, bundle)
        }
    }

    private fun onNewProfileClicked(view: View) {
        NewProfileDialog.show(parentFragmentManager, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ProfileListLayoutBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    /**
     * Both back paths consume the event, so the fragment is never popped before the logout request
     * is sent.
     */
    override fun onBackPressed(): Boolean {
        logoutAndClose()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding drops the view hierarchy; requireBinding throws until onCreateView
        // runs again.
        binding = null
    }

    override fun handleBackPressed(): Boolean {
        logoutAndClose()
        return true
    }

    // LockActionListener
    override fun onLockAction(id: Int, profileGuid: Long) {
        // Uses the same bundle shape that onProfileClicked builds, so a lock dialog can resume the
        // flow under its own id.
        val bundle = Bundle().apply {
            putLong("profileGuid", profileGuid)
        }
        onCommand(id, bundle)
    }

    /**
     * Rebuilds the list as a header, then one row per profile; row indices match positions in
     * profiles.
     */
    override fun refreshScreen() {
        val context = context
        if (null != context && null != UserSession.getProfiles()) {
            // Filled in step with the rows, and every click handler captures this same list, so by
            // the time a row is tapped its index points at the matching profile. The header is not
            // in this list, so row i is child i+1 of the layout.
            val profiles = ArrayList<Profile>()
            // Clearing first keeps repeated refreshes from stacking duplicate rows.
            requireBinding().layoutProfileList.removeAllViews()
            val profileHeader = ProfileItemViews.createProfileHeader(
                context,
                null,
                requireBinding().layoutProfileList,
                getString(R.string.SelectYourProfile)
            )
            requireBinding().layoutProfileList.addView(profileHeader)
            if (null != UserSession.getProfiles()) {
                var i = 0
                for (profile: Profile in UserSession.getProfiles()!!) {
                    val view = ProfileItemViews.createProfileItem(
                        profile, i++, context, null, requireBinding().layoutProfileList
                    )
                    view.setOnClickListener { v ->
                        onProfileClicked(profiles, v)
                    }
                    requireBinding().layoutProfileList.addView(view)
                    profiles.add(profile)
                }
            }
        }
    }

    override fun onCommand(id: Int, arguments: Bundle?) {
        FileLogger.log("[SELECT_PROFILE] onRetryConnection id=$id")

        // The name and password are stored in fields, so later commands that carry no arguments
        // still see them, such as 303 from ProfileDialogCallback or the 314 retry.
        if (null != arguments) {
            if (arguments.containsKey("new_name")) {
                newName = arguments.getString("new_name")
            }
            if (arguments.containsKey("extra_bundle")) {
                extraBundle = arguments.getString("extra_bundle")
            }
        }

        // transfer existing data to the server
        if (id == 309) {
            // On success the flow moves to 308. Because 309 does not return, the list refresh at
            // the end of this call still runs now.
            viewModel.transferExistingDataToServer(object : ResultListener<ApiResponse> {
                override fun onLoading(isLoading: Boolean) {
                    setProgressVisible(isLoading)
                }

                override fun onError(result: Result2.Error<out ApiResponse>) {
                    FileLogger.log("[SELECT_PROFILE] transferExistingDataToServer error")
                    MessageDialogFragment.showApiError(fragmentManager, result.data)
                }

                override fun onSuccess(result: Result2.Success<out ApiResponse>) {
                    FileLogger.log("[SELECT_PROFILE] transferExistingDataToServer success")
                    onCommand(308, null)
                }

            })
        }

        // profile selected, create new profile
        if (id == 301 || id == 303 ) {
            if (id == 301) {
                if (arguments != null) {
                    // getLong yields 0 if the key is missing.
                    val profileId = arguments.getLong("profileGuid")
                    viewModel.selectProfile(profileId, object : ResultListener<ApiResponse> {
                        override fun onLoading(isLoading: Boolean) {
                            setProgressVisible(isLoading)
                        }

                        override fun onError(result: Result2.Error<out ApiResponse>) {
                            FileLogger.log("[SELECT_PROFILE] selectProfile error")
                            MessageDialogFragment.showApiError(fragmentManager, result.data)
                        }

                        override fun onSuccess(result: Result2.Success<out ApiResponse>) {
                            FileLogger.log("[SELECT_PROFILE] selectProfile success")
                            // If channels are present, MoveSettingsDialog is shown before login
                            // completes; otherwise login completes at once through 308.
                            if (viewModel.hasChannels()) {
                                MoveSettingsDialog.show(parentFragmentManager, this@ProfileSelectionFragment)
                            } else {
                                onCommand(308, null)
                            }
                        }

                    })
                }
            } else {
                // Creation needs a name, and with recording enabled also the validated password.
                // Otherwise nothing is sent here, and the check below asks for validation instead.
                if (newName != null && (!SessionConfig.isRecordingEnabled() || extraBundle != null)) {
                    viewModel.addProfile(newName?:"", extraBundle?:"", object : ResultListener<ApiResponse> {
                        override fun onLoading(isLoading: Boolean) {
                            setProgressVisible(isLoading)
                        }

                        override fun onError(result: Result2.Error<out ApiResponse>) {
                            FileLogger.log("[SELECT_PROFILE] addProfile error")
                            MessageDialogFragment.showApiError(fragmentManager, result.data)
                        }

                        override fun onSuccess(result: Result2.Success<out ApiResponse>) {
                            FileLogger.log("[SELECT_PROFILE] addProfile success")
                            if (viewModel.hasChannels()) {
                                MoveSettingsDialog.show(parentFragmentManager, this@ProfileSelectionFragment)
                            } else {
                                onCommand(308, null)
                            }
                        }

                    })
                }

            }
        }

        // with recording enabled a purchase has to be validated before the profile is created
        if(id == 303 && extraBundle == null && SessionConfig.isRecordingEnabled()) {
            // The retry dialog carries 314 as its id, which is the command that runs validation
            // below.
            MessageDialogFragment.showDialogWithRetryForFragment(
                parentFragmentManager,
                this@ProfileSelectionFragment,
                314,
                getString(R.string.ProfileManagement),
                314
            )
            return
        } else if(id == 314 && extraBundle != null) {
            // The bundle is empty: on success, 303 runs again using the name and password already
            // held in fields.
            val params = Bundle()
            PurchaseValidationTask(extraBundle, object:PurchaseValidationTask.ValidationCallback {
                override fun onValidated(success: Boolean) {
                    if(success) {
                        onCommand(303, params)
                    }
                }

                override fun onValidationFailed(message: String?) {
                    // Clearing the password means the next 303, such as the one from
                    // ProfileDialogCallback's accept, asks for validation again instead of
                    // creating the profile.
                    extraBundle = null
                    MessageDialogFragment.showDialogWithCallback(
                        fragmentManager,
                        -100,
                        getString(R.string.Oops),
                        message,
                        ProfileDialogCallback(this@ProfileSelectionFragment)
                    )
                }
            }).execute()
            // Returning here means validation takes the place of the list refresh; the refresh
            // happens when the later 303 falls through.
            return
        }

        // completed, close this fragment
        if (id == 308) {
            FileLogger.log("[SELECT_PROFILE] close with login")
            completeLogin()

            val args = this.arguments
            // When "show_package" is set, the default package's promotion opens right after login
            // completes.
            if(args != null && args.getBoolean("show_package")) {
                PackageDetails.startWithPromotion(
                    requireActivity(),
                    null,
                    SessionConfig.getDefaultPackageId()!!,
                    SessionConfig.getDefaultPackage(),
                    null,
                    null
                )
            }
            return
        }

        // Reached by every id not returned above: 100 from onViewCreated, 301, 309, and 303 once
        // creation can proceed. The list reloads without a progress indicator, and refreshScreen
        // redraws it on success.
        viewModel.listProfiles(object : ResultListener<ApiResponse> {
            override fun onLoading(isLoading: Boolean) {
                // silent
            }

            override fun onError(result: Result2.Error<out ApiResponse>) {
                FileLogger.log("[SELECT_PROFILE] list profiles error")
                MessageDialogFragment.showApiError(fragmentManager, result.data)
            }

            override fun onSuccess(result: Result2.Success<out ApiResponse>) {
                FileLogger.log("[SELECT_PROFILE] list profiles success")
                refreshScreen()
            }

        })
    }

    override fun onResume() {
        super.onResume()

        registerWithHost()
        UiHelper.hideKeyboard(activity, null)

        // Cast controls are added to the host toolbar's menu only when the host, the toolbar and
        // the menu all exist.
        if (null != hostActivity) {
            val toolbar = hostActivity!!.toolbar
            if (null != toolbar) {
                val menu = toolbar.menu
                if (null != menu) {
                    CastManager.setupMenu(menu)
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        view?.let {
            // The listener removes itself on the first layout after the change, so the centered
            // padding is recomputed once for the new width.
            it.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view?.removeOnLayoutChangeListener(this)
                    ViewPaddingHelper.applyCenteredPadding(requireBinding().layoutProfileList, R.dimen.login_frame_max_width, 0)
                }
            })
        }

    }

    override fun onStart() {
        super.onStart()
        App.trackScreenName(getString(R.string.GaProfileSelection))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding().fabNewProfile.setOnClickListener {
            onNewProfileClicked(it)
        }

        // Command 100 matches no branch, so its only effect is to load the profile list.
        onCommand(100, null)
        requireBinding().layoutProfileList.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                // Runs once before the first draw, when the list has a width to center against.
                // Returning true lets that draw go ahead.
                override fun onPreDraw(): Boolean {
                    if (requireBinding().layoutProfileList.viewTreeObserver.isAlive) {
                        requireBinding().layoutProfileList.viewTreeObserver.removeOnPreDrawListener(this)
                    }
                    ViewPaddingHelper.applyCenteredPadding(requireBinding().layoutProfileList, R.dimen.login_frame_max_width, 0)
                    return true
                }
            }
        )

    }

    /**
     * Accepting the validation-failure message retries creation with 303. Since the password was
     * cleared, with recording enabled this brings up the validation prompt again.
     */
    class ProfileDialogCallback(private val fragment: ProfileSelectionFragment) : MessageDialogFragment.DialogCallback {
        override fun onAccept() {
            fragment.onCommand(303, null)
        }

        override fun onDecline() {}
        override fun onCancel() {}
    }

    companion object {
        private val TAG = ProfileSelectionFragment::class.java.name
        @JvmStatic
        val fragmentTag: String
            get() = TAG

        fun newInstance() = ProfileSelectionFragment()

        @JvmStatic
        fun show(fragmentManager: FragmentManager, containerId: Int) {
            showWithArgs(fragmentManager, containerId, null)
        }

        /**
         * Replaces the container's content under fragmentTag and adds the transaction to the back
         * stack, so popBackStack from this fragment returns to the previous screen.
         */
        @JvmStatic
        fun showWithArgs(fragmentManager: FragmentManager, containerId: Int, args: Bundle?) {
            newInstance().run {
                arguments = args
                fragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                        R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out
                    )
                    .addToBackStack(null)
                    .replace(containerId, this, fragmentTag)
                    .commit()
            }
        }
    }
}
