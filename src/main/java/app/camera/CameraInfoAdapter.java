package app.camera;

import t.i0_2;

import w.o2_2;
import w.t_2;

/**
 * Forwards a, b and c to the wrapped t_2 unchanged; d ignores it.
 */
public final class CameraInfoAdapter implements i0_2 {
    private final t_2 delegate;

    public CameraInfoAdapter(t_2 cameraInfo) {
        this.delegate = cameraInfo;
    }

    @Override
    public o2_2 a() {
        return this.delegate.a();
    }

    @Override
    public void b(androidx.camera.core.impl.utils.j_2.b_2 builder) {
        this.delegate.b(builder);
    }

    @Override
    public long c() {
        return this.delegate.c();
    }

    @Override
    public int d() {
        // Always 0, whatever the delegate holds.
        return 0;
    }

    /**
     * Returns the instance passed to the constructor.
     */
    public t_2 getDelegate() {
        return this.delegate;
    }
}
