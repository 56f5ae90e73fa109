package com.pelmerex.shortcutapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static void install(String packageName, String label, boolean system, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    static MainActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pelmerex.shortcutapp");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static View row(MainActivity activity, String packageName) {
        ListView lv = activity.findViewById(R.id.lv);
        lv.measure(0, 0);
        lv.layout(0, 0, 1000, 10000);
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            if (packageName.equals(((TextView) row.findViewById(R.id.packageName)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Before
    public void installApps() {
        install("org.example.notes", "Notes", false, true);
        install("org.example.maps", "Maps", false, true);
    }

    @Test
    public void startsFromTheManifestAndListsInstalledApps() {
        MainActivity activity = launch();
        assertTrue(activity.getApplication() instanceof MyApplication);
        View notes = row(activity, "org.example.notes");
        assertEquals("Notes", ((TextView) notes.findViewById(R.id.appName)).getText().toString());
        assertTrue(((ImageView) notes.findViewById(R.id.icon)).getDrawable() != null);
        View maps = row(activity, "org.example.maps");
        assertEquals("Maps", ((TextView) maps.findViewById(R.id.appName)).getText().toString());
    }
}
