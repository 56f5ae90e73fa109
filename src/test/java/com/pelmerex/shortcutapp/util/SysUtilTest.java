/*
 * Tests sysUtil.setting against a private "test" preferences file. The getters that take a
 * trailing true write the default when the key is missing. The three-argument getBoolean leaves
 * the file untouched. The save methods return true and store the value.
 */
package com.pelmerex.shortcutapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SysUtilTest {
    /**
     * JUnit creates a new test instance for each test method, so both fields are rebuilt for every
     * test.
     */
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE);
    sysUtil.setting setting = new sysUtil.setting();

    @Test
    public void gettersWithAutoCreateWriteTheDefaultWhenMissing() {
        // Without the auto-create argument, a missing key returns the default and nothing is
        // written.
        assertFalse(setting.getBoolean(prefs, "plain", false));
        assertFalse(prefs.contains("plain"));
        assertFalse(setting.getBoolean(prefs, "flag", false, true));
        assertEquals(3, setting.getInt(prefs, "number", 3, true));
        assertEquals("x", setting.getStr(prefs, "text", "x", true));
        assertTrue(prefs.contains("flag") && prefs.contains("number") && prefs.contains("text"));
        // Once a value is stored, the auto-create getter returns the stored value instead of its
        // default.
        prefs.edit().putBoolean("flag", true).commit();
        assertTrue(setting.getBoolean(prefs, "flag", false, true));
    }

    @Test
    public void saveMethodsReportTheStoredValue() {
        // saveBoolean reports true even when the stored value is false, so the result reflects the
        // write and not the value.
        assertTrue(setting.saveBoolean(prefs, "flag", false));
        assertFalse(prefs.getBoolean("flag", true));
        assertTrue(setting.saveInt(prefs, "number", 5));
        assertEquals(5, prefs.getInt("number", 0));
        assertTrue(setting.saveStr(prefs, "text", "v"));
        assertEquals("v", prefs.getString("text", ""));
    }
}
