package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.model.items.ContentItem;
import app.model3.BrowseKind;
import app.model3.ChannelKind;
import app.model3.ContentKind;
import app.session.ChannelRegistry;
import app.session.ChannelRegistry2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.perception.android.model.vod.VodContent;

public class ApiContent implements Serializable {

	private static final long serialVersionUID = 2168764958916201860L;

	@JsonProperty("type")
	private BrowseKind type;

	@JsonProperty("epgContent")
	private Epg epg;

	@JsonProperty("vodContent")
	private VodContent vod;

	@JsonProperty("promotion")
	private Promotion promotion;

	@JsonProperty("radioChannelId")
	private Integer radioChannelId;


	public ApiContent() {
	}

	public ApiContent(BrowseKind browseKind, VodContent vodContent) {
		this.type = browseKind;
		this.vod = vodContent;
	}


	/**
	 * Each entry adds at most one item. Fields are checked in the order epg, vod, promotion, radio
	 * channel, and the first non-null one wins. Entries with none of them add nothing. A null list
	 * throws NullPointerException.
	 */
	public static ArrayList<ContentItem> getContentObjects(List<ApiContent> apiContentList) {
		final ArrayList<ContentItem> contentItemList = new ArrayList<>();
		for (ApiContent apiContent : apiContentList) {
			if (apiContent.getEpg() != null) {
				// A CHANNEL entry adds the channel looked up by the EPG's channel id instead of
				// the EPG itself.
				if (apiContent.getType() == BrowseKind.CHANNEL) {
					Channel channel = ChannelRegistry2.getChannel(apiContent.getEpg().getChannelId());
					contentItemList.add(channel);
				} else {
					contentItemList.add(apiContent.getEpg());
				}
			} else if (apiContent.getVod() != null) {
				contentItemList.add(apiContent.getVod());
			} else if (apiContent.getPromotion() != null) {
				ContentKind contentKind = apiContent.getPromotion().getType();
				// Promotions of an unlisted kind are dropped, and a null kind makes this switch
				// throw NullPointerException.
				switch (contentKind) {
					case GENERIC:
					case EPG_ENTRY:
					case SUBSCRIPTION_PACKAGE:
					case TV_CHANNEL:
					case VOD_CATEGORY:
					case VOD_CONTENT:
					case RADIO_CHANNEL:
						contentItemList.add(apiContent.getPromotion());
						break;
					default: break;
				}
			}
			else if (apiContent.getRadioChannelId() != null) {
				Channel channel = ChannelRegistry.getChannelOrEmpty(apiContent.getRadioChannelId());
				channel.setType(ChannelKind.RADIO);
				contentItemList.add(channel);
			}
		}
		return contentItemList;
	}

	public Epg getEpg() {
		return epg;
	}

	public Promotion getPromotion() {
		return promotion;
	}

	public Integer getRadioChannelId() {
		return radioChannelId;
	}

	public BrowseKind getType() {
		return type;
	}

	public VodContent getVod() {
		return vod;
	}

}
