/*
 * Maps a fixed integer id to one menu action and forwards it to the controller's host activity. It
 * returns Unit, so it can serve wherever a Kotlin no-argument function is expected.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Sends the menu action chosen by index to the activity.
public final class CommandTask implements Function0 {
    public CommandTask(ResultsView controller, int i) {
        this.controller = controller;
        this.id = i;
    }

    public final ResultsView controller;
    public final int id;

    @Override
    public final Object invoke() {
        int id = this.id;
        ResultsView controller = this.controller;
        // Ids 0 and 4 both send CLOSE, and 1 to 3 send SAVE_ALL, CHANGE_FOLDER and NEW_TRANSFER.
        // Any other id, negative ones included, sends CLEAR_HISTORY.
        switch (id) {
            case 0: {
                controller.hostActivity.handleMenuAction(MenuAction.CLOSE);
                break;
            }
            case 1: {
                controller.hostActivity.handleMenuAction(MenuAction.SAVE_ALL);
                break;
            }
            case 2: {
                controller.hostActivity.handleMenuAction(MenuAction.CHANGE_FOLDER);
                break;
            }
            case 3: {
                controller.hostActivity.handleMenuAction(MenuAction.NEW_TRANSFER);
                break;
            }
            case 4: {
                controller.hostActivity.handleMenuAction(MenuAction.CLOSE);
                break;
            }
            default: {
                controller.hostActivity.handleMenuAction(MenuAction.CLEAR_HISTORY);
                break;
            }
        }
        // The return value carries no information, and callers see only the side effect.
        return Unit.INSTANCE;
    }
}
