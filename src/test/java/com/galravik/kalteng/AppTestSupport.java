package com.galravik.kalteng;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.volley.NetworkDispatcher;
import com.galravik.kalteng.model.NewsItem;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import newsapi.NewsApiServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Starts the news API stand-in once, pumps the main looper, and follows the app's start. */
final class AppTestSupport {
    private static NewsApiServer api;

    private AppTestSupport() {
    }

    /** Call before any app code reads Config: it points Config.API_ADDRESS at the stand-in. */
    static synchronized NewsApiServer api() {
        if (api == null) {
            try {
                api = NewsApiServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("kalteng.api", api.apiAddress());
        }
        return api;
    }

    /** Runs the main looper, moving its clock on, until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Plays the Splash through and returns the intent that it starts. */
    static Intent playSplash(ActivityController<Splash> splash) {
        ShadowActivity shadow = shadowOf(splash.setup().get());
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    /** Starts the app as a user does: Splash, then the MainActivity that it starts. */
    static MainActivity startApp() {
        api();
        Intent intent = playSplash(Robolectric.buildActivity(Splash.class));
        assertNotNull("Splash started nothing", intent);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Picks a label in the drawer and returns the list of the fragment that it shows. */
    static ListView pick(MainActivity main, String label) {
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        int position = Arrays.asList(main.getResources().getStringArray(R.array.menu_labels)).indexOf(label);
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        return shownList(main);
    }

    static Fragment shownFragment(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits until the fragment in the container has its first rows, and returns its list. */
    static ListView shownList(MainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> shownFragment(main) != null && shownFragment(main).getView() != null
                && ((ListView) shownFragment(main).getView().findViewById(R.id.listViewNews)).getCount() > 0);
        return (ListView) shownFragment(main).getView().findViewById(R.id.listViewNews);
    }

    /** Volley's network threads alive now: one request queue's worth, when the app keeps to one. */
    static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher && thread.isAlive()).count();
    }

    static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((NewsItem) adapter.getItem(i)).getId());
        }
        return ids;
    }
}
