/*
 * Plain mutable holder for the parts of a dialog; only the inflater is fixed, taken from the
 * context when the holder is made.
 */
package app.dialogs

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ListAdapter

/** What a dialog is built from: DialogBuilder's params in builder mode. */
class Session(val context: Context) {
    val inflater: LayoutInflater = LayoutInflater.from(context)
    var title: CharSequence? = null
    var icon: Drawable? = null
    var customView: View? = null
    var message: CharSequence? = null
    var positiveText: CharSequence? = null
    var positiveListener: DialogInterface.OnClickListener? = null
    var negativeText: CharSequence? = null
    var negativeListener: DialogInterface.OnClickListener? = null
    var adapter: ListAdapter? = null
    /**
     * -1 means no item is checked; DialogController checks and scrolls to an item only when its
     * own checkedItem is above -1.
     */
    var checkedItem = -1
    /**
     * Read by DialogItemClickListener: when false, a tapped item is passed on and the dialog is
     * then dismissed; when true it stays open.
     */
    var isMultiChoice = false
    var onItemClickListener: DialogInterface.OnClickListener? = null
    var keyListener: DialogInterface.OnKeyListener? = null
}
