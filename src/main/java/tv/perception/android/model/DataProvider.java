package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A source of show ratings and links (for example a movie database), with the highest rating it
 * gives.
 */
public class DataProvider implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private int id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("maxRating")
    private int maxRating;
    @JsonProperty("internalId")
    private String internalId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMaxRating() {
        return maxRating;
    }

    public String getInternalId() {
        return internalId;
    }
}
