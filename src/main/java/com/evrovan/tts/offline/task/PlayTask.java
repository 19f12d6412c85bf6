package com.evrovan.tts.offline.task;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.evrovan.tts.offline.PlayerHandler;
import com.evrovan.tts.offline.TTSPlayer;

/**
 * 播放线程：把队列中的PCM写入AudioTrack，合成结束且队列为空时回到空闲
 */
public final class PlayTask implements Runnable {
	private static final int SAMPLE_RATE = 16000;

	private final TTSPlayer player;
	private final Handler handler;
	private AudioTrack track;
	private volatile boolean stopped = false;
	private volatile boolean paused = false;

	public PlayTask(TTSPlayer player, Handler handler) {
		this.player = player;
		this.handler = handler;
	}

	@Override
	public void run() {
		paused = false;
		if (track == null) {
			int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, size,
					AudioTrack.MODE_STREAM);
		}
		track.play();
		handler.sendEmptyMessage(PlayerHandler.MSG_PLAY);
		while (!stopped) {
			if (paused) {
				track.pause();
				handler.sendEmptyMessage(PlayerHandler.MSG_PAUSE);
				return;
			}
			byte[] pcm;
			boolean end;
			synchronized (player.WavQueue) {
				pcm = player.WavQueue.poll();
				end = pcm == null && player.mSynthEnd;
			}
			if (end) {
				break;
			}
			if (pcm == null) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					break;
				}
			} else {
				track.write(pcm, 0, pcm.length);
			}
		}
		track.stop();
		handler.sendEmptyMessage(PlayerHandler.MSG_IDLE);
	}

	public void pause() {
		paused = true;
	}

	public void stop() {
		stopped = true;
	}

	public void release() {
		if (track != null) {
			track.release();
			track = null;
		}
	}
}
