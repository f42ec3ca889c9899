package com.taldalor.rqgame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taldalor.rqgame.Datas.RqGameDatas;
import com.taldalor.rqgame.Datas.RqGameMgr;
import com.taldalor.rqgame.Datas.RqGameSpDatas;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Plays the phone's part in tests: a new app process, and the main looper running while the
 * network answers.
 */
public class Phone {

    /** Robolectric keeps static fields between tests; a process start has none of them. */
    public static void newProcess() throws Exception {
        // The constructor is private, so reflection builds the fresh instance that a new process
        // would start with.
        Constructor<RqGameMgr> constructor = RqGameMgr.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        RqGameMgr.instance = constructor.newInstance();
        // These statics live outside RqGameMgr and would otherwise carry over; -1 is also the
        // unregistered default in getUserInfo.
        RqGameDatas.setPid(-1);
        // A send left in flight by an earlier test would otherwise block the queue for good.
        RqGameSpDatas.isResending = false;
    }

    /** Runs the main looper, 100 ms of its clock a step, until the condition holds (10 s at most). */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 steps of 100 ms looper time and 20 ms real sleep, about 10 s of real time.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            run(100);
            // The real sleep lets network threads answer; idleFor only moves the looper's clock.
            Thread.sleep(20);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /**
     * Takes each connection to the port for the given time and drops it, as a failing network does;
     * returns how many it took.
     */
    public static int dropConnections(int port, long millis) throws Exception {
        AtomicInteger count = new AtomicInteger();
        Thread thread;
        // Closing the socket after millis makes accept throw, which ends the thread.
        try (ServerSocket socket = new ServerSocket(port)) {
            thread = new Thread(() -> {
                try {
                    while (true) {
                        Socket connection = socket.accept();
                        connection.setSoLinger(true, 0); // a reset, so that the port can be served again
                        connection.close();
                        count.incrementAndGet();
                    }
                } catch (IOException closed) {
                    // the time is up
                }
            });
            thread.start();
            Thread.sleep(millis);
        }
        // Joined after the close so the count is final.
        thread.join();
        return count.get();
    }

    public static void run(long millis) {
        // Moves the looper clock and runs whatever falls due, including the one-second resend
        // loop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
