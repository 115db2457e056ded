package crashreport

import jb.MetadataProvider
import ka.UserMetadata

/**
 * Keeps the UserMetadata it is given and declares no other members.
 */
class UserMetadataHolder(private val userMetadata: UserMetadata) : MetadataProvider {

}
