// Stand-in for part of the camera library's insides: a preview implementation over a TextureView,
// holding the current surface request.
package preview;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.atomic.AtomicReference;

import camera.StreamSurfaceRequest;
import pipeline.FrameSignal;

public class TextureViewHolder {
    public StreamSurfaceRequest surfaceRequest;
    public ListenableFuture<?> requestFuture;
    public FrameSignal frameSignal;
    public final AtomicReference<CallbackToFutureAdapter.Completer> nextFrameCompleter = new AtomicReference<>();

    public void handleRequest(StreamSurfaceRequest request) {
        surfaceRequest = request;
    }
}
