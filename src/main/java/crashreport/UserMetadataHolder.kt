package crashreport

import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber
import com.google.firebase.crashlytics.internal.metadata.UserMetadata

/**
 * Keeps the UserMetadata it is given and accepts rollouts state changes without acting on them.
 */
class UserMetadataHolder(private val userMetadata: UserMetadata) : RolloutsStateSubscriber {

    override fun onRolloutsStateChanged(rolloutsState: RolloutsState) {
    }
}
