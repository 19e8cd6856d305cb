/*
 * Robolectric tests of the Splash activity's two outcomes. With Robolectric's default connected
 * network, it must start MainActivity with only the no-animation flag and then finish. With no
 * active network, it must show the no-connection toast, start nothing and stay open.
 */
package com.galravik.kalteng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void withNetworkTheSplashStartsMainActivityAndFinishes() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class);
        Intent intent = AppTestSupport.playSplash(splash);

        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // This is an exact comparison of the whole flag set, so any extra flag on the intent fails
        // the test.
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, intent.getFlags());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void withoutNetworkTheSplashShowsNoConnectionAndStays() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the shadow's active network is how the test goes offline; it is done before the
        // activity is built, so it holds for the whole lifecycle.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class);
        splash.setup();
        // Polls until a toast has been recorded, so the text check below never reads a null toast.
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_connection),
                ShadowToast.getTextOfLatestToast());
        // Null here means the splash started no activity at all.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertTrue(!splash.get().isFinishing());
    }
}
