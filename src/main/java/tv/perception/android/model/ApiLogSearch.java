package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The search term sent along with a request, so the platform can log which search led to it.
 */
public class ApiLogSearch {
    @JsonProperty("term")
    private final String term;

    public ApiLogSearch(String term) {
        this.term = term;
    }

    @Override
    public String toString() {
        return "term:" + term;
    }
}
