package app.barcode

import wb.a_2

/**
 * Receives barcodes from each BarcodeScanner this fragment creates.
 */
interface BarcodeListener {

    /* ========================================================================
     * CALLBACKS
     * ======================================================================== */

    fun onBarcodeScanned(barcode: a_2)
}
