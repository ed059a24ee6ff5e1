// Stand-in for Unity's player (com.unity3d.player.UnityPlayer), which Unity ships with the game.
// Only the member the plugin calls; it writes what Unity would receive to the log, tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
