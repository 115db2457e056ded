/*
 * Binds PlayPositionVod entries of a mixed ContentItem list to card rows built by AdapterBuilder.
 * The screen type is passed on to RowBinder so the same card can be filled differently per screen,
 * and the holder's data is set to the wrapped content rather than the position.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.items.ContentItem;
import app.model.items.OnItemClickListener;
import app.rows.AdapterBuilder;
import app.rows.AdapterBuilder.DelegateType;
import app.rows.RowBinder;
import tv.perception.android.model.PlayPositionVod;

public class PlayPositionVodDelegate implements ItemDelegate<List<ContentItem>> {
	private final OnItemClickListener listener;
	private final DelegateType screenType;

	public PlayPositionVodDelegate(OnItemClickListener listener, DelegateType screenType) {
		this.listener = listener;
		this.screenType = screenType;
	}

	@Override
	public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
		return AdapterBuilder.createHolder(parent, listener, screenType);
	}

	@Override
	public boolean canHandle(List<ContentItem> items, int index) {
		// The bounds check comes first so an index beyond the list yields false rather than an
		// exception.
		return index < items.size() && items.get(index) instanceof PlayPositionVod;
	}

	@Override
	public void bindViewHolder(List<ContentItem> items, int index, RecyclerView.ViewHolder holder) {
		PlayPositionVod playPosition = (PlayPositionVod) items.get(index);
		RowBinder.CardHolder cardHolder = (RowBinder.CardHolder) holder;
		RowBinder.bindPlayPositionVod(cardHolder, playPosition, screenType);
		cardHolder.setData(playPosition.getContent());
	}
}
