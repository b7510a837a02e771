/*
 * Applies the caller's block to fresh options, then builds, shows and returns a CommonDialog.
 */
package app.ui.dialog

import android.content.Context

fun Context.showAlertDialog(builderBlock: CommonDialog.Options.() -> Unit): CommonDialog {
    val options = CommonDialog.Options().apply(builderBlock)
    val dialog = CommonDialog(this, options)
    dialog.show()
    return dialog
}
