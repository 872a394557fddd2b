/*
 * Stand-in for the Mantra MFS100 SDK (not served): the event interface its
 * callers implement. Only the members the app calls.
 */
package com.mantra.mfs100;

public interface MFS100Event {

    void OnPreview(FingerData fingerData);

    void OnCaptureCompleted(boolean status, int errorCode, String errorMsg, FingerData fingerData);

    void OnDeviceAttached(int vid, int pid, boolean hasPermission);

    void OnDeviceDetached();
}
