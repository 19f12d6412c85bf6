/*
 * Offline text-to-speech player that splits input text into sentences, then starts a synthesis
 * task and a playback task, each on its own thread. init must first pass the engine a file from
 * the app's assets. Both tasks receive this player and its handler. The player holds the queue of
 * audio byte arrays, the flags and the sentence list. Play state is kept in an atomic reference,
 * and setState turns changes into listener callbacks. Errors from init are posted to the handler
 * as an error message rather than reported directly.
 */
package com.evrovan.tts.offline;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources.NotFoundException;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evrovan.tts.offline.task.PlayTask;
import com.evrovan.tts.offline.task.SynthesizeTask;
import com.evrovan.tts.offline.listener.TTSPlayerListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 离线播放器
 * 
 */
public class TTSPlayer {

	/**
	 * Starts idle; the atomic reference makes each write visible to every thread that reads the
	 * state.
	 */
	private final AtomicReference<PlayState> state = new AtomicReference<PlayState>(PlayState.AUDIO_ON_IDEL);

	//离线主要引擎
	private SynthesizerJNI synthesizer = null;

	//离线合成线程,播放线程
	private SynthesizeTask synthTask = null;
	private PlayTask playTask = null;

	public Boolean mSynthEnd = false;
	/**
	 * A LinkedList is not thread-safe, so stop locks on it while clearing.
	 */
	public Queue<byte[]> WavQueue = new LinkedList<byte[]>();
	public Boolean mSynthStop = false;

	//监听
	private TTSPlayerListener listener = null;


	//输入文本
	private List<String> inputTexts = null;

	public TTSPlayer() {
		synthesizer = new SynthesizerJNI();
	}
	
	/**
	 * sendMessage posts error messages through this handler.
	 */
	private Handler handler = new PlayerHandler(this);

	/**
	 * Repeating the current state returns early, so each callback fires once per change; HANDLING
	 * and PAUSE are stored without any callback.
	 */
	void setState(PlayState playState) {
		if (playState == state.get()) {
			return;
		}
		state.set(playState);
		Log.e("TTSPlayer", "Audio State:" + playState);
		switch (playState) {
			case AUDIO_ON_IDEL:
				listener.onEnd();
				break;
			case AUDIO_ON_PLAY:
				listener.onStart();
				break;
		}
	}

	/**
	 * 离线初始化
	 */
	public boolean init(Context context, String name, TTSPlayerListener listener) {
		boolean flag = true;
		// A given listener is kept first, so that it hears the error of a failed init.
		if (listener != null) {
			this.listener = listener;
		}
		// All three arguments must be non-null; otherwise error code 1 is posted and false
		// returned.
		if (context != null && null != name && listener != null) {
			try {
				AssetManager assetManager = context.getResources().getAssets();
				AssetFileDescriptor afd = assetManager.openFd("sogou_wn.awb.mp3");
				// The descriptor, start offset and length together let native code read just this
				// asset's region inside the package file.
				flag = synthesizer.init(assetManager, afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			} catch (NotFoundException e) {
				// Both failure kinds map to the same error code 1.
				sendMessage(1);
				flag = false;
			} catch (IOException e) {
				sendMessage(1);
				flag = false;
			}
		} else {
			sendMessage(1);
			flag = false;
		}
		return flag;
	}
	/**
	 * 释放离线引擎
	 */
	public void release() {
		// Each task is stopped before it is released.
		if (playTask != null) {
			playTask.stop();
			playTask.release();
		}
		if (synthTask != null) {
			synthTask.stop();
			synthTask.release();
		}
	}

	/**
	 * 播放
	 */
	public void play(String inputText, String filename) {
		// A player that already has a session stops it and restarts; without a play task, only an
		// idle player may start.
		if (playTask != null) {
			stop();
		} else if (state.get() != PlayState.AUDIO_ON_IDEL || state.get() == PlayState.AUDIO_ON_HANDLING) {
			return;
		}
		this.inputTexts = splitSentences(inputText);
		// Null or empty input yields no sentences, so nothing starts and the state is unchanged.
		if (inputTexts != null && inputTexts.size() > 0) {
			state.set(PlayState.AUDIO_ON_HANDLING);
			playTask = new PlayTask(this, handler);
			synthTask = new SynthesizeTask(this, handler, synthesizer);
			// Synthesis starts before playback, each on a fresh thread.
			new Thread(synthTask).start();
			new Thread(playTask).start();
		}
	}

	public void pause() {
		if (state.get() == PlayState.AUDIO_ON_PLAY && playTask != null) {
			playTask.pause();
		}
	}

	public void resume() {
		if (state.get() == PlayState.AUDIO_ON_PAUSE && playTask != null) {
			// The same PlayTask object runs again on a new thread; this only happens from PAUSE.
			new Thread(playTask).start();
		}
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		if (playTask != null) {
			playTask.stop();
		}
		if (synthTask != null) {
			synthTask.stop();
		}
		// Queue and flag are reset under their locks so the next play starts from an empty queue.
		synchronized (WavQueue) {
			WavQueue.clear();
		}
		synchronized (mSynthEnd) {
			mSynthEnd = false;
		}
		if (inputTexts != null) inputTexts.clear();
	}
	/**
	 * 分句
	 * @param inputText 输入文本
	 */
	private List<String> splitSentences(String inputText) {
		if (inputText != null && inputText.length() > 0) {
			List<String> result = new ArrayList<String>();
			// Splits at any single listed character, e.g. "你好。再见！" gives "你好" and "再见"; pieces
			// that are blank after trimming are dropped.
			String[] splits = inputText.split("[。|？|！|。＂|？＂|！＂|。”|？”|！”|。\"|？\"|！\"|\r|\n]");
			for (String line : splits) {
				line = line.trim();
				if (line.length() > 0) {
					result.add(line);
				}
			}
			return result;
		}
		return null;
	}
	/**
	 * 获取输入文档
	 */
	public List<String> getInputTexts() {
		return inputTexts;
	}
	/**
	 * 设置输入文档
	 * @param inputTexts
	 */
	public void setInputTexts(List<String> inputTexts) {
		this.inputTexts = inputTexts;
	}

	/**
	 * Message what is always MSG_ERROR; the error code goes in arg1.
	 */
	private void sendMessage(int errorCode) {
		if (handler != null) {
			Message message = handler.obtainMessage(PlayerHandler.MSG_ERROR);
			message.arg1 = errorCode;
			message.sendToTarget();
		}
	}

	/**
	 * Does nothing without a listener; otherwise it moves to idle first, so a player that was
	 * playing hears onEnd before onError.
	 */
	final void notifyError(int errorCode) {
		if (listener != null) {
			setState(PlayState.AUDIO_ON_IDEL);
			listener.onError(errorCode);
		}
	}
}
