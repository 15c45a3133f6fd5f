package com.garronex.marpg;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void starts() {
        Ixbetro_Game_Activity activity = Robolectric.buildActivity(Ixbetro_Game_Activity.class).setup().get();
        assertNotNull(activity.mFrameLayout);
    }
}
