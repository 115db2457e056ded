package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer to adding a recordings album: the id the server gave the new album.
 */
public class PvrAlbumAddResponse extends ApiResponse
{
	@JsonProperty("albumId")
	private String albumId;

	public String getAlbumId()
	{
		return albumId;
	}
}
