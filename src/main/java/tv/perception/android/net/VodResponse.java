/*
 * Parsed VOD listing with content categories, contents, subcategories and a total count, where the
 * contents can arrive under either the contents key or the favorites key. After parsing,
 * afterProcess records each content's non-zero last played position when playback positions are
 * enabled and the profile is not a guest. It then drops every category whose type is null. The
 * caller can also set the category id and the lists.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;

import app.session.PlayPositionRepository;
import app.session.SessionConfig;
import app.session.UserSession;

import app.model3.Feature;

import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.Content;
import tv.perception.android.model.vod.VodCategory;
import tv.perception.android.model.vod.VodContent;

public class VodResponse extends ApiResponse {
	@JsonProperty("contentCategories")
	private ArrayList<ApiContentCategory> contentCategories;

	@JsonProperty("contents")
	private ArrayList<VodContent> contents;

	@JsonProperty("subcategories")
	private ArrayList<VodCategory> subcategories;

	@JsonProperty("totalContents")
	private int totalContents;

	private String vodCategoryId;

	@Override
	public void afterProcess() {
		super.afterProcess();

		if (contents != null) {
			for (Content content : contents) {
				if (SessionConfig.isFeatureEnabled(Feature.PLAYBACK_POSITIONS) && !UserSession.isGuestProfile()) {
					// Contents whose position is 0 are skipped and never passed to
					// storeContentPosition.
					if (content.getLastPlayedPosition() != 0) {
						PlayPositionRepository.storeContentPosition(content, false);
					}
				}
			}
		}

		if (contentCategories != null) {
			// Loops over a copy because removing from contentCategories inside a for-each over
			// that same list would throw ConcurrentModificationException.
			ArrayList<ApiContentCategory> copy = new ArrayList<>(contentCategories);

			for (ApiContentCategory contentCat : copy) {
				if (contentCat.getType() == null) {
					contentCategories.remove(contentCat);
				}
			}
		}
	}

	public ArrayList<ApiContentCategory> getContentCategories() {
		return contentCategories;
	}

	public ArrayList<VodContent> getContents() {
		return contents;
	}

	public ArrayList<VodCategory> getSubcategories() {
		return subcategories;
	}

	public int getTotalContents() {
		int total = totalContents;
		// A zero total, from a missing or zero totalContents, falls back to the list size:
		// totalContents 0 with 12 contents returns 12.
		if (total == 0 && contents != null) {
			total = contents.size();
		}
		return total;
	}

	public String getVodCategoryId() {
		return vodCategoryId;
	}

	public boolean hasSubcategories() {
		return subcategories != null && !subcategories.isEmpty();
	}

	public void setContents(ArrayList<VodContent> contents) {
		this.contents = contents;
	}

	/**
	 * Writes the same field as the contents key, so when both keys appear the one Jackson reads
	 * last wins.
	 */
	@JsonSetter("favorites")
	public void setFavorites(ArrayList<VodContent> favorites) {
		this.contents = favorites;
	}

	public void setSubcategories(ArrayList<VodCategory> subcategories) {
		this.subcategories = subcategories;
	}

	public void setVodCategoryId(String vodCategoryId) {
		this.vodCategoryId = vodCategoryId;
	}
}
