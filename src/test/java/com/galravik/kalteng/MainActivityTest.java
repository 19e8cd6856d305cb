/*
 * Checks MainActivity as started from Splash: it opens on the first drawer label with a ten-row
 * news list, and a drawer pick shows that label's fragment and closes the drawer. A submitted
 * search shows a SearchFragment for the keyword, and setDrawerEnabled locks and unlocks the
 * drawer.
 */
package com.galravik.kalteng;

import static com.galravik.kalteng.AppTestSupport.ids;
import static com.galravik.kalteng.AppTestSupport.pick;
import static com.galravik.kalteng.AppTestSupport.shownFragment;
import static com.galravik.kalteng.AppTestSupport.shownList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensOnTerkiniAndShowsEachDrawerPick() {
        MainActivity main = AppTestSupport.startApp();
        // The first label opens a NewsFragment, since only "Fokus" gets the topic list.
        assertTrue(shownFragment(main) instanceof NewsFragment);
        assertEquals(10, shownList(main).getCount());
        assertEquals("Terkini", main.getTitle().toString());

        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), ids(pick(main, "Ekonomi")));
        assertTrue(shownFragment(main) instanceof NewsFragment);
        assertEquals("Ekonomi", main.getTitle().toString());
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Closed again because the drawer's click handler closes it after replacing the fragment.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        pick(main, "Fokus");
        assertTrue(shownFragment(main) instanceof FokusFragment);
        assertEquals("Fokus", main.getTitle().toString());
    }

    @Test
    public void searchSubmissionShowsSearchFragmentForTheKeyword() {
        MainActivity main = AppTestSupport.startApp();
        shownList(main);
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Passing true submits the query, which reaches onQueryTextSubmit just as the keyboard's
        // search key does.
        search.setQuery("banjir", true);

        assertEquals(Arrays.asList("10", "11"), ids(shownList(main)));
        assertTrue(shownFragment(main) instanceof SearchFragment);
        assertEquals("banjir", main.getTitle().toString());
    }

    @Test
    public void setDrawerEnabledLocksAndUnlocksTheDrawer() {
        MainActivity main = AppTestSupport.startApp();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);

        main.setDrawerEnabled(false);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        // While the drawer is locked closed, openDrawer has no effect.
        drawer.openDrawer(GravityCompat.START);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        main.setDrawerEnabled(true);
        // Unlocking also brings back the toggle icon that setDrawerEnabled(false) had hidden.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
    }
}
