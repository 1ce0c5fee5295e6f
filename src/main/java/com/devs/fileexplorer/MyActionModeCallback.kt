/*
 * Turns the toolbar items of a selection mode into file operations on the selected entries of the
 * shown list. It reads the selection from the adapter, mapping each checked position back into the
 * given file list. Copy and cut only fill the shared clipboard in AppSession for a later paste.
 * Rename and share work directly on the files. Closing the mode clears the selection and tells the
 * fragment the mode is gone.
 */
package com.devs.fileexplorer

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.core.content.FileProvider
import com.devs.fileexplorer.adapter.FileAdapter
import com.devs.fileexplorer.fragment.FilesFrag
import com.devs.fileexplorer.utils.AppSession
import java.io.File

// Action mode of FilesFrag's selection: select all, delete, copy, cut, rename and share
class MyActionModeCallback(
    private val activity: AppCompatActivity,
    private val frag: FilesFrag,
    private val adapter: FileAdapter?,
    private val files: List<File>
) : ActionMode.Callback {

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.actionmode_menu, menu)
        return true
    }

    /**
     * False means the menu is never changed after creation.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_select -> {
                // The fragment's title shows the selection count, so it is refreshed after the
                // count changes.
                adapter?.selectAllView()
                frag.updateActionModeTitle()
            }
            R.id.action_delete -> frag.deleteRows()
            R.id.action_copy, R.id.action_cut -> {
                // The clipboard is cleared first, so it holds only this selection. The flag tells
                // a later paste whether to move or copy.
                AppSession.clipboard.clear()
                selectedFiles().forEach { AppSession.clipboard.add(it.absolutePath) }
                AppSession.isClipboardActionCut = item.itemId == R.id.action_cut
                mode.finish()
            }
            // This runs only when the adapter reports a single selected item. Otherwise nothing
            // happens, but the click still counts as handled.
            R.id.action_rename -> adapter?.selectedItem?.let { showRenameDialog(it, mode) }
            R.id.action_share -> shareFiles()
            else -> return false
        }
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        // Ending the mode by any path clears the checked rows and drops the fragment's reference
        // to this mode.
        adapter?.removeSelection()
        frag.setNullToActionMode()
    }

    private fun selectedFiles(): List<File> {
        val selected = adapter?.selectedIds ?: return emptyList()
        // selectedIds maps list positions to flags, and only entries with a true flag count. For
        // example, keys {0, 3} with values {true, false} give only files[0].
        return (0 until selected.size()).filter { selected.valueAt(it) }.map { files[selected.keyAt(it)] }
    }

    private fun showRenameDialog(file: File, mode: ActionMode) {
        val view = LayoutInflater.from(activity).inflate(R.layout.create_folder, null)
        val text = view.findViewById<EditText>(R.id.input)
        text.setText(file.name)

        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.rename_dir))
            .setView(view)
            .setNegativeButton("Cancel") { d, _ ->
                d.cancel()
            }
            .setPositiveButton("Rename") { _, _ ->
                file.renameTo(File(file.parentFile, text.text.toString()))
                // The mode is closed before the list is reloaded, so the reload no longer uses the
                // old selection.
                mode.finish()
                frag.getMyFiles()
            }
            .show()
    }

    private fun shareFiles() {
        val uris = ArrayList<Uri>()
        selectedFiles().forEach {
            // Files are shared as content URIs from the app's FileProvider instead of raw paths.
            uris.add(FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider_athority), it))
        }
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
        // The wildcard type lets any app that accepts multiple streams receive a mixed selection.
        intent.type = "*/*"
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        // This lets the receiving app read the content URIs without its own storage access.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(intent)
    }
}
