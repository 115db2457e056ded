package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import tv.perception.android.model.ApiContentCategory;

/**
 * The requested content categories, each with its contents.
 */
public class ContentCategoryResponse extends ApiResponse
{
	@JsonProperty("contentCategories")
	private List<ApiContentCategory> contentCategories;

	public List<ApiContentCategory> getContentCategories()
	{
		return contentCategories;
	}
}
