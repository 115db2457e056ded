package tv.perception.clients.mobile.android;

import app.home.HomeActivity;

/**
 * The launcher: the concrete home shell that every "go home" intent, the reminder notification
 * and the Cast notification open.
 */
public class Harrow extends HomeActivity {
}
