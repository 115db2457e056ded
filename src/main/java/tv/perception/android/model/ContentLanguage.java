package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A language offered for audio tracks and subtitles, with the ISO codes that stand for it.
 */
public class ContentLanguage implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private int id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("codes")
    private List<String> codes;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getCodes() {
        return codes;
    }

    @Override
    public String toString() {
        return "id:" + id + " name:" + name + " codes:" + codes;
    }
}
