/*
 * Base fragment that lets the user replace an avatar by taking a photo or picking an image, then
 * hands a local file to the subclass through onAvatarFileReady. showAvatarOptions opens a dialog.
 * Its camera entry either launches the camera at once or first asks for the camera permission, and
 * onRequestPermissionsResult launches the camera once that permission is granted. Both paths end
 * in the same lazily built file: the camera writes into it through a FileProvider URI, and a
 * picked image is copied into it in onActivityResult. Request code 102 serves both the camera
 * permission and the camera result, and 103 marks the picker result.
 */
package net.telnorel.ns.view.settings

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import net.telnorel.app.R
import net.telnorel.ns.view.NsDialog
import net.telnorel.ns.view.OptionAdapter

abstract class AvatarEditDelegateFragment : Fragment() {
    /**
     * Built on first access and then reused. It dereferences context, so the fragment must be
     * attached by then.
     */
    protected val localUserAvatarFile: File by lazy {
       return@lazy buildAvatarFile(context!!)
    }

    /**
     * Always yields the same path, filesDir/images/JPEG_TMP_USER_IMG.jpg, and creates the images
     * directory if it is missing. Each new capture or pick overwrites the previous image.
     */
    private fun buildAvatarFile(context: Context): File {
        val path = context.filesDir
        val imageDirectory = File(path.absolutePath + "/images")
        if (!imageDirectory.exists())
            imageDirectory.mkdir()

        val photoFile = File(
                "${imageDirectory.absoluteFile}/JPEG_TMP_USER_IMG.jpg"
        )
        return photoFile
    }

    protected fun showAvatarOptions() {
        context?.let {
            val optionItemList = arrayListOf<OptionAdapter.Options>()
            // The camera entry is offered only when the device reports some camera. The picking
            // entry below is always offered.
            if (it.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                optionItemList += OptionAdapter.Options(it.getString(R.string.option_image_capture), R.drawable.ic_menu_camera) {
                    if (it.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                        launchCamera()
                    else
                        requestPermissions(arrayOf(Manifest.permission.CAMERA), 102)
                }
            }
            optionItemList += OptionAdapter.Options(it.getString(R.string.option_image_picking), R.drawable.ic_photo) {
                // Any app that serves image content can answer this request, and the chooser lets
                // the user pick which one.
                var intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "image/*"
                startActivityForResult(Intent.createChooser(intent, null), 103)
            }

            NsDialog.Builder(it).apply {
                setMessage(it.getString(R.string.change_avatar))
                setOptions(optionItemList.toTypedArray())
            }.show(fragmentManager!!, null)
        }
    }

    protected fun launchCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takePictureIntent.flags = Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
        context?.let { ctx ->
            takePictureIntent.resolveActivity(ctx.packageManager)?.also {
                // Create the File where the photo should go
                val photoFile: File = localUserAvatarFile

                photoFile.also {
                    // The authority string must match the app's declared FileProvider. Otherwise
                    // no URI is produced for the camera app to write through.
                    val photoURI: Uri = FileProvider.getUriForFile(
                            ctx,
                            "net.telnorel.ns.fileprovider",
                            it)
                    takePictureIntent.putExtra(
                            MediaStore.EXTRA_OUTPUT, photoURI)
                    startActivityForResult(takePictureIntent, 102)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, so cancelled or failed results are ignored.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                // camera capture
                102 -> {
                    // Success of a capture is judged only by the output file existing at the path
                    // given to the camera. A missing file throws.
                    if (!localUserAvatarFile.exists()) {
                        throw RuntimeException(" the Uri of photo is null")
                    }

                    onAvatarFileReady(localUserAvatarFile)
                }
                // image picked from gallery
                103 -> {
                    if (data != null) {
                        val uri = data.data as Uri//從data取出uri
                        // The picked image comes as a content URI, so it is read through the
                        // content resolver rather than as a file path.
                        val inputStream = context!!.contentResolver.openInputStream(uri)
                        inputStream?.apply {
                            // Wraps the stream in a buffer unless it already is one.
                            val bufferedStream = if (this is BufferedInputStream) this else BufferedInputStream(this, 8 * 0x0400)
                            val destinationFile = localUserAvatarFile
                            val outputStream = FileOutputStream(destinationFile)
                            val buffer = ByteArray(8)
                            // Copies until read returns -1, writing only the count actually read
                            // each pass, so the final partial chunk is written at its true length.
                            var read = bufferedStream.read(buffer)
                            while (read != -1) {
                                outputStream.write(buffer, 0, read)
                                read = bufferedStream.read(buffer)
                            }
                            outputStream.flush()
                            outputStream.close()
                            bufferedStream.close()
                            // The subclass receives the same file object as on the camera path.
                            onAvatarFileReady(destinationFile)
                        }
                    }
                }
            }
        }
    }

    /**
     * Hook for request code 104; it does nothing unless a subclass overrides it.
     */
    open fun onStoragePermissionResult() {
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // The camera is relaunched only when every entry in grantResults is a grant.
            102 -> if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                launchCamera()
            }
        // Forwarded without checking grantResults, so the subclass must inspect the permission
        // state itself.
        104 -> {
            onStoragePermissionResult()
        }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called with the avatar file after a capture or a pick succeeds.
     */
    abstract fun onAvatarFileReady(localFile: File)
}
