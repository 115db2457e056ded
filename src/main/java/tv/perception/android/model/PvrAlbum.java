/*
 * Models a recording album read from JSON, with its id, name, view type, recording count and owner
 * profile; the child albums and recordings lists are filled only through their setters. isTheSame
 * identifies an album by the pair of id and owner profile. getAlbumNameTextSpannable turns the
 * name into clickable text that reports this album to a listener.
 */
package tv.perception.android.model;

import android.content.Context;
import android.text.Spannable;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.ui.spans.ObjectClickSpan;

import app.model.items.ContentItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.model3.ViewMode;

import app.util2.TextHelper;

public class PvrAlbum implements Serializable, ContentItem {

    public static final String TAG = PvrAlbum.class.getSimpleName();
    private static final long serialVersionUID = 6823784020112069825L;

    @JsonProperty("albumId")
    private String id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("type")
    private ViewMode type;

    @JsonProperty("totalRecordings")
    private int totalRecordings;

    @JsonProperty("ownerProfileGuid")
    private String ownerProfileGuid;

    private ArrayList<PvrAlbum> albums;

    private List<PvrRecording> recordings;

    public PvrAlbum() {
        super();
    }


    /**
     * Wraps the whole name in one click span built by TextHelper with this album as its payload.
     * Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not covered
     * by the span.
     */
    public Spannable getAlbumNameTextSpannable(Context ctx, ObjectClickSpan.ObjectClickListener listener) {
        Spannable  sp = Spannable.Factory.getInstance().newSpannable(getName());
        sp.setSpan(TextHelper.createObjectClickSpan(ctx, listener, this), 0, sp.length(), 33);
        return sp;
    }

    public ArrayList<PvrAlbum> getAlbums() {
        return albums;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOwnerProfileGuid() {
        return ownerProfileGuid;
    }

    public List<PvrRecording> getRecordings() {
        return recordings;
    }

    public int getTotalRecordings() {
        return totalRecordings;
    }

    public ViewMode getType() {
        return type;
    }

    /**
     * Matches only another PvrAlbum with equal id and equal owner profile, so albums with the same
     * id under different profiles count as different. This album's id and ownerProfileGuid must be
     * non-null, while null values on the other side simply give false.
     */
    public boolean isTheSame(Object object) {
        if (object instanceof PvrAlbum) {
            PvrAlbum other = (PvrAlbum) object;
            return this.id.equals(other.getId()) && this.ownerProfileGuid.equals(other.getOwnerProfileGuid());
        }

        return false;
    }

    public void setAlbums(ArrayList<PvrAlbum> albums) {
        this.albums = albums;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerProfileGuid(String ownerProfileGuid) {
        this.ownerProfileGuid = ownerProfileGuid;
    }

    public void setRecordings(List<PvrRecording> recordings) {
        this.recordings = recordings;
    }

    public void setTotalRecordings(int totalRecordings) {
        this.totalRecordings = totalRecordings;
    }

    public void setType(ViewMode type) {
        this.type = type;
    }

}
