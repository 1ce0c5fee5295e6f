/*
 * Shows one directory's entries in a RecyclerView, as a four-column grid or a list, and lets the
 * user open, select, delete, paste, create and sort them. onViewCreated takes the directory from
 * the "root" argument, or external storage when it is absent, sets up the adapter and lists the
 * directory once read permission is held. getMyFiles refills allFiles and allVisibleFiles off the
 * main thread, showHiddenFiles rebuilds myFiles from one of them, and sortBy reorders it before
 * notifying the adapter. Opening a folder pushes a new instance of this fragment onto the back
 * stack, and a long press starts an action mode that shares myFiles and the adapter's selection.
 * Pasting reads the paths held in AppSession.clipboard.
 */
package com.devs.fileexplorer.fragment

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.util.SparseBooleanArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.transition.Slide
import com.devs.fileexplorer.MainActivity
import com.devs.fileexplorer.MyActionModeCallback
import com.devs.fileexplorer.R
import com.devs.fileexplorer.adapter.FileAdapter
import com.devs.fileexplorer.utils.AppSession
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements the adapter's click listener, so taps and long presses on rows arrive at onItemClick
 * and onLongItemClick with the row position.
 */
class FilesFrag : BaseFragment(), FileAdapter.OnItemClickListener {
    private var recyclerView: RecyclerView? = null
    private var fileAdapter: FileAdapter? = null
    private var gridLayoutManager: GridLayoutManager? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var myFiless: List<File>? = null
    /**
     * Entries currently shown, indexed by adapter position; onItemClick, updateActionModeTitle and
     * deleteRows look up files here by position, so its order must match the adapter's rows.
     */
    var myFiles: MutableList<File>? = null
    /**
     * Every entry of curRoot, hidden ones included, as last read by getMyFiles.
     */
    var allFiles: MutableList<File>? = null
    /**
     * The same entries as allFiles minus those whose isHidden is true.
     */
    var allVisibleFiles: MutableList<File>? = null
    var curRoot: File? = null
    /**
     * Last chosen sort key, reused when the directory is reloaded or hidden files are toggled.
     */
    var curSortBy: Int = SORT_BY_NAME
    var menu: Menu? = null
    var menuGridList: MenuItem? = null
    /**
     * Non-null while selection mode is active; taps then toggle selection instead of opening. It
     * stays set after finish() until setNullToActionMode clears it.
     */
    var mActionMode: ActionMode? = null
    private var appSession: AppSession? = null
    private var toolbarTitle: TextView? = null
    private var toolbarSubTitle: TextView? = null
    private var tvNoItem: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.frag_files, container, false)
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Holds the list-or-grid preference that is read here and in onCreateOptionsMenu and
        // written by toggleView.
        appSession = AppSession(requireActivity())
        // The toolbar and its title views belong to the activity layout, so they are looked up
        // through the activity and set as the support action bar each time this view is created.
        val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)
        (requireActivity() as MainActivity).setSupportActionBar(toolbar)
        (requireActivity() as MainActivity).supportActionBar?.setDisplayShowTitleEnabled(false)
        (requireActivity() as MainActivity).supportActionBar?.show()
        toolbarTitle = requireActivity().findViewById(R.id.toolbar_title)
        toolbarSubTitle = requireActivity().findViewById(R.id.toolbar_subtitle)

        // onItemClick sets "root" when opening a subfolder; the first screen has no argument and
        // falls back to external storage.
        curRoot = arguments?.getSerializable("root") as File?
        if (curRoot == null) {
            curRoot = Environment.getExternalStorageDirectory()
        }

        // All three lists start empty and are filled by getMyFiles, so the adapter shows nothing
        // until listing finishes.
        myFiles = ArrayList<File>()
        allFiles = ArrayList<File>()
        allVisibleFiles = ArrayList<File>()


        recyclerView = view.findViewById(R.id.recycler_view)
        tvNoItem = view.findViewById(R.id.tv_no_item)
        fileAdapter = FileAdapter(requireActivity())
        // Both layout managers are kept so toggleView can swap between them without rebuilding
        // them.
        gridLayoutManager = GridLayoutManager(requireActivity(), 4)
        linearLayoutManager = LinearLayoutManager(requireActivity())
        fileAdapter?.setOnItemClickListener(this)
        // Hands the still-empty myFiles to the adapter; later changes to myFiles are followed by
        // explicit notify calls.
        myFiles?.let { fileAdapter?.setData(it) }

        // Any stored value other than the list string falls to the grid layout.
        if (appSession?.listViewType == getString(R.string.list)) {
            recyclerView?.layoutManager = linearLayoutManager
            fileAdapter?.setItemViewType(getString(R.string.list))
        } else {
            recyclerView?.layoutManager = gridLayoutManager
            fileAdapter?.setItemViewType(getString(R.string.grid))
        }

        (recyclerView?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        recyclerView?.adapter = fileAdapter

        // Without read permission, both read and write are requested and listing waits for
        // onRequestPermissionsResult; otherwise it starts at once.
        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                MY_PERMISSIONS_REQUEST
            )
        } else {
            getMyFiles()
        }

        val pasteBar = view.findViewById<RelativeLayout>(R.id.paste_bar)
        // The paste bar shows only when the clipboard has paths and the first path's parent
        // differs from this directory. For example "/sdcard/a/b.txt" gives "/sdcard/a", so the bar
        // stays hidden while viewing "/sdcard/a". Only the first entry is checked.
        if (!AppSession.clipboard.isEmpty()) {
            val currentPath = curRoot?.getAbsolutePath()
            val copiedPath =
                AppSession.clipboard[0].substring(0, AppSession.clipboard[0].lastIndexOf("/"))
            if (currentPath != copiedPath) pasteBar.visibility = RelativeLayout.VISIBLE
            else pasteBar.visibility = RelativeLayout.GONE
        } else {
            pasteBar.visibility = RelativeLayout.GONE
        }

        val tvPaste = view.findViewById<TextView>(R.id.tv_paste)
        tvPaste.setOnClickListener {
            // Each clipboard path is copied into curRoot. For a cut, the source is deleted only
            // when its copy reported success, so a failed copy keeps the original. Exceptions are
            // caught per path, so the remaining paths are still processed.
            AppSession.clipboard.forEach { path ->
                try {
                    // The == true comparison turns a null curRoot into false, which also skips the
                    // delete.
                    val copied = curRoot?.let { root -> copyFileDir(path, root.absolutePath) } == true
                    if (AppSession.isClipboardActionCut && copied) {
                        val src = File(path)
                        deleteFileOrDir(src)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The clipboard is emptied after every paste, failed ones included, and the directory
            // is then listed again to show the new entries.
            AppSession.clipboard.clear()
            pasteBar.visibility = RelativeLayout.GONE
            getMyFiles()
        }

        val btnClose = view.findViewById<ImageView>(R.id.iv_close)
        // Closing the bar drops the clipboard contents without pasting anything.
        btnClose.setOnClickListener {
            AppSession.clipboard.clear()
            pasteBar.visibility = RelativeLayout.GONE
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Any non-empty result array starts a listing; the individual grant values are not
        // inspected, and an empty array leaves the list empty.
        if (requestCode == MY_PERMISSIONS_REQUEST) {
            if (grantResults.isNotEmpty()) {
                getMyFiles()
            }
        }
    }

    /**
     * Reloads curRoot in three phases. Before the work it shows the loader and sets the title to
     * the path and the subtitle to the raw entry count, hidden files included. In the background
     * it rebuilds allFiles, allVisibleFiles and myFiles with hidden files left out. Afterwards a
     * null or empty listing shows the placeholder; otherwise sortBy reorders and refreshes the
     * rows.
     */
    fun getMyFiles() {

        lifecycleScope.executeAsyncTask(
            onPreExecute = {
                showLoader()
                toolbarTitle?.setText(curRoot?.absolutePath)
                val sz = curRoot?.list()?.size ?: 0
                toolbarSubTitle?.setText("$sz items")
            },
            doInBackground = {
                val list = curRoot?.listFiles()
                if (list != null) {
                    // Runs only when listFiles returns an array; when it returns null, the
                    // previous contents of all three lists stay as they were.
                    allFiles?.clear()
                    allFiles?.addAll(list.toList())
                    allVisibleFiles?.clear()
                    allVisibleFiles?.addAll(list.toList().filter { it.isHidden.not() })
                    // A reload always starts with hidden files excluded.
                    showHiddenFiles(false)
                }
                list
            },
            onPostExecute = {
                hideLoader()
                if (it.isNullOrEmpty()) {
                    recyclerView?.visibility = RelativeLayout.GONE
                    tvNoItem?.visibility = RelativeLayout.VISIBLE
                } else {
                    recyclerView?.visibility = RelativeLayout.VISIBLE
                    tvNoItem?.visibility = RelativeLayout.GONE
                    sortBy(curSortBy, R.id.item_name)
                }
            }
        )

    }

    /**
     * Member extension, usable only inside this fragment. It launches one coroutine in the
     * receiver scope whose block is built from the three callbacks, and it returns that Job.
     * onPostExecute is wrapped so the result is cast unchecked to R before it is passed on.
     */
    fun <R> CoroutineScope.executeAsyncTask(
        onPreExecute: () -> Unit,
        doInBackground: () -> R,
        onPostExecute: (R) -> Unit
    ): Job = launch(block = FilesFragExecuteAsyncTaskClosure(onPreExecute, { onPostExecute(it as R) }, doInBackground))

    /**
     * Variant of getMyFiles that sets the title and count at once on the calling thread, then runs
     * the listing and list filling as two separate steps on Dispatchers.Default inside
     * lifecycleScope.
     */
    fun getMyFilesX() {
        toolbarTitle?.setText(curRoot?.getAbsolutePath())
        val sz = curRoot?.list()?.size ?: 0
        toolbarSubTitle?.setText("$sz items")
        // Starts as null and is passed to the background step; the coroutine reads it only after
        // that withContext has returned.
        val list = AtomicReference<Array<File>?>(null)
        lifecycleScope.launch {
            showLoader()
            withContext(Dispatchers.Default, FilesFragListRootClosure(list, this@FilesFrag))
            val data = list.get() ?: return@launch
            // An empty array shows the placeholder and hides the loader without running the fill
            // step.
            if (data.isEmpty()) {
                recyclerView?.visibility = RelativeLayout.GONE
                tvNoItem?.visibility = RelativeLayout.VISIBLE
                hideLoader()
                return@launch
            } else {
                withContext(Dispatchers.Default, FilesFragFillListsClosure(this@FilesFrag, data))
            }
            recyclerView?.visibility = RelativeLayout.VISIBLE
            tvNoItem?.visibility = RelativeLayout.GONE
            hideLoader()
        }
    }

    /**
     * Rebuilds myFiles in place from allFiles when show is true, or from allVisibleFiles
     * otherwise. The let guards leave myFiles untouched when the source list is null. The adapter
     * is not notified here; callers go through sortBy, which calls notifyDataSetChanged.
     */
    internal fun showHiddenFiles(show: Boolean) {
        if (show) {
            allFiles?.let { myFiles?.clear() }
            allFiles?.let { myFiles?.addAll(it) }
        } else {
            allVisibleFiles?.let { myFiles?.clear() }
            allVisibleFiles?.let { myFiles?.addAll(it) }
        }

    }

    private fun openFile(url: File) {
        val uri = FileProvider.getUriForFile(
            requireActivity(),
            activity!!.getString(R.string.file_provider_athority),
            url)!!

        val intent = Intent(Intent.ACTION_VIEW)

        var type: String = "*/*"
        val fileName = url.toString().lowercase(Locale.ROOT)

        // The first matching branch wins, and matching runs on the whole lowercased path. For
        // example "/sdcard/Photo.JPG" becomes "/sdcard/photo.jpg" and takes the ".jpg" branch,
        // while a name ending in ".docx" does not match ".doc" because endsWith needs the exact
        // ending.
        when {
            fileName.endsWith(".doc") -> type = "application/msword"
            fileName.endsWith(".docx") -> type = "application/msword"
            fileName.endsWith(".pdf") -> type = "application/pdf"
            fileName.endsWith(".ppt") -> type = "application/vnd.ms-powerpoint"
            fileName.endsWith(".pptx") -> type = "application/vnd.ms-powerpoint"
            fileName.endsWith(".xls") -> type = "application/vnd.ms-excel"
            fileName.endsWith(".xlsx") -> type = "application/vnd.ms-excel"
            fileName.endsWith(".zip") -> type = "application/x-wav"
            fileName.endsWith(".rar") -> type = "application/x-wav"
            fileName.endsWith(".rtf") -> type = "application/rtf"
            fileName.endsWith(".wav") -> type = "audio/x-wav"
            fileName.endsWith(".mp3") -> type = "audio/x-wav"
            fileName.endsWith(".gif") -> type = "image/gif"
            fileName.endsWith(".jpg") -> type = "image/jpeg"
            fileName.endsWith(".jpeg") -> type = "image/jpeg"
            fileName.endsWith(".png") -> type = "image/jpeg"
            fileName.endsWith(".txt") -> type = "text/plain"
            fileName.endsWith(".3gp") -> type = "video/*"
            fileName.endsWith(".mpg") -> type = "video/*"
            fileName.endsWith(".mpeg") -> type = "video/*"
            fileName.endsWith(".mpe") -> type = "video/*"
            fileName.endsWith(".mp4") -> type = "video/*"
            fileName.endsWith(".avi") -> type = "video/*"
            fileName.endsWith(".apk") -> type = "application/vnd.android.package-archive"
        }
        intent.setDataAndType(uri, type)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

        startActivity(intent)
    }

    /**
     * During selection mode a tap only toggles that row. Otherwise a folder opens a new FilesFrag
     * with the folder as "root", added to the back stack under the current folder's name, and a
     * file is handed to openFile.
     */
    override fun onItemClick(view: View?, pos: Int) {
        if (mActionMode != null) {
            onListItemSelect(pos)
            return
        }
        val fileOrFolder = myFiles?.get(pos) ?: return

        if (fileOrFolder.isDirectory) {
            val fragment = FilesFrag()
            val args = Bundle()
            args.putSerializable("root", fileOrFolder)
            fragment.arguments = args
            val className = curRoot?.name ?: ""
            showFragment(fragment, className, false)
        } else {
            openFile(fileOrFolder)
        }
    }

    /**
     * A long press always goes to selection, whether or not the action mode is already running.
     */
    override fun onLongItemClick(view: View?, pos: Int) {
        onListItemSelect(pos)
    }

    /**
     * Toggles the row in the adapter. The first selected row starts the action mode, whose
     * callback gets this fragment, the adapter and myFiles. Clearing the last selected row
     * finishes it. Whenever mActionMode is still set, the title and menu are refreshed.
     */
    private fun onListItemSelect(position: Int) {
        fileAdapter?.toggleSelection(position)


        val hasCheckedItems: Boolean = (fileAdapter?.selectedCount ?: 0) > 0;
        if (hasCheckedItems && mActionMode == null) {
            // there are some selected items, start the actionMode
            myFiles?.let { files ->
                val activity = requireActivity() as AppCompatActivity
                mActionMode = activity.startSupportActionMode(
                    MyActionModeCallback(
                        activity,
                        this,
                        fileAdapter,
                        files
                    )
                )
            }
        } else if (!hasCheckedItems && mActionMode != null) {
            // there no selected items, finish the actionMode
            mActionMode!!.finish()
        }
        if (mActionMode != null) {
            //set action mode title on item selection
            updateActionModeTitle();
        }
    }

    /**
     * Sets the title to "N selected" and shows rename only when exactly one row is selected. Share
     * is hidden once the scan below finds a selected row that is a directory, and the scan stops
     * at the first one it finds.
     */
    fun updateActionModeTitle() {
        var hasDir = false
        if (mActionMode != null) {
            val count = fileAdapter?.selectedCount
            mActionMode?.setTitle("" + count + " selected");

            val renameMI: MenuItem? = mActionMode?.getMenu()?.findItem(R.id.action_rename);
            renameMI?.setVisible(count == 1);

            val selected: SparseBooleanArray? = fileAdapter?.selectedIds
            if (count != null) {
                var i = count - 1
                while (i >= 0) {
                    if (selected != null && selected.valueAt(i)) {
                        if (myFiles?.get(selected.keyAt(i))?.isDirectory() == true) {
                            hasDir = true
                            break
                        }
                    }
                    i--
                }
            }

            val shareMI = mActionMode!!.getMenu().findItem(R.id.action_share)
            shareMI.setVisible(!hasDir)
        }
    }

    /**
     * Lets the next selection start a fresh action mode instead of reusing a finished one.
     */
    fun setNullToActionMode() {
        if (mActionMode != null) mActionMode = null
    }

    /**
     * Walks the selection from its last index down. SparseBooleanArray keeps keys in ascending
     * order, so the highest positions are removed first. For example, with positions 2 and 5
     * selected, 5 is removed before 2; in the other order the file at 5 would have shifted to 4. A
     * row leaves the three lists and the adapter only when its delete succeeded.
     */
    fun deleteRows() {
        val selected: SparseBooleanArray? = fileAdapter?.selectedIds
        if (selected != null) {
            var file: File?
            for (i in selected.size() - 1 downTo 0) {
                if (selected.valueAt(i)) {
                    file = myFiles?.get(selected.keyAt(i))
                    if (deleteFileOrDir(file)) {
                        allFiles?.remove(file)
                        allVisibleFiles?.remove(file)
                        myFiles?.removeAt(selected.keyAt(i));
                        fileAdapter?.notifyItemRemoved(selected.keyAt(i));
                    }
                }
            }
        }
        // The count shown is the number of entries in the selection array.
        Toast.makeText(requireActivity(), "" + selected?.size() + " item deleted.", Toast.LENGTH_SHORT).show()
        mActionMode?.finish()

        // The directory is listed again to choose between the rows and the placeholder and to set
        // the subtitle; this count includes hidden files.
        val list = curRoot?.list()

        if (list != null && list.size > 0) {
            recyclerView?.visibility = RelativeLayout.VISIBLE
            tvNoItem?.visibility = RelativeLayout.GONE
        } else {
            recyclerView?.visibility = RelativeLayout.GONE
            tvNoItem?.visibility = RelativeLayout.VISIBLE
        }

        val sz = list?.size ?: 0
        toolbarSubTitle?.setText("$sz  items")

    }

    /**
     * Deletes children first, because File.delete removes only empty directories. The children's
     * results are ignored, so the return value reports only the top-level delete, which fails if
     * any child remained.
     */
    private fun deleteFileOrDir(fileOrDirectory: File?): Boolean {
        if (fileOrDirectory == null) return false
        if (fileOrDirectory.isDirectory()) for (child in fileOrDirectory.listFiles()) deleteFileOrDir(
            child
        )
        return fileOrDirectory.delete()
    }

    /**
     * Keeps the menu for selectMenuItem. The list/grid item is titled with the mode it would
     * switch to, the opposite of the current one.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
       this.menu = menu
       menuGridList = menu.findItem(R.id.menu_list_grid)
        if (appSession?.listViewType == getString(R.string.list)) {
            menuGridList?.setTitle(getString(R.string.grid))
        } else {
            menuGridList?.setTitle(getString(R.string.list))
        }
    }

    /**
     * The hidden-files item flips its own check, rebuilds myFiles and re-sorts without touching
     * the sort check marks. Each sort item records curSortBy and checks itself. Every case still
     * returns the superclass result.
     */
    override fun onOptionsItemSelected(mi: MenuItem): Boolean {
        when (mi.getItemId()) {
            R.id.menu_hidden_file -> {
                mi.setChecked(!mi.isChecked())
                showHiddenFiles(mi.isChecked())
                sortBy(curSortBy, null)
            }
            R.id.menu_list_grid -> {
                toggleView()
            }
            R.id.menu_new -> {
                showInputDialog()
            }
            R.id.menu_about -> {
                showFragment(AboutFrag(), "AboutFrag", false);
            }
            R.id.item_name -> {
                curSortBy = SORT_BY_NAME
                sortBy(SORT_BY_NAME, R.id.item_name)
            }
            R.id.item_date -> {
                curSortBy = SORT_BY_DATE
                sortBy(SORT_BY_DATE, R.id.item_date)
            }
            R.id.item_size -> {
                curSortBy = SORT_BY_SIZE
                sortBy(SORT_BY_SIZE, R.id.item_size)
            }
        }
        return super.onOptionsItemSelected(mi);
    }

    /**
     * Clears all three sort items before checking one, so at most one of them shows a check at a
     * time.
     */
    private fun selectMenuItem(selectedItem: Int) {
        menu?.findItem(R.id.item_name)?.setChecked(false)
        menu?.findItem(R.id.item_date)?.setChecked(false)
        menu?.findItem(R.id.item_size)?.setChecked(false)
        menu?.findItem(selectedItem)?.setChecked(true);
    }

    /**
     * Shows the loader and runs the sort step on Dispatchers.IO with the key and this fragment.
     * Back in lifecycleScope it updates the check mark when a menu id is given, refreshes every
     * row and hides the loader.
     */
    internal fun sortBy(by: Int, selectedMI: Int?) {
        lifecycleScope.launch {
            showLoader()
            withContext(Dispatchers.IO, FilesFragSortByClosure(by, this@FilesFrag))
            if (selectedMI != null) {
                selectMenuItem(selectedMI)
            }
            fileAdapter?.notifyDataSetChanged()
            hideLoader()
        }
    }

    /**
     * Swaps the layout manager and the adapter's item view type together. Reassigning the adapter
     * makes the RecyclerView rebuild its rows for the new type. The new mode is stored in
     * appSession, and the menu title switches to the other mode.
     */
    private fun toggleView() {
        if (appSession?.listViewType == getString(R.string.list)) {
            recyclerView?.layoutManager = gridLayoutManager
            fileAdapter?.setItemViewType(getString(R.string.grid))
            recyclerView?.adapter = fileAdapter
            menuGridList?.title = getString(R.string.list)
            appSession?.listViewType = getString(R.string.grid)
        } else {
            recyclerView?.layoutManager = linearLayoutManager
            fileAdapter?.setItemViewType(getString(R.string.list))
            recyclerView?.adapter = fileAdapter
            menuGridList?.title = getString(R.string.grid)
            appSession?.listViewType = getString(R.string.list)
        }
    }

    /**
     * The positive button's handler is attached in the show listener, after the dialog exists.
     * That way a click does not dismiss the dialog by itself: it stays open on an existing name or
     * a failed mkdir, and closes only after a successful create. An empty name does nothing.
     */
    private fun showInputDialog() {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.create_folder, view as ViewGroup?, false)
        val text = view.findViewById<EditText>(R.id.input)

        val dialog = AlertDialog.Builder(requireActivity())
            .setTitle(getString(R.string.creat_dir))
            .setView(view)
            .setNegativeButton("Cancel") { d, _ ->
                d.cancel()
            }
            .setPositiveButton("Create", null)
            .create()
        dialog.setOnShowListener { d: DialogInterface ->
            val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            button.setOnClickListener { v: View? ->
                val name = text.text.toString()
                if (name != "") {
                    // The parent path comes from the toolbar title text, which getMyFiles sets to
                    // curRoot's absolute path.
                    val file = File(toolbarTitle?.text.toString() + "/" + name)
                    var success = true
                    if (!file.exists()) {
                        // mkdir creates only the last path segment and returns false when it
                        // cannot.
                        success = file.mkdir()
                    } else {
                        Toast.makeText(
                            requireActivity(),
                            "$name already exits.",
                            Toast.LENGTH_SHORT
                        ).show()
                        return@setOnClickListener
                    }
                    if (success) {
                        getMyFiles()
                        Toast.makeText(requireActivity(), "$name created.", Toast.LENGTH_SHORT)
                            .show()
                        dialog.cancel()
                    } else {
                        Toast.makeText(
                            requireActivity(),
                            "$name can't be created.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
        dialog.show()
    }

    /**
     * Copies a file or a directory tree into outputPathStr. fileName keeps its leading slash:
     * "/sdcard/a/b.txt" gives "/b.txt" and "/sdcard/a", so the target is outputPathStr + "/b.txt".
     * Files are streamed in 1024-byte chunks. Any exception is logged and makes the result false.
     */
    private fun copyFileDir(inputFilePathStr: String, outputPathStr: String): Boolean {
        val fileName = inputFilePathStr.substring(inputFilePathStr.lastIndexOf("/"))
        val filePathStr = inputFilePathStr.substring(0, inputFilePathStr.lastIndexOf("/"))
        var copied = true
        try {
            val outputFileFolder = File(outputPathStr)
            if (!outputFileFolder.exists()) {
                outputFileFolder.mkdirs()
            }
            val file = File(inputFilePathStr)
            if (!file.isDirectory) {
                val fileInputStream = FileInputStream(filePathStr + fileName)
                val fileOutputStream = FileOutputStream(outputPathStr + fileName)
                val bytesArray = ByteArray(1024)

                var length: Int
                while (fileInputStream.read(bytesArray).also { length = it } != -1) {
                    fileOutputStream.write(bytesArray, 0, length)
                }
                fileInputStream.close()
                fileOutputStream.flush()
                fileOutputStream.close()
            } else {
                // Refuses to copy a directory into itself or below itself. The added slashes keep
                // "/sdcard/ab" from counting as inside "/sdcard/a", while "/sdcard/a/b/" does
                // start with "/sdcard/a/" and returns false.
                if ("$outputPathStr/".startsWith("$inputFilePathStr/")) return false
                val outputFileFolder2 = File(outputPathStr + fileName)
                if (!outputFileFolder2.exists()) {
                    outputFileFolder2.mkdir()
                }
                val fileList = file.list()
                var i = 0
                val len = fileList.size
                while (i < len) {
                    // The recursive call comes before && copied, so every child is still copied
                    // after an earlier failure, and the result stays false once any child fails.
                    copied = copyFileDir(
                        inputFilePathStr + "/" + fileList[i],
                        outputPathStr + fileName
                    ) && copied
                    i++
                }
            }
        } catch (e: FileNotFoundException) {
            e.message?.let { Log.e(TAG, it) }
            copied = false
        } catch (e: Exception) {
            e.message?.let { Log.e(TAG, it) }
            copied = false
        }
        return copied
    }

    /**
     * Replaces the fragment container and adds the transaction to the back stack under className,
     * so Back returns to the previous screen. Slide transitions are set only when isAnim is true,
     * and every call in this file passes false.
     */
    private fun showFragment(targetFragment: Fragment, className: String, isAnim: Boolean) {

        if (isAnim) {
            targetFragment.setEnterTransition(Slide(Gravity.RIGHT))
            targetFragment.setExitTransition(Slide(Gravity.LEFT))
        }
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, targetFragment, className)
            .addToBackStack(className)
            .commit()
    }

    /**
     * MY_PERMISSIONS_REQUEST is matched in onRequestPermissionsResult. The SORT_BY values are
     * stored in curSortBy and passed to sortBy, and they are internal so other code in the module
     * can use them.
     */
    companion object {
        private const val MY_PERMISSIONS_REQUEST = 1
        private const val TAG: String = "FilesFrag"
        internal const val SORT_BY_NAME = 11
        internal const val SORT_BY_DATE = 12
        internal const val SORT_BY_SIZE = 13
    }
}
