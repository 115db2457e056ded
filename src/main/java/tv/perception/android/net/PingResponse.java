package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import tv.perception.android.model.Blackout;
import tv.perception.android.model.Bookmark;

/**
 * Answer to a stream ping: the blackouts and bookmarks around the current position.
 */
public class PingResponse extends ApiResponse
{
	@JsonProperty("blackouts")
	private ArrayList<Blackout> blackouts;

	@JsonProperty("bookmarks")
	private ArrayList<Bookmark> bookmarks;

	public ArrayList<Blackout> getBlackouts()
	{
		return blackouts;
	}

	public ArrayList<Bookmark> getBookmarks()
	{
		return bookmarks;
	}
}
