/*
 * Shows settings as a four-row list built from shared preferences and string resources. initList
 * opens the preferences, labels the first row with the only_user_app flag
 * as yes or no, and sets a click listener. Tapping the first row flips the stored flag and calls
 * initList again so the label is rebuilt. The other rows open web pages.
 */
package com.pelmerex.shortcutapp.view

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.orhanobut.logger.Logger
import com.pelmerex.shortcutapp.R
import com.pelmerex.shortcutapp.util.stringUtil
import com.pelmerex.shortcutapp.util.sysUtil
import kotlinx.android.synthetic.main.activity_setting.*
import org.jetbrains.anko.browse
import org.jetbrains.anko.toast

class SettingActivity : AppCompatActivity() {
    private var PREFS_NAME = "com.pelmerex.shortcutapp"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.Text_setting)
        init()

    }

    private fun init() {
        initList()
    }

    private fun initList() {
        val settings = sysUtil.setting()
        val stringUtil = stringUtil()
        val pref = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val actionList = arrayOfNulls<String>(4)
        // For example, if only_user_app is stored as true, the row shows the setting label, a
        // colon, then the yes string. A missing key counts as false.
        actionList[0] =
                getString(R.string.setting_onlyUserApps) + ":" + stringUtil.BooleanToString(settings.getBoolean(pref, "only_user_app", false), getString(R.string.yes), getString(R.string.no))
        actionList[1] = getString(R.string.text_downApk)
        actionList[2] = getString(R.string.text_issue)
        actionList[3] = getString(R.string.text_openSourceLicense)
        lv.adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, actionList)
        // Positions follow the order of actionList
        lv.onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
            val item = lv.getItemAtPosition(i) as String
            Logger.d("选择了$item" + "(${i})")
            when (i) {
                0 -> {
                    val cSetting = settings.getBoolean(pref, "only_user_app", false)
                    settings.saveBoolean(pref, "only_user_app", !cSetting)
                    // Rebuilding replaces the adapter and the listener, so the first row shows the
                    // new value.
                    initList()
                    toast("OK")
                }
                // Rows 1 to 3 each open a fixed web page in the browser.
                1 -> {
                    browse("https://code.example/example-dev/shortcutapp/releases/latest")
                }
                2 -> {
                    browse("https://code.example/example-dev/shortcutapp/issues")
                }
                3->{
                    browse("https://code.example/example-dev/shortcutapp/blob/master/open_source_license.md")
                }
                else -> {
                    toast(R.string.error)
                }
            }
        }
    }
}
