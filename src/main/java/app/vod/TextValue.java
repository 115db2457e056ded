/*
 * Holds one String fixed at construction, exposed read-only.
 */
package app.vod;

public class TextValue {

    private String value;

    public TextValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
