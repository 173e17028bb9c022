// Stand-in for Anko (org.jetbrains.anko), which no registry here serves: the one member the app
// calls, written from its caller.
package org.jetbrains.anko

import android.app.ProgressDialog
import android.content.Context

/** Makes, shows and returns an indeterminate ProgressDialog. */
fun Context.indeterminateProgressDialog(message: CharSequence? = null, title: CharSequence? = null): ProgressDialog {
    val dialog = ProgressDialog(this)
    dialog.isIndeterminate = true
    message?.let { dialog.setMessage(it) }
    title?.let { dialog.setTitle(it) }
    dialog.show()
    return dialog
}
