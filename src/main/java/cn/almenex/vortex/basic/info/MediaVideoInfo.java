/*
 * Reports playback state: playing and enabled flags, plus position and total duration as longs.
 */
package cn.almenex.vortex.basic.info;

public interface MediaVideoInfo {

    /**
     * 是否正在播放
     */
    boolean isPlaying();

    /**
     * 是否可用
     */
    boolean isEnabled();

    /**
     * 播放位置
     */
    long getPosition();

    /**
     * 视频总时长
     */
    long getDuration();
}
