/*
 * Base for the Robolectric UI tests. Each test gets a freshly emptied volume directory under a
 * fake external storage root, builds files in it with file(), starts MainActivity, then drives and
 * reads its views through these helpers. Every step that lists or navigates ends with idle(), so
 * background work has posted its results before the test reads rows, titles or menus. JUnit runs
 * setUpStorage before a subclass's own @Before, so subclass file trees land in an already cleared
 * volume.
 */
package com.devs.fileexplorer

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.time.Duration
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs

// Starts MainActivity on a storage volume of real files: the app's external files dir, under one
// external storage root for the whole run (FileProvider keeps the first root that it reads).
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val sd: File = File("target/sd").absoluteFile
    /**
     * Same relative path as the app's external files dir, so the app shows this directory as its
     * volume.
     */
    val volume = File(sd, "Android/data/com.devs.fileexplorer")
    lateinit var activity: MainActivity

    @Before
    fun setUpStorage() {
        // The directory stays on disk between tests, so whatever an earlier test wrote is removed
        // here.
        volume.deleteRecursively()
        volume.mkdirs()
        ShadowEnvironment.addExternalDir("sd") // Environment.isExternalStorageManager() reads it
        ShadowEnvironment.setExternalStorageDirectory(sd.toPath())
        ShadowEnvironment.setExternalStoragePublicDirectory(sd.toPath())
        // Total, free and available block counts: with 96 of 384 blocks free, the home row reports
        // 75 % used.
        ShadowStatFs.registerStats(volume, 384, 96, 96)
    }

    fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * A path ending in "/" makes a folder; anything else makes a file of that many zero bytes. The
     * time is set last so that writing the file does not overwrite it.
     */
    fun file(path: String, bytes: Int = 10, modified: Long = 1_000_000L) {
        val f = File(volume, path)
        f.parentFile.mkdirs()
        if (path.endsWith("/")) f.mkdirs() else f.writeBytes(ByteArray(bytes))
        f.setLastModified(modified)
    }

    fun start(): MainActivity {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    // Lets the listing on Dispatchers.IO come back to the main looper, and the views lay out
    fun idle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // The real sleep gives the background listing time to finish, while idleFor only runs
            // what is already posted to the main looper.
            Thread.sleep(10)
        }
    }

    fun fragment(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)

    fun <T : View> view(id: Int): T = fragment()!!.requireView().findViewById(id)

    fun text(id: Int): String = activity.findViewById<TextView>(id).text.toString()

    fun menu() = activity.findViewById<Toolbar>(R.id.toolbar).menu

    fun clickMenu(id: Int) {
        menu().performIdentifierAction(id, 0)
        idle()
    }

    /**
     * Only rows the RecyclerView has laid out as children are returned, so items off screen would
     * be missing.
     */
    fun rows(): List<View> {
        val rv = view<RecyclerView>(R.id.recycler_view)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    fun names() = rows().map { it.findViewById<TextView>(R.id.tv_name).text.toString() }

    /**
     * Throws NoSuchElementException when no shown row has that name.
     */
    fun row(name: String) = rows().first { it.findViewById<TextView>(R.id.tv_name).text == name }

    fun tap(name: String) {
        row(name).performClick()
        idle()
    }

    // Home screen: a tap on the volume opens FilesFrag on it
    fun tapVolume() {
        // The home list has one row per volume, and this setup has just one.
        rows()[0].performClick()
        idle()
    }

    fun openVolume() {
        // Granting comes before start, so the files screen lists at once instead of asking for
        // permission first.
        grantStorage()
        start()
        tapVolume()
    }
}
