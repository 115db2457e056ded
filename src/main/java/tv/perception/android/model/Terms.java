package tv.perception.android.model;

/**
 * Terms text of a package or VOD purchase, as loaded by its terms id.
 */
public class Terms {
    private String shortTitle;
    private String fullTitle;
    private String description;

    public String getDescription() {
        return description;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public void setFullTitle(String fullTitle) {
        this.fullTitle = fullTitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
