/*
 * Launches SplashActivity as the home screen would, waits for it to finish and open MainActivity,
 * and then checks what AppConfig.adConfig holds. The ad-config URL is read from the
 * "touchlock.api.url" system property. One test serves a JSON file from a local HttpServer; the
 * other points at a port with no listener, so the launch falls back to defaults. launch() sleeps
 * in real time between looper idles, which gives work on other threads time to post its result
 * back.
 */
package com.jalnotia.screen.touch.security.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jalnotia.screen.touch.security.screenlock.activities.SplashActivity;
import com.jalnotia.screen.touch.security.screenlock.utils.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;

/** Job 1: the launcher asks the ad-config server, stores its answer or the defaults, opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void reset() {
        // Cleared so that the assertions read only what this launch stored.
        AppConfig.adConfig = null;
    }

    @After
    public void clearSetting() {
        // Cleared so that the URL does not carry into later tests in the same JVM.
        System.clearProperty("touchlock.api.url");
    }

    private SplashActivity launch() throws InterruptedException {
        // A MAIN/LAUNCHER intent for this package, as the home screen sends it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.jalnotia.screen.touch.security.screenlock");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        SplashActivity splash = controller.get();
        // Advances the looper's clock by 3 seconds at once, which covers any splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Polls at most 200 times with 25 ms of real sleep each, about 5 seconds in all. The
        // looper idles after each sleep so that results posted from other threads can run.
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the splash screen has not finished within the polling limit.
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        return splash;
    }

    @Test
    public void storesTheServersAnswer() throws Exception {
        // The stand-in ad-config server: its JSON file served as it is, on this machine.
        File json = new File("stubs/ad-config-server/touch_lock/ads_config.json");
        // Port 0 lets the OS pick a free port, and a backlog of 0 asks for the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The context path equals the base URL set below plus ads_config.json. The file is read on
        // each request and sent with its exact length, then the exchange is closed.
        server.createContext("/touch_lock/ads_config.json", exchange -> {
            byte[] body = Files.readAllBytes(json.toPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // Built from the port the server actually bound.
            System.setProperty("touchlock.api.url", "http://localhost:" + server.getAddress().getPort() + "/touch_lock/");
            launch();
        } finally {
            // Stopped in finally so the port is released even when launch fails.
            server.stop(0);
        }
        // These values come from the served file.
        assertFalse(AppConfig.adConfig.adsVisible);
        assertEquals(Integer.valueOf(5000), AppConfig.adConfig.countDownTimer);
        assertEquals(Integer.valueOf(0), AppConfig.adConfig.homePageNative);
        assertEquals(Integer.valueOf(0), AppConfig.adConfig.settingsInterstitial);
    }

    @Test
    public void fallsBackToDefaultsWhenNothingAnswers() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once yields a port number with nothing
        // listening on it, so the request fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        System.setProperty("touchlock.api.url", "http://localhost:" + port + "/touch_lock/");
        launch();
        // The defaults used when no answer arrives.
        assertTrue(AppConfig.adConfig.adsVisible);
        assertEquals(Integer.valueOf(1), AppConfig.adConfig.homePageNative);
        assertEquals(Integer.valueOf(1), AppConfig.adConfig.recoveryLockInterstitial);
    }
}
