/*
 * Jackson setters write the maximum duration, free and total space and the over-quota flag
 * straight into Session while the reply is decoded, and mark which of the last three arrived.
 * afterProcess then, on success only, sets any of those three that were absent to 0 or false, so
 * old values do not survive a reply that omits them.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;

import app.session.Session;

@JsonIgnoreProperties("quotaCategories")
public class PvrInformationResponse extends ApiResponse
{
	/**
	 * Set only by the matching setter, so afterProcess must run after decoding has finished.
	 */
	private boolean isSpaceTotalSet;
	private boolean isSpaceFreeSet;
	private boolean isOverquotaSet;

	@Override
	public void afterProcess()
	{
		super.afterProcess();
		if (errorType == 0)
		{
			if (!isSpaceTotalSet)
			{
				Session.setSpaceTotal(0L);
			}
			if (!isSpaceFreeSet)
			{
				Session.setSpaceFree(0L);
			}
			if (!isOverquotaSet)
			{
				Session.setOverquota(false);
			}
		}
	}

	@JsonSetter("maxDuration")
	public void setMaxDuration(long maxDuration)
	{
		Session.setMaxDuration(maxDuration);
	}

	@JsonSetter("overquota")
	public void setOverquota(boolean overquota)
	{
		isOverquotaSet = true;
		Session.setOverquota(overquota);
	}

	@JsonSetter("spaceFree")
	public void setSpaceFree(long spaceFree)
	{
		isSpaceFreeSet = true;
		Session.setSpaceFree(spaceFree);
	}

	@JsonSetter("spaceTotal")
	public void setSpaceTotal(long spaceTotal)
	{
		isSpaceTotalSet = true;
		Session.setSpaceTotal(spaceTotal);
	}
}
