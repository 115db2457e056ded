package pj;

/**
 * Posted when the favorites of the user change.
 */
public class FavoriteEvent {
}
