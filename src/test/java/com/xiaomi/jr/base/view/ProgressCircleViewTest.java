/*
 * Checks that ProgressCircleView inflates a "Loading…" label and that its image animates only
 * while attached to a window, until stopSpinning clears the animation.
 */
package com.xiaomi.jr.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressCircleViewTest {

    @Test
    public void inflatesItsLayoutAndSpinsWhileAttached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressCircleView view = new ProgressCircleView(activity);
        assertEquals("Loading…", view.getTextView().getText().toString());
        assertNull(view.getImageView().getAnimation());

        // Setting the view as content attaches it to the window, which starts the spin.
        activity.setContentView(view);
        assertNotNull(view.getImageView().getAnimation());

        view.stopSpinning();
        assertNull(view.getImageView().getAnimation());
    }
}
