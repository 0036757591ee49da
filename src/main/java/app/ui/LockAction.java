/*
 * Three lock requests: none, lock or unlock.
 */
package app.ui;

public enum LockAction {
   NONE,
   LOCK,
   UNLOCK;

}
