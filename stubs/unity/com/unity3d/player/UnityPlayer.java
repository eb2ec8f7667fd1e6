// Stand-in for the Unity player, the engine that loads this plug-in; it is not rebuilt here.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Prints the message that would reach the GameObject's method in Unity. */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println(gameObject + "." + methodName + ": " + message);
    }
}
