/*
 * Stand-in for Unity's UnityPlayer (the engine is not here): a plain FrameLayout that the activity
 * shows, and UnitySendMessage, which prints each message to the game and keeps it.
 */
package com.unity3d.player;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

	/** Every message sent to the game, as "object method json". */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String objectName, String method, String json) {
		String line = objectName + " " + method + " " + json;
		messages.add(line);
		System.out.println("UnitySendMessage " + line);
	}

	public void pause() {
	}

	public void resume() {
	}

	public void quit() {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	public boolean injectEvent(KeyEvent event) {
		return false;
	}
}
