/*
 * Robolectric tests for the two settings screens. They tap rows of each screen's list by position
 * and read the app's private preferences file, which the main screen also reads. They also check
 * toasts and the ACTION_VIEW intents that rows start. The static helpers are reused from
 * MainActivityTest, but its @Before method does not run here, so tests install their own packages.
 */
package com.pelmerex.shortcutapp;

import static com.pelmerex.shortcutapp.MainActivityTest.install;
import static com.pelmerex.shortcutapp.MainActivityTest.launch;
import static com.pelmerex.shortcutapp.MainActivityTest.row;
import static com.pelmerex.shortcutapp.MainActivityTest.string;
import static com.pelmerex.shortcutapp.MainActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The return value is always the text of row 0, whatever position was tapped. This lets a test
     * see the flag row's label after toggling it, and it requires the list to update before the
     * method returns.
     */
    static String tap(Activity activity, int position) {
        ListView lv = activity.findViewById(R.id.lv);
        lv.performItemClick(null, position, position);
        return (String) lv.getItemAtPosition(0);
    }

    /**
     * Tests assume both screens store settings in the private file named after the app's package.
     */
    static SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences("com.pelmerex.shortcutapp", Context.MODE_PRIVATE);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so consecutive calls check each row's
     * own intent in turn.
     */
    static void assertOpens(Activity activity, int position, String address) {
        tap(activity, position);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(address, intent.getDataString());
    }

    @Test
    public void onlyUserAppsRowSetsTheFlagThatTheMainScreenReads() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Merely opening the screen writes the key, because it is read with auto-create.
        assertTrue(prefs(activity).contains("only_user_app"));
        ListView lv = activity.findViewById(R.id.lv);
        assertEquals(4, lv.getCount());
        assertEquals(string(R.string.setting_onlyUserApp) + ":" + string(R.string.no), lv.getItemAtPosition(0));
        assertEquals(string(R.string.setting_sortType) + ":" + string(R.string.text_default), lv.getItemAtPosition(1));
        // Tapping row 0 flips it from no to yes and shows a toast saying a restart is needed.
        assertEquals(string(R.string.setting_onlyUserApp) + ":" + string(R.string.yes), tap(activity, 0));
        assertEquals(string(R.string.tip_needRestart), toast());
        // With the saved flag set to true, a MainActivity launched afterwards lists the user app
        // but omits the system one.
        install("org.example.system", "System", true, true);
        install("org.example.notes", "Notes", false, true);
        MainActivity main = launch();
        assertNull(row(main, "org.example.system"));
        assertNotNull(row(main, "org.example.notes"));
    }

    @Test
    public void otherRowsSayOrOpenTheirAddresses() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The sort-type row only shows a toast saying it cannot be changed, and starts no
        // activity.
        tap(activity, 1);
        assertEquals(string(R.string.error_cannot_modified_now), toast());
        assertOpens(activity, 2, string(R.string.link_github_releases));
        assertOpens(activity, 3, string(R.string.link_github_issues));
    }

    @Test
    public void otherVersionSettingsSetTheSameFlagAndOpenTheirAddresses() {
        // This SettingActivity from the view package uses a Toolbar as its action bar, with up
        // navigation enabled and MainActivity as its parent.
        com.pelmerex.shortcutapp.view.SettingActivity activity =
                Robolectric.buildActivity(com.pelmerex.shortcutapp.view.SettingActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(string(R.string.Text_setting), toolbar.getTitle().toString());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(MainActivity.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
        assertEquals(4, ((ListView) activity.findViewById(R.id.lv)).getCount());
        String flagRow = string(R.string.setting_onlyUserApps) + ":" + string(R.string.no);
        // Tapping row 0 writes the same "only_user_app" key as the other screen, set to true here.
        assertEquals(string(R.string.setting_onlyUserApps) + ":" + string(R.string.yes), tap(activity, 0));
        assertTrue(prefs(activity).getBoolean("only_user_app", false));
        // The log is searched for any message containing the row's text from before the tap
        // followed by "(0)".
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.msg.contains(flagRow + "(0)");
        }
        assertTrue(logged);
        // On this screen, rows 1 to 3 open fixed addresses, checked in tap order.
        assertOpens(activity, 1, "https://code.example/example-dev/shortcutapp/releases/latest");
        assertOpens(activity, 2, "https://code.example/example-dev/shortcutapp/issues");
        assertOpens(activity, 3, "https://code.example/example-dev/shortcutapp/blob/master/open_source_license.md");
    }
}
