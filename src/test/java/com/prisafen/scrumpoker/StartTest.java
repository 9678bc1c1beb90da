/*
 * Starts the app on its home screen under Robolectric and checks the card grid: it holds fourteen
 * cards, and the card at adapter index 1 reads "1/2", so the standard deck is loaded on launch.
 */
package com.prisafen.scrumpoker;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.prisafen.scrumpoker.activity.HomeActivity;
import com.prisafen.scrumpoker.domain.ScrumCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prisafen.android.scrum.poker.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeWithStandardDeck() {
        HomeActivity home = AppTestSupport.startHome();
        GridView grid = home.findViewById(R.id.gridview);
        assertEquals(14, grid.getAdapter().getCount());
        assertEquals("1/2", ((ScrumCard) grid.getAdapter().getItem(1)).getText());
    }
}
