/*
 * Plays synthesized 16 kHz mono 16-bit PCM from the player's WavQueue through one streaming
 * AudioTrack and reports play, pause and idle through the handler. A run claims the playing slot
 * under this object's lock, then drains the queue until it is stopped or paused, or until
 * synthesis has ended and the queue is empty. Under the lock again it then frees, pauses or stops
 * the track. stop can come from any thread and sends the idle message at most once.
 */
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
	/**
	 * Volatile so that the playing thread's loop sees stop() and pause() straight away, without
	 * taking the lock.
	 */
	private volatile boolean stopped = false;
	private volatile boolean paused = false;
	// 以下两项由this锁保护：是否有线程在播放；是否已回到空闲
	private boolean running = false;
	private boolean ended = false;

	public PlayTask(TTSPlayer player, Handler handler) {
		this.player = player;
		this.handler = handler;
	}

	@Override
	public void run() {
		synchronized (this) {
			// resume()可能连续启动多个线程：同一时间只有一个线程播放，结束后不再播放
			if (running || ended || stopped) {
				return;
			}
			running = true;
			// Clears an earlier pause, so a resumed run keeps playing instead of leaving the loop
			// at once.
			paused = false;
			// The track survives a pause and is reused when play resumes, so it is built only on
			// the first run.
			if (track == null) {
				int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
						AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, size,
						AudioTrack.MODE_STREAM);
			}
			track.play();
			handler.sendEmptyMessage(PlayerHandler.MSG_PLAY);
		}
		boolean pausing = false;
		while (!stopped) {
			if (paused) {
				pausing = true;
				break;
			}
			byte[] pcm;
			boolean end;
			synchronized (player.WavQueue) {
				pcm = player.WavQueue.poll();
				// Both checks happen under the queue lock, as SynthesizeTask's add and its end
				// flag do, so a chunk added just before the flag is played rather than skipped.
				end = pcm == null && player.mSynthEnd;
			}
			if (end) {
				break;
			}
			if (pcm == null) {
				try {
					// While synthesis is still running and the queue is empty, the queue is polled
					// every 10 ms.
					Thread.sleep(10);
				} catch (InterruptedException e) {
					break;
				}
			} else {
				track.write(pcm, 0, pcm.length);
			}
		}
		synchronized (this) {
			running = false;
			if (stopped) {
				// stop()已发出空闲消息
				closeTrack();
			} else if (pausing) {
				// pause keeps the data already written in the track; a later run calls play() and
				// continues from there.
				track.pause();
				handler.sendEmptyMessage(PlayerHandler.MSG_PAUSE);
			} else {
				// 流模式下stop()让已写入的数据播完，轨道在stop()或release()时释放
				track.stop();
				ended = true;
				handler.sendEmptyMessage(PlayerHandler.MSG_IDLE);
			}
		}
	}

	public void pause() {
		paused = true;
	}

	/**
	 * 暂停时没有播放线程，所以由这里回到空闲；播放中的线程退出时自己释放轨道
	 */
	public synchronized void stop() {
		stopped = true;
		if (!ended) {
			ended = true;
			handler.sendEmptyMessage(PlayerHandler.MSG_IDLE);
		}
		if (!running) {
			closeTrack();
		}
	}

	public void release() {
		stop();
	}

	private void closeTrack() {
		if (track != null) {
			track.stop();
			track.release();
			track = null;
		}
	}
}
