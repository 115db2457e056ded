/*
 * Holds the click, conversion and impression string lists of a promotion's tracking data, filled
 * by Jackson through the field annotations; a key absent from the JSON leaves its getter returning
 * null.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class PromotionTrackingInfo implements Serializable {

    @JsonProperty("click")
    private List<String> click;

    @JsonProperty("conversion")
    private List<String> conversion;

    @JsonProperty("impression")
    private List<String> impression;

    public List<String> getClick() {
        return click;
    }

    public List<String> getConversion() {
        return conversion;
    }

    public List<String> getImpression() {
        return impression;
    }

}
