/*
 * Base for Robolectric tests that run the app against an ApiServer on this machine. Before each
 * test it starts the server and writes its base URL into the "preferences" shared preferences.
 * After each test it tears down every activity started through launch, then stops the server.
 * await polls a condition while it advances the main looper.
 */
package com.ralreza.prototype;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ralreza.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the API stand-in on this machine; the screens a test launches are
 * destroyed after it, so they leave the event bus.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected ApiServer api;
    private final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void startApi() throws Exception {
        app = RuntimeEnvironment.getApplication();
        api = ApiServer.start();
        // commit writes synchronously, so the URL is stored before any activity reads it.
        app.getSharedPreferences("preferences", 0).edit().putString("api_base_url", api.baseUrl()).commit();
    }

    @After
    public void stopApi() {
        for (ActivityController<?> controller : launched) {
            // Activities are paused, stopped and destroyed in the order they were launched.
            controller.pause().stop().destroy();
        }
        api.stop();
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume before returning it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    /**
     * Launches the activity that the app itself asked to start last.
     */
    protected Activity launchStarted() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails with a NullPointerException if the app started no activity, since the intent is
        // then null.
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms of looper time plus 10 ms of real sleep, so background
        // replies can come in; the final assert fails if the condition is still false.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
