/*
 * Shows a message-only dialog in the dialog_snack layout that can close itself after a delay and
 * report both dismissal and cancel to one callback.
 */
package net.telnorel.ns.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import net.telnorel.app.R

/**
 * 只包含信息的 Dialog
 *  1) 可带关闭回调
 *  2) 信息带自动消失时间
 */
internal class MessageDialog(
    context: Context,
    private val message: CharSequence?,
    val dismissCallback: ((DialogInterface) -> Unit)?,
    private val autoDismissMillis: Long
) : Dialog(context, androidx.appcompat.R.style.Base_ThemeOverlay_AppCompat_Dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_snack)
        findViewById<TextView>(R.id.tvMessage).also {
            it.text = message
        }
        dismissCallback?.also {
            setOnDismissListener(it)
            setOnCancelListener(it)
        }
    }

    override fun show() {
        super.show()

        // Zero or a negative value keeps the dialog open until it is closed some other way; the
        // delay counts from each show call, and each show posts its own dismiss.
        if (autoDismissMillis > 0) {
            Handler(Looper.getMainLooper()).postDelayed({ dismiss() }, autoDismissMillis)
        }
    }
}
