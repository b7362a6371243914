package com.lannetor.main;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

class Screens {

    /**
     * Starts a screen as the host does: forward() from an activity, then the intent it sent.
     */
    static <T extends Activity> T start(Class<T> type, Consumer<Activity> forward) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        forward.accept(host);
        return Robolectric.buildActivity(type, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Runs the main looper until done holds: HTTP, upload and image results arrive there.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
