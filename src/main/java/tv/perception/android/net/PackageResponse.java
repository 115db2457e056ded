package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.session.SessionConfig;

import tv.perception.android.model.Package;

public class PackageResponse extends ApiResponse
{
	@JsonProperty("package")
	private Package pckg;

	/**
	 * Does not call super, so no error handling runs. A returned package is added to SessionConfig.
	 */
	@Override
	public void afterProcess()
	{
		if (pckg != null)
		{
			SessionConfig.addPackage(pckg);
		}
	}

	public Package getPackage()
	{
		return pckg;
	}
}
