/*
 * Holds one home-screen item as Jackson fills it from JSON: a ContentType from "type", an Epg from
 * "epgContent" and a VodContent from "vodContent". There are only getters, so the values come from
 * deserialization.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import tv.perception.android.enums.ContentType;
import tv.perception.android.model.vod.VodContent;

public class ApiHomeContent implements Serializable {
    private static final long serialVersionUID = 2168764958916201860L;

    @JsonProperty("type")
    private ContentType type;
    @JsonProperty("epgContent")
    private Epg epg;
    @JsonProperty("vodContent")
    private VodContent vod;

    public ContentType getType() {
        return type;
    }

    public Epg getEpg() {
        return epg;
    }

    public VodContent getVod() {
        return vod;
    }


}
