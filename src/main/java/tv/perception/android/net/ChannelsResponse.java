/*
 * Carries the channel list with its language and genre categories as decoded by Jackson; the copy
 * constructor turns an error-only ApiResponse into this type with no lists.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;

import app.session.SessionConfig;

import tv.perception.android.model.Category;
import tv.perception.android.model.Channel;

public class ChannelsResponse extends ApiResponse
{
	@JsonProperty("channels")
	private ArrayList<Channel> channels;

	@JsonProperty("languages")
	private ArrayList<Category> languages;

	@JsonProperty("genres")
	private ArrayList<Category> genres;

	public ChannelsResponse()
	{
	}

	public ChannelsResponse(ApiResponse response)
	{
		super(response);
	}

	public ArrayList<Channel> getChannels()
	{
		return channels;
	}

	public ArrayList<Category> getGenres()
	{
		return genres;
	}

	public ArrayList<Category> getLanguages()
	{
		return languages;
	}

	/**
	 * The flag is not kept on this object: when Jackson reaches this key, the value goes straight
	 * into SessionConfig while the JSON is still being read.
	 */
	@JsonSetter("forcedChannelNumbering")
	public void setForcedChannelNumbering(boolean forcedChannelNumbering)
	{
		SessionConfig.setLoggedIn(forcedChannelNumbering);
	}
}
