/*
 * Models one home-screen category read from JSON, where the keys "type", "name", "categoryId",
 * "refreshInterval", "totalContents" and "contents" fill the annotated fields, and also carries
 * loading state that callers attach through setters. Three helpers turn a category's raw data into
 * a next-refresh time plus, where relevant, the items to show. Each helper returns 0 when nothing
 * yields a time, and none of them writes the stored refreshAtTimestamp, which changes only through
 * its setter.
 */
package tv.perception.android.model;

import androidx.core.util.Pair;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.model3.HomeSection;
import app.session.EpgCache;
import app.home3.HomePresenterImpl;
import tv.perception.android.model.vod.VodContent;

public class ApiHomeCategory implements Serializable {
    private static final long serialVersionUID = 4295651177871257297L;

    @JsonProperty("type")
    private HomeSection type;
    @JsonProperty("name")
    private String name;
    @JsonProperty("categoryId")
    private int categoryId;
    @JsonProperty("refreshInterval")
    private long refreshInterval;
    @JsonProperty("totalContents")
    private int totalContents;
    @JsonProperty("contents")
    private List<ApiHomeContent> contents;

    private List responseData;
    private HomePresenterImpl.LoadAction requestAction;
    private boolean isIgnoreError;

    private int positionedAt;
    private long refreshAtTimestamp;

    public boolean isIgnoreError() {
        return isIgnoreError;
    }

    public void setIgnoreError(boolean ignoreError) {
        isIgnoreError = ignoreError;
    }

    public HomeSection getType() {
        return type;
    }

    public void setType(HomeSection type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * An id of 0 counts as not supplied, so the section type's key is used instead. For example,
     * categoryId 0 with a type whose key is 5 gives 5. With neither an id nor a type, 0 is
     * returned.
     */
    public int getCategoryId() {
        if (categoryId == 0 && type != null) {
            return type.getKey();
        }
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public int getTotalContents() {
        return totalContents;
    }

    public List<ApiHomeContent> getContents() {
        return contents;
    }

    public List getResponseData() {
        return responseData;
    }

    public void setResponseData(List responseData) {
        this.responseData = responseData;
    }

    public HomePresenterImpl.LoadAction getRequestAction() {
        return requestAction;
    }

    public void setRequestAction(HomePresenterImpl.LoadAction requestAction) {
        this.requestAction = requestAction;
    }

    public long getRefreshAtTimestamp() {
        return refreshAtTimestamp;
    }

    public void setRefreshAtTimestamp(long refreshAtTimestamp) {
        this.refreshAtTimestamp = refreshAtTimestamp;
    }

    public int getPositionedAt() {
        return positionedAt;
    }

    public void setPositionedAt(int positionedAt) {
        this.positionedAt = positionedAt;
    }

    /**
     * Returns the earliest endTime plus processingDelay across the schedules. For example, (end
     * 1000, delay 200) and (end 900, delay 500) give min(1200, 1400) = 1200. A null or empty list
     * returns 0, because an untouched Long.MAX_VALUE is mapped to 0.
     */
    public long getPvrScheduleRefreshAtTimestamp(List<PvrSchedule> schedules) {
        long refreshAtTimestamp = 0;
        if (schedules != null) {
            long minEndTime = Long.MAX_VALUE;
            for (PvrSchedule pvrSchedule : schedules) {
                minEndTime = Math.min(pvrSchedule.getEndTime() + pvrSchedule.getProcessingDelay(), minEndTime);
            }
            refreshAtTimestamp = minEndTime < Long.MAX_VALUE ? minEndTime : 0;
        }
        return refreshAtTimestamp;
    }

    /**
     * Keeps only VODs whose availableUntil is after the current time in milliseconds. The returned
     * time is the smallest availableUntil over every input VOD, expired ones included, so it can
     * lie in the past. Null or empty input gives an empty list and 0.
     */
    public Pair<List<VodContent>, Long> getVodsWithRefreshAtTimestamp(List<VodContent> vods) {
        List<VodContent> currentVods = new ArrayList<>();
        long refreshTimestamp = 0;
        if (vods != null) {
            long minAvailableUntil = Long.MAX_VALUE;
            for (VodContent vod : vods) {
                if (vod.getAvailableUntil() > System.currentTimeMillis()) {
                    currentVods.add(vod);
                }
                minAvailableUntil = Math.min(vod.getAvailableUntil(), minAvailableUntil);
            }
            refreshTimestamp = minAvailableUntil < Long.MAX_VALUE ? minAvailableUntil : 0;
        }
        return new Pair<>(currentVods, refreshTimestamp);
    }

    /**
     * Looks up each id in EpgCache for the programme at the given time and skips ids with no
     * match, so they do not affect the minimum. For example, programmes ending at 500 and 300 give
     * 300. The result is 0 for a null list or when no id matches.
     */
    public Pair<List<Epg>, Long> getEpgsWithRefreshTimestamp(List<Integer> epgProgramIds, long time) {
        List<Epg> epgs = new ArrayList<>();
        long refreshTimestamp = 0;
        if (epgProgramIds != null) {
            long minAvailableUntil = Long.MAX_VALUE;
            for (Integer epgId : epgProgramIds) {
                Epg epg = EpgCache.getEpgAt(epgId, time);
                if (epg != null) {
                    epgs.add(epg);
                    minAvailableUntil = Math.min(epg.getEnd(), minAvailableUntil);
                }
            }
            refreshTimestamp = minAvailableUntil < Long.MAX_VALUE ? minAvailableUntil : 0;
        }
        return new Pair<>(epgs, refreshTimestamp);
    }

    @Override
    public String toString() {
        return "HomeCategory :" + name + " type:" + type + " categoryId:"+getCategoryId() +" positionedAt:" + positionedAt +
                " refreshInterval:" + refreshInterval + " refreshAtTimestamp:" + refreshAtTimestamp + " totalContents:" + totalContents + " hasResponseData:" + (responseData != null) + " requestAction:" + requestAction;
    }
}
