package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Each instance carries a kind fixed at construction; invoke() only branches on it and always returns
 * the same shared value, Unit.INSTANCE.
 */
public final class CopyClickListener implements Function0 {

    public final int kind;

    public CopyClickListener(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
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
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
