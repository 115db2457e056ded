package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import tv.perception.android.model.Graphics;

/**
 * The graphics (id and url) returned for the requested icon ids.
 */
public class GraphicsResponse extends ApiResponse
{
	@JsonProperty("graphics")
	private ArrayList<Graphics> graphics;

	public ArrayList<Graphics> getGraphics()
	{
		return graphics;
	}
}
