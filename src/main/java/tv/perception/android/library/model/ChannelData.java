package tv.perception.android.library.model;

/**
 * What a player reports when the format of the stream it loads changes.
 */
public abstract class ChannelData extends SerializableModel {

	private static final long serialVersionUID = 1L;

}
