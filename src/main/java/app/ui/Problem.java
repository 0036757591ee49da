/*
 * Scan status describing a problem to show: a title, body text and an action with its label,
 * compared by value on all four fields.
 */
package app.ui;

import java.util.Objects;

public final class Problem extends ScanStatus {
   public final ActionKind action;
   public final String actionLabel;
   public final String text;
   public final String title;

   public Problem(String title, String text, ActionKind action, String actionLabel) {
      this.title = title;
      this.text = text;
      this.action = action;
      this.actionLabel = actionLabel;
   }

   @Override
   public final boolean equals(Object other) {
      boolean result;
      if(this == other) {
         result = true;
      } else {
         if(other instanceof Problem) {
            if(!Objects.equals(this.title, ((Problem)other).title)) {
               return false;
            }

            if(!Objects.equals(this.text, ((Problem)other).text)) {
               return false;
            }

            // The action is an enum, so it is compared by identity.
            if(this.action != ((Problem)other).action) {
               return false;
            }

            if(!Objects.equals(this.actionLabel, ((Problem)other).actionLabel)) {
               return false;
            }

            return true;
         }

         result = false;
      }

      return result;
   }

   @Override
   public final int hashCode() {
      // title and text are hashed directly and must be non-null here, though equals accepts null;
      // action and actionLabel go through Objects.hashCode, which gives 0 for null.
      return ((this.title.hashCode() * 31 + this.text.hashCode()) * 31 + Objects.hashCode(this.action)) * 31 + Objects.hashCode(this.actionLabel);
   }

   @Override
   public final String toString() {
      return "Problem(title=" + this.title + ", text=" + this.text + ", action=" + this.action + ", actionLabel=" + this.actionLabel + ")";
   }
}
