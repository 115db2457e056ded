/*
 * Binds PlayPositionPvr entries of a mixed ContentItem list to card rows built by AdapterBuilder.
 * RowBinder fills the card from the play position, but the holder's data is set to the wrapped
 * recording, not the position itself, so whatever reads the card data receives a recording.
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
import tv.perception.android.model.PlayPositionPvr;

public class PlayPositionPvrDelegate implements ItemDelegate<List<ContentItem>> {
	private final OnItemClickListener listener;
	private final DelegateType screenType;

	public PlayPositionPvrDelegate(OnItemClickListener listener, DelegateType screenType) {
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
		return index < items.size() && items.get(index) instanceof PlayPositionPvr;
	}

	@Override
	public void bindViewHolder(List<ContentItem> items, int index, RecyclerView.ViewHolder holder) {
		PlayPositionPvr playPosition = (PlayPositionPvr) items.get(index);
		RowBinder.CardHolder cardHolder = (RowBinder.CardHolder) holder;
		RowBinder.bindPlayPositionPvr(cardHolder, playPosition);
		cardHolder.setData(playPosition.getRecording());
	}
}
