/*
 * Runs as one Runnable. The copy's outcome is kept in two ObjectRefs: an error message on failure,
 * or the hex hash on success. A display name is found only on success. In lab mode a log line sums
 * up the result. All of these go to a single SaveTask posted on the main handler, whichever way
 * the copy ended.
 */
package app.ui;

import android.net.Uri;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.util.Log;

import com.lensbolt.app.MainActivity;

import kotlin.collections.ArraysKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Ref;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Copies a file into the chosen document and computes its SHA-256 on the way through, posting
 * progress and the result to the main handler. If the copy fails after the destination was
 * opened, the destination is deleted.
 */
public final class SaveFileTask implements Runnable {
  public final MainActivity activity;
  public final Uri chosenUri;
  public final File sourceFile;
  public final long fileSize;

  public SaveFileTask(MainActivity activity, Uri uri, File file, long j) {
    this.activity = activity;
    this.chosenUri = uri;
    this.sourceFile = file;
    this.fileSize = j;
  }

  @Override
  public final void run() {
    MainActivity mainActivity = this.activity;
    Handler handler = mainActivity.mainHandler;
    Uri uri = this.chosenUri;
    File file = this.sourceFile;
    long j = this.fileSize;
    // errorRef gets the error message; shaRef gets the hash, only on success.
    Ref.ObjectRef errorRef = new Ref.ObjectRef();
    Ref.ObjectRef shaRef = new Ref.ObjectRef();
    boolean outputOpened = false;
    try {
      OutputStream openOutputStream;
      try {
        // "wt" asks the provider to truncate existing content; if it throws, the same document is
        // opened again in plain "w" mode.
        openOutputStream = mainActivity.getContentResolver().openOutputStream(uri, "wt");
      } catch (Throwable th) {
        openOutputStream = mainActivity.getContentResolver().openOutputStream(uri, "w");
      }
      if (openOutputStream == null) {
        throw new IOException("the chosen place cannot be written");
      }
      // From here on the destination exists, so any later failure deletes it; a failure before
      // this line leaves it alone.
      outputOpened = true;
      String hex;
      try {
        FileInputStream inputStream = new FileInputStream(file);
        try {
          byte[] byteArray = (byte[]) DocumentWriter.buffer.get();
          Intrinsics.checkNotNull(byteArray);
          MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
          long j2 = 0;
          int i = -1;
          while (true) {
            int read = inputStream.read(byteArray);
            if (read < 0) {
              break;
            }
            openOutputStream.write(byteArray, 0, read);
            messageDigest.update(byteArray, 0, read);
            j2 += read;
            // Percentage of the expected size, for example 524288 of 1048576 bytes gives 50. A
            // post happens only when the integer changes, so a file of the stated size posts at
            // most 101 updates.
            int i2 = (int) ((j2 * 100) / j);
            if (i2 != i) {
              handler.post(new DeferredTask(mainActivity, file, i2, 1));
              i = i2;
            }
          }
          byte[] digest = messageDigest.digest();
          Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
          hex = ArraysKt.joinToString(digest, "", "", "", -1, "...", new SmallFunction(11));
        } catch (Throwable th) {
          // Closes the input, recording any close error as suppressed, then rethrows so the next
          // catch also closes the output.
          CloseableKt.closeFinally(inputStream, th);
          throw th;
        }
        inputStream.close();
      } catch (Throwable th) {
        CloseableKt.closeFinally(openOutputStream, th);
        throw th;
      }
      openOutputStream.close();
      // The hash is stored only after both streams closed, so a failure while closing the output
      // still counts as an error.
      shaRef.element = hex;
    } catch (Throwable th) {
      String message = th.getMessage();
      if (message == null) {
        // Falls back to toString, so a failed copy always leaves a non-null message.
        message = th.toString();
      }
      errorRef.element = message;
      if (outputOpened) {
        try {
          // A failed delete is ignored so the copy's own error is the one reported.
          DocumentsContract.deleteDocument(mainActivity.getContentResolver(), uri);
        } catch (Throwable unused) {
        }
      }
    }
    String queryDisplayName;
    if (errorRef.element == null) {
      // The provider's display name may differ from the source name; when none is returned, the
      // source file name is used.
      queryDisplayName = mainActivity.queryDisplayName(uri);
      if (queryDisplayName == null) {
        queryDisplayName = file.getName();
      }
    } else {
      queryDisplayName = null;
    }
    if (mainActivity.labMode) {
      String name = file.getName();
      String str = (String) errorRef.element;
      if (str == null) {
        str = "ok, " + file.length() + " bytes, saved as " + queryDisplayName;
      }
      Log.i("LensBolt", "save " + name + " -> " + uri + ": " + str);
    }
    // Posted in every case; SaveTask tells success from failure by which reference is set.
    handler.post(new SaveTask(mainActivity, file, errorRef, queryDisplayName, shaRef, uri));
  }
}
