/*
 * A Jackson response model extending ApiResponse that maps the JSON arrays "terms" and
 * "trendingSearches" into string lists. A missing key leaves its getter returning null.
 */
package search.recent;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import tv.perception.android.net.ApiResponse;

public class SearchSuggestions extends ApiResponse {

    @JsonProperty("terms")
    private List<String> terms;

    @JsonProperty("trendingSearches")
    private List<String> trendingSearches;

    public List<String> getTerms() {
        return terms;
    }

    public List<String> getTrendingSearches() {
        return trendingSearches;
    }
}
