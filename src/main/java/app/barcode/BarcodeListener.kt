/*
 * Declares the callback that receives each barcode detected by the scanner, as an ML Kit Barcode.
 */
package app.barcode

import com.google.mlkit.vision.barcode.common.Barcode

interface BarcodeListener {

    /* ========================================================================
     * CALLBACKS
     * ======================================================================== */

    fun onBarcodeScanned(barcode: Barcode)
}
