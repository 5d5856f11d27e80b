// Stand-in for Unity's UnityPlayer (game engine; not rebuilt): prints each message to the game and keeps it for tests.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static final List<String[]> messages = new ArrayList<String[]>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		synchronized (messages) {
			messages.add(new String[] { gameObject, method, message });
		}
		System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
	}
}
