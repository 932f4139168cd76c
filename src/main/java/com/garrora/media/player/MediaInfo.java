package com.garrora.media.player;

/**
 * MediaInfo 媒体信息类
 */
public class MediaInfo {

    /** 媒体信息 */
    public IjkMediaMeta mMeta;

    /** 媒体播放器名称 */
    public String mMediaPlayerName;

    /** 音频解码 */
    public String mAudioDecoder;

    /** 音频解码器实现 */
    public String mAudioDecoderImpl;

    /** 视频解码 */
    public String mVideoDecoder;

    /** 视频解码器实现 */
    public String mVideoDecoderImpl;
}
