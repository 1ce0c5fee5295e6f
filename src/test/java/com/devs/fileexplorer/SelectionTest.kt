/*
 * UI tests for multi-select on the files screen over a small tree: two text files, a folder with
 * one file and an empty folder named Target. A long press starts the action mode, and further taps
 * add rows; the mode's menu then deletes, renames, shares, or copies or cuts the items to the
 * app's clipboard. The paste bar in another folder then pastes, moves or discards them. Each test
 * checks the files on disk as well as the rows shown.
 */
package com.devs.fileexplorer

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.devs.fileexplorer.adapter.FileAdapter
import com.devs.fileexplorer.fragment.FilesFrag
import com.devs.fileexplorer.utils.AppSession
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SelectionTest : AppTest() {

    @Before
    fun makeTree() {
        file("a.txt")
        file("b.txt")
        file("Docs/inner.txt")
        file("Target/")
    }

    /**
     * Null whenever no action mode is active.
     */
    private fun mode() = (fragment() as FilesFrag).mActionMode

    private fun select(vararg names: String) {
        // Only the first name is long-pressed; once the mode is on, plain clicks on the other
        // names add them to the selection.
        row(names[0]).performLongClick()
        names.drop(1).forEach { row(it).performClick() }
        idle()
    }

    private fun action(id: Int) {
        mode()!!.menu.performIdentifierAction(id, 0)
        idle()
    }

    private fun visible(id: Int) = mode()!!.menu.findItem(id).isVisible

    @Test
    fun longPressStartsSelection() {
        openVolume()

        select("a.txt")
        assertEquals("1 selected", mode()!!.title)
        // Rename is offered for exactly one item, and share only while no folder is selected.
        assertTrue(visible(R.id.action_rename))
        row("b.txt").performClick()
        assertEquals("2 selected", mode()!!.title)
        assertFalse(visible(R.id.action_rename))
        assertTrue(visible(R.id.action_share))
        row("Docs").performClick()
        assertFalse(visible(R.id.action_share))

        // Select-all takes every row, folders included: four in this tree.
        action(R.id.action_select)
        assertEquals("4 selected", mode()!!.title)
        mode()!!.finish()
        assertNull(mode())
        // Finishing the mode also clears the adapter's selection.
        assertEquals(0, (view<RecyclerView>(R.id.recycler_view).adapter as FileAdapter).selectedCount)
    }

    @Test
    fun deleteRemovesFilesAndFolders() {
        openVolume()

        select("a.txt", "Docs")
        action(R.id.action_delete)
        assertFalse(File(volume, "a.txt").exists())
        assertFalse(File(volume, "Docs").exists())
        assertEquals("2 item deleted.", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("b.txt", "Target"), names())
        // With hidden files shown, the listing is unchanged, so no other entries remain.
        clickMenu(R.id.menu_hidden_file)
        assertEquals(listOf("b.txt", "Target"), names())

        select("b.txt", "Target")
        action(R.id.action_delete)
        assertEquals(View.VISIBLE, view<TextView>(R.id.tv_no_item).visibility)
    }

    // Copies or cuts the items, then opens the folder Target
    private fun clipToTarget(clipAction: Int, vararg names: String) {
        openVolume()
        select(*names)
        // Copy and cut both close the action mode before the folder is opened.
        action(clipAction)
        assertNull(mode())
        tap("Target")
    }

    private fun pasteBar() = view<RelativeLayout>(R.id.paste_bar).visibility

    @Test
    fun copyAndPaste() {
        clipToTarget(R.id.action_copy, "a.txt", "Docs")
        assertEquals(View.VISIBLE, pasteBar())
        // Leaving Target hides the paste bar, and opening Target again brings it back because the
        // clipboard still holds the items.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(View.GONE, pasteBar())
        tap("Target")
        view<TextView>(R.id.tv_paste).performClick()
        idle()

        // Copying is recursive, so Docs arrives with inner.txt, and the originals stay in place.
        assertTrue(File(volume, "Target/a.txt").isFile)
        assertTrue(File(volume, "Target/Docs/inner.txt").isFile)
        assertTrue(File(volume, "a.txt").isFile)
        assertTrue(File(volume, "Docs/inner.txt").isFile)
        assertEquals(listOf("a.txt", "Docs"), names())
        assertEquals(View.GONE, pasteBar())
    }

    @Test
    fun cutAndPasteMoves() {
        // The trailing "/" makes b.txt a folder inside Target, which blocks pasting the file of
        // that name.
        file("Target/b.txt/")
        clipToTarget(R.id.action_cut, "Docs", "b.txt")
        view<TextView>(R.id.tv_paste).performClick()
        idle()

        assertTrue(File(volume, "Target/Docs/inner.txt").isFile)
        assertFalse(File(volume, "Docs").exists())
        assertTrue(File(volume, "b.txt").isFile) // not copied: Target holds a folder of that name
    }

    @Test
    fun folderIsNotPastedIntoItself() {
        // Target is cut and pasted into itself, which must leave it where it was and create no
        // nested copy.
        clipToTarget(R.id.action_cut, "Target")
        view<TextView>(R.id.tv_paste).performClick()
        idle()

        assertTrue(File(volume, "Target").isDirectory)
        assertFalse(File(volume, "Target/Target").exists())
    }

    @Test
    fun closingPasteBarEmptiesClipboard() {
        clipToTarget(R.id.action_cut, "a.txt")
        view<ImageView>(R.id.iv_close).performClick()

        assertEquals(View.GONE, pasteBar())
        assertTrue(AppSession.clipboard.isEmpty())
        // A cut item is moved only on paste, so closing the bar leaves it in place.
        assertTrue(File(volume, "a.txt").isFile)
    }

    @Test
    fun renameTheSelectedItem() {
        openVolume()

        select("a.txt")
        action(R.id.action_rename)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val input = dialog.findViewById<EditText>(R.id.input)!!
        // The rename dialog starts filled with the current name.
        assertEquals("a.txt", input.text.toString())
        input.setText("z.txt")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertFalse(File(volume, "a.txt").exists())
        assertTrue(File(volume, "z.txt").isFile)
        // The renamed file takes its place in name order, after the folders.
        assertEquals(listOf("b.txt", "Docs", "Target", "z.txt"), names())
    }

    @Test
    fun shareSendsContentUris() {
        openVolume()

        select("a.txt", "b.txt")
        action(R.id.action_share)

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.action)
        val uris = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(listOf("content", "content"), uris.map { it.scheme })
        // The last path segment may carry more of the path, so only the part after its final "/"
        // is compared.
        assertEquals(listOf("a.txt", "b.txt"), uris.map { it.lastPathSegment!!.substringAfterLast('/') })
    }
}
