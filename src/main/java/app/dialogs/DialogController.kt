package app.dialogs

import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

/**
 * Sets a dialog's title, icon, message, buttons, custom view and list through AlertDialog's public
 * setters. The title, icon and message views are not built before the dialog shows, so they stay
 * null here and the values go through the setters.
 */
class DialogController(val dialog: AlertDialog) {
    var customView: View? = null
        set(value) { field = value; dialog.setView(value) }
    var title: CharSequence? = null
        set(value) { field = value; dialog.setTitle(value) }
    var titleView: TextView? = null
    var icon: Drawable? = null
        set(value) { field = value; dialog.setIcon(value) }
    var iconView: ImageView? = null
    var message: CharSequence? = null
        set(value) { field = value; dialog.setMessage(value) }
    var messageView: TextView? = null
    val listLayout = androidx.appcompat.R.layout.abc_select_dialog_material
    val multiChoiceItemLayout = androidx.appcompat.R.layout.select_dialog_multichoice_material
    val singleChoiceItemLayout = androidx.appcompat.R.layout.select_dialog_singlechoice_material
    var adapter: ListAdapter? = null
    var checkedItem = -1
    /**
     * adapter and checkedItem are copied into the list only at assignment, so both must be set
     * before listView; later changes are not passed on.
     */
    var listView: ListView? = null
        set(value) {
            field = value
            if (value != null) {
                value.adapter = adapter
                // A checkedItem of -1 means no preset choice; setSelection scrolls so the checked
                // row shows.
                if (checkedItem > -1) {
                    value.setItemChecked(checkedItem, true)
                    value.setSelection(checkedItem)
                }
                // The list replaces any customView given to setView earlier, because the last
                // setView call wins.
                dialog.setView(value)
            }
        }

    fun setButton(which: Int, text: CharSequence, listener: DialogInterface.OnClickListener?) {
        dialog.setButton(which, text, listener)
    }
}
