/*
 * View contract for the camera screen, which only has to react to the pad being locked.
 */
package com.prirator.android.studyfun.biz.camera;

import com.prirator.android.studyfun.biz.base.IMvpView;

public interface ICameraView extends IMvpView {

    void onLocalLocked();

}
