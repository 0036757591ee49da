package app.dialogs

import android.content.Context
import android.widget.ArrayAdapter

/** The dialog list's fallback adapter: one text item per entry, with stable ids. */
class DialogListAdapter(context: Context, resource: Int, textViewResourceId: Int, objects: Array<CharSequence>?) :
    ArrayAdapter<CharSequence>(context, resource, textViewResourceId, objects ?: arrayOf()) {

    override fun hasStableIds(): Boolean = true

    /**
     * Ids equal positions, so an item's id is stable only while the list is not reordered.
     */
    override fun getItemId(position: Int): Long = position.toLong()
}
