/*
 * States a TTS player moves through: idle, handling, playing and paused.
 */
package com.evrovan.tts.offline;

/**
 * 播放器状态
 */
public enum PlayState {
	AUDIO_ON_IDEL, AUDIO_ON_HANDLING, AUDIO_ON_PLAY, AUDIO_ON_PAUSE
}
