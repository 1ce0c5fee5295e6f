/*
 * Keeps a private SharedPreferences file holding a first-launch flag, a JSON string and the chosen
 * list view type, and holds a clipboard in memory in the companion. Each setter opens a fresh
 * editor and commits with apply, so later reads see the new value at once while the disk write
 * finishes in the background.
 */
package com.devs.fileexplorer.utils

import android.content.Context
import android.content.SharedPreferences

import java.util.ArrayList

class AppSession
{
    private val mSharedPreferences: SharedPreferences
    private var prefsEditor: SharedPreferences.Editor

    constructor(context: Context)
    {
        mSharedPreferences =
            context.getSharedPreferences(SESSION_NAME, Context.MODE_PRIVATE)
        prefsEditor = mSharedPreferences.edit()
    }

    // Reads true until setAppFirstLaunch stores a value, so a fresh install counts as a first
    // launch.
    val isAppFirstLaunch: Boolean
        get() = mSharedPreferences.getBoolean("AppFirstLaunch", true)

    fun setAppFirstLaunch(isAppFirstLaunch: Boolean)
    {
        prefsEditor = mSharedPreferences.edit()
        prefsEditor.putBoolean("AppFirstLaunch", isAppFirstLaunch)
        prefsEditor.apply()
    }

    var moreAppJson: String?
        get() = mSharedPreferences.getString("MoreAppJson", null)
        set(string)
        {
            prefsEditor = mSharedPreferences.edit()
            prefsEditor.putString("MoreAppJson", string)
            prefsEditor.apply()
        }

    var listViewType: String?
        get() = mSharedPreferences.getString("ListViewType", "List View")
        set(viewType)
        {
            prefsEditor = mSharedPreferences.edit()
            prefsEditor.putString("ListViewType", viewType)
            prefsEditor.apply()
        }

    companion object
    {
        private const val SESSION_NAME = "com.devs.fileexplorer"
        // The clipboard paths and the cut flag are kept only in memory, shared across the whole
        // process, and are lost when it ends.
        var clipboard: MutableList<String> = ArrayList()
        var isClipboardActionCut = false
    }
}
