/*
 * After base error handling, replaces all stored play positions with the filtered list from the
 * reply, or with an empty list when the reply has none.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Iterator;

import app.session.PlayPositionRepository;
import app.session.ChannelRegistry2;

import app.model3.StreamType;

import tv.perception.android.model.PlayPosition;

public class PlayPositionsResponse extends ApiResponse
{
	@JsonProperty("positions")
	private ArrayList<PlayPosition> positions;

	public ArrayList<PlayPosition> getPositions()
	{
		return positions;
	}

	@Override
	public void afterProcess()
	{
		super.afterProcess();
		if (positions == null)
		{
			PlayPositionRepository.replacePositions(new ArrayList<PlayPosition>());
		}
		else
		{
			Iterator<PlayPosition> iterator = positions.iterator();
			// An iterator is used so entries can be removed during the walk. PLTV positions are
			// dropped when their channel is not accessible or the position lies after the current
			// time, and positions with no type are dropped too.
			while (iterator.hasNext())
			{
				PlayPosition position = iterator.next();
				if (position.getType() == StreamType.PLTV &&
						(!ChannelRegistry2.isChannelAccessible(position.getContentId()) || position.getPosition() > System.currentTimeMillis()))
				{
					iterator.remove();
				}
				else if (position.getType() == null) // remove faulty positions
				{
					iterator.remove();
				}
			}
			PlayPositionRepository.replacePositions(positions);
		}
	}
}
