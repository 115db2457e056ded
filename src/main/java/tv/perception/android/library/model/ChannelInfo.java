package tv.perception.android.library.model;

/**
 * What a player reports about the stream it is playing.
 */
public abstract class ChannelInfo extends SerializableModel {

	private static final long serialVersionUID = 1L;

}
