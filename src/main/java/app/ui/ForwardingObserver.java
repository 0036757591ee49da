/*
 * Adapts an ActivityTask to a lifecycle Observer by passing each changed value to its invoke, so
 * the task's kind decides the handling. Equality and hash code follow the wrapped task, which does
 * not override them, so two wrappers are equal only around the same task object.
 */
package app.ui;

import androidx.lifecycle.Observer;

public final class ForwardingObserver implements Observer {
    public final ActivityTask delegate;

    public ForwardingObserver(ActivityTask activityTask) {
        this.delegate = activityTask;
    }

    @Override
    public final void onChanged(Object obj) {
        delegate.invoke(obj);
    }

    @Override
    public final boolean equals(Object obj) {
        if ((obj instanceof Observer) && (obj instanceof ForwardingObserver)) {
            ActivityTask activityTask = ((ForwardingObserver) obj).delegate;
            ActivityTask activityTask2 = activityTask;
            ActivityTask activityTask3 = this.delegate;
            if (activityTask3.equals(activityTask2)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return delegate.hashCode();
    }
}
