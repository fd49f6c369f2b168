/*
 * Flips the settings switches and checks both the booleans saved in the "config" preferences and
 * the values applied to the push agent. While the push switch is off, the other switches are not
 * clickable and ignore taps. Turning push back on reapplies the stored settings to the agent.
 * Restarting the screen shows the switches are read back from the stored values.
 */
package com.meldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldebex.model.UserB;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SettingActivityTest extends ScreenSupport {

    /** The switches are stored in "config" and applied to the push agent. */
    @Test
    public void switchesAreStoredAndApplied() {
        signIn(new UserB());
        SettingActivity screen = start(SettingActivity.class, intent(SettingActivity.class));
        SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        PushAgent agent = PushAgent.getInstance(screen);
        assertTrue(screen.switch_ts.isChecked() && screen.switch_sy.isChecked() && screen.switch_zd.isChecked() && screen.switch_mdr.isChecked());

        screen.switch_sy.performClick();
        screen.switch_zd.performClick();
        // The two keys differ in case: "sy" and "Zd".
        assertFalse(config.getBoolean("sy", true) || config.getBoolean("Zd", true));
        assertEquals(2, agent.getNotificationPlaySound());
        assertEquals(2, agent.getNotificationPlayVibrate());
        screen.switch_mdr.performClick();
        // Turning do-not-disturb off sets start and end hours that sum to zero. Turning it back on
        // sets 23 to 7.
        assertEquals(0, agent.getNoDisturbStartHour() + agent.getNoDisturbEndHour());
        screen.switch_mdr.performClick();
        assertTrue(config.getBoolean("mdr", false));
        assertEquals(23, agent.getNoDisturbStartHour());
        assertEquals(7, agent.getNoDisturbEndHour());

        screen.switch_ts.performClick();
        assertFalse(config.getBoolean("pushable", true) || agent.isPushCheck());
        assertFalse(screen.switch_sy.isClickable() || screen.switch_zd.isClickable() || screen.switch_mdr.isClickable());
        // These taps land while the switches are not clickable, so sy stays off and mdr stays on.
        screen.switch_sy.performClick();
        screen.switch_mdr.performClick();
        assertFalse(screen.switch_sy.isChecked());
        assertTrue(screen.switch_mdr.isChecked());
        screen.switch_ts.performClick();
        assertTrue(agent.isPushCheck());
        // Re-enabling push also sets a 120 s mute duration.
        assertEquals(120, agent.getMuteDurationSeconds());
        screen.switch_sy.performClick();
        assertEquals(1, agent.getNotificationPlaySound());

        screen = start(SettingActivity.class, intent(SettingActivity.class));
        assertTrue(screen.switch_sy.isChecked());
        assertFalse(screen.switch_zd.isChecked());

        // Push stored as off while the agent still reports it on: turning it on keeps it on.
        config.edit().putBoolean("pushable", false).commit();
        screen = start(SettingActivity.class, intent(SettingActivity.class));
        screen.switch_ts.performClick();
        // The tap stores true even though the agent was never turned off.
        assertTrue(config.getBoolean("pushable", false) && agent.isPushCheck());
    }
}
