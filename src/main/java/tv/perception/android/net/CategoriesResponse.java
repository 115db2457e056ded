package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import tv.perception.android.model.ApiContentCategory;

/**
 * The content categories of the home screen and of the profile's "my content" section.
 */
public class CategoriesResponse extends ApiResponse
{
	@JsonProperty("homeScreenCategories")
	private List<ApiContentCategory> homeScreenCategories;

	@JsonProperty("myContentCategories")
	private List<ApiContentCategory> myContentCategories;

	public List<ApiContentCategory> getHomeScreenCategories()
	{
		return homeScreenCategories;
	}

	public List<ApiContentCategory> getMyContentCategories()
	{
		return myContentCategories;
	}
}
