/*
 * Test helpers that start MainActivity, drain the main looper and fill the ringtone list with
 * three known items. showList writes the fragment's item map, name list and adapter directly and
 * then switches to the list, so callers must start the activity first. Each item's sound length is
 * registered so the media player can play it.
 */
package com.daldeza.ringtonefree.newringtones;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daldeza.ringtonefree.newringtones.adapter.ExpandableRecyclerView;
import com.daldeza.ringtonefree.newringtones.fragment.RingtonesFragment;
import com.daldeza.ringtonefree.newringtones.model.Item;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The host's part for the tests: MainActivity started directly (behind the splash check), and the ringtone list
 * given the items that buildItemMap puts first, as loadItems and onCreateView join them (behind its check).
 */
final class Host {
    static final int SOUND_MILLIS = 800;

    static ActivityController<MainActivity> startMain() {
        // setup runs create, start, post-create, resume and visible; the idle then runs the tasks
        // those posted, such as fragment transactions.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RingtonesFragment showList(MainActivity activity) {
        RingtonesFragment fragment = (RingtonesFragment) activity.fragments[MainActivity.RINGTONESFRAGMENT];
        // A LinkedHashMap keeps insertion order, so group 0 is the r59 entry (rings58), group 1 is
        // r62 and group 2 is r57.
        LinkedHashMap<String, Item> items = new LinkedHashMap<String, Item>();
        items.put(activity.getString(R.string.r59), new Item("rings58", R.raw.rings58));
        items.put(activity.getString(R.string.r62), new Item("rings61", R.raw.rings61));
        items.put(activity.getString(R.string.r57), new Item("rings56", R.raw.rings56));
        for (Item item : items.values()) {
            // Robolectric's media player plays only sounds whose length it is told.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + activity.getPackageName() + "/" + item.getRessource()),
                    new ShadowMediaPlayer.MediaInfo(SOUND_MILLIS, 0));
        }
        // The name list and the adapter are built from the same map, so group positions and items
        // agree.
        fragment.items = items;
        fragment.itemNames = new ArrayList<String>(items.keySet());
        fragment.ringtonesAdapter = new ExpandableRecyclerView(activity, fragment.itemNames, items);
        fragment.recyclerview.setAdapter(fragment.ringtonesAdapter);
        // Switching shows the list; the idle lets the transaction and layout run, so the rows
        // exist when this returns.
        activity.gotoFragment(MainActivity.RINGTONESFRAGMENT);
        idle();
        return fragment;
    }

    private Host() {
    }
}
