/*
 * Binds the device management screen: inflate creates the layout and passes its root to bind,
 * which looks up five children one after another and stores them in public final fields. These are
 * the add button, the device list, the empty-state layout, the swipe refresh container and a frame
 * container. The first lookup that returns null stops the sequence, so the thrown
 * NullPointerException names exactly one id, the earliest missing one in that order.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBindings;
import tv.perception.clients.mobile.android.R;

public final class DeviceManagementFragmentBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FloatingActionButton addDeviceButton;

    @NonNull
    public final RecyclerView devicesList;

    @NonNull
    public final LinearLayout noDevicesLayout;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final FrameLayout testContainer;

    private DeviceManagementFragmentBinding(@NonNull RelativeLayout rootView,
            @NonNull FloatingActionButton addDeviceButton, @NonNull RecyclerView devicesList,
            @NonNull LinearLayout noDevicesLayout, @NonNull SwipeRefreshLayout swipeRefresh,
            @NonNull FrameLayout testContainer) {
        this.rootView = rootView;
        this.addDeviceButton = addDeviceButton;
        this.devicesList = devicesList;
        this.noDevicesLayout = noDevicesLayout;
        this.swipeRefresh = swipeRefresh;
        this.testContainer = testContainer;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceManagementFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false, so the layout root comes back rather than the parent, while a
        // non-null parent still shapes the root's layout params. Passing attachToParent true with
        // a null parent throws in addView.
        View root = inflater.inflate(R.layout.device_management_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceManagementFragmentBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so the error below can name a missing one.
        int id;
        missingId: {
            id = R.id.addDeviceButton;
            FloatingActionButton addDeviceButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (addDeviceButton == null) {
                break missingId;
            }

            // Order decides the message: with devicesList and swipeRefresh both absent, the break
            // happens here with id set to R.id.devicesList, and swipeRefresh is never looked up.
            id = R.id.devicesList;
            RecyclerView devicesList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (devicesList == null) {
                break missingId;
            }

            id = R.id.noDevicesLayout;
            LinearLayout noDevicesLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (noDevicesLayout == null) {
                break missingId;
            }

            id = R.id.swipeRefresh;
            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            // The field is named testContainer but the view id is R.id.test, so an error from this
            // step reports the test resource name, not testContainer.
            id = R.id.test;
            FrameLayout testContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (testContainer == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout only after every child has been found; a root of
            // another type throws ClassCastException instead of the missing-view error.
            return new DeviceManagementFragmentBinding((RelativeLayout) rootView, addDeviceButton,
                    devicesList, noDevicesLayout, swipeRefresh, testContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
