/*
 * Builds WeChat share requests from a ShareMessage and shows them as share targets inside a dialog
 * fragment. A click on a target calls share with the chat or Timeline scene. share fills a
 * WXMediaMessage according to the message subtype and hands the finished SendMessageToWX.Req to a
 * callback, which sends it through the shared IWXAPI. Text messages produce the request at once.
 * Webpage and image messages first load a bitmap through Glide via loadImage, so their request is
 * sent later, after the dialog has already dismissed itself. Each bitmap placed in a request is
 * JPEG-compressed by compressBitmap before it is attached.
 */
package net.telnorel.ns.view

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import java.io.ByteArrayOutputStream
import net.telnorel.app.R
import net.telnorel.ns.wxapi.WechatSdkApi

/**
 * Dialog offering WeChat chat and Timeline share targets for the given message. Targets appear
 * only when WeChat is installed. When the framework recreates a shown dialog (e.g. on rotation) it
 * uses the no-argument constructor; with no message to share, that dialog closes.
 */
class ShareOptionDialog(val data: ShareMessage?) : DialogFragment() {
    constructor() : this(null)

    companion object {
        // One IWXAPI taken from WechatSdkApi serves both the install and version checks and the
        // sending of every request built here.
        internal val wxApi: IWXAPI = WechatSdkApi.instance
        // Returns true when the WeChat app is installed, the same condition onCreateView checks
        // before showing any target.
        fun isAvailable(message: ShareMessage): Boolean{
            return  wxApi.isWXAppInstalled
        }
    }

    /**
     * Builds a request for the given scene constant (chat or Timeline) and passes it to
     * onRequestReady. The callback runs before share returns for text messages, and later from
     * Glide's load callbacks for webpage and image messages. All branches set the same transaction
     * string.
     */
    fun share(scene: Int, data: ShareMessage, onRequestReady:(SendMessageToWX.Req)->Unit) {
        // Read now: the fallback images load after the click has dismissed (detached) the dialog.
        val res = resources
        if(data is ShareMessage.TextMessage){
            val req = SendMessageToWX.Req()
            req.transaction = "SendArticleLinkMessage"
            req.scene = scene
            val message = WXMediaMessage()
            // A text share carries only desc, used both as the text body and as the message
            // description.
            val textObj = WXTextObject()
            textObj.text = data.desc
            message.mediaObject = textObj
            message.description = data.desc
            req.message = message
            onRequestReady(req)
        }
        else if(data is ShareMessage.WebpageMessage){
            val wxWebpageObject = WXWebpageObject()
            wxWebpageObject.webpageUrl = data.link
            val message: WXMediaMessage = WXMediaMessage(wxWebpageObject)
            message.title = data.title
            message.description = data.desc
            // The thumbnail has to be in the message before it is sent, so the request is
            // assembled inside the load callbacks rather than here.
            loadImage(data.imgRequestBuilder, {
                message.thumbData = compressBitmap(it);
                val req = SendMessageToWX.Req()
                req.transaction = "SendArticleLinkMessage"
                req.scene = scene
                req.message = message
                onRequestReady(req)
            }, {
                // On failure the error drawable's bitmap is used when Glide supplied one,
                // otherwise the launcher icon, so a webpage request is built with a thumbnail in
                // both outcomes.
                if(it == null){
                    val defaultBitmap = BitmapFactory.decodeResource(res, R.mipmap.ic_launcher)
                    message.thumbData = compressBitmap(defaultBitmap);
                }else {
                    message.thumbData = compressBitmap(it);
                }
                val req = SendMessageToWX.Req()
                req.transaction = "SendArticleLinkMessage"
                req.scene = scene
                req.message = message
                onRequestReady(req)
            })
        }
        else if(data is ShareMessage.ImgMessage) {
            val message = WXMediaMessage()
            message.title = data.title
            message.description = data.desc
            // The loaded bitmap becomes both the shared image and, once compressed, its thumbnail;
            // this branch requires a non-null builder.
            loadImage(data.imgRequestBuilder!!, {
                val imageObj = WXImageObject(it)
                message.mediaObject = imageObj
                message.thumbData = compressBitmap(it);
                val req = SendMessageToWX.Req()
                req.transaction = "SendArticleLinkMessage"
                req.scene = scene
                req.message = message
                onRequestReady(req)
            }, {
                // Same fallback order as for webpages: the error drawable's bitmap first, then the
                // launcher icon.
                if (it == null) {
                    val defaultBitmap = BitmapFactory.decodeResource(res, R.mipmap.ic_launcher)
                    val imageObj = WXImageObject(defaultBitmap)
                    message.mediaObject = imageObj
                    message.thumbData = compressBitmap(defaultBitmap);
                } else {
                    val imageObj = WXImageObject(it)
                    message.mediaObject = imageObj
                    message.thumbData = compressBitmap(it);
                }
                val req = SendMessageToWX.Req()
                req.transaction = "SendArticleLinkMessage"
                req.scene = scene
                req.message = message
                onRequestReady(req)
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_share, container)
        if (data == null) dismiss()
        else if(wxApi.isWXAppInstalled) {
            view.findViewById<LinearLayout>(R.id.vgWechat).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    // The dialog is dismissed right after share returns, so for webpage and image
                    // messages the request is sent after dismissal.
                    share(SendMessageToWX.Req.WXSceneSession, data, { req -> wxApi.sendReq(req) })
                    dismiss()
                }
            }
            // Timeline sharing is only offered on WeChat versions that support it
            if(wxApi.wxAppSupportAPI > Build.TIMELINE_SUPPORTED_SDK_INT) {
                view.findViewById<LinearLayout>(R.id.vgWechatTimeline).apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        share(SendMessageToWX.Req.WXSceneTimeline, data, { req -> wxApi.sendReq(req) })
                        dismiss()
                    }
                }
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val d: Dialog? = dialog
        if (d != null) {
            d.requestWindowFeature(Window.FEATURE_NO_TITLE)
            d.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Starts the Glide request into an anonymous target. Success goes to onResourceReady. Failure
     * goes to onFailed, with any error drawable converted to a bitmap first, or null when there is
     * none.
     */
    fun loadImage(requestBuilder: RequestBuilder<Bitmap>, onResourceReady:(Bitmap)->Unit, onFailed:(Bitmap?)->Unit){
        requestBuilder.into(object : SimpleTarget<Bitmap>(){
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                onResourceReady(resource)
            }

            // Returns a BitmapDrawable's own bitmap as is. Any other drawable is drawn into a new
            // ARGB_8888 bitmap at its intrinsic size. When either dimension is zero or negative,
            // the bitmap is 1x1, as for a ColorDrawable, which reports -1.
            fun drawableToBitmap(drawable: Drawable): Bitmap {
                val bitmap: Bitmap?
                if (drawable is BitmapDrawable) {
                    if (drawable.bitmap != null) {
                        return drawable.bitmap
                    }
                }
                bitmap = if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
                    Bitmap.createBitmap(
                            1,
                            1,
                            Bitmap.Config.ARGB_8888
                    ) // Single color bitmap will be created of 1x1 pixel
                } else {
                    Bitmap.createBitmap(
                            drawable.intrinsicWidth,
                            drawable.intrinsicHeight,
                            Bitmap.Config.ARGB_8888
                    )
                }
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                return bitmap
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                if (errorDrawable != null){
                    onFailed(drawableToBitmap(errorDrawable))
                }
                else {
                    onFailed(null)
                }
            }
        })
    }

