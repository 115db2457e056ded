/*
 * Serializable pair of an Epg entry and its Channel; the one-argument constructor looks the
 * channel up by the entry's channel id.
 */
package app.mycontent

import app.session.ChannelRegistry2
import java.io.Serializable
import tv.perception.android.model.Channel
import tv.perception.android.model.Epg

data class MyContentEpgPayload(
    val epg: Epg,
    val channel: Channel
) : Serializable {

    constructor(epg: Epg) : this(epg, ChannelRegistry2.getChannel(epg.channelId))
}
