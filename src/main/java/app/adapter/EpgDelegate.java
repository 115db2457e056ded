/*
 * Binds Epg entries of a mixed ContentItem list to card rows built by AdapterBuilder. Each
 * instance carries a fixed EpgMode and favorites flag, which bindViewHolder hands to the card
 * holder before RowBinder.bindEpg fills it and the Epg is stored as the holder's data.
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
import tv.perception.android.model.Epg;

public class EpgDelegate implements ItemDelegate<List<ContentItem>> {
	private final OnItemClickListener listener;
	private final boolean favoritesOnly;
	private final EpgMode epgMode;
	private final DelegateType screenType;

	/**
	 * Stored on the card holder through setExtra on every bind; the two-argument constructor
	 * always uses DEFAULT.
	 */
	public enum EpgMode {
		DEFAULT,
		SEARCH_CURRENT,
		SEARCH_FUTURE,
		SEARCH_PAST,
		SEARCH_LEGACY,
	}

	public EpgDelegate(OnItemClickListener listener, DelegateType screenType) {
		// The favorites flag is derived from the screen: it is true only when screenType is
		// FAVORITES.
		this(listener, screenType, EpgMode.DEFAULT, screenType == DelegateType.FAVORITES);
	}

	public EpgDelegate(OnItemClickListener listener, DelegateType screenType, EpgMode epgMode, boolean favoritesOnly) {
		this.listener = listener;
		this.favoritesOnly = favoritesOnly;
		this.epgMode = epgMode;
		this.screenType = screenType;
	}

	@Override
	public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
		return AdapterBuilder.createHolder(parent, listener, screenType);
	}

	@Override
	public boolean canHandle(List<ContentItem> items, int index) {
		return index < items.size() && items.get(index) instanceof Epg;
	}

	@Override
	public void bindViewHolder(List<ContentItem> items, int index, RecyclerView.ViewHolder holder) {
		Epg epg = (Epg) items.get(index);

		RowBinder.CardHolder cardHolder = (RowBinder.CardHolder) holder;
		cardHolder.setExtra(epgMode);
		RowBinder.bindEpg(cardHolder, epg, favoritesOnly);
		cardHolder.setData(epg);
	}
}
