package tv.perception.android.playertest;

/**
 * A test stream: the label the grid shows, its URL and its protocol.
 */
public class StreamSample {

    private final String name;
    private final String url;
    private final PlayerTestOptions.ProtocolType type;

    public StreamSample(String name, String url, PlayerTestOptions.ProtocolType type) {
        this.name = name;
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public PlayerTestOptions.ProtocolType getType() {
        return type;
    }

    /** ArrayAdapter shows this. */
    @Override
    public String toString() {
        return name;
    }
}
