package app.barcode

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.camera.CameraViewModel
import app.camera.ImageScanner
import app.scanner.BarcodeScanner
import app.ui.binding.CameraxLivePreviewBinding
import app.util2.FileLogger
import app.util2.ToastHelper

/**
 * Fragment that scans barcodes from camera frames with CameraX.
 *
 * This fragment acts as a **UI controller**, managing:
 * - [ProcessCameraProvider] for CameraX integration.
 * - [ImageAnalysis] and [ImageScanner] bindings.
 * - Camera permission checks, reported to the optional [PermissionHandler].
 */
class BarcodeScannerFragment : Fragment() {

    /* ========================================================================
     * CALLBACKS
     * ======================================================================== */

    interface PermissionHandler {

        /**
         * Called when the camera permission has been granted or denied.
         *
         * @param granted `true` if the permission is granted, otherwise `false`.
         */
        fun onPermissionResult(granted: Boolean)
    }

    /* ========================================================================
     * PROPERTIES
     * ======================================================================== */

    /**
     * View binding for this fragment.
     *
     * The property is cleared in [onDestroyView].
     */
    private var binding: CameraxLivePreviewBinding? = null

    /**
     * Image scanner used to process frames from CameraX.
     */
    private var scanner: ImageScanner? = null

    /**
     * CameraX provider for binding camera use cases.
     */
    private var cameraProvider: ProcessCameraProvider? = null

    /**
     * CameraX use case for inspecting frames in real-time.
     */
    private var imageAnalysis: ImageAnalysis? = null

    /**
     * Whether the graphic overlay size still has to be set from the next analyzed frame.
     */
    private var sizeConfigured = false

    /**
     * Camera selector that limits use to the back-facing camera.
     */
    private val cameraSelector = CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build()

    /* ========================================================================
     * ACCESSORS
     * ======================================================================== */

    private var permissionHandler: PermissionHandler? = null

    /**
     * Set only through newInstance. A fragment created any other way, including one recreated by
     * the system, binds no camera use cases.
     */
    private lateinit var barcodeListener: BarcodeListener

    /**
     * Typed reference to the current view binding.
     *
     * @return Binding associated with the fragment’s view hierarchy.
     */
    private fun getBinding(): CameraxLivePreviewBinding = binding!!

    /**
     * Unbinds all camera use cases and binds them again.
     */
    private fun rebindCamera() {
        // Does nothing until the ViewModel delivers a provider. The observer in onViewCreated
        // binds once the provider arrives.
        if (cameraProvider == null) {
            return
        }
        cameraProvider!!.unbindAll()
        bindCameraUseCases()
    }

    private fun bindCameraUseCases() {
        if (cameraProvider == null || !::barcodeListener.isInitialized) {
            return
        }

        // Clean up previous bindings
        if (imageAnalysis != null) {
            // The old analysis use case and scanner are released before new ones are made, so only
            // one scanner receives frames.
            cameraProvider!!.unbind(imageAnalysis)
        }
        if (scanner != null) {
            scanner!!.stop()
        }

        scanner = BarcodeScanner(requireContext(), barcodeListener)

        imageAnalysis = ImageAnalysis.Builder().build()

        // The next analyzed frame sets the overlay size.
        sizeConfigured = true

        // Frames are analyzed on the main thread.
        val analyzer = ImageAnalysis.Analyzer { imageProxy -> processImage(this, imageProxy) }
        // The main executor runs analysis on the UI thread, which lets processImage use the
        // binding directly.
        val executor = ContextCompat.getMainExecutor(requireContext())
        imageAnalysis?.setAnalyzer(executor, analyzer)

        // Bind the analysis use case to this fragment's lifecycle.
        cameraProvider!!.bindToLifecycle(this, cameraSelector, imageAnalysis)
    }

    /**
     * Every check is reported to permissionHandler, including the first one in onViewCreated, so
     * the handler can get false and later true.
     */
    private fun checkCameraPermission(): Boolean {
        val granted = checkPermission(requireContext(), Manifest.permission.CAMERA)
        if (permissionHandler != null) {
            permissionHandler!!.onPermissionResult(granted)
        }
        return granted
    }

