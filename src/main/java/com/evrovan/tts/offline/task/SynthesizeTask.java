/*
 * Feeds each input text to the synthesizer engine: it parses the text, then pulls PCM chunks until
 * synthesize returns null, adding each chunk to the player's WavQueue. At the end it sets
 * mSynthEnd, which lets PlayTask finish once the queue is empty.
 */
package com.evrovan.tts.offline.task;

import android.os.Handler;

import com.evrovan.tts.offline.SynthesizerJNI;
import com.evrovan.tts.offline.TTSPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 合成线程：逐句解析并合成，PCM数据放入播放器的队列
 */
public final class SynthesizeTask implements Runnable {
	private final TTSPlayer player;
	private final Handler handler;
	private final SynthesizerJNI synthesizer;
	private volatile boolean stopped = false;

	public SynthesizeTask(TTSPlayer player, Handler handler, SynthesizerJNI synthesizer) {
		this.player = player;
		this.handler = handler;
		this.synthesizer = synthesizer;
	}

	@Override
	public void run() {
		// Works on its own copy of the texts, so later changes to the player's list do not affect
		// this run.
		List<String> texts = new ArrayList<String>(player.getInputTexts());
		// 引擎只有一份状态：新的play()启动下一个任务前会停止本任务，停止后不再调用引擎，
		// 也不再向队列放入数据
		for (String text : texts) {
			synchronized (synthesizer) {
				// A failed parse ends the whole run, not just this text, and mSynthEnd is still
				// set afterwards.
				if (stopped || !synthesizer.textparse(text)) {
					break;
				}
			}
			// Each chunk is fetched under the engine lock but queued outside it, so release can
			// take the engine between chunks.
			while (true) {
				byte[] pcm;
				synchronized (synthesizer) {
					pcm = stopped ? null : synthesizer.synthesize();
				}
				if (pcm == null) {
					break;
				}
				synchronized (player.WavQueue) {
					if (!stopped) {
						player.WavQueue.add(pcm);
					}
				}
			}
		}
		synchronized (player.WavQueue) {
			if (!stopped) {
				player.mSynthEnd = true;
			}
		}
	}

	public void stop() {
		stopped = true;
	}

	public void release() {
		// 合成中的线程持有同一把锁，引擎数据不会在合成时被释放
		synchronized (synthesizer) {
			synthesizer.release();
		}
	}
}
