/*
 * An image that also carries a numeric id and an item type, both filled from JSON and read-only.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.model3.ItemType;

public class Graphics extends ApiImage
{

	@JsonProperty("id")
	private int id;
	@JsonProperty("type")
	private ItemType type;

	public int getId()
	{
		return id;
	}

	public ItemType getType()
	{
		return type;
	}

}
