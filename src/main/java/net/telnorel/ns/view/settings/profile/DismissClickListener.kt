/*
 * Dialog button handler that simply closes the dialog it belongs to.
 */
package net.telnorel.ns.view.settings.profile

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
