package app.ui;

import android.view.View;

// Runs the wrapped action when the view is clicked.
public final class ClickDispatcher implements View.OnClickListener {
    public ClickDispatcher(int i, q2.a_2 o) {
        this.index = i;
        this.action = o;
    }

    public final int index;
    public final q2.a_2 action;

    @Override
    public final void onClick(View v) {
        int index = this.index;
        q2.a_2 action = this.action;
        switch (index) {
        case 0: {
            action.a();
            return;
        }
        default: {
            action.a();
            return;
        }
        }
    }
}
