/*
 * Stand-in for the Unity engine's UnityPlayer, not the real one: it holds the player's activity and
 * logs each message sent to a game object as gameObject.methodName(message) under the tag "Unity".
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static Activity currentActivity;

    /**
     * Only logs in this stub; Unity calls the named method on that game object.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
