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
		List<String> texts = new ArrayList<String>(player.getInputTexts());
		for (String text : texts) {
			if (stopped || !synthesizer.textparse(text)) {
				break;
			}
			byte[] pcm;
			while (!stopped && (pcm = synthesizer.synthesize()) != null) {
				synchronized (player.WavQueue) {
					player.WavQueue.add(pcm);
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
		synthesizer.release();
	}
}
