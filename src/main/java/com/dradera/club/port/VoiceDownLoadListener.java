/*
 * One callback that delivers a single DownVoice event object to its implementer.
 */
package com.dradera.club.port;

import com.dradera.club.event.DownVoice;

/**
 * 语音下载完成之后回调接口
 */
public interface VoiceDownLoadListener {
	public void downLoadFinish(DownVoice downVoiceEvent);
}
