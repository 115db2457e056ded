/*
 * Drives a radio channel list that slides in over the radio player. It loads the playable channels
 * into an adapter, moves the highlight through next, previous, tap or channel id, and scrolls the
 * highlighted item toward the middle of the display. Next, previous and tap restart a 500 ms
 * timer; when it runs out, the list hides and the player selects the highlighted channel. Show and
 * hide slide the list sideways over 300 ms and take right-to-left layout into account. A tap on
 * the dim view hides the list. With a null player the views and adapter stay null and nothing is
 * shown.
 */
package radio.channels

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ListView

import app.channels.ChannelListAdapter
import app.session.ChannelRegistry
import app.util2.DeviceUtils
import app.util2.DisplayUtils
import app.util2.UiHelper

import tv.perception.android.App
import tv.perception.android.model.Channel
import tv.perception.android.radio.RadioPlayer
import tv.perception.clients.mobile.android.R

class ChannelListPanel(
    radioPlayer: RadioPlayer?,
    selectedPosition: Int
) : AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private val channelList: ListView?
    private val channelListDim: View?

    private var adapter: ChannelListAdapter? = null
    private var selectedPosition = 0
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Runs when the debounce timer set in selectAndScroll runs out.
     */
    private val hideRunnable = Runnable { hideAndPlayCurrent() }
    private val radioPlayer: RadioPlayer?
    private var visible = false

    init {
        this.radioPlayer = radioPlayer
        this.selectedPosition = selectedPosition

        channelList = if (radioPlayer == null) {
            null
        } else {
            radioPlayer.findViewById(R.id.channelList)
        }
        channelListDim = if (radioPlayer == null) {
            null
        } else {
            radioPlayer.findViewById(R.id.channelListDimm)
        }

        if (radioPlayer != null) {
            channelListDim?.setOnClickListener { hide() }
            // The dim view is raised above the other views so it can catch taps outside the list.
            channelListDim?.setZ(999.0f)

            // The adapter is still null at this point, so this block runs whenever the player is
            // not null.
            if (adapter == null) {
                val channels = ArrayList<Channel>()
                val count = ChannelRegistry.getChannelCount()
                for (i in 0 until count) {
                    // Each index is mapped to a playable channel id first, then to its channel. If
                    // no channel matches, getChannelOrEmpty supplies the entry instead.
                    channels.add(ChannelRegistry.getChannelOrEmpty(ChannelRegistry.getPlayableChannelId(i)))
                }

                val channelListAdapter = ChannelListAdapter(radioPlayer, channels, ChannelListAdapter.ViewMode.RADIO)
                adapter = channelListAdapter
                channelListAdapter.setSelectedPosition(selectedPosition)
                channelList?.onItemClickListener = this
                channelList?.onItemSelectedListener = this
                channelList?.adapter = channelListAdapter
            }
        }
    }

    // Offset that places the selected item in the vertical middle of the display
    private fun centerOffset(): Int {
        val itemHeight =
            App.getAppContext().resources.getDimensionPixelSize(R.dimen.list_item_advanced_height)
        // For example, a display height of 1920 and an item height of 120 give (1920 - 120) / 2 =
        // 900 px from the top.
        return (DisplayUtils.getDisplayHeight(true) - itemHeight) / 2
    }

    private fun selectAndScroll(position: Int) {
        adapter?.setSelectedPosition(position)
        channelList?.smoothScrollToPositionFromTop(position, centerOffset())
        // Removing the pending runnable first means rapid steps play only the last channel, 500 ms
        // after the final step.
        handler.removeCallbacks(hideRunnable)
        handler.postDelayed(hideRunnable, 500L)
    }

    private fun hideAndPlayCurrent() {
        hide()
        // If no adapter exists, channel id 0 is passed.
        radioPlayer?.selectChannel(adapter?.getSelectedChannelId() ?: 0)
    }

    fun clearMargins() {
        val params = channelList?.getLayoutParams() as? FrameLayout.LayoutParams
        params?.setMargins(0, 0, 0, 0)
        channelList?.requestLayout()
    }

    fun hide() {
        if (radioPlayer != null) {
            // The flag is cleared even when no slide-out follows, so the next toggle calls show.
            visible = false
            // The slide-out runs only while an animation is still attached to the list, such as
            // the fill-after animation left by show. After a hide finishes, the animation is
            // cleared, so a second hide does nothing.
            if (channelList?.getAnimation() != null) {
                if (channelListDim?.getVisibility() != View.VISIBLE) {
                    return
                }

                val animation: Animation = if (UiHelper.isRtl()) {
                    val displayWidth = DeviceUtils.getScreenSize(radioPlayer, false).first as Float
                    // In right-to-left layout the list slides right by its own width plus the
                    // display width. Otherwise it slides left by its width.
                    TranslateAnimation(0.0f, channelList.width + displayWidth, 0.0f, 0.0f)
                } else {
                    TranslateAnimation(0.0f, -channelList.width.toFloat(), 0.0f, 0.0f)
                }

                animation.setDuration(300L)
                animation.setFillAfter(true)
                channelList.startAnimation(animation)
                // After the 300 ms slide, the animation is removed and the dim view is hidden.
                // This also turns off the guard in the next hide call.
                Handler(Looper.getMainLooper()).postDelayed({
                    channelList.clearAnimation()
                    channelListDim.setVisibility(View.GONE)
                }, 300L)
            }
        }
    }

    fun next() {
        // This holds the last index, not the count. With 5 items, a selection at 4 wraps to 0.
        // With no items, -1 becomes 0, so position 0 is selected.
        val itemCount = (adapter?.getCount() ?: 0) - 1
        val currentPosition = adapter?.getSelectedPosition() ?: 0
        if (currentPosition == itemCount.coerceAtLeast(0)) {
            selectAndScroll(0)
        } else {
            selectAndScroll(currentPosition + 1)
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        selectAndScroll(position)
    }

    /**
     * Keyboard or D-pad selection only moves the highlight. It does not start the timer that plays
     * the channel.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        adapter?.setSelectedPosition(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    fun previous() {
        val itemCount = adapter?.getCount() ?: 0
        val currentPosition = adapter?.getSelectedPosition() ?: 0
        // From the first item the selection wraps to the last one, so 5 items give index 4. With
        // no items it stays at 0.
        if (currentPosition == 0) {
            selectAndScroll((itemCount - 1).coerceAtLeast(0))
        } else {
            selectAndScroll(currentPosition - 1)
        }
    }

    /**
     * The selection falls back to index 0 if no item has this id. Unlike the other selection
     * paths, this one does not start the timer, so no channel is played.
     */
    fun selectChannel(channelId: Int) {
        val itemCount = adapter?.getCount() ?: 0
        var selectedIndex = 0

        for (i in 0 until itemCount) {
            val item = adapter?.getItem(i) as Channel?
            if (item?.id == channelId) {
                selectedIndex = i
                break
            }
        }

        adapter?.setSelectedPosition(selectedIndex)
        channelList?.smoothScrollToPositionFromTop(selectedIndex, centerOffset())
    }

    fun show() {
        if (radioPlayer != null) {
            clearMargins()
            visible = true
            channelListDim?.setVisibility(View.VISIBLE)

            // The list starts offset by the display width plus its own width in right-to-left
            // layout, or by minus its width otherwise. It then slides to 0, and fill-after keeps
            // it in place.
            val animation: Animation = if (UiHelper.isRtl()) {
                val displayWidth = DeviceUtils.getScreenSize(radioPlayer, false).first as Float
                val listWidth = channelList?.width?.toFloat() ?: 0.0f
                TranslateAnimation(displayWidth + listWidth, 0.0f, 0.0f, 0.0f)
            } else {
                val listWidth = channelList?.width?.toFloat() ?: 0.0f
                TranslateAnimation(-listWidth, 0.0f, 0.0f, 0.0f)
            }

            animation.setDuration(300L)
            animation.setFillAfter(true)
            channelList?.startAnimation(animation)
            // Focus moves to the list so key events reach it and fire onItemSelected.
            channelList?.requestFocus()
        }
    }

    fun toggle() {
        if (visible) {
            hide()
        } else {
            show()
        }
    }
}
