// Stand-in for com.journeyapps.barcodescanner.CaptureCallBack, a callback of the scanning library
// build this project was made with; zxing-android-embedded 3.6.0 from Maven Central has no such
// type. Written from its callers in this project.
package com.journeyapps.barcodescanner;

/**
 * Told when the camera of a capture cannot be used.
 */
public interface CaptureCallBack {
    void onCaptureError();
}
