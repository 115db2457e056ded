/*
 * Declares one callback method that receives a profile guid.
 */
package ui;

public interface ProfileChoiceListener {

    void onProfileChosen(long guid);
}
