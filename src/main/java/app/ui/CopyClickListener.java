package app.ui;

import android.util.Size;

import com.lensbolt.app.MainActivity;

/**
 * Each instance carries a kind fixed at construction; a() only branches on it and always returns
 * the same shared value from f2.e_2.
 */
public final class CopyClickListener implements q2.a_2 {

    public final int kind;

    public CopyClickListener(int i) {
        this.kind = i;
    }

    @Override
    public final Object a() {
        // Neither branch has an effect beyond reading a static field, so both kinds return
        // identically.
        switch (kind) {
            case 0:
                {
                    int i = TransferRowView.DEFAULT_KIND;
                    break;
                }
            default:
                {
                    Size size = MainActivity.FULL_HD_SIZE;
                    break;
                }
        }
        return f2.e_2.c;
    }
}
