package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Unity's UnityPlayer: UnitySendMessage prints what Unity would receive,
 * as gameObject.method(text), and keeps it so a test can read it.
 */
public class UnityPlayer {

    // 已发送的消息，按顺序（gameObject.method(text)）
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Reaches no GameObject, unlike real Unity.
     */
    public static void UnitySendMessage(String gameObject, String method, String text) {
        String line = gameObject + "." + method + "(" + text + ")";
        messages.add(line);
        System.out.println(line);
    }
}
