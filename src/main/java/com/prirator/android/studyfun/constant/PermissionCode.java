package com.prirator.android.studyfun.constant;

/**
 *  相关功能所用的权限对应的requestCode
 */
public class PermissionCode {

    /**
     * <br/>Camera权限
     */
    public static final int PERMISSION_CAMERA = 100;

    /**
     * <br/>录音权限
     */
    public static final int PERMISSION_MICROPHONE = 101;

    /**
     * <br/>存储权限
     */
    public static final int PERMISSION_STORAGE = 103;

    /**
     * <br/>设备权限
     */
    public static final int PERMISSION_DEVICE = 104;
    /**
     * <br/>摄像、录音权限
     */
    public static final int PERMISSION_CAMERA_MICROPHONE = 105;
    
    /**
     * <br/>存储、设备权限
     */
    public static final int PERMISSION_STORAGE_DEVICE = 102;
    
}
