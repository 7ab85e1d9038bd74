/*
 * Starts MainActivity through its full lifecycle, waits for the first menu dialog and prints the
 * menu's title and each entry as a numbered line, with the entry's value when it has one. Nothing
 * is asserted, so the test fails only if start-up throws or no menu dialog shows within ten
 * seconds.
 */
package com.altato.autotranslation;

import android.app.AlertDialog;
import android.widget.ListAdapter;

import com.altato.autotranslation.activity.MainActivity;
import com.altato.autotranslation.contents.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The app's start: Android creates the launcher activity, and its menu shows.
 */
@RunWith(AppTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A null previous means any showing AlertDialog counts as the menu.
        AlertDialog menu = Host.waitForDialog(null);
        System.out.println(Shadows.shadowOf(menu).getTitle());
        ListAdapter adapter = menu.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            MenuItem item = (MenuItem) adapter.getItem(i);
            System.out.println((i + 1) + ". " + item.menu.getTitle(activity) + (item.value == null ? "" : ": " + item.value));
        }
    }
}
