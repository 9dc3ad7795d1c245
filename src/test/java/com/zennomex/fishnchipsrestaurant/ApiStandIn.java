package com.zennomex.fishnchipsrestaurant;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.Observable;
import java.util.concurrent.atomic.AtomicBoolean;

import apistub.ApiServer;
import zennomex.fishnchipsrestaurant.R;

/** Starts the API stand-in on the port the app's settings name, and waits for replies. */
public final class ApiStandIn {

    private ApiStandIn() {
    }

    public static void start() throws IOException {
        // One server per JVM: the second start on the same port throws BindException, and the
        // first server's data stays.
        try {
            new ApiServer(ApiServer.loadData(), Clock.systemDefaultZone()).start(ApiServer.DEFAULT_PORT);
        } catch (BindException alreadyRunning) {
            // started by an earlier test of this run
        }
    }

    /** Starts the server and stores the bundled restaurant, as the postcode screen does. */
    public static void startWithRestaurant(Context context) throws IOException {
        start();
        try (InputStream in = context.getResources().openRawResource(R.raw.restaurant)) {
            // The raw resource is stored as it is, decoded as UTF-8.
            UtilityClass.setRestaurant(context, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Runs the main looper until the service has told its observers, as Volley delivers there. */
    public static void await(Observable service, Runnable call) {
        AtomicBoolean told = new AtomicBoolean();
        java.util.Observer o = (obs, arg) -> told.set(true);
        // The observer is added before the call, so a reply delivered during call.run is not
        // missed.
        service.addObserver(o);
        call.run();
        idleUntil(told::get);
        service.deleteObserver(o);
    }

    public static void idleUntil(java.util.function.BooleanSupplier done) {
        // Each wait gets at most 10 s of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("no reply within 10 s");
            // Replies are posted to the main looper, which Robolectric runs only when idled; the
            // sleep gives the HTTP thread time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