    /**
     * Request camera permission when not yet granted.
     */
    private fun requestCameraPermission() {
        val missing = mutableListOf<String>()
        if (!checkPermission(requireContext(), Manifest.permission.CAMERA)) {
            missing.add(Manifest.permission.CAMERA)
        }
        if (!missing.isEmpty()) {
            // The request code is not read in onRequestPermissionsResult, which checks the
            // permission again itself.
            requestPermissions(missing.toTypedArray(), 1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CameraxLivePreviewBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onPause() {
        super.onPause()
        // The scanner is stopped here; onResume binds again and creates a new one.
        if (scanner != null) {
            scanner!!.stop()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        if (scanner != null) {
            scanner!!.stop()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        FileLogger.log("[BARCODE] Permission granted!")

        // Check the permission again before binding the camera.
        if (checkCameraPermission()) {
            // Binding needs both the grant and the provider. rebindCamera returns early while the
            // provider is still null.
            rebindCamera()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume. Before the provider exists this does nothing, and the observer
        // binds later.
        rebindCamera()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 1. Initialize CameraX with viewmodel.
        val application = requireActivity().application
        // The ViewModel is scoped to this fragment, so the provider survives configuration
        // changes.
        val cameraModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(CameraViewModel::class.java)
        // LiveData passes its latest value to each new view's observer, so the camera is bound
        // again for every view.
        cameraModel.cameraProvider.observe(viewLifecycleOwner) { provider ->
            cameraProvider = provider

            // Re-validate permission after cameraProvider is ready.
            if (checkCameraPermission()) {
                rebindCamera()
            }
        }

        // 2. Handle permissions
        if (!checkCameraPermission()) {
            // Checked first so an already granted permission shows no dialog.
            requestCameraPermission()
        }
    }

    companion object {

        /* ========================================================================
         * STATIC FIELDS
         * ======================================================================== */

        /**
         * Simple class name of this fragment.
         */
        val TAG = BarcodeScannerFragment::class.java.simpleName

        /* ========================================================================
         * STATIC METHODS
         * ======================================================================== */

        /**
         * Factory method to create a new [BarcodeScannerFragment] instance with correct typed parameters.
         *
         * @param permissionHandler Optional handler for permission result callbacks.
         * @return Fragment instance ready to display.
         */
        fun newInstance(barcodeListener: BarcodeListener, permissionHandler: PermissionHandler?): BarcodeScannerFragment {
            val fragment = BarcodeScannerFragment()
            fragment.barcodeListener = barcodeListener
            fragment.permissionHandler = permissionHandler
            return fragment
        }

        /**
         * Handles one camera frame: sets the overlay size once after binding, then runs the scanner.
         */
        private fun processImage(fragment: BarcodeScannerFragment, imageProxy: ImageProxy) {
            // Configure overlay mapping based on actual frame rotation and size.
            if (fragment.sizeConfigured) {
                val rotation = imageProxy.imageInfo.rotationDegrees
                // At 90 or 270 degrees the frame is sideways, so width and height are swapped for
                // the overlay. For example, a 640x480 frame at 90 degrees is set as 480x640.
                if (rotation == 0 || rotation == 180) {
                    fragment.getBinding().graphicOverlay.setImageSourceInfo(
                        imageProxy.width, imageProxy.height, false)
                } else {
                    fragment.getBinding().graphicOverlay.setImageSourceInfo(
                        imageProxy.height, imageProxy.width, false)
                }
                // Cleared so the overlay size is set once per bind, not on every frame.
                fragment.sizeConfigured = false
            }

            // Run the ImageScanner component
            try {
                // Only this exception type is caught. It is logged and shown as a short toast, and
                // the frame is skipped.
                fragment.scanner!!.analyze(imageProxy, fragment.getBinding().graphicOverlay)
            } catch (e: com.google.mlkit.common.MlKitException) {
                val message = "[BARCODE] Failed to process image. Error: " + e.localizedMessage
                FileLogger.log(message)
                ToastHelper.getInstance().show(e.localizedMessage, Toast.LENGTH_SHORT)
                return
            }
        }

        /**
         * Checks whether a permission has been granted and logs the result.
         *
         * @param context            Context container
         * @param permissionRequired Permission to be checked
         * @return true on success, otherwise false
         */
        private fun checkPermission(context: Context, permissionRequired: String?): Boolean {
            // A null permission name throws here instead of counting as not granted.
            if (ContextCompat.checkSelfPermission(context, permissionRequired!!) == PackageManager.PERMISSION_GRANTED) {
                FileLogger.log("[BARCODE] Permission granted: $permissionRequired")
                return true
            }
            FileLogger.log("[BARCODE] Permission NOT granted: $permissionRequired")
            return false
        }
    }
}
