package com.prirator.android.studyfun.constant;

/**
 *  存放拍照、裁剪等的intent action
 */
public class IntentAction {

    /**
     *  <br/>开启相机的action
     *  <br/>1、key为：{@link com.prirator.android.studyfun.constant.Constants.BUNDLE_KEY#OPEN_CAMERA_ACTION}
     *  <br/>2、value为：{@link com.prirator.android.studyfun.constant.Constants.OpenCameraAction#Photo_gram}
     */
    public final static String CAMERA_ACTION = "com.prirator.android.studyfun.camera_action";
}
