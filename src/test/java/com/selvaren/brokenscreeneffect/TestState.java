package com.selvaren.brokenscreeneffect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ImageView;

import com.google.android.gms.wearable.Wearable;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import unnamed.AppPreferences;
import unnamed.BillingManager;
import unnamed.BrokenScreenAdManager;

/**
 * The app's singletons outlive a Robolectric test's application: each test starts without them.
 * Also the small helpers that the tests share.
 */
public final class TestState {
    public static void reset() {
        AppPreferences.instance = null;
        BillingManager.instance = null;
        BrokenScreenAdManager.instance = null;
        Wearable.disconnectWatch();
    }

    /** Lets background threads and the main looper run until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static AppPreferences prefs() {
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a dialog button and lets what it posts run. */
    public static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    public static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** A loopback server that answers /ad.png with a picture (counted in served) and any other path with 404. */
    public static HttpServer pictureServer(AtomicInteger served) throws IOException {
        byte[] png;
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.select_crack_1)) {
            png = in.readAllBytes();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/ad.png");
            if (found) served.incrementAndGet();
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            if (found) exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String urlOf(HttpServer server, String path) {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
    }
}
