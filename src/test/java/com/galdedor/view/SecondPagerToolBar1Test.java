/*
 * Exercises how SecondPagerToolBar1 routes clicks to a ToolBarListener in two setups. In the
 * first, a listener set through setToolBarListener overrides the navigation and item callbacks. In
 * the second, a listener set through setListener overrides only the save callback. Clicks are
 * fired with performClick, and the recorded strings show the order of events and the indices
 * reported.
 */
package com.galdedor.view;

import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SecondPagerToolBar1Test {

    /** A screen that names the events its own way still gets each tap once, with the icon's place. */
    @Test
    public void tapsReachTheListenerUnderItsOwnNames() {
        SecondPagerToolBar1 bar = new SecondPagerToolBar1(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        bar.setToolBarListener(new SecondPagerToolBar1.ToolBarListener() {
            @Override
            public void onNavigationClick() {
                events.add("back");
            }

            @Override
            public void onItemSelected(int index) {
                events.add("item " + index);
            }
        });
        ImageView help = new ImageView(RuntimeEnvironment.getApplication());
        ImageView history = new ImageView(RuntimeEnvironment.getApplication());
        // Both icons go in at index 0, so help, added second, ends up in front of history. The
        // expected events show history reporting index 1 and help index 0, which means the
        // reported index follows each icon's place after both inserts.
        bar.addRightView(history, 0);
        bar.addRightView(help, 0);

        // Child 0 of the bar is the navigation view, and its click arrives as onNavigationClick
        // ("back").
        bar.getChildAt(0).performClick();
        history.performClick();
        help.performClick();

        assertEquals("[back, item 1, item 0]", events.toString());
    }

    /** setRightView (the save slot) keeps one view, reported as index 0. */
    @Test
    public void rightViewReplacesTheRowAndReportsIndexZero() {
        SecondPagerToolBar1 bar = new SecondPagerToolBar1(RuntimeEnvironment.getApplication());
        List<Integer> saved = new ArrayList<>();
        bar.setListener(new SecondPagerToolBar1.ToolBarListener() {
            @Override
            public void onSaveClick(int index) {
                saved.add(index);
            }
        });
        // The icon added here with addRightView is dropped by setRightView. That is why the right
        // row, child 2 of the bar, ends with one child.
        bar.addRightView(new ImageView(RuntimeEnvironment.getApplication()));
        ImageView save = new ImageView(RuntimeEnvironment.getApplication());
        bar.setRightView(save);

        // The save view sits alone in the row, so its click reports index 0 through onSaveClick.
        save.performClick();

        assertEquals(1, ((LinearLayout) bar.getChildAt(2)).getChildCount());
        assertEquals("[0]", saved.toString());
    }
}
