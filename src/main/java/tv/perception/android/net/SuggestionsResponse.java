package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Search suggestions for a typed term.
 */
public class SuggestionsResponse extends ApiResponse
{
	@JsonProperty("suggestions")
	private ArrayList<String> suggestions;

	public ArrayList<String> getSuggestions()
	{
		return suggestions;
	}
}
