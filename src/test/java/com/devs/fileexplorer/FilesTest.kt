/*
 * UI tests for the files screen over a fixed tree: one folder with a file, one empty folder, a
 * hidden file, a PDF and a PNG. They check titles, row texts, icons and thumbnails, opening files
 * through the content provider, the three sort orders, the hidden-file toggle, switching between
 * list and grid, and the create-folder dialog. Each test opens the volume first and then acts
 * through the toolbar menu or by tapping rows.
 */
package com.devs.fileexplorer

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.devs.fileexplorer.fragment.FilesFrag
import com.devs.fileexplorer.utils.DialogLoader
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class FilesTest : AppTest() {

    @Before
    fun makeTree() {
        file("Docs/a.txt")
        // Docs gets its time after a.txt is written into it, because adding the file would
        // otherwise change the folder's time.
        file("Docs/", modified = 2_000_000L)
        file("empty/", modified = 3_000_000L)
        file(".hidden")
        file("b.pdf", 20_000, 1_000_000L)
        file("c.png", 100, 4_000_000L)
    }

    private fun icon(name: String) = shadowOf(row(name).findViewById<ImageView>(R.id.iv_icon).drawable).createdFromResId

    private fun rowText(name: String, id: Int) = row(name).findViewById<TextView>(id)

    @Test
    fun browseVolumeAndFolders() {
        openVolume()

        assertTrue(fragment() is FilesFrag)
        assertTrue(ShadowDialog.getShownDialogs().any { it is DialogLoader && !it.isShowing })
        assertEquals(volume.absolutePath, text(R.id.toolbar_title))
        // The count is five because it includes .hidden, even though the list below shows only
        // four rows.
        assertEquals("5 items", text(R.id.toolbar_subtitle))
        // Name order ignores case, so "Docs" sorts after "b.pdf" and the hidden file is left out.
        assertEquals(listOf("b.pdf", "c.png", "Docs", "empty"), names())
        val date = SimpleDateFormat("MMM dd yyyy", Locale.getDefault()).format(2_000_000L)
        // Date, then five spaces, then the number of children; Docs holds only a.txt.
        assertEquals("$date     1 items", rowText("Docs", R.id.tv_files).text.toString())
        // 20000 bytes / 1024 = 19.53 KB, shown after the date.
        assertTrue(rowText("b.pdf", R.id.tv_files).text.endsWith("     19.53 KB"))
        assertEquals(R.drawable.ic_folder_fill, icon("Docs"))
        assertEquals(R.drawable.ic_folder_empty, icon("empty"))
        assertEquals(R.drawable.ic_file, icon("b.pdf"))
        assertEquals("PDF", rowText("b.pdf", R.id.tv_format).text.toString())
        assertEquals(View.GONE, rowText("c.png", R.id.tv_format).visibility)
        val thumb = row("c.png").findViewById<ImageView>(R.id.iv_icon)
        // An image row loads its icon through Glide, which tags the ImageView with its target; a
        // PDF only gets a generic icon and its extension as a label.
        assertNotNull(thumb.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag))

        tap("Docs")
        assertEquals(File(volume, "Docs").absolutePath, text(R.id.toolbar_title))
        assertEquals(listOf("a.txt"), names())
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(volume.absolutePath, text(R.id.toolbar_title))

        tap("empty")
        assertEquals(View.VISIBLE, view<TextView>(R.id.tv_no_item).visibility)
        // A folder with no entries shows the empty-state text in place of the list.
        assertEquals(View.GONE, view<RecyclerView>(R.id.recycler_view).visibility)
    }

    @Test
    fun tapOnFileOpensItThroughFileProvider() {
        openVolume()
        tap("b.pdf")

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("content", intent.data!!.scheme)
        assertEquals("com.devs.fileexplorer.provider", intent.data!!.authority)
        assertEquals("application/pdf", intent.type)

        // a file row on the home screen opens the same way, with no known extension as */*
        volume.deleteRecursively()
        volume.writeText("x")
        start()
        tapVolume()
        val home = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, home.action)
        assertEquals("com.devs.fileexplorer.provider", home.data!!.authority)
        assertEquals("*/*", home.type)
    }

    @Test
    fun sortByNameDateAndSize() {
        openVolume()

        clickMenu(R.id.item_date)
        // Newest first, by the times set in makeTree: c.png 4,000,000, empty 3,000,000, Docs
        // 2,000,000, b.pdf 1,000,000.
        assertEquals(listOf("c.png", "empty", "Docs", "b.pdf"), names())
        assertTrue(menu().findItem(R.id.item_date).isChecked)
        assertFalse(menu().findItem(R.id.item_name).isChecked)

        clickMenu(R.id.item_size)
        // Largest first: b.pdf has 20000 bytes and c.png has 100.
        assertEquals("b.pdf", names().first())
        assertEquals("c.png", names().last())
        assertTrue(menu().findItem(R.id.item_size).isChecked)

        clickMenu(R.id.item_name)
        // Returning to name order restores the first listing.
        assertEquals(listOf("b.pdf", "c.png", "Docs", "empty"), names())
    }

    @Test
    fun hiddenFilesShowWhenChecked() {
        openVolume()

        clickMenu(R.id.menu_hidden_file)
        assertTrue(menu().findItem(R.id.menu_hidden_file).isChecked)
        // The dot name sorts before letters, so .hidden comes first once it is shown.
        assertEquals(listOf(".hidden", "b.pdf", "c.png", "Docs", "empty"), names())

        clickMenu(R.id.menu_hidden_file)
        assertEquals(listOf("b.pdf", "c.png", "Docs", "empty"), names())
    }

    @Test
    fun listOrGridIsSwitchedAndKept() {
        openVolume()
        assertFalse(view<RecyclerView>(R.id.recycler_view).layoutManager is GridLayoutManager)
        assertEquals("Grid View", menu().findItem(R.id.menu_list_grid).title)

        clickMenu(R.id.menu_list_grid)
        val grid = view<RecyclerView>(R.id.recycler_view).layoutManager as GridLayoutManager
        // In grid mode each cell lays out icon and texts vertically and shows only the size,
        // without the date.
        assertEquals(4, grid.spanCount)
        assertEquals(LinearLayout.VERTICAL, (row("b.pdf") as LinearLayout).orientation)
        assertEquals("19.53 KB", rowText("b.pdf", R.id.tv_files).text.toString())
        assertEquals("List View", menu().findItem(R.id.menu_list_grid).title)

        tap("Docs")
        // The chosen mode carries over into subfolders, and so does the menu title offering the
        // other mode.
        assertTrue(view<RecyclerView>(R.id.recycler_view).layoutManager is GridLayoutManager)
        assertEquals("List View", menu().findItem(R.id.menu_list_grid).title)
    }

    private fun createFolder(name: String) {
        clickMenu(R.id.menu_new)
        // The dialog is read from the shadow's latest dialog, so this helper must run right after
        // the menu opens it.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Create Folder", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        dialog.findViewById<EditText>(R.id.input)!!.setText(name)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun newFolderIsCreatedOnce() {
        openVolume()

        // An empty name keeps the dialog open and creates nothing; the volume still has its five
        // entries.
        createFolder("")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(5, volume.list()!!.size)

        createFolder("New")
        assertTrue(File(volume, "New").isDirectory)
        assertEquals("New created.", ShadowToast.getTextOfLatestToast())
        assertTrue("New" in names())

        // An existing name, even a file's, only shows a toast and leaves the entry as it was.
        createFolder("b.pdf")
        assertEquals("b.pdf already exits.", ShadowToast.getTextOfLatestToast())
        assertTrue(File(volume, "b.pdf").isFile)
    }
}
