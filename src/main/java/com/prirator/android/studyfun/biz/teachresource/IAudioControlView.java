/*
 * View contract for audio control: volume and play progress, paused and playing states, and text
 * for a numbered screen.
 */
package com.prirator.android.studyfun.biz.teachresource;

public interface IAudioControlView extends IBaseTeachSourceView{
    void showVolumeProgress(int volume,int maxVoume);

    void showPlayProgress(String fileName,int playPosition,int duration,int audioStatus);

    void showAudioPause();

    void showAudioPlaying();

    void showScreenText(String content,int screenNumber);
}
