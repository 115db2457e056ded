package pj;

/**
 * Posted when the user has rated a content item.
 */
public class RatedEvent {
    private final int rating;

    public RatedEvent(int rating) {
        this.rating = rating;
    }

    public int getRating() {
        return rating;
    }
}
