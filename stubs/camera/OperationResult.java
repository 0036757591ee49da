// Stand-in for part of the camera library: the result a focus-and-metering request completes with.
package camera;

public final class OperationResult {
    public final boolean succeeded;

    public OperationResult(boolean succeeded) {
        this.succeeded = succeeded;
    }
}
