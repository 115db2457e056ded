/*
 * Dialog callback for restricted content. Accepting plays it through
 * ContentActionListener.performAction with the original content and view; declining or cancelling
 * leaves it unplayed.
 */
package app.navigation;

import android.view.View;

import app.dialog.MessageDialogFragment;

import tv.perception.android.model.Content;

class RestrictedContentCallback implements MessageDialogFragment.DialogCallback {

    final ContentActionListener listener;
    final Content content;
    final View view;

    RestrictedContentCallback(ContentActionListener listener, Content content, View view) {
        this.listener = listener;
        this.content = content;
        this.view = view;
    }

    public void onAccept() {
        ContentActionListener.performAction(this.listener, this.content, this.view);
    }

    public void onDecline() {
    }

    public void onCancel() {
    }
}
