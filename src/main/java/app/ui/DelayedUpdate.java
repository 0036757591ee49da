package app.ui;

import com.lensbolt.app.MainActivity;

/**
 * Work posted for a session of the activity. It only acts while that session is still the
 * current one: kind 0 starts a new pending session, kind 1 refreshes the activity if it has not
 * been destroyed.
 */
public final class DelayedUpdate implements Runnable {
  public final int kind;
  public final int token;
  public final MainActivity activity;

  public DelayedUpdate(int token, MainActivity activity) {
    this.kind = 0;
    this.token = token;
    this.activity = activity;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0: {
        int i = this.token;
        MainActivity mainActivity = this.activity;
        // A token from an older session is ignored, so late work cannot replace the current
        // session's pending list.
        if (i == mainActivity.sessionId) {
          mainActivity.pendingList = new TransferTable();
        }
        break;
      }
      default: {
        MainActivity mainActivity2 = this.activity;
        int i2 = this.token;
        // Skips the refresh once the activity is destroyed or the session has moved on.
        if (!mainActivity2.isDestroyed() && i2 == mainActivity2.sessionId) {
          mainActivity2.pullFileList(true);
          break;
        }
        break;
      }
    }
  }

  /**
   * Argument order, activity first, selects kind 1; the other constructor makes kind 0.
   */
  public DelayedUpdate(MainActivity mainActivity, int i) {
    this.kind = 1;
    this.activity = mainActivity;
    this.token = i;
  }
}
