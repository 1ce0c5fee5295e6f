/*
 * Hosts the app's screens in one fragment container, placing HomeFrag there when the activity
 * first starts, and supplies the shared options menu.
 */
package com.devs.fileexplorer

import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import com.devs.fileexplorer.fragment.HomeFrag

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // A recreated activity gets its fragment back from the fragment manager, so this replace
        // would otherwise throw that restored fragment away.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, HomeFrag())
                .commit()
        }
    }

    // HomeFrag and FilesFrag show or hide the items of this menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }
}
