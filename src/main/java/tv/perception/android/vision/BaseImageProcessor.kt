/*
 * Base for detectors that work on camera frames. processImage turns each ImageProxy into a bitmap
 * and an InputImage, and the subclass's detectInImage runs the detection. The success or failure
 * handlers redraw the GraphicOverlay through a ShutdownExecutor on the main thread. The frame is
 * closed when the task completes, whatever its outcome, and after stop() new frames are closed
 * without processing.
 */
package tv.perception.android.vision

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.mlkit.vision.common.InputImage
import imaging.ImageProcessor
import imaging.ImageUtils
import imaging.ShutdownExecutor
import app.util2.ToastHelper

abstract class BaseImageProcessor<T>(context: Context) :
    ImageProcessor {

    private val activityManager =
        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    /**
     * The result listeners run on the main thread through this wrapper, and stop() shuts it down.
     */
    private val executor: ShutdownExecutor =
        ShutdownExecutor(TaskExecutors.MAIN_THREAD)

    private var stopped = false

    protected abstract fun detectInImage(image: InputImage): Task<T>

    protected abstract fun onSuccessResult(results: T, graphicOverlay: GraphicOverlay)

    protected abstract fun onFailure(e: Exception)

    override fun processImage(image: ImageProxy, graphicOverlay: GraphicOverlay) {
        if (stopped) {
            // A skipped frame is still closed, so its ImageProxy is released.
            image.close()
            return
        }

        val bitmap = ImageUtils.toBitmap(image)
        val inputImage: InputImage =
            InputImage.fromMediaImage(image.image!!, image.imageInfo.rotationDegrees)

        // Closing waits for task completion, so the proxy stays open for the whole detection,
        // whether it succeeds or fails.
        runDetection(inputImage, graphicOverlay, bitmap)
            .addOnCompleteListener { task ->
                closeImage(image, task)
            }
    }

    private fun closeImage(image: ImageProxy, task: Task<T>) {
        image.close()
    }

    override fun stop() {
        executor.shutdown()
        stopped = true
    }

    private fun runDetection(
        image: InputImage,
        graphicOverlay: GraphicOverlay,
        bitmap: Bitmap?
    ): Task<T> {

        return detectInImage(image)
            .addOnSuccessListener(executor) { results: T ->
                drawResult(
                    graphicOverlay,
                    bitmap,
                    this,
                    results
                )
            }
            .addOnFailureListener(executor) { e: Exception ->
                drawError(graphicOverlay, this, e)
            }
    }

    private fun drawResult(
        graphicOverlay: GraphicOverlay,
        bitmap: Bitmap?,
        processor: BaseImageProcessor<T>,
        results: T
    ) {
        // Clearing first removes the previous frame's graphics, and the camera bitmap is added
        // before the subclass adds its own.
        graphicOverlay.clear()
        if (bitmap != null) {
            graphicOverlay.add(BitmapGraphic(graphicOverlay, bitmap))
        }

        processor.onSuccessResult(results, graphicOverlay)
        // postInvalidate schedules a redraw of the overlay.
        graphicOverlay.postInvalidate()
    }

    private fun drawError(
        graphicOverlay: GraphicOverlay,
        processor: BaseImageProcessor<T>,
        e: Exception
    ) {
        graphicOverlay.clear()
        graphicOverlay.postInvalidate()
        // With no message and no cause, this reads "Failed to process.\nError: null\nCause: null",
        // because toString on a null message gives "null".
        val error = "Failed to process.\nError: " + e.localizedMessage
                .toString() + "\nCause: " + e.cause
        ToastHelper.getInstance().show(error, Toast.LENGTH_LONG)
        e.printStackTrace()
        processor.onFailure(e)
    }

}
