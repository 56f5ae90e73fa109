/*
 * Reads and writes single string, Boolean and Int values in a SharedPreferences passed in by the
 * caller. Each save writes with commit and then reads the key back to report whether it now holds
 * the value. The getters that take autoCreate first save the default whenever the key reads as the
 * default, including when it is missing, so the key exists afterward.
 */
package com.pelmerex.shortcutapp.util

import android.annotation.SuppressLint
import android.content.SharedPreferences

class sysUtil {
    class setting() {
        private val PREFS_NAME = "com.pelmerex.shortcutapp"
        /**
         * commit writes synchronously, so the read-back that follows sees the new value; the lint
         * hint that suggests apply is suppressed.
         */
        @SuppressLint("ApplySharedPref")
        fun saveStr(sharedPreferences: SharedPreferences, name: String, value: String): Boolean {
            sharedPreferences.edit().putString(name, value).commit()
            return getStr(sharedPreferences, name, "") == value
        }

        @SuppressLint("ApplySharedPref")
        fun getStr(sharedPreferences: SharedPreferences, name: String, defaultValue: String): String {
            return sharedPreferences.getString(name, defaultValue)
        }

        @SuppressLint("ApplySharedPref")
        fun getStr(sharedPreferences: SharedPreferences, name: String, defaultValue: String, autoCreate: Boolean): String {
            if (autoCreate && sharedPreferences.getString(name, defaultValue) == defaultValue) {
                saveStr(sharedPreferences, name, defaultValue)
            }
            return sharedPreferences.getString(name, defaultValue)
        }

        @SuppressLint("ApplySharedPref")
        fun saveBoolean(sharedPreferences: SharedPreferences, name: String, value: Boolean): Boolean {
            sharedPreferences.edit().putBoolean(name, value).commit()
            // The read uses the opposite of value as its default, so a missing key cannot pass as
            // a successful write.
            return getBoolean(sharedPreferences, name, !value) == value
        }

        @SuppressLint("ApplySharedPref")
        fun getBoolean(sharedPreferences: SharedPreferences, name: String, defaultValue: Boolean, autoCreate: Boolean): Boolean {
            // A stored value equal to the default cannot be told apart from a missing key, so it
            // is written again; with no key and default false, false is stored and returned.
            if (autoCreate && sharedPreferences.getBoolean(name, defaultValue) == defaultValue) {
                saveBoolean(sharedPreferences, name, defaultValue)
            }
            return sharedPreferences.getBoolean(name, defaultValue)
        }

        @SuppressLint("ApplySharedPref")
        fun getBoolean(sharedPreferences: SharedPreferences, name: String, defaultValue: Boolean): Boolean {
            return sharedPreferences.getBoolean(name, defaultValue)
        }

        @SuppressLint("ApplySharedPref")
        fun saveInt(sharedPreferences: SharedPreferences, name: String, value: Int): Boolean {
            sharedPreferences.edit().putInt(name, value).commit()
            // Any default other than value works for this check; for value 5 the read uses default
            // 4.
            return getInt(sharedPreferences, name, value - 1) == value
        }

        @SuppressLint("ApplySharedPref")
        fun getInt(sharedPreferences: SharedPreferences, name: String, defaultValue: Int): Int {
            return sharedPreferences.getInt(name, defaultValue)
        }

        @SuppressLint("ApplySharedPref")
        fun getInt(sharedPreferences: SharedPreferences, name: String, defaultValue: Int, autoCreate: Boolean): Int {
            if (autoCreate && sharedPreferences.getInt(name, defaultValue) == defaultValue) {
                saveInt(sharedPreferences, name, defaultValue)
            }
            return sharedPreferences.getInt(name, defaultValue)
        }
    }
}
