package tv.perception.android.model;

import androidx.core.util.Pair;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.home3.HomePresenterImpl;
import app.model.items.ContentItem;
import app.model3.BrowseKind;
import app.model3.HomeSection;
import app.model3.ResultType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import tv.perception.android.model.vod.VodCategory;
import tv.perception.android.model.vod.VodContent;

public class ApiContentCategory implements Serializable {

	private static final long serialVersionUID = 4295651177871257297L;

	@JsonProperty("categoryId")
	private int categoryId;

	@JsonProperty("type")
	private HomeSection type;

	@JsonProperty("totalContents")
	private int totalContents;

	@JsonProperty("contentsType")
	private ResultType contentsType;

	@JsonProperty("name")
	private String name;

	@JsonProperty("refreshInterval")
	private long refreshInterval;

	@JsonProperty("requiresContentId")
	private boolean requiresContentId;

	@JsonProperty("contents")
	private List<ApiContent> contents;

	private ArrayList<VodCategory> vodCategories;

	private HomePresenterImpl.LoadAction requestAction;

	private int positionedAt;

	private long refreshAtTimestamp;

	private boolean isIgnoreError;

	private List<ContentItem> responseData;


	@Override
	public boolean equals(Object object) {
		if (this == object) return true;
		if (object == null || getClass() != object.getClass()) return false;
		ApiContentCategory that = (ApiContentCategory) object;
		// Uses the raw categoryId field, not getCategoryId(). A category with id 0 is therefore
		// not equal to one whose explicit id matches its type key.
		return categoryId == that.categoryId && type == that.type && contentsType == that.contentsType;
	}

	@Override
	public int hashCode() {
		return Objects.hash(categoryId, type, contentsType);
	}

	/**
	 * An id of 0 counts as unset and falls back to the type's key. With id 0 and a type key of 5
	 * this returns 5.
	 */
	public int getCategoryId() {
		int killswitchCategoryId = categoryId;
		if (killswitchCategoryId == 0 && type != null) {
			killswitchCategoryId = type.getKey();
		}
		return killswitchCategoryId;
	}

	public List<ApiContent> getContents() {
		return contents;
	}

	public ResultType getContentsType() {
		return contentsType;
	}

	public HomePresenterImpl.LoadAction getRequestAction() {
		return requestAction;
	}

	public int getPositionedAt() {
		return positionedAt;
	}

	public void setPositionedAt(int positionedAt) {
		this.positionedAt = positionedAt;
	}

	public String getName() {
		return name;
	}

	/**
	 * Finds the earliest end time plus processing delay among the supplied schedules.
	 *
	 * @param pvrScheduleList list of schedules to parse
	 *
	 * @return the earliest such timestamp, or 0 if there is none
	 */
	public long getPvrScheduleRefreshAtTimestamp(List<PvrSchedule> pvrScheduleList) {
		// Example: schedules ending at 1000 with delay 200 and at 900 with delay 500 give
		// min(1200, 1400) = 1200. A null or empty list gives 0.
		long timestamp = 0;
		if (pvrScheduleList != null) {
			long nearestProcessingTime = Long.MAX_VALUE;
			for (PvrSchedule pvrSchedule : pvrScheduleList) {
				nearestProcessingTime = Math.min(pvrSchedule.getEndTime() + pvrSchedule.getProcessingDelay(), nearestProcessingTime);
			}
			// Still Long.MAX_VALUE only when the list was empty.
			if (nearestProcessingTime < Long.MAX_VALUE) {
				timestamp = nearestProcessingTime;
			}
		}
		return timestamp;
	}

	public long getRefreshAtTimestamp() {
		return refreshAtTimestamp;
	}

	public long getRefreshInterval() {
		return refreshInterval;
	}

	public List<ContentItem> getResponseData() {
		return responseData;
	}

	public int getTotalContents() {
		// Never reports fewer than the items actually held. It also raises the stored field, so
		// with 10 stored and 12 items this returns 12, and later calls stay at 12 even if
		// responseData shrinks.
		if (responseData != null && totalContents < responseData.size()) {
			totalContents = responseData.size();
		}
		return totalContents;
	}

	public HomeSection getType() {
		return type;
	}

	public ArrayList<VodContent> getVod() {
		ArrayList<VodContent> vodContentList = new ArrayList<>();
		if (contents != null) {
			for (ApiContent content : contents) {
				// Only VOD-typed entries are kept. Such an entry without vod content adds a null
				// element.
				if (content.getType() == BrowseKind.VOD) {
					vodContentList.add(content.getVod());
				}
			}
		}
		return vodContentList;
	}

	public ArrayList<VodCategory> getVodCategories() {
		return vodCategories;
	}

	/**
	 * Keeps the content that is still available and finds the earliest availability end.
	 *
	 * @param vodContentList list of content to parse
	 *
	 * @return the still available content and the earliest availability end, or 0 if there is none
	 */
	public Pair<List<VodContent>, Long> getVodsWithRefreshAtTimestamp(List<VodContent> vodContentList) {
		List<VodContent> vodContents = new ArrayList<>();
		long timestamp = 0L;
		if (vodContentList != null) {
			long nearestAvailableUntilTime = Long.MAX_VALUE;
			long newAvailableUntilTime;
			for (VodContent vodContent : vodContentList) {

				// only content that is still available stays in the list
				if (vodContent.getAvailableUntil() > System.currentTimeMillis()) {
					vodContents.add(vodContent);
				}

				// The minimum also covers content that has already expired. With items ending at
				// now-100 and now+500, only the second is kept, but the timestamp is now-100.
				newAvailableUntilTime = vodContent.getAvailableUntil();
				nearestAvailableUntilTime = Math.min(nearestAvailableUntilTime, newAvailableUntilTime);
			}
			// Still Long.MAX_VALUE only when the list was empty.
			if (nearestAvailableUntilTime < Long.MAX_VALUE) {
				timestamp = nearestAvailableUntilTime;
			}
		}
		return new Pair<>(vodContents, timestamp);
	}

	public boolean isIgnoreError() {
		return isIgnoreError;
	}

	public boolean isRequiresContentId() {
		return requiresContentId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setIgnoreError(boolean ignoreError) {
		isIgnoreError = ignoreError;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRefreshAtTimestamp(long refreshAtTimestamp) {
		this.refreshAtTimestamp = refreshAtTimestamp;
	}

	public void setRefreshInterval(long refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public void setRequestAction(HomePresenterImpl.LoadAction requestAction) {
		this.requestAction = requestAction;
	}

	public void setResponseData(List<ContentItem> responseData) {
		this.responseData = responseData;
	}

	public void setTotalContents(int totalContents) {
		this.totalContents = totalContents;
	}

	public void setType(HomeSection type) {
		this.type = type;
	}

	public void setVodCategories(ArrayList<VodCategory> vodCategories) {
		this.vodCategories = vodCategories;
	}

	@Override
	public String toString() {
		// Reads the totalContents field rather than getTotalContents(), so logging never changes
		// the stored count.
		return "ContentCategory :" + name +
				" type:" + type +
				" categoryId:" + getCategoryId() +
				" positionedAt:" + positionedAt +
				" refreshInterval:" + refreshInterval +
				" refreshAtTimestamp:" + refreshAtTimestamp +
				" totalContents:" + totalContents +
				" hasResponseData:" + (responseData != null) +
				" requestAction:" + requestAction;
	}

}
