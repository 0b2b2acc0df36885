/*
 * Holds playback state for one projected video: play status, progress against its total length,
 * and an MD5 hex string. Volume and its maximum are static, so all instances share one value, and
 * volatile makes a write from one thread visible to reads on others.
 */
package com.prirator.android.studyfun.bean.photogram;

import java.io.Serializable;

public class ProjectionVideo  implements Serializable {

    /**
     * 当前播放状态
     */
    private int playStatus = 3;

    /**
     * 视频总长度
     */
    private int maxProgress;

    /**
     * 当前播放进度
     */
    private int progress;

    /**
     * 视频音量
     */
    private static volatile int volume = 50;
    /**
     * 视频总音量
     */
    private static volatile int maxVolume = 99;

    private String md5HexStr;

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Static, so a change made here is seen by every instance; it starts at 50 with a maximum of
     * 99.
     */
    public static int getVolume() {
        return volume;
    }

    public static void setVolume(int volume) {
        ProjectionVideo.volume = volume;
    }

    public static int getMaxVolume() {
        return maxVolume;
    }

    public static void setMaxVolume(int maxVolume) {
        ProjectionVideo.maxVolume = maxVolume;
    }

    public String getMd5HexStr() {
        return md5HexStr;
    }

    public void setMd5HexStr(String md5HexStr) {
        this.md5HexStr = md5HexStr;
    }
}
