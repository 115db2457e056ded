/*
 * Wraps the camera live preview layout: inflate builds the view tree from the layout resource and
 * hands its root to bind, which finds the GraphicOverlay child and keeps it with the root in an
 * immutable holder. bind stops with a NullPointerException that names the missing view, so callers
 * get every reference or none.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import tv.perception.android.vision.GraphicOverlay;
import tv.perception.clients.mobile.android.R;

public final class CameraxLivePreviewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final GraphicOverlay graphicOverlay;

    private CameraxLivePreviewBinding(@NonNull ConstraintLayout rootView,
            @NonNull GraphicOverlay graphicOverlay) {
        this.rootView = rootView;
        this.graphicOverlay = graphicOverlay;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CameraxLivePreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, so the returned View is the layout
        // root rather than the parent; a given parent still supplies layout params. When
        // attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.vision_camerax_live_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CameraxLivePreviewBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so the error below can name a missing one.
        int id;
        missingId: {
            id = R.id.graphicOverlay;
            GraphicOverlay graphicOverlay = (GraphicOverlay) ViewBindings.findChildViewById(rootView, id);
            if (graphicOverlay == null) {
                break missingId;
            }

            return new CameraxLivePreviewBinding((ConstraintLayout) rootView, graphicOverlay);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
