package app.scanner

import android.content.Context
import androidx.camera.core.ImageProxy
import app.barcode.BarcodeListener
import app.camera.ImageScanner
import app.util2.FileLogger
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import tv.perception.android.vision.BaseImageProcessor
import tv.perception.android.vision.GraphicOverlay

/**
 * Scans camera frames for barcodes with ML Kit and hands each barcode found to the listener.
 */
class BarcodeScanner(context: Context, private val listener: BarcodeListener) :
    BaseImageProcessor<List<Barcode>>(context), ImageScanner {

    private val barcodeScanner = BarcodeScanning.getClient()

    override fun analyze(image: ImageProxy, graphicOverlay: GraphicOverlay) {
        processImage(image, graphicOverlay)
    }

    override fun stop() {
        super.stop()
        barcodeScanner.close()
    }

    override fun detectInImage(image: InputImage): Task<List<Barcode>> {
        return barcodeScanner.process(image)
    }

    override fun onSuccessResult(results: List<Barcode>, graphicOverlay: GraphicOverlay) {
        for (barcode in results) {
            listener.onBarcodeScanned(barcode)
        }
    }

    override fun onFailure(e: Exception) {
        FileLogger.log("[BARCODE] Barcode detection failed: " + e)
    }
}
