/*
 * Displays a promotion's title, summary, description and picture, and hosts the action buttons
 * that buy or subscribe to it. The promotion comes from the fragment arguments in onCreate; the
 * view binding exists only between onCreateView and onDestroyView, and the PromotionButtons helper
 * only between onAttach and onDetach, which is why several later callbacks check them for null. On
 * each resume the helper builds buttons and passes them back through addButtons, while picker
 * choices arrive in onItemSelected and go to VodPurchaseHelper, the package details screen or a
 * subscribe URL. Scrolling drives updateToolbarTitle, which moves the title into the activity's
 * toolbar.
 */
package app.promotions

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Space
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.dialog.ListPickerDialog
import app.home.BaseFragment
import app.model3.ContentKind
import app.model3.Feature
import app.reporting.EventType
import app.session.SessionConfig
import app.ui.binding.PromotionDetailsBinding
import app.util.VodPurchaseHelper
import app.util2.DeviceUtils
import com.bumptech.glide.Glide
import tv.perception.android.App
import app.home.BaseActivity
import tv.perception.android.model.Package
import tv.perception.android.model.Promotion
import tv.perception.android.model.vod.VodContent
import tv.perception.android.model.vod.VodPricingOption
import tv.perception.android.packages.details.PackageDetails
import tv.perception.android.views.ScrollViewEvent
import tv.perception.clients.mobile.android.R

class PromotionDetailsFragment : BaseFragment(), ScrollViewEvent.OnScrollViewListener, ListPickerDialog.ItemSelectListener {
    private lateinit var promo: Promotion
    private lateinit var toolbarTitle: String
    private var promotionButtons: PromotionButtons? = null
    private var _binding: PromotionDetailsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView; methods that may run outside that
     * window use _binding instead.
     */
    private val binding: PromotionDetailsBinding
        get() = _binding!!

    /**
     * Removes only direct children that are not ViewGroups, Space dividers included; nested
     * layouts stay. Children are gathered first because removing by index inside the loop would
     * shift later children down and skip some.
     */
    private fun removeLeafViews(viewGroup: ViewGroup?) {
        if (viewGroup != null) {
            val viewsToRemove = ArrayList<View>()
            for (i in 0 until viewGroup.childCount) {
                if (viewGroup.getChildAt(i) !is ViewGroup) {
                    viewsToRemove.add(viewGroup.getChildAt(i))
                }
            }
            for (viewToRemove in viewsToRemove) {
                viewGroup.removeView(viewToRemove)
            }
        }
    }

