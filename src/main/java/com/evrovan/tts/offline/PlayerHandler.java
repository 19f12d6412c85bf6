/*
 * Bound to the main looper, so state changes and error callbacks reach TTSPlayer on the main
 * thread, whichever worker thread sends the message.
 */
package com.evrovan.tts.offline;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Moves the player's state on the main thread. Message 0 carries an error code in arg1.
 */
public final class PlayerHandler extends Handler {
	public static final int MSG_ERROR = 0;
	public static final int MSG_PLAY = 1;
	public static final int MSG_PAUSE = 2;
	public static final int MSG_IDLE = 3;

	private final TTSPlayer player;

	public PlayerHandler(TTSPlayer player) {
		super(Looper.getMainLooper());
		this.player = player;
	}

	@Override
	public void handleMessage(Message msg) {
		// Unknown message codes are ignored; MSG_IDLE sets AUDIO_ON_IDEL, and only MSG_ERROR reads
		// arg1.
		switch (msg.what) {
			case MSG_ERROR:
				player.notifyError(msg.arg1);
				break;
			case MSG_PLAY:
				player.setState(PlayState.AUDIO_ON_PLAY);
				break;
			case MSG_PAUSE:
				player.setState(PlayState.AUDIO_ON_PAUSE);
				break;
			case MSG_IDLE:
				player.setState(PlayState.AUDIO_ON_IDEL);
				break;
		}
	}
}
