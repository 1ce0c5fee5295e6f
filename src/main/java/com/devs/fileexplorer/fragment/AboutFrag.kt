/*
 * Shows the app version and the device's Android release, brand and manufacturer on the about
 * screen.
 */
package com.devs.fileexplorer.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.devs.fileexplorer.BuildConfig
import com.devs.fileexplorer.R

class AboutFrag : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_about, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each line joins a localized label to a value read from BuildConfig or android.os.Build,
        // such as "label: value".
        view.findViewById<TextView>(R.id.tv_app_ver).text = "${getString(R.string.app_ver)}: ${BuildConfig.VERSION_NAME}"
        view.findViewById<TextView>(R.id.tv_android).text = "${getString(R.string.android)}: ${Build.VERSION.RELEASE}"
        view.findViewById<TextView>(R.id.tv_brand).text = "${getString(R.string.brand)}: ${Build.BRAND}"
        view.findViewById<TextView>(R.id.tv_manufacture).text = "${getString(R.string.manufacture)}: ${Build.MANUFACTURER}"
    }
}
