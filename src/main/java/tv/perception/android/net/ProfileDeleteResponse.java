package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer to validating a profile deletion: how much content the profile would take with it.
 */
public class ProfileDeleteResponse extends ApiResponse
{
	@JsonProperty("vodPurchasedTitleCount")
	private int vodPurchasedTitleCount;

	@JsonProperty("pvrRecordedContentCount")
	private int pvrRecordedContentCount;

	@JsonProperty("pvrScheduleCount")
	private int pvrScheduleCount;

	public int getVodPurchasedTitleCount()
	{
		return vodPurchasedTitleCount;
	}

	public int getPvrRecordedContentCount()
	{
		return pvrRecordedContentCount;
	}

	public int getPvrScheduleCount()
	{
		return pvrScheduleCount;
	}
}
