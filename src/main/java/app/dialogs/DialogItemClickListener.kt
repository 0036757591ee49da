package app.dialogs

import android.view.View
import android.widget.AdapterView

/** Hands a tapped list item to the session's listener and closes a single-choice dialog. */
class DialogItemClickListener(val session: Session, val controller: DialogController) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        session.onItemClickListener?.onClick(controller.dialog, position)
        // Multi-choice dialogs stay open so more rows can be toggled; the listener gets the
        // position, not the id.
        if (!session.isMultiChoice) {
            controller.dialog.dismiss()
        }
    }
}
