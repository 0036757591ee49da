package app.ui;

import android.content.DialogInterface;
import android.util.Size;

import com.lensbolt.app.MainActivity;

import kotlin.jvm.functions.Function0;

/**
 * Dialog button listener that runs the stored action.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final Function0 action;
    public final int variant;

    public DialogActionListener(int variant, Function0 action) {
        this.variant = variant;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Both variants do the same thing: read FULL_HD_SIZE, then call the action.
        switch (this.variant) {
            case 0:
                Size size = MainActivity.FULL_HD_SIZE;
                action.invoke();
                break;
            default:

                Size size1 = MainActivity.FULL_HD_SIZE;
                action.invoke();
                break;
        }
    }
}
