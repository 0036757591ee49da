package app.ui;

import android.content.DialogInterface;
import android.util.Size;

import com.lensbolt.app.MainActivity;

/**
 * Dialog button listener that runs the stored action.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final q2.a_2 action;
    public final int variant;

    public DialogActionListener(int variant, q2.a_2 action) {
        this.variant = variant;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Both variants do the same thing: read FULL_HD_SIZE, then call the action.
        switch (this.variant) {
            case 0:
                Size size = MainActivity.FULL_HD_SIZE;
                action.a();
                break;
            default:

                Size size1 = MainActivity.FULL_HD_SIZE;
                action.a();
                break;
        }
    }
}
