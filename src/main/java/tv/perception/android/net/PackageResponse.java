/*
 * Decodes one package and adds it to SessionConfig in afterProcess; base error handling is not
 * called here, so the package is added whatever the error type.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.session.SessionConfig;

import tv.perception.android.model.Package;

public class PackageResponse extends ApiResponse
{
	@JsonProperty("package")
	private Package pckg;

	@Override
	public void afterProcess()
	{
		SessionConfig.addPackage(pckg);
	}

	public Package getPackage()
	{
		return pckg;
	}
}
