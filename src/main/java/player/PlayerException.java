/*
 * Checked exception carrying only a message for player failures.
 */
package player;

public class PlayerException extends Exception {

    public PlayerException(String message) {
        super(message);
    }
}
