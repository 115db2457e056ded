/*
 * Decodes the package list and, while Jackson sets it, also writes an id-to-package map with one
 * entry per id into SessionConfig.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.session.SessionConfig;

import tv.perception.android.model.Package;

public class PackagesResponse extends ApiResponse
{
	private List<Package> packages;

	public List<Package> getPackages()
	{
		return packages;
	}

	@JsonSetter("packages")
	public void setPackages(ArrayList<Package> packages)
	{
		this.packages = packages;

		LinkedHashMap<String, Package> packageMap = new LinkedHashMap<>();
		for (Package p : packages)
		{
			String packageID = p.getId();
			// The first package with an id is always kept; a later one with the same id replaces
			// it only if it is active and valid. For example, an inactive A followed by an active,
			// valid A keeps the second, and A stays in its first-seen position in the map.
			boolean freeValidToBuy = !packageMap.containsKey(packageID) || (p.isActive() && p.isValid());
			if (freeValidToBuy)
			{
				packageMap.put(packageID, p);
			}
		}
		SessionConfig.setPackages(packageMap);
	}
}
