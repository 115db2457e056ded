/*
 * Channel kinds with a label each; LINEAR and VOD share "TV".
 */
package app.model3;

public enum ChannelKind {
    LINEAR("TV"),
    VOD("TV"),
    RADIO("RADIO");

    public String label;

    ChannelKind(String label) {
        this.label = label;
    }
}
