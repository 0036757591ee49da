/*
 * Walks a probe through its phases, one sample at a time, and tells the caller what to do next. An
 * exact tracker waits until a sample exceeds target by more than 0.5 or the running sum reaches
 * 500, asks for a revert, then waits for four samples in a row within 0.5 of target. If total
 * drift is then below 1 it moves to the fallback phases and asks to slow down; otherwise it
 * finishes. The fallback runs the same way with a 1500 sum and finishes once settled, and once the
 * samples add up to 2500 it is done in any phase.
 */
package app.ui;

public final class SettlingTracker {
   public final boolean exact;
   public final double target;
   public ProbePhase phase;
   public boolean fallbackUsed;
   public double sum;
   public double elapsed;
   public int stableCount;
   public double drift;
   public boolean overshot;

   public SettlingTracker(double target, boolean exact) {
      super();
      this.target = target;
      ProbePhase start;
      if(exact) {
         start = ProbePhase.EXACT_WAIT;
      } else {
         start = ProbePhase.FB_RUN;
      }

      this.phase = start;
      this.fallbackUsed = !exact;
      this.exact = exact;
   }

   public final StepAction advance(double sample) {
      if(this.phase == ProbePhase.DONE) {
         return StepAction.DONE;
      } else {
         double offset = sample - this.target;
         // overshot is set once a sample exceeds 1.8 times target, for example 181 against a
         // target of 100, and is never cleared.
         if(sample > this.target * 1.8) {
            this.overshot = true;
         }

         this.drift += offset;
         this.sum += sample;
         this.elapsed += sample;
         // Any sample 0.5 or more away from target resets the run of stable samples to zero.
         this.stableCount = Math.abs(offset) < 0.5D ? this.stableCount + 1 : 0;
         if(this.elapsed >= 2500.0D) {
            this.phase = ProbePhase.DONE;
            return StepAction.DONE;
         } else {
            StepAction next;
            // The cases follow ProbePhase ordinals: 0 exact wait, 1 exact settle, 2 fallback run,
            // 3 fallback settle, 4 done.
            switch(this.phase.ordinal()) {
            case 0:
               if(!(offset > 0.5D) && !(this.sum >= 500.0D)) {
                  return StepAction.NONE;
               }

               this.phase = ProbePhase.EXACT_SETTLE;
               this.stableCount = 0;
               return StepAction.REVERT;
            case 1:
               if(this.stableCount < 4) {
                  return StepAction.NONE;
               }

               if(Math.abs(this.drift) >= 1.0D) {
                  this.phase = ProbePhase.DONE;
                  return StepAction.DONE;
               }

               this.fallbackUsed = true;
               // Drift, sum and the stable count restart for the fallback stage, but elapsed does
               // not, so the 2500 cap covers both stages together.
               this.drift = 0.0D;
               this.sum = 0.0D;
               this.stableCount = 0;
               this.phase = ProbePhase.FB_RUN;
               next = StepAction.SLOW;
               break;
            case 2:
               if(!(offset > 0.5D) && !(this.sum >= 1500.0D)) {
                  return StepAction.NONE;
               }

               this.phase = ProbePhase.FB_SETTLE;
               this.stableCount = 0;
               return StepAction.REVERT;
            case 3:
               if(this.stableCount < 4) {
                  return StepAction.NONE;
               }

               this.phase = ProbePhase.DONE;
               return StepAction.DONE;
            case 4:
               return StepAction.DONE;
            default:
               throw new kotlin.NoWhenBranchMatchedException();
            }

            return next;
         }
      }
   }
}
