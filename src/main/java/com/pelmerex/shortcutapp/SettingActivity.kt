/*
 * Shows a settings list built from stored preferences and handles taps on its rows. onCreate calls
 * init, which opens the private preferences file, copies two stored values into sets, and then
 * builds the list from sets, so loadSets must run before initList casts those entries. Tapping the
 * first row flips the stored flag and reruns init to redraw the list; the other rows show a
 * message or open a link.
 */
package com.pelmerex.shortcutapp

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.pelmerex.shortcutapp.util.stringUtil
import com.pelmerex.shortcutapp.util.sysUtil
import kotlinx.android.synthetic.main.activity_setting.*
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.browse
import org.jetbrains.anko.debug
import org.jetbrains.anko.toast

class SettingActivity : AppCompatActivity(), AnkoLogger {
    private var PREFS_NAME = "com.pelmerex.shortcutapp"
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Holds the values the row labels come from; loadSets fills "only_user_app" and
     * "list_sort_type", which initList casts to Boolean and Int.
     */
    var sets = hashMapOf<String, Any>("init" to true, "test" to 1)
    val setting = sysUtil.setting()
    val str = stringUtil()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        title = getString(R.string.Text_setting)
        init()
    }

    fun init() {
        sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        loadSets()
        initList()
    }

    fun initList() {
        lv.adapter = null
        val items = ArrayList<String>()
        val sort_type_items = arrayListOf(getString(R.string.text_default))
        items.add("${getString(R.string.setting_onlyUserApp)}:${str.BooleanToString((sets["only_user_app"] as Boolean), getString(R.string.yes), getString(R.string.no))}")
        // The stored sort index picks its label from sort_type_items, so the default index 0 shows
        // the default label.
        items.add("${getString(R.string.setting_sortType)}:${sort_type_items[sets["list_sort_type"] as Int]}")
        items.add(getString(R.string.text_down_coexisting_version))
        items.add(getString(R.string.setting_findBugs))
        lv.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, items)
        lv.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val itemValue = lv.getItemAtPosition(position) as String
                debug("选择了${itemValue}($position)")
                // The positions follow the order the rows were added above: 0 is the flag, 1 the
                // sort type, 2 the releases link and 3 the issues link.
                when (position) {
                    0 -> {
                        // Stores the inverse of the cached value, so false becomes true; init then
                        // reloads sets and rebuilds the list, so the row shows the new yes or no.
                        setting.saveBoolean(sharedPreferences, "only_user_app", !(sets["only_user_app"] as Boolean))
                        init()
                        toast(R.string.tip_needRestart)
                    }
                    1 -> {
                        toast(R.string.error_cannot_modified_now)
                    }
                    2 -> {
                        browse(getString(R.string.link_github_releases))
                    }
                    3 -> {
                        browse(getString(R.string.link_github_issues))
                    }
                    else -> {
                        toast(R.string.error_unknown)
                    }
                }
            }
        }
    }

    fun loadSets() {
        // With autoCreate set, a first run with no stored keys writes false and 0, so both keys
        // exist afterward.
        sets["only_user_app"] = setting.getBoolean(sharedPreferences, "only_user_app", false, true)
        sets["list_sort_type"] = setting.getInt(sharedPreferences, "list_sort_type", 0, true)
    }
}
