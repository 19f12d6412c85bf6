/*
 * Callbacks a TTSPlayer invokes when playback starts, ends or fails.
 */
package com.evrovan.tts.offline.listener;

public interface TTSPlayerListener {
	/**
	 * 播放开始回调接口
	 */
	void onStart();
	/**
	 * 播放结束回调接口
	 */
	void onEnd();
	/**
	 * 错误回调接口
	 */
	void onError(int errorCode);
}
