/*
 * Maps a fixed action number to one reaction on a ReceiveScreen. Most numbers forward to the
 * host's handleAction or switchTab. A few are handled here: copying text to the clipboard,
 * toggling detail visibility, saving the details preference and showing a camera-mode popup. Any
 * number outside 0 to 15 falls to the branch that copies the last SHA-256.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import androidx.appcompat.widget.PopupMenu

// Runs one of the screen's UI actions, chosen by actionId.
class ActionClickListener(val owner: ReceiveScreen, val actionId: Int) : () -> Any {

    override fun invoke(): Any {
        // Every branch ends by returning Unit, so the result never depends on actionId.
        when (actionId) {
            // The kind is read from the owner at click time, so it follows the screen's current
            // state.
            0 -> owner.host.handleAction(owner.primaryActionKind)
            1 -> owner.host.handleAction(ActionKind.OPEN)
            2 -> owner.host.handleAction(ActionKind.SHARE)
            3 -> owner.host.handleAction(owner.textActionKind)
            4 -> owner.host.handleAction(ActionKind.START_OVER)
            5 -> owner.host.switchTab(ScreenKind.FILES)
            6 -> owner.host.handleAction(ActionKind.DONATE_COFFEE)
            7 -> owner.host.handleAction(ActionKind.DONATE_SPONSORS)
            8 -> owner.host.handleAction(ActionKind.DONATE_LATER)
            9 -> owner.host.handleAction(ActionKind.DONATE_NEVER)
            10 -> {
                val labelReset = owner.copyLabelReset
                val wordsView = owner.tWords
                val cs = wordsView.text
                val text = if (cs != null) cs.toString() else null
                // Null, empty or whitespace-only text leaves the clipboard and the button label
                // untouched.
                val textNonNull = if (text != null) {
                    if (text.isBlank()) null else text
                } else null
                if (textNonNull != null) {
                    val clipboard = owner.activity.getSystemService(ClipboardManager::class.java)
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(ClipData.newPlainText("Finish words", textNonNull))
                        val copyButton = owner.bCopy
                        // Removing the pending reset first means repeated taps restart the 2000 ms
                        // timer instead of queuing several resets.
                        copyButton.removeCallbacks(labelReset)
                        copyButton.text = "Copied"
                        copyButton.postDelayed(labelReset, 2000L)
                        owner.announce("Finish words copied")
                    }
                }
                return Unit
            }
            11 -> {
                owner.showAllDetails = !owner.showAllDetails
                owner.updateDetails()
                // The layout request lets the stage resize after the details content changes.
                owner.stage.requestLayout()
            }
            12 -> owner.host.handleAction(ActionKind.SOURCE)
            13 -> {
                val activity = owner.activity
                val button = owner.modeBtn
                val popup = PopupMenu(activity, button)
                val menu = popup.menu
                for ((idx, mode) in CameraMode.all.withIndex()) {
                    // The item id is the index into CameraMode.all, so the menu listener can map a
                    // chosen item back to its mode.
                    val item = menu.add(1, idx, idx, mode.label)
                    item.setChecked(mode == owner.cameraMode)
                }
                // The group is exclusive, so only one mode shows as checked, matching the owner's
                // current cameraMode.
                menu.setGroupCheckable(1, true, true)
                popup.setOnMenuItemClickListener(CameraModeMenuListener(owner))
                popup.show()
                return Unit
            }
            14 -> {
                val controller = owner.host
                // The new value is the inverse of the screen's detailsOpen, not of the
                // controller's showDetails.
                val newState = !owner.detailsOpen
                controller.showDetails = newState
                // apply writes the preference in the background, so the value under "details"
                // persists across launches without blocking the click.
                controller.getPrefs().edit().putBoolean("details", newState).apply()
                controller.screen.setDetailsOpen(newState)
            }
            15 -> owner.host.switchTab(ScreenKind.HISTORY)
            else -> {
                val sha = owner.lastSha
                // With no hash recorded yet the click does nothing and nothing is announced.
                if (sha != null) {
                    val clipboard = owner.activity.getSystemService("clipboard") as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("SHA-256", sha))
                    owner.announce("SHA-256 copied")
                }
            }
        }
        return Unit
    }
}
