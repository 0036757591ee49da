/*
 * Adapts a Kotlin no-argument function into a view click listener. The index only selects a switch
 * branch, and every branch calls the same action, so any index gives the same result.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;

// Runs the wrapped action when the view is clicked.
public final class ClickDispatcher implements View.OnClickListener {
    public ClickDispatcher(int i, Function0 o) {
        this.index = i;
        this.action = o;
    }

    public final int index;
    public final Function0 action;

    @Override
    public final void onClick(View v) {
        int index = this.index;
        Function0 action = this.action;
        switch (index) {
        case 0: {
            action.invoke();
            return;
        }
        default: {
            action.invoke();
            return;
        }
        }
    }
}
