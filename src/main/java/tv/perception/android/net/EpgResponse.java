package tv.perception.android.net;

import android.util.SparseArray;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collections;

import tv.perception.android.model.Epg;

/**
 * EPG events returned by an EPG request or an EPG search, as one list and grouped by channel.
 */
public class EpgResponse extends ApiResponse
{
	@JsonProperty("epgs")
	private ArrayList<Epg> epgs;

	/**
	 * Built from epgs on first use.
	 */
	private SparseArray<ArrayList<Epg>> entries;

	public EpgResponse()
	{
	}

	/**
	 * Takes over the error state of another response. The event list stays null.
	 */
	public EpgResponse(ApiResponse response)
	{
		super(response);
	}

	public ArrayList<Epg> getEpgs()
	{
		return epgs;
	}

	/**
	 * The events keyed by channel id, each channel's list sorted by start, since EpgCache merges
	 * them in one forward pass. Empty, never null, when the response has no events.
	 */
	public SparseArray<ArrayList<Epg>> getEntries()
	{
		if (entries == null)
		{
			entries = new SparseArray<>();
			if (epgs != null)
			{
				for (Epg epg : epgs)
				{
					ArrayList<Epg> channelEpgs = entries.get(epg.getChannelId());
					if (channelEpgs == null)
					{
						channelEpgs = new ArrayList<>();
						entries.put(epg.getChannelId(), channelEpgs);
					}
					channelEpgs.add(epg);
				}
				for (int i = 0; i < entries.size(); i++)
				{
					Collections.sort(entries.valueAt(i));
				}
			}
		}
		return entries;
	}

	/**
	 * The events of one channel sorted by start; an empty list when there are none.
	 */
	public ArrayList<Epg> getForChannel(int channelId)
	{
		ArrayList<Epg> channelEpgs = getEntries().get(channelId);
		return channelEpgs != null ? channelEpgs : new ArrayList<Epg>();
	}
}
