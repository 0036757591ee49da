package app.dialogs

import android.content.Context
import android.util.TypedValue
import androidx.appcompat.app.AlertDialog

/**
 * The dialog DialogBuilder.create builds: an AppCompat alert dialog whose parts are set through
 * its controller.
 */
class ListState(context: Context, theme: Int) : AlertDialog(context, theme) {
    val controller = DialogController(this)

    companion object {
        /** A full resource id is kept as it is; anything else gives the theme's alert dialog theme. */
        @JvmStatic
        fun resolveTheme(context: Context, resid: Int): Int {
            // The top byte is the package id: 0x7f010001 gives 0x7f and is kept, while 0 resolves
            // the theme attribute.
            if ((resid ushr 24) and 0xFF >= 1) return resid
            val outValue = TypedValue()
            context.theme.resolveAttribute(androidx.appcompat.R.attr.alertDialogTheme, outValue, true)
            // If the attribute is not set, resourceId stays 0.
            return outValue.resourceId
        }
    }
}
