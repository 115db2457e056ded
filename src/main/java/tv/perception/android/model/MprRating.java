package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A motion picture rating (age classification) known to the platform.
 */
public class MprRating implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private int id;
    @JsonProperty("name")
    private String name;

    @Override
    public String toString() {
        return "id:" + id + " name:" + name;
    }
}
