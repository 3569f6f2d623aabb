package com.dalrolor.iotplus.chat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowSystemClock;

/** Waiting for the chat SDK's threads, and what its callbacks hand back. */
public final class ChatTestSupport {

    private ChatTestSupport() {
    }

    /** One callback's answer. */
    public static final class Result {
        public volatile boolean done;
        public volatile int code;
        public volatile String msg;
        public volatile Bundle data;

        public void set(int code, String msg, Bundle data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
            this.done = true;
        }
    }

    /** Runs the main looper until the condition holds, for at most the given seconds. */
    public static void await(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("not reached within " + seconds + " s");
        }
    }

    /**
     * Like await, and lets the emulated clock run on meanwhile, so that the SDK's timed work on
     * its own threads (the connection check) comes due.
     */
    public static void awaitTicking(BooleanSupplier condition, int seconds) {
        await(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            return condition.getAsBoolean();
        }, seconds);
    }

    /**
     * Lets the chat SDK's own thread finish what it was given. A login that an earlier test left
     * running may take the next user's name first, and that user's own login then reconnects, so
     * a push before that reaches the line the SDK drops.
     */
    public static void idleChatThread() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof HandlerThread && "remoteservicethread".equals(t.getName())) {
                shadowOf(((HandlerThread) t).getLooper()).idle();
            }
        }
    }

    public static Result await(Result r) {
        await(() -> r.done, 40);
        return r;
    }
}
