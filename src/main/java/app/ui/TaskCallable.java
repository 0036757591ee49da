/*
 * Function0 that runs one of two jobs chosen by kind. Kinds 0 and 1 treat action as a
 * PermissionResultCallback and subject as MainActivity, report a refused camera permission unless
 * the callback is already handled, and return Unit. Any other kind treats action as a
 * SessionConfigurator and subject as a list of SurfaceSpec, and returns whether the camera reports
 * every requested stream use case.
 */
package app.ui;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;

import characteristics.CameraCharacteristicsWrapper;
import com.lensbolt.app.MainActivity;
import kotlin.Unit;
import config.ConfigOption;
import config.SurfaceSpec;
import kotlin.jvm.functions.Function0;
import session.SessionConfigurator;
import session.StreamUseCases;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * One Function0 for several tasks, selected by kind; kinds 0 and 1 are handled the same way.
 */
public final class TaskCallable implements Function0 {
   public final int kind;
   public final Object action;
   public final Object subject;

   public TaskCallable(Object action, int kind, Object subject) {
      super();
      this.kind = kind;
      this.action = action;
      this.subject = subject;
   }

   @Override
   public final Object invoke() {
      int kind = this.kind;
      boolean result = false;
      Object subject = this.subject;
      Object action = this.action;
      switch(kind) {
      case 0: {
         PermissionResultCallback call = (PermissionResultCallback)action;
         MainActivity activity = (MainActivity)subject;
         // Skipping handled callbacks stops the activity from being told twice about the same
         // permission result.
         if (!call.handled) {
            activity.onCameraPermission(false);
         }
         return Unit.INSTANCE;
      }
      case 1: {
         PermissionResultCallback call = (PermissionResultCallback)action;
         MainActivity activity = (MainActivity)subject;
         if (!call.handled) {
            activity.onCameraPermission(false);
         }
         return Unit.INSTANCE;
      }
      default: {
         SessionConfigurator configurator = (SessionConfigurator)action;
         List useCases = (List)subject;
         CameraCharacteristicsWrapper characteristicsCompat = configurator.characteristics;
         ConfigOption option = StreamUseCases.OPTION;
         // Below API 33 the use cases are not queried and the result stays false.
         if (Build.VERSION.SDK_INT >= 33) {
            long[] castedCases = (long[])characteristicsCompat.get(CameraCharacteristics.SCALER_AVAILABLE_STREAM_USE_CASES);
            // A null or empty list of supported cases also leaves the result false.
            if (castedCases != null && castedCases.length != 0) {
               HashSet supportedUseCases = new HashSet();

               for(long useCase : castedCases) {
                  supportedUseCases.add(useCase);
               }

               // An empty request list returns true as soon as the camera reports at least one
               // supported case.
               Iterator iterator = useCases.iterator();
               // true only when every requested use case is supported
               do {
                  if (!iterator.hasNext()) {
                     result = true;
                     break;
                  }
               } while (supportedUseCases.contains(((SurfaceSpec)iterator.next()).streamUseCase.value));
            }
         }

         return result;
      }
      }
   }
}
