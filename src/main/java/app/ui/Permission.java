/*
 * Scan status holding whether a permission was denied. Equality and hash depend only on that flag,
 * so two instances with the same flag are equal and hash alike.
 */
package app.ui;

public final class Permission extends ScanStatus {
   public final boolean denied;

   public Permission(boolean denied) {
      this.denied = denied;
   }

   @Override
   public final boolean equals(Object other) {
      boolean result;
      if(this != other) {
         if(other instanceof Permission) {
            if(this.denied == ((Permission)other).denied) {
               return true;
            }
         }

         result = false;
      } else {
         result = true;
      }

      return result;
   }

   @Override
   public final int hashCode() {
      return Boolean.hashCode(this.denied);
   }

   @Override
   public final String toString() {
      return "Permission(denied=" + this.denied + ")";
   }
}
