/*
 * A trampoline activity for the notification's open action: each launch or new intent reopens the
 * matching player screen, and then the activity finishes at once.
 */
package tv.perception.android.player

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import tv.perception.android.radio.RadioPlayer
import app.util2.FileLogger

class PlayerHelperActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openPlayer()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openPlayer()
    }

    private fun openPlayer() {
        FileLogger.log("[PLAY] Received notification action OPEN")

        val player = PlayerController.getInstance()
        val listener = player.getPlayerListenerOrNull()
        // Routing happens only when no player listener, or the PlayerService, is attached;
        // otherwise the activity just finishes. Radio always goes to RadioPlayer. A minimized
        // video player reopens its cast receiver fullscreen at the current position, and otherwise
        // PlayerActivity starts with the restart-bitrate flag.
        if (listener == null || listener is PlayerService) {
            if (player.isMinimized()) {
                if (player.isRadioMode()) {
                    RadioPlayer.openHarrow(this)
                } else {
                    player.openCastReceiver(this, player.getCastReceiver(), player.getCurrentContentId(), player.getPlayablePosition(), PlayerController.OpenMode.FULLSCREEN)
                }
            } else {
                if (player.isRadioMode()) {
                    RadioPlayer.openHarrow(this)
                } else {
                    val intent = PlayerActivity.newIntent(this)
                    intent.putExtra("PLAYER_RESTART_BITRATE_TAG", true)
                    startActivity(intent)
                }
            }
        }
        finish()
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, PlayerHelperActivity::class.java)
        }
    }
}
