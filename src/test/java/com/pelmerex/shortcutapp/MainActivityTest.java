/*
 * Robolectric tests that drive MainActivity through its UI. The helpers register fake packages in
 * the shadow package manager and start the activity from the app's own launch intent. They then
 * find or tap list rows by package name and drive whichever AlertDialog was shown last, checking
 * the latest toast. The @Before method installs two launchable user apps for every test, and any
 * test that needs more packages installs them before calling launch(). Shortcut state is read back
 * from the activity's shortcutManager field.
 */
package com.pelmerex.shortcutapp;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowShortcutManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The label goes in nonLocalizedLabel, so label lookup returns it without any string
     * resources. FLAG_SYSTEM marks a system app. With launchable set, the package gets an activity
     * named after it, such as "org.example.notes.Main", with a MAIN/LAUNCHER filter. Without that
     * activity the package has no launcher entry, which addRefusesAnAppThatCannotStart relies on.
     */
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

    /**
     * Starting from the package's launch intent sends startup through the manifest's launcher
     * entry. setup() then takes the activity through create, start and resume, so the list exists
     * when the method returns.
     */
    static MainActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pelmerex.shortcutapp");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * ListView creates child views only after it is measured and laid out. A 1000 by 10000 pixel
     * frame leaves room for every row of these small lists. The method returns null when no
     * visible row shows the package name, and tests use that to assert that an app is absent.
     */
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

    /**
     * Matching on the adapter's "packageName" map entry instead of on views means no layout is
     * needed. Every matching position is clicked with a null view and an id equal to its position,
     * and nothing happens when no item matches.
     */
    static void tap(MainActivity activity, String packageName) {
        ListView lv = activity.findViewById(R.id.lv);
        for (int i = 0; i < lv.getCount(); i++) {
            if (packageName.equals(((HashMap<?, ?>) lv.getItemAtPosition(i)).get("packageName"))) {
                lv.performItemClick(null, i, i);
            }
        }
    }

    /**
     * ShadowDialog records the most recently shown dialog. This returns null when none has been
     * shown, and the cast assumes it is a support AlertDialog.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper runs work posted by the click, such as dialog changes and toasts,
     * before the test makes its assertions.
     */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void yes(AlertDialog dialog) {
        click(dialog.getButton(BUTTON_POSITIVE));
    }

    /**
     * Fills both name fields of whichever dialog is current, then presses its positive button.
     */
    static void typeNames(String shortName, String longName) {
        ((EditText) dialog().findViewById(R.id.editText_shortName)).setText(shortName);
        ((EditText) dialog().findViewById(R.id.editView_longName)).setText(longName);
        yes(dialog());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Adds a dynamic shortcut directly, bypassing the UI. An id such as "a" gets the short label
     * "a short", which the limit and clean-all messages are checked for.
     */
    static void addShortcut(MainActivity activity, String id) {
        activity.shortcutManager.addDynamicShortcuts(Arrays.asList(new ShortcutInfo.Builder(activity, id)
                .setShortLabel(id + " short").setIntent(new Intent(Intent.ACTION_MAIN)).build()));
    }

    @Before
    public void installApps() {
        install("org.example.notes", "Notes", false, true);
        install("org.example.maps", "Maps", false, true);
    }

    @Test
    public void startsFromTheManifestAndListsInstalledApps() {
        // With no saved setting, system apps are listed too. SettingsTest checks that this row
        // disappears once the only-user-apps flag is set.
        install("org.example.system", "System", true, true);
        MainActivity activity = launch();
        assertTrue(activity.getApplication() instanceof MyApplication);
        View notes = row(activity, "org.example.notes");
        assertEquals("Notes", ((TextView) notes.findViewById(R.id.appName)).getText().toString());
        // A non-null drawable shows that Adapter's binder placed the app icon.
        assertTrue(((ImageView) notes.findViewById(R.id.icon)).getDrawable() != null);
        View maps = row(activity, "org.example.maps");
        assertEquals("Maps", ((TextView) maps.findViewById(R.id.appName)).getText().toString());
        assertNotNull(row(activity, "org.example.system"));
    }

    @Test
    public void addsAShortcutWithTheTypedNames() {
        MainActivity activity = launch();
        tap(activity, "org.example.notes");
        AlertDialog add = dialog();
        assertEquals("org.example.notes", text(add, R.id.editText_packageName));
        assertEquals("Notes", text(add, R.id.editText_shortName));
        assertEquals("Notes", text(add, R.id.editView_longName));
        assertNotNull(((ImageView) add.findViewById(R.id.imageView_icon)).getDrawable());
        // The positive button in typeNames only submits the names. It opens a confirmation dialog,
        // and the next yes creates the shortcut, whose id is the package name.
        typeNames("N", "My notes");
        assertEquals(string(R.string.Tip_sureAdd), text(dialog(), R.id.alertTitle));
        yes(dialog());
        List<ShortcutInfo> shortcuts = activity.shortcutManager.getDynamicShortcuts();
        assertEquals(1, shortcuts.size());
        assertEquals("org.example.notes", shortcuts.get(0).getId());
        assertEquals("N", shortcuts.get(0).getShortLabel().toString());
        assertEquals("My notes", shortcuts.get(0).getLongLabel().toString());
        assertTrue(toast().contains("My notes"));
    }

    @Test
    public void addRejectsEmptyAndTooLongNames() {
        MainActivity activity = launch();
        tap(activity, "org.example.notes");
        AlertDialog add = dialog();
        // An empty short name keeps the same dialog open and shows no toast.
        typeNames("", "Notes");
        assertSame(add, dialog());
        assertNull(toast());
        // A short name of 11 characters is rejected, and so is a long name of 26 characters. Each
        // rejection shows the too-long toast and keeps the dialog.
        typeNames("12345678901", "Notes");
        assertEquals(string(R.string.Tip_dialog_nameTooLong), toast());
        // Clearing toasts stops the next assertion from passing on the previous toast.
        ShadowToast.reset();
        typeNames("Notes", "12345678901234567890123456");
        assertEquals(string(R.string.Tip_dialog_nameTooLong), toast());
        assertSame(add, dialog());
        assertEquals(0, activity.shortcutManager.getDynamicShortcuts().size());
    }

    @Test
    public void addAtTheLimitListsTheShortcutsInstead() {
        MainActivity activity = launch();
        ShadowShortcutManager shadow = shadowOf(activity.shortcutManager);
        // At a limit of one, tapping an app shows a toast instead of a dialog. The toast holds the
        // left text, the count, the singular right text, then the shortcut's short label and its
        // id in parentheses on the next lines. At two shortcuts the plural right text is used.
        shadow.setMaxShortcutCountPerActivity(1);
        addShortcut(activity, "a");
        tap(activity, "org.example.notes");
        assertEquals(string(R.string.Tip_shortcutsFull_left) + "1" + string(R.string.Tip_shortcutsFull_right)
                + "\na short\n(a)", toast());
        shadow.setMaxShortcutCountPerActivity(2);
        addShortcut(activity, "b");
        tap(activity, "org.example.notes");
        assertTrue(toast().startsWith(string(R.string.Tip_shortcutsFull_left) + "2"
                + string(R.string.Tip_shortcutsFull_right_s) + "\n"));
        // Neither tap opened a dialog, so no dialog was ever recorded.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, activity.shortcutManager.getDynamicShortcuts().size());
    }

    @Test
    public void addRefusesAnAppThatCannotStart() {
        // Installed without a launcher activity, so tapping it shows the error toast and opens no
        // dialog.
        install("org.example.service", "Service", false, false);
        tap(launch(), "org.example.service");
        assertTrue(toast().startsWith(string(R.string.Error_notEnter)));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tappingTheIconSaysItCannotChangeYet() {
        tap(launch(), "org.example.notes");
        // The icon in the add dialog responds to clicks but only shows a toast.
        dialog().findViewById(R.id.imageView_icon).performClick();
        assertEquals(string(R.string.Tip_cannotChangeIconNow), toast());
    }

    @Test
    public void removesAShortcutAndThenOffersAddingAgain() {
        MainActivity activity = launch();
        tap(activity, "org.example.notes");
        // typeNames submits the names and the following yes confirms, so one shortcut exists
        // before the next tap.
        typeNames("Notes", "Notes");
        yes(dialog());
        // Tapping an app that already has a shortcut asks to delete it instead of adding.
        tap(activity, "org.example.notes");
        assertEquals(string(R.string.Tip_askDelete), text(dialog(), R.id.alertTitle));
        yes(dialog());
        assertEquals(0, activity.shortcutManager.getDynamicShortcuts().size());
        // The deletion toast gives the label followed by the package name in parentheses.
        assertEquals(string(R.string.text_deleted) + "Notes(org.example.notes)", toast());
        tap(activity, "org.example.notes");
        // Once the shortcut is gone, the same tap opens the add dialog again, which is recognised
        // by its package-name field.
        assertNotNull(dialog().findViewById(R.id.editText_packageName));
    }

    @Test
    public void cleanAllRemovesEveryShortcut() {
        MainActivity activity = launch();
        // With no shortcuts, clean only shows a toast and opens no dialog.
        click(activity.findViewById(R.id.button_clean));
        assertEquals(string(R.string.error_hasNoAnything), toast());
        addShortcut(activity, "a");
        addShortcut(activity, "b");
        click(activity.findViewById(R.id.button_clean));
        // The confirmation message lists each shortcut's short label on its own line.
        String message = text(dialog(), android.R.id.message);
        assertTrue(message.contains("a short\n") && message.contains("b short\n"));
        yes(dialog());
        assertEquals(0, activity.shortcutManager.getDynamicShortcuts().size());
        assertEquals(string(R.string.Tip_cleanFinished), toast());
    }

    @Test
    public void settingsButtonOpensSettings() {
        MainActivity activity = launch();
        click(activity.findViewById(R.id.button_setting));
        // getNextStartedActivity returns the intent that the button passed to startActivity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void drawableToBitmapKeepsBitmapsAndSizesUnsizedDrawables() {
        // A BitmapDrawable's own 3 by 2 bitmap comes back as the same instance. A ColorDrawable
        // has no intrinsic size, so it is drawn into a 1 by 1 bitmap.
        Bitmap own = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        assertSame(own, MainActivity.drawableToBitmap(new BitmapDrawable(null, own)));
        Bitmap dot = MainActivity.drawableToBitmap(new ColorDrawable(Color.RED));
        assertEquals(1, dot.getWidth());
        assertEquals(1, dot.getHeight());
    }
}
