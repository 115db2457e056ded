/*
 * Shows the bookmarks list inside the shared frame activity, with a toolbar, back navigation and
 * the Bookmarks title. Launcher builds the start intent from BookmarksFragment's arguments plus
 * extras that carry the fragment class name and the activity_frame layout id.
 */
package tv.perception.android.bookmarks

import android.content.Context
import android.content.Intent
import android.os.Bundle
import tv.perception.android.FrameActivity
import tv.perception.android.model.Epg
import tv.perception.android.model.PvrRecording
import tv.perception.clients.mobile.android.R

class BookmarksActivity: FrameActivity() {

    override fun hasBackButton(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureToolbar(true)
        applyBackNavigation(true)
    }

    override fun onStart() {
        super.onStart()
        // The title is set in onStart, so it is applied again each time the activity becomes
        // visible.
        setTitleResources(R.string.Bookmarks, 0)
    }

    companion object Launcher {

        fun launch(context: Context, epg: Epg, recording: PvrRecording?) {
            val intent = Intent(context, BookmarksActivity::class.java)
            val args = BookmarksFragment.createArgs(epg, recording).apply {
                putString("replace_fragment_tag", "replace_fragment_value")
                putString("class", BookmarksFragment::class.java.name)
            }
            intent.putExtras(args)
            intent.putExtra("tv.perception.android.EXTRA_CONTENT_VIEW", R.layout.activity_frame)
            context.startActivity(intent)
        }
    }
}