    // Shows the title in the toolbar once the page title has scrolled under it
    private fun updateToolbarTitle() {
        // The toolbar belongs to the activity; it gets elevation as soon as the page is scrolled
        // at all and loses it at the top.
        val offset = binding.scrollView.getScrollY()
        val activity = requireActivity() as BaseActivity
        val toolbar = activity.getToolbar()
        if (toolbar != null) {
            toolbar.setElevation(if (offset > 0) requireContext().getResources().getDimension(R.dimen.elevation_toolbar) else 0f)
            val titleLocation = IntArray(2)
            binding.textTitle.getLocationOnScreen(titleLocation)
            val toolbarLocation = IntArray(2)
            toolbar.getLocationOnScreen(toolbarLocation)
            // Compares bottoms on screen: a title at y 100 with height 40 ends at 140, a toolbar
            // at 24 with height 56 ends at 80, so the title is cleared; once the title ends above
            // 80 it moves into the toolbar. The equality and emptiness checks avoid resetting an
            // unchanged title on every scroll event.
            if (titleLocation[1] + binding.textTitle.getHeight() < toolbarLocation[1] + toolbar.getHeight()) {
                if (!TextUtils.equals(toolbar.getTitle(), toolbarTitle)) {
                    setTitleAndSubtitle(toolbarTitle, null)
                }
            } else {
                if (!TextUtils.isEmpty(toolbar.getTitle())) {
                    toolbar.setTitle(null)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created on each attach and released in onDetach, so purchase and onResume check it for
        // null.
        promotionButtons = PromotionButtons(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = getArguments()
        // Android 13 and later use the typed lookup, older versions cast. The !! makes a missing
        // or mistyped argument fail here, so promo is set once onCreate returns.
        promo = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable("extra_promotion_details", Promotion::class.java)
        } else {
            arguments?.getSerializable("extra_promotion_details") as? Promotion
        })!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PromotionDetailsBinding.inflate(getLayoutInflater())
        return binding.getRoot()
    }

    override fun onItemSelected(item: Any?, position: Int) {
        // Any item other than a pricing option or a package is ignored.
        if (item is VodPricingOption) {
            // Requires promotionButtons to exist and hold current content.
            VodPurchaseHelper.handleOptionSelection(requireActivity(), this, null, promotionButtons?.currentContent!!, item, null, promo)
        } else if (item is Package) {
            if (SessionConfig.isFeatureEnabled(Feature.DISPLAY_PACKAGE_DESCRIPTIONS)) {
                PackageDetails.startWithPromotion(requireActivity(), null, item.id, item, null, promo)
            } else {
                val button = item.subscribeButton
                // Without the descriptions feature the package's subscribe URL is opened through
                // DeviceUtils.openUrl, and the open is tracked only when such a URL exists.
                if (!TextUtils.isEmpty(button?.url)) {
                    DeviceUtils.openUrl(requireContext(), item.subscribeButton?.url, true)
                    App.trackPromotion(EventType.PROMOTION_OPEN, promo)
                }
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        if (promotionButtons != null) {
            promotionButtons!!.release()
        }
        // promotionButtons is created in onAttach and cleared here; later calls check for null.
        promotionButtons = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this the binding getter throws, which addButtons and showNotice avoid by checking
        // _binding.
        _binding = null
    }

    override fun onScrolled(scrollView: ScrollViewEvent?, l: Int, t: Int, oldl: Int, oldt: Int) {
        updateToolbarTitle()
    }

    override fun onCommand(command: Int, args: Bundle?) {}
    override fun onResume() {
        super.onResume()
        App.trackScreenName(getString(R.string.GaPromotionDetails))
        if (promotionButtons != null) {
            // Buttons are rebuilt every time onResume runs; addButtons first removes the previous ones
            // so they are not duplicated.
            promotionButtons!!.buildButtons(promo, binding.layoutActions)
        }
        // Brings the toolbar in line with the current scroll position when the page comes back.
        updateToolbarTitle()
    }

    fun addButtons(buttons: List<Button>) {
        // Does nothing once the view is destroyed and _binding is null.
        if (_binding != null && _binding!!.layoutActions != null) {
            removeLeafViews(binding.layoutActions)
            removeLeafViews(binding.layoutActionsHorizontal)
            // An empty list leaves both areas empty; a notice is shown only for a subscription
            // package on a device without the subscriptions feature.
            if (buttons.size == 0) {
                if (promo.type == ContentKind.SUBSCRIPTION_PACKAGE) {
                    if (!SessionConfig.isFeatureEnabled(Feature.SUBSCRIPTIONS)) {
                        showNotice(getString(R.string.SubscriptionsNotAvailableOnDevice))
                    }
                }
            } else {
                // At most three buttons are placed; e.g. with four, the first goes to the top of
                // layoutActions, the second and third share the horizontal row with one Space
                // between them, and the fourth is dropped. With two buttons both go into the row.
                val numberOfExpectedButtons = Math.min(buttons.size, 3)
                var i = 0
                while (i < numberOfExpectedButtons) {
                    // When the layout has no horizontal row, buttons are stacked in layoutActions
                    // in list order.
                    if (binding.layoutActionsHorizontal == null) {
                        _binding!!.layoutActions.addView(buttons[i])
                    } else if (buttons.size >= 3 && i == 0) {
                        binding.layoutActions.addView(buttons[i], 0)
                    } else {
                        val layout = binding.layoutActionsHorizontal as LinearLayout
                        // A Space sized by space_element goes only between buttons, never before
                        // the first one in the row.
                        if (layout.childCount > 0) {
                            val space = requireContext().getResources().getDimension(R.dimen.space_element).toInt()
                            val divider = Space(requireContext())
                            divider.setLayoutParams(LinearLayout.LayoutParams(space, space))
                            layout.addView(divider)
                        }
                        val button = buttons[i]
                        // Zero width with weight 1 splits the row equally; the height is copied
                        // from the button's existing layout params, which must therefore already
                        // be set.
                        val primaryButtonParams = LinearLayout.LayoutParams(0, button.getLayoutParams().height)
                        primaryButtonParams.weight = 1.0f
                        button.setLayoutParams(primaryButtonParams)
                        layout.addView(button)
                    }
                    i++
                }
            }
        }
    }

    fun showNotice(message: String?) {
        // A null or empty message hides the notice; the call does nothing without a binding or
        // when the layout has no textError.
        if (_binding != null) {
            val textError = _binding!!.textError
            if (textError != null) {
                if (!TextUtils.isEmpty(message)) {
                    textError.setVisibility(View.VISIBLE)
                    textError.setText(message)
                } else {
                    textError.setVisibility(View.GONE)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.scrollView.setOnScrollViewListener(this)
        // toolbarTitle must be set before updateToolbarTitle first runs, at the end of this
        // method; it also runs on every scroll.
        toolbarTitle = promo.title
        binding.textTitle.text = promo.title
        val summary = promo.summary
        if (!TextUtils.isEmpty(summary)) {
            binding.textSummary.setVisibility(View.VISIBLE)
            binding.textSummary.text = summary
        } else {
            binding.textSummary.setVisibility(View.GONE)
        }
        binding.textDescription.text = promo.description
        val promotionImage = promo.firstImage
        val image = binding.layoutImage.imagePromo
        if (promotionImage != null) {
            // The resize runs only when the image already has LinearLayout params, the same type
            // it installs.
            if (image.layoutParams is LinearLayout.LayoutParams) {
                // Sizes the image height to the picture's aspect ratio once the width is known
                binding.rootLayout.getViewTreeObserver().addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        if (binding.rootLayout.getViewTreeObserver().isAlive) {
                            binding.rootLayout.getViewTreeObserver().removeOnPreDrawListener(this)
                        }
                        // E.g. a 1920 by 1080 picture gives ratio 0.5625, so an image 1000 px wide
                        // becomes 562 px tall. Removing the listener first makes this run once,
                        // and returning true lets the frame draw.
                        val ratio = promotionImage.height.toDouble() / promotionImage.width
                        image.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (image.width * ratio).toInt())
                        return true
                    }
                })
            }
            Glide.with(getContext()).load(promotionImage.url).asBitmap().dontAnimate().into(image)
        }
        updateToolbarTitle()
        // Each view creation counts as one promotion open.
        App.trackPromotion(EventType.PROMOTION_OPEN, promo)
    }

    /**
     * Leaves the details once the promotion's VOD category has been opened. Nothing is done after
     * the state is saved, when a transaction would throw.
     */
    fun closeDetails() {
        if (isAdded && !isStateSaved) {
            parentFragmentManager.popBackStack()
        }
    }

    fun purchase(vodContent: VodContent, pricingType: VodPricingOption, password: String) {
        // Forwards the purchase to the helper's content listener; once onDetach has released the
        // helper the call does nothing.
        if (promotionButtons != null) {
            val contentListener = promotionButtons!!.contentListener
            contentListener?.onPurchased(vodContent, pricingType, password)
        }
    }

    companion object PromotionDetailsLauncher {
        val TAG: String = PromotionDetailsFragment::class.java.name

        private fun createInstance(promotion: Promotion): PromotionDetailsFragment {
            val fragment = PromotionDetailsFragment()
            val args = Bundle()
            args.putSerializable("extra_promotion_details", promotion)
            fragment.setArguments(args)
            return fragment
        }

        /**
         * Replaces whatever is in the container and records the change on the back stack, which
         * closeDetails pops to leave.
         */
        fun show(manager: FragmentManager, containerId: Int, promotion: Promotion) {
            val details = createInstance(promotion)
            manager.beginTransaction().addToBackStack(null).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).replace(containerId, details, TAG).commit()
        }
    }
}
