/*
 * Holds one saved search: a row id, a timestamp that orders history newest first, and the term.
 * The no-argument constructor lets rows be filled field by field.
 */
package search.recent;

import java.io.Serializable;

public class RecentSearch implements Serializable {

    /**
     * Stays 0 from the two-argument constructor until a row is read back, or until save copies the
     * id of the stored row with the same term.
     */
    private int id;

    private long timestamp;

    private String searchTerm;


    public RecentSearch(long timestamp, String searchTerm) {
        this.timestamp = timestamp;
        this.searchTerm = searchTerm;
    }

    public RecentSearch() {}

    public int getId() {
        return id;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "RecentSearch [id=" + this.id + ", timestamp=" + this.timestamp + ", searchTerm=" + this.searchTerm + "]";
    }

}
