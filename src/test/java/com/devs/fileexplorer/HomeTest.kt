/*
 * UI tests for the home screen and what surrounds it: one row per volume with its used and free
 * space, the all-files-access request and its result, the read/write permission request when the
 * files screen opens, showing the ad only while a network is active, and opening About from both
 * screens. Permissions and app-op modes are set on Robolectric shadows before or between activity
 * starts.
 */
package com.devs.fileexplorer

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.devs.fileexplorer.fragment.AboutFrag
import com.devs.fileexplorer.fragment.FilesFrag
import com.devs.fileexplorer.fragment.HomeFrag
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class HomeTest : AppTest() {

    @Test
    fun homeListsEachVolumeWithItsSpace() {
        grantStorage()
        start()

        assertTrue(fragment() is HomeFrag)
        assertEquals("File Explorer", text(R.id.toolbar_title))
        // Without a tap on a volume, only the About menu item stays visible.
        assertEquals("storage/", text(R.id.toolbar_subtitle))
        val row = rows().single()
        // The numbers assume 4096-byte blocks: 384 blocks are 1.5 MB in total, 96 free are 384 KB,
        // and the 288 used are 1.125 MB, shown as 1.12 MB.
        assertEquals("Used 1.12 MB | Free 384 KB | Total 1.5 MB", row.findViewById<TextView>(R.id.tv_size).text.toString())
        assertEquals("Used  75.00 %", row.findViewById<TextView>(R.id.tv_used_percent).text.toString())
        assertEquals("Free  25.00 %", row.findViewById<TextView>(R.id.tv_free_percent).text.toString())
        assertEquals(75, row.findViewById<ProgressBar>(R.id.progress).progress)
        val visible = (0 until menu().size()).map { menu().getItem(it) }.filter { it.isVisible }
        assertEquals(listOf(R.id.menu_about), visible.map { it.itemId })
    }

    @Test
    fun homeAsksForAllFilesAccess() {
        // With the app-op refused, start opens the system all-files-access screen for a result.
        allFilesAccess(AppOpsManager.MODE_ERRORED)
        start()
        val ask = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, ask.action)
        // Returning with access still refused shows a toast and lists no volume.
        shadowOf(activity).receiveResult(ask, 0, null)
        assertEquals("Storage Permissions Denied", ShadowToast.getTextOfLatestToast())
        assertTrue(rows().isEmpty())

        start()
        val again = shadowOf(activity).nextStartedActivityForResult.intent
        // Access is allowed before the result is delivered, so the check that runs on the result
        // finds it granted and lists the volume.
        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        shadowOf(activity).receiveResult(again, 0, null)
        idle()
        assertEquals(1, rows().size)
    }

    @Test
    fun filesScreenListsAfterReadWriteAnswer() {
        file("a.txt")
        start()
        // Without grantStorage, the files screen lists nothing and asks for read and write
        // permission.
        tapVolume()
        assertTrue(names().isEmpty())

        val ask = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), ask.requestedPermissions.toList())
        val granted = IntArray(2) { PackageManager.PERMISSION_GRANTED }
        // Both permissions answered as granted start the listing, and the file then appears.
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, granted)
        idle()
        assertEquals(listOf("a.txt"), names())
    }

    private fun allFilesAccess(mode: Int) {
        val app = RuntimeEnvironment.getApplication()
        val appOps = app.getSystemService(AppOpsManager::class.java)
        // Sets the manage-external-storage app-op for this app's uid and package, which is what
        // the home screen checks.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, mode)
    }

    @Test
    fun adShowsWithNetwork() {
        grantStorage()
        start()
        assertEquals(View.VISIBLE, view<LinearLayout>(R.id.ad_layout).visibility)
        // With Robolectric's default active network, the banner is visible and has been given a
        // request.
        assertNotNull(view<AdView>(R.id.adView).adRequest)

        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)
        // Removing the active network before a new start makes the home screen hide the banner.
        shadowOf(cm as ConnectivityManager).setActiveNetworkInfo(null)
        start()
        assertEquals(View.GONE, view<AdView>(R.id.adView).visibility)
    }

    @Test
    fun aboutOpensFromEitherMenu() {
        grantStorage()
        start()
        clickMenu(R.id.menu_about)
        assertTrue(fragment() is AboutFrag)
        assertEquals("App Version: 1.0.6", view<TextView>(R.id.tv_app_ver).text.toString())

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        // Back from About returns to the home screen, whose first row opens the files screen, so
        // About is then tested from its menu too.
        tapVolume()
        assertTrue(fragment() is FilesFrag)
        clickMenu(R.id.menu_about)
        assertTrue(fragment() is AboutFrag)
    }
}