    /**
     * Re-encodes as JPEG, lowering quality by 10 per pass until the result is at most maxSizeKb
     * kilobytes or the pass at quality 10 has run. The last attempt is returned even if still over
     * the limit. Sizes use integer division: 33,792 bytes counts as 33 KB and triggers another
     * pass, while 33,791 bytes counts as 32 KB and stops. At most ten encodings run, at 100, 90
     * and so on down to 10.
     */
    fun compressBitmap(bitmap: Bitmap, maxSizeKb: Int = 32): ByteArray{
        val os = ByteArrayOutputStream()
        var quality = 100
        do {
            // Clears the previous attempt so the buffer holds only the latest encoding, which is
            // what the size check and the return read.
            os.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            quality -= 10;
            if(quality <= 0)
                break;
        } while (os.toByteArray().size/1024 > maxSizeKb)
        return os.toByteArray()
    }

    sealed class ShareMessage {
        class ImgMessage protected constructor() : ShareMessage() {
            var title: String? = null
                private set
            var desc: String? = null
                private set
            var link: String? = null
                private set
            var imgRequestBuilder: RequestBuilder<Bitmap>? = null
                private set

            override fun equals(other: Any?): Boolean {
                if (this !== other) {
                    if (other is ImgMessage) {
                        if (title == other.title && desc == other.desc
                                && link == other.link && imgRequestBuilder == other.imgRequestBuilder) {
                            return true
                        }
                    }
                    return false
                }
                return true
            }

            /**
             * Combines the same four fields that equals compares, multiplying by 31 at each step
             * and counting null as 0, so equal instances get equal hashes.
             */
            override fun hashCode(): Int {
                var result = title?.hashCode() ?: 0
                result = result * 31 + (desc?.hashCode() ?: 0)
                result = result * 31 + (link?.hashCode() ?: 0)
                result = result * 31 + (imgRequestBuilder?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "ImgMessage(title=$title, desc=$desc, link=$link, imgRequestBuilder=$imgRequestBuilder)"
            }
        }
        data class TextMessage(
                val title: String,
                val desc: String,
                val link: String
        ) : ShareMessage()
        data class WebpageMessage(
                val title: String,
                val desc: String,
                val link: String,
                val imgRequestBuilder: RequestBuilder<Bitmap>
        ) : ShareMessage()
    }
}
