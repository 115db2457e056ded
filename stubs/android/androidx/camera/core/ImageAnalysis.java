/*
 * Stand-in for CameraX (androidx.camera:camera-core), which the registry here does not serve. Only
 * the members the app calls.
 */
package androidx.camera.core;

import java.util.concurrent.Executor;

/**
 * Hands camera frames to an analyzer. As CameraX does by default (keep only the latest), a frame is
 * delivered only after the analyzer has closed the one before; frames arriving meanwhile are dropped.
 */
public final class ImageAnalysis extends UseCase {

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private Executor executor;
    private Analyzer analyzer;
    private volatile boolean frameOpen;

    private ImageAnalysis() {
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** Called by the camera for each frame it takes while this use case is bound and started. */
    void onFrame(StandInCamera.Frame frame) {
        final Executor executor = this.executor;
        final Analyzer analyzer = this.analyzer;
        if (executor == null || analyzer == null || frameOpen) {
            frame.close();
            return;
        }
        frameOpen = true;
        frame.onClose(() -> frameOpen = false);
        executor.execute(() -> analyzer.analyze(frame));
    }

    public static final class Builder {
        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
