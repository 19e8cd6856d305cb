/*
 * Builds the main screen: the toolbar becomes the action bar, a drawer lists the labels from the
 * menu_labels array, and each pick or search submission replaces whatever fragment sits in the
 * container. Picking "Fokus" shows a FokusFragment, any other label a NewsFragment for that label,
 * and a submitted keyword a SearchFragment. setDrawerEnabled lets other code lock the drawer shut
 * and hide its toggle icon.
 */
package com.galravik.kalteng;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Main screen: a toolbar with search, a drawer of menu labels, and the container that holds the
 * list fragment of the chosen label.
 */
public class MainActivity extends AppCompatActivity implements DrawerLocker {

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Makes the toolbar icon match the drawer's present state at once instead of waiting for
        // the first drawer event.
        drawerToggle.syncState();

        final String[] labels = getResources().getStringArray(R.array.menu_labels);
        ListView drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label at the tapped position picks the fragment, and the drawer closes only
                // after the replacement has been committed.
                selectMenu(labels[position]);
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        // On a recreation the fragment manager puts back the fragment that was in the container,
        // so the first label is shown only on a fresh start.
        if (savedInstanceState == null) {
            selectMenu(labels[0]);
        }
    }

    private void selectMenu(String label) {
        Fragment fragment;
        // Only the exact string "Fokus" gets the topic list; every other label falls through to a
        // news list for that label.
        if (label.equals("Fokus")) {
            fragment = FokusFragment.newInstance("FokusFragment.MESSAGE", label);
        } else {
            fragment = NewsFragment.newInstance("NewsFragment.MESSAGE", label);
        }
        showFragment(fragment);
    }

    private void showFragment(Fragment fragment) {
        // replace removes the container's current fragment, so only one list is held there at a
        // time; commit runs the change later, on the main looper.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String keyword) {
                showFragment(SearchFragment.newInstance("SearchFragment.MESSAGE", keyword));
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's own handling; results appear
                // only on submit.
                return false;
            }
        });
        return true;
    }

    @Override
    public void setDrawerEnabled(boolean enabled) {
        // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut even when openDrawer is called or the edge
        // is swiped.
        drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED
                : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerToggle.setDrawerIndicatorEnabled(enabled);
    }
}
