/*
 * Mutable snapshot of audio playback: play state, current and total progress, current and total
 * volume, each set and read through plain accessors.
 */
package com.prirator.android.studyfun.bean.media;

/**
 * MediaPlayStatus MediaPlayStatus
 * <p>
 * 播放音频状态
 */
public class MediaPlayStatus {

    /**
     * 播放状态
     * 0:停止
     * 1:播放
     * 2:暂停
     */
    private int playStatus = -1;
    /**
     * 当前播放进度
     */
    private int currentProgress = -1;
    /**
     * 总进度
     */
    private int totalProgress = 0;
    /**
     * 当前音量
     */
    private int currentVolume = -1;
    /**
     * 总音量
     */
    private int totalVolume = 0;

    /**
     * A fresh object reports -1 for play state, progress and volume, which lies outside the
     * documented 0 to 2 states, while both totals start at 0.
     */
    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public int getTotalProgress() {
        return totalProgress;
    }

    /**
     * No check keeps current progress within this total.
     */
    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
    }

    public int getCurrentVolume() {
        return currentVolume;
    }

    public void setCurrentVolume(int currentVolume) {
        this.currentVolume = currentVolume;
    }

    public int getTotalVolume() {
        return totalVolume;
    }

    public void setTotalVolume(int totalVolume) {
        this.totalVolume = totalVolume;
    }
}
