/*
 * Shared setup for the Robolectric tests: NetAccess.server is pointed at the new StubServer's url
 * before each test, and that server is stopped after it.
 */
package com.talvonex.hry;

import android.os.Looper;
import android.widget.TextView;

import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithStandIn {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        NetAccess.server = server.url;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main thread take the replies until done holds, for 5 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Each pass sleeps 10 ms so the server can answer, then idles the main looper so Volley's
        // posted callbacks run. The 500 passes bound the wait, and await returns without failing
        // when time runs out.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static String toast() {
        // Returns null when no toast was shown; otherwise returns the text of the latest toast's
        // message view.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }
}
