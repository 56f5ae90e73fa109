/*
 * Registers an Android log adapter at app startup so that Logger calls elsewhere produce log
 * output.
 */
package com.pelmerex.shortcutapp

import android.app.Application
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Logger.addLogAdapter(AndroidLogAdapter())

    }
}
