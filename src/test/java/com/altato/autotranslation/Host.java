package com.altato.autotranslation;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part of a test: runs the main looper until what the app does on other threads has
 * come back to it.
 */
public final class Host {

    private Host() {
    }

    /**
     * Runs the main looper until a dialog other than previous shows, for at most ten seconds.
     */
    public static AlertDialog waitForDialog(Dialog previous) {
        // Just after a click the latest dialog can still be the old one, so identity with previous
        // is checked. With null, any showing AlertDialog ends the wait.
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != previous && dialog instanceof AlertDialog && dialog.isShowing();
        }, 10000);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Runs what is due on the main looper.
     */
    public static void idle() {
        // Delayed tasks stay queued until the looper clock is moved on, as idleFor does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until done holds, for at most timeoutMillis.
     */
    public static void waitUntil(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The looper is idled before each check, so the condition is tested at least once even
        // with a zero timeout.
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not done within " + timeoutMillis + " ms");
            }
            try {
                // Gives other threads time to post their results. With a 10000 ms timeout that is
                // at most about 500 rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
