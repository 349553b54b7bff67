package com.samsung.ativhelp.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main (UI) thread.
 */
public class ThreadManager {

    /**
     * Runs r on the main looper after delayMillis ms.
     */
    public static void delayOnMainThread(Runnable r, long delayMillis) {
        // A new Handler is made on each call and not kept. The caller can't cancel the task, and
        // it runs even if the screen has gone.
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
    }
}
