/*
 * Keeps one untyped params value whose meaning depends on the constructor: a fixed array of slots
 * used as a stack by acquire and release, a Session whose fields create copies into a new
 * ListState, or an Entry array stored as given. The theme field is shared between the modes: it
 * counts the pooled objects in pool mode and is the theme id passed to ListState in builder mode.
 * Methods cast params to the type their mode expects, so calling create on a pool, or acquire or
 * release on a Session-backed instance, throws ClassCastException.
 */
package app.dialogs

import android.content.Context
import android.content.DialogInterface
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.TextView
import android.widget.ListView as RecycleListView
import app.entries.Entry

// Works either as a fixed-size object pool or as a dialog builder, depending on the constructor used.
class DialogBuilder {
    /**
     * An Array of slots, a Session or an Array of Entry, depending on the constructor; it is never
     * reassigned.
     */
    val params: Any
    /**
     * In pool mode this is the number of filled slots, always the index of the next free slot; in
     * builder mode it is the resolved theme id.
     */
    var theme = 0

    constructor(maxPoolSize: Int) {
        // Zero or negative sizes throw IllegalArgumentException before any array is allocated.
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
        params = arrayOfNulls<Any>(maxPoolSize)
    }

    constructor(context: Context) {
        var resolvedTheme = ListState.resolveTheme(context, 0)
        // The wrapper context gets a second resolution, fed the first result, while the builder
        // keeps the first result for ListState.
        val themeId = ListState.resolveTheme(context, resolvedTheme)
        params = Session(ContextThemeWrapper(context, themeId))
        theme = resolvedTheme
    }

    constructor(theme: Int, params: Array<Entry>) {
        this.theme = theme
        this.params = params
    }

    /**
     * Pops the most recently released object: with a count of 3 it returns slot 2, clears it and
     * leaves the count at 2; an empty pool returns null.
     */
    fun acquire(): Any? {
        var pool = params as Array<Any?>
        var index = theme
        if (index > 0) {
            index--
            val obj = pool[index]
            // Clearing the slot stops the pool from keeping a reference to an object it has handed
            // out.
            pool[index] = null
            theme--
            return obj
        }
        return null
    }

    fun create(): ListState {
        var session = params as Session
        val dialog = ListState(session.context, theme)
        val customView: View? = session.customView
        val controller = dialog.controller
        // A custom view takes the place of the title and icon, but the message, buttons and list
        // below are still applied.
        if (customView != null) {
            controller.customView = customView
        } else {
            val title = session.title
            if (title != null) {
                controller.title = title
                // The controller's views may not exist yet, so the value is stored on the
                // controller and also pushed to the view when it is present.
                val titleView: TextView? = controller.titleView
                if (titleView != null) {
                    titleView.text = title
                }
            }
            val icon = session.icon
            if (icon != null) {
                controller.icon = icon
                val iconView: ImageView? = controller.iconView
                if (iconView != null) {
                    iconView.visibility = View.VISIBLE
                    iconView.setImageDrawable(icon)
                }
            }
        }
        val message = session.message
        if (message != null) {
            controller.message = message
            val messageView: TextView? = controller.messageView
            if (messageView != null) {
                messageView.text = message
            }
        }
        val positiveText = session.positiveText
        if (positiveText != null) {
            controller.setButton(DialogInterface.BUTTON_POSITIVE, positiveText,
                session.positiveListener)
        }
        val negativeText = session.negativeText
        if (negativeText != null) {
            controller.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText,
                session.negativeListener)
        }
        if (session.adapter != null) {
            // The list layout is inflated with no parent, so it is not attached until the
            // controller places it.
            val view = session.inflater.inflate(controller.listLayout, null) as RecycleListView
            val resource = if (session.isMultiChoice) controller.multiChoiceItemLayout
                    else controller.singleChoiceItemLayout
            controller.adapter = session.adapter as ListAdapter? ?: DialogListAdapter(session.context, resource, 
                    android.R.id.text1, null)
            controller.checkedItem = session.checkedItem
            if (session.onItemClickListener != null) {
                // The click listener gets both the session and the controller, so a tap can reach
                // the session's callback and the dialog's state.
                view.setOnItemClickListener(DialogItemClickListener(session, controller))
            }
            if (session.isMultiChoice) {
                view.choiceMode = AbsListView.CHOICE_MODE_MULTIPLE
            }
            controller.listView = view
        }
        // These settings do not come from the session: every dialog is cancelable, closes on an
        // outside touch and starts with no cancel or dismiss listener.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnCancelListener(null)
        dialog.setOnDismissListener(null)
        val onKeyListener = session.keyListener
        if (onKeyListener != null) {
            dialog.setOnKeyListener(onKeyListener)
        }
        return dialog
    }

    /**
     * The identity check runs over the filled slots only, and a duplicate throws
     * IllegalStateException. When the pool is full, for example size 2 with count 2, the instance
     * is dropped without being stored.
     */
    fun release(instance: Any) {
        var pool = params as Array<Any?>
        for (i in 0 until theme) {
            if (pool[i] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
        }
        val count = theme
        if (count < pool.size) {
            pool[count] = instance
            theme++
        }
    }
}
