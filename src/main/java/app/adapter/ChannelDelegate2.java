/*
 * Adapts non-radio Channel entries of a mixed ContentItem list to card rows. An adapter asks
 * canHandle to pick this delegate, builds the holder through AdapterBuilder, then calls
 * bindViewHolder, which fills the card and adds a genre and language subtitle only on the
 * playback-end screen.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.items.ContentItem;
import app.model.items.OnItemClickListener;
import app.model3.ChannelKind;
import app.rows.AdapterBuilder;
import app.rows.AdapterBuilder.DelegateType;
import app.rows.RowBinder;
import app.session.ChannelRegistry2;
import tv.perception.android.model.Category;
import tv.perception.android.model.Channel;

public class ChannelDelegate2 implements ItemDelegate<List<ContentItem>> {
	private final OnItemClickListener listener;
	/**
	 * Left null by the one-argument constructor, so the subtitle branch never runs and
	 * createHolder receives null.
	 */
	private DelegateType screenType;

	public ChannelDelegate2(OnItemClickListener listener) {
		this.listener = listener;
	}

	public ChannelDelegate2(OnItemClickListener listener, DelegateType screenType) {
		this.listener = listener;
		this.screenType = screenType;
	}

	@Override
	public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
		return AdapterBuilder.createHolder(parent, listener, screenType);
	}

	@Override
	public boolean canHandle(List<ContentItem> items, int index) {
		// Radio channels are rejected here, and the size check makes an index past the end return
		// false instead of throwing.
		return index < items.size() && items.get(index) instanceof Channel &&
				((Channel) items.get(index)).getType() != ChannelKind.RADIO;
	}

	@Override
	public void bindViewHolder(List<ContentItem> items, int index, RecyclerView.ViewHolder holder) {
		Channel ch = (Channel) items.get(index);
		RowBinder.CardHolder cardHolder = (RowBinder.CardHolder) holder;
		RowBinder.bindChannel(cardHolder, ch);
		cardHolder.setData(ch);
		if (screenType == DelegateType.PLAYBACK_END) {
			Category genre = ChannelRegistry2.findGenreById(ch.getGenreId());
			Category language = ChannelRegistry2.findLanguageById(ch.getLanguageId());
			String text = genre != null ? genre.getName() : "";
			if (language != null) {
				// A comma is added only after a found genre: "News" and "English" give "News,
				// English", no genre gives "English", and neither gives an empty subtitle.
				text += !text.isEmpty() ? ", " + language.getName() : language.getName();
			}
			cardHolder.subtitle.setText(text);
		}
	}
}
