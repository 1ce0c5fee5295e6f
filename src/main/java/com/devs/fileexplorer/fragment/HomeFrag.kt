/*
 * Home screen that lists the root of each storage volume and opens the one the user picks.
 * onViewCreated sets up the ad banner and toolbar and clears the shared clipboard, then checks
 * storage access. If access is missing, it asks for it: on Android R and later through the
 * all-files settings screen and storageActivityResultLauncher, and below R through the runtime
 * permission dialog and onRequestPermissionsResult. Either path ends in getMyFiles when access is
 * granted. getMyFiles fills myFiles and binds it to the list, and onItemClick reads myFiles by
 * position to push FilesFrag for a directory or call openFile for a file.
 */
package com.devs.fileexplorer.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import com.devs.fileexplorer.MainActivity
import com.devs.fileexplorer.R
import com.devs.fileexplorer.adapter.HomeFileAdapter
import com.devs.fileexplorer.utils.AppConstant
import com.devs.fileexplorer.utils.AppSession
import com.devs.fileexplorer.utils.Utilities
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import java.io.File

class HomeFrag : Fragment(), HomeFileAdapter.OnItemClickListener {
    /**
     * Shown as the toolbar subtitle on the home list, and also used as the back stack name and tag
     * when FilesFrag replaces this fragment.
     */
    private val fragTitle = "storage/"
    private var recyclerView: RecyclerView? = null
    private var toolbarSubTitle: TextView? = null
    private var toolbarTitle: TextView? = null
    private var adLayout: LinearLayout? = null
    private var adView: AdView? = null
    /**
     * Backing list handed to HomeFileAdapter; onItemClick indexes it with the adapter position, so
     * its order must match what the adapter was given.
     */
    private var myFiles: MutableList<File>? = null
    private var appSession: AppSession? = null
    private var utilities: Utilities? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.frag_home, container, false)

        // Without this flag the fragment never receives onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adLayout = view.findViewById(R.id.ad_layout)
        adView = view.findViewById(R.id.adView)
        utilities = Utilities.getInstance(requireActivity())
        // A banner is requested only when Utilities exists and reports a network; in every other
        // case adView is hidden and no AdRequest is built.
        if (utilities != null) {
            if (utilities!!.isNetworkAvailable) {
                if (adLayout != null) adLayout!!.visibility = View.VISIBLE
                if (adView != null) {
                    val adRequest = AdRequest.Builder().build()
                    adView!!.loadAd(adRequest)
                }
            } else {
                if (adView != null) adView!!.visibility = View.GONE
            }
        } else {
            if (adView != null) adView!!.visibility = View.GONE
        }

        val toolbar: Toolbar? = requireActivity().findViewById(R.id.toolbar)
        val mainActivity = requireActivity() as MainActivity
        // The activity's toolbar becomes the action bar with its built-in title turned off, so the
        // app name appears in the custom toolbar_title TextView instead.
        mainActivity.setSupportActionBar(toolbar)
        mainActivity.supportActionBar?.setDisplayShowTitleEnabled(false)
        mainActivity.supportActionBar?.show()
        toolbarTitle = mainActivity.findViewById(R.id.toolbar_title)
        if (toolbarTitle != null) toolbarTitle!!.text = mainActivity.getString(R.string.app_name)
        toolbarSubTitle = mainActivity.findViewById(R.id.toolbar_subtitle)
        // Any entries held in the shared AppSession.clipboard are dropped each time the home view
        // is created.
        AppSession.clipboard.clear()

        appSession = AppSession(requireActivity())
        myFiles = ArrayList()

        // recyclerView must be found before the permission check below, because getMyFiles may run
        // right away and binds to it.
        recyclerView = view.findViewById(R.id.recycler_view)

        if (isStoragePermissionsEnable()) getMyFiles()
        else requestStoragePermissions()
    }

    /**
     * On API 30 (R) and later only all-files access counts; below that, both the read and the
     * write runtime permissions must be granted, and one missing gives false.
     */
    private fun isStoragePermissionsEnable(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager()
        } else {
            val writePermission = ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            val readPermission = ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            return readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun requestStoragePermissions() {
        // If launching the per-package settings screen throws, the general all-files access screen
        // is opened instead; both report back through storageActivityResultLauncher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                val intent = Intent()
                intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                val uri = Uri.fromParts("package", "com.devs.fileexplorer", null)
                intent.setData(uri)
                storageActivityResultLauncher.launch(intent)
            } catch (e: Exception) {
                val intent = Intent()
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                storageActivityResultLauncher.launch(intent)
            }
        } else {
            // The answer arrives in onRequestPermissionsResult tagged with MY_PERMISSIONS_REQUEST.
            requestPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), MY_PERMISSIONS_REQUEST
            )
        }
    }

    /**
     * Registered in a property initializer, so registration happens while the fragment is being
     * constructed, before it starts, as the Activity Result API requires. The result code is
     * ignored: the user can come back from settings without changing anything, so access is
     * checked again directly.
     */
    private val storageActivityResultLauncher: ActivityResultLauncher<Intent?> =
        registerForActivityResult<Intent?, ActivityResult?>(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult? ->
            if (Environment.isExternalStorageManager()) {
                getMyFiles()
            } else {
                Toast.makeText(requireActivity(), "Storage Permissions Denied", Toast.LENGTH_SHORT)
                    .show()
            }
        }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST -> {
                // An empty grantResults array, as when the request is interrupted, counts as
                // denied, and so does any single permission not granted.
                val denied = grantResults.size == 0 ||
                        grantResults.any { it != PackageManager.PERMISSION_GRANTED }
                if (!denied) {
                    getMyFiles()
                } else {
                    Toast.makeText(
                        requireActivity(),
                        "Storage Permissions Denied",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Can run from onViewCreated or from either permission callback. Each run clears and refills
     * myFiles, then attaches a new adapter.
     */
    private fun getMyFiles() {
        if (toolbarTitle != null) toolbarTitle!!.text = getString(R.string.app_name)
        if (toolbarSubTitle != null) toolbarSubTitle!!.text = fragTitle
        // One root per volume, e.g. the app dir on an SD card becomes /storage/ABCD-1234.
        val files: ArrayList<File> = getExternalFilesDirs(requireActivity())
        // With no volumes reported, the list, adapter and recyclerView are left as they were.
        if (files.isNotEmpty()) {
            if (myFiles != null) myFiles!!.clear()
            for (f: File in files) {
                // A root is kept only when utilities reports a TOTAL memory value above zero for
                // its path and its name is not "self" in any letter case; if utilities is null,
                // nothing is kept.
                if (utilities != null && (utilities!!.getMemory(f.absolutePath, AppConstant.TOTAL) > 0)) {
                    if (!f.name.equals("self", ignoreCase = true)) myFiles?.add(f)
                }
            }
            // Sorting runs only when there are at least two entries, using FileNameComparator.
            if (myFiles != null && myFiles!!.size > 1) myFiles!!.sortWith(FileNameComparator())
            val adapter: HomeFileAdapter? =
                if (myFiles != null) HomeFileAdapter(requireActivity(), myFiles!!) else null
            if (adapter != null) adapter.setOnItemClickListener(this)
            val layoutManager: LinearLayoutManager = LinearLayoutManager(requireActivity())

            if (recyclerView != null) {
                recyclerView!!.setLayoutManager(layoutManager)
                recyclerView!!.addItemDecoration(
                    DividerItemDecoration(
                        recyclerView!!.context, layoutManager.orientation
                    )
                )
                // The adapter shares the myFiles instance and does not get a copy, so later
                // changes to myFiles are seen by the adapter.
                recyclerView!!.adapter = adapter
            }
        }
    }

    override fun onItemClick(view: View?, pos: Int) {
        var f: File? = null
        // pos is used directly as an index into myFiles; it is not checked against the list size.
        if (myFiles != null) f = myFiles!![pos]
        if (f != null) {
            if (f.isDirectory) {
                val files: FilesFrag = FilesFrag()
                val b = Bundle()
                // FilesFrag receives the chosen root as a Serializable under the key "root".
                b.putSerializable("root", f)
                files.setArguments(b)
                // Passing false means no slide transitions; the transaction is added to the back
                // stack, so Back returns here.
                showFragment(files, fragTitle, false)
            } else {
                openFile(f)
            }
        }
    }

    private fun openFile(url: File) {
        // getUriForFile builds a content URI through the FileProvider whose authority comes from
        // the string resource; it throws IllegalArgumentException for a file outside the paths set
        // up for that provider.
        val uri: Uri = FileProvider.getUriForFile(
            requireActivity(),
            requireActivity().getString(R.string.file_provider_athority),
            url
        )
        val intent: Intent = Intent(Intent.ACTION_VIEW)
        if (url.toString().endsWith(".doc")) {
            intent.setDataAndType(uri, "application/msword")
        } else if (url.toString().endsWith(".docx")) {
            intent.setDataAndType(uri, "application/msword")
        } else if (url.toString().endsWith(".pdf")) {
            intent.setDataAndType(uri, "application/pdf")
        } else if (url.toString().endsWith(".ppt")) {
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint")
        } else if (url.toString().endsWith(".pptx")) {
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint")
        } else if (url.toString().endsWith(".xls")) {
            intent.setDataAndType(uri, "application/vnd.ms-excel")
        } else if (url.toString().endsWith(".xlsx")) {
            intent.setDataAndType(uri, "application/vnd.ms-excel")
        } else if (url.toString().endsWith(".zip")) {
            intent.setDataAndType(uri, "application/x-wav")
        } else if (url.toString().endsWith(".rar")) {
            intent.setDataAndType(uri, "application/x-wav")
        } else if (url.toString().endsWith(".rtf")) {
            intent.setDataAndType(uri, "application/rtf")
        } else if (url.toString().endsWith(".wav")) {
            intent.setDataAndType(uri, "audio/x-wav")
        } else if (url.toString().endsWith(".mp3")) {
            intent.setDataAndType(uri, "audio/x-wav")
        } else if (url.toString().endsWith(".gif")) {
            intent.setDataAndType(uri, "image/gif")
        } else if (url.toString().endsWith(".jpg")) {
            intent.setDataAndType(uri, "image/jpeg")
        } else if (url.toString().endsWith(".jpeg")) {
            intent.setDataAndType(uri, "image/jpeg")
        } else if (url.toString().endsWith(".png")) {
            intent.setDataAndType(uri, "image/jpeg")
        } else if (url.toString().endsWith(".txt")) {
            intent.setDataAndType(uri, "text/plain")
        } else if (url.toString().endsWith(".3gp")) {
            intent.setDataAndType(uri, "video/*")
        } else if (url.toString().endsWith(".mpg")) {
            intent.setDataAndType(uri, "video/*")
        } else if (url.toString().endsWith(".mpeg")) {
            intent.setDataAndType(uri, "video/*")
        } else if (url.toString().endsWith(".mpe")) {
            intent.setDataAndType(uri, "video/*")
        } else if (url.toString().endsWith(".mp4")) {
            intent.setDataAndType(uri, "video/*")
        } else if (url.toString().endsWith(".avi")) {
            intent.setDataAndType(uri, "video/*")
        } else if (url.toString().endsWith(".apk")) {
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        } else {
            // With the wildcard type, the system offers any app that accepts ACTION_VIEW for a
            // content URI.
            intent.setDataAndType(uri, "*/*")
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // These grant flags give the receiving app temporary read and write access to this one
        // content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Items for hidden files, sort, list/grid and new are hidden on the home screen, and About
        // is always shown in the toolbar itself.
        menu.findItem(R.id.menu_hidden_file).setVisible(false)
        menu.findItem(R.id.menu_sort).setVisible(false)
        menu.findItem(R.id.menu_list_grid).setVisible(false)
        menu.findItem(R.id.menu_new).setVisible(false)
        menu.findItem(R.id.menu_about).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any selected item opens AboutFrag, whatever its id, before the call passes on to the
        // superclass.
        showFragment(AboutFrag(), "AboutFrag", false)
        return super.onOptionsItemSelected(item)
    }

    private fun showFragment(targetFragment: Fragment, className: String, anim: Boolean) {
        // Slide transitions are set only when anim is true; every call shown here passes false.
        if (anim) {
            targetFragment.setEnterTransition(Slide(Gravity.RIGHT))
            targetFragment.setExitTransition(
                Slide(
                    Gravity.LEFT
                )
            )
        }
        // replace swaps out whatever is in fragment_container, and addToBackStack uses className
        // as the entry name, so Back undoes this transaction.
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, targetFragment, className).addToBackStack(className)
            .commit()
    }

    // Maps each app-specific external files dir to the root of its storage volume
    private fun getExternalFilesDirs(context: Context): ArrayList<File> {
        // Null entries from getExternalFilesDirs, such as an unmounted volume, are skipped.
        val arr: ArrayList<File> = ArrayList()
        val dirs: Array<File?> = context.getExternalFilesDirs(null)
        for (f: File? in dirs) {
            if (f != null) {
                // Any path on primary emulated storage collapses to /storage/emulated/0 itself,
                // not to the app's Android/data folder.
                if (f.absolutePath.contains("/storage/emulated/0")) {
                    arr.add(File("/storage/emulated/0"))
                } else if (f.absolutePath.contains("/storage")) {
                    val raw: Array<String> =
                        f.absolutePath.split(Regex(File.separator)).toTypedArray()
                    // Splitting "/storage/ABCD-1234/Android/data/pkg/files" on "/" gives "",
                    // "storage", "ABCD-1234", ..., so parts 1 and 2 rebuild "/storage/ABCD-1234".
                    arr.add(File(File.separator + raw[1] + File.separator + raw[2]))
                } else arr.add(File(f.absolutePath))
            }
        }
        return arr
    }

    companion object {
        private const val TAG = "HomeFrag"

        /**
         * Request code shared by requestPermissions and the when branch in
         * onRequestPermissionsResult; the two must match.
         */
        private const val MY_PERMISSIONS_REQUEST = 1
    }
}
