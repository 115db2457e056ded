package crashreport

import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber
import com.google.firebase.crashlytics.internal.metadata.UserMetadata

/**
 * Keeps the UserMetadata it is given and declares no other members.
 */
class UserMetadataHolder(private val userMetadata: UserMetadata) : RolloutsStateSubscriber {

}
