/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer (part of a Unity game, the host program;
 * not rebuilt here). Only UnitySendMessage, which the SDK's CidUnityBridge calls; it records the
 * messages so a host or a test can read what the game would have received.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** One message: the game object, its method and the argument. */
    public static final class Message {
        public final String gameObject;
        public final String method;
        public final String message;

        Message(String gameObject, String method, String message) {
            this.gameObject = gameObject;
            this.method = method;
            this.message = message;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + message + ")";
        }
    }

    private static final List<Message> messages = Collections.synchronizedList(new ArrayList<>());

    /**
     * Only appended here, never delivered; the list grows until clearSentMessages empties it.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new Message(gameObject, method, message));
    }

    /** The messages sent so far, oldest first. */
    public static List<Message> getSentMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    public static void clearSentMessages() {
        messages.clear();
    }
}
