/*
 * Checks that three activities survive being built by Robolectric.
 */
package com.telvato.app.msk.merchants;

import static org.junit.Assert.assertFalse;

import com.telvato.app.lib.activity.MainActivity;
import com.telvato.app.lib.activity.SinglePixelActivity;
import com.telvato.app.msk.merchants.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
    @Test
    public void wxPayEntryActivityOpens() {
        // setup runs create, start and resume; isFinishing false means none of them called finish.
        assertFalse(Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().isFinishing());
    }

    @Test
    public void mainAndSinglePixelActivitiesOpen() {
        assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
        assertFalse(Robolectric.buildActivity(SinglePixelActivity.class).setup().get().isFinishing());
    }
}
