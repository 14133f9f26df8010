/*
 * Robolectric tests of the ringtone list filled by Host.showList: the group headers and their
 * titles, expansion that keeps one group open, and the play button's preview state. Headers are
 * checked through helpers that read the equalizer, the more image and the play icon's source
 * resource. Timing is driven by idling the main looper past Host.SOUND_MILLIS.
 */
package com.daldeza.ringtonefree.newringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldeza.ringtonefree.newringtones.fragment.RingtonesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RingtonesFragmentTest {

    @Test
    public void listShowsTheNamesAndKeepsOneGroupOpen() {
        MainActivity activity = Host.startMain().get();
        RingtonesFragment fragment = Host.showList(activity);

        // Three collapsed groups give exactly three child views, in map order.
        assertEquals(3, fragment.recyclerview.getChildCount());
        assertEquals(activity.getString(R.string.r59), title(fragment.recyclerview.getChildAt(0)));
        assertEquals(activity.getString(R.string.r62), title(fragment.recyclerview.getChildAt(1)));

        // Opening group 1 collapses group 0 and expandedGroup records 1; the open child row then
        // holds the action views.
        fragment.recyclerview.expandGroup(0);
        fragment.recyclerview.expandGroup(1);
        Host.idle();
        assertFalse(fragment.recyclerview.isGroupExpanded(0));
        assertTrue(fragment.recyclerview.isGroupExpanded(1));
        assertEquals(1, fragment.expandedGroup);
        assertNotNull(fragment.recyclerview.findViewById(R.id.relativeViewRingtone));
    }

    @Test
    public void previewPlaysStopsSwitchesAndResets() {
        ActivityController<MainActivity> controller = Host.startMain();
        RingtonesFragment fragment = Host.showList(controller.get());
        View first = fragment.recyclerview.getChildAt(0);
        View second = fragment.recyclerview.getChildAt(1);

        play(first);
        assertPlaying(first);
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        // A second tap on the playing row stops it and restores the idle look.
        play(first);
        assertIdle(first);
        assertFalse(MainActivity.mediaPlayer.isPlaying());

        play(first);
        // Tapping another row stops the first and plays the second.
        play(second);
        assertIdle(first);
        assertPlaying(second);

        // 900 ms (800 + 100) passes the 800 ms length given to the shadow player, so completion
        // resets the header.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.SOUND_MILLIS + 100));
        assertIdle(second);

        play(first);
        assertPlaying(first);
        // Pausing the activity stops playback and resets the playing row.
        controller.pause();
        assertIdle(first);
        assertFalse(MainActivity.mediaPlayer.isPlaying());
    }

    private static String title(View header) {
        return ((TextView) header.findViewById(R.id.header_title)).getText().toString();
    }

    private static void play(View header) {
        header.findViewById(R.id.btn_play).performClick();
    }

    private static void assertPlaying(View header) {
        assertEquals(View.VISIBLE, header.findViewById(R.id.equalizer_view).getVisibility());
        assertEquals(View.INVISIBLE, header.findViewById(R.id.moreImg).getVisibility());
        // This only checks that the icon is no longer the play icon.
        assertTrue(playIcon(header) != R.mipmap.ic_play);
    }

    private static void assertIdle(View header) {
        assertEquals(View.INVISIBLE, header.findViewById(R.id.equalizer_view).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.moreImg).getVisibility());
        assertEquals(R.mipmap.ic_play, playIcon(header));
    }

    private static int playIcon(View header) {
        // getCreatedFromResId gives the resource the drawable was loaded from.
        return shadowOf(((ImageView) header.findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId();
    }
}
