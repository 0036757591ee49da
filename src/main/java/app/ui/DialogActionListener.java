/*
 * Runs a stored no-argument action whenever any dialog button is pressed. The dialog and the
 * pressed button index are ignored.
 */
package app.ui;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final Function0 action;
    public final int variant;

    /**
     * Each switch branch in onClick makes the same call, so variant does not change what runs.
     */
    public DialogActionListener(int variant, Function0 action) {
        this.variant = variant;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Both variants do the same thing: call the action.
        switch (this.variant) {
            case 0:
                action.invoke();
                break;
            default:

                action.invoke();
                break;
        }
    }
}
