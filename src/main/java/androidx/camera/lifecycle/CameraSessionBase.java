/*
 * Abstract base that implements SessionContract without adding members.
 */
package androidx.camera.lifecycle;

import camera.SessionContract;

public abstract class CameraSessionBase implements SessionContract {}
