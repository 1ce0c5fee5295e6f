package com.devs.fileexplorer.fragment

import com.devs.fileexplorer.R
import java.io.File
import kotlinx.coroutines.CoroutineScope

// Fills the full and the non-hidden file lists, then refreshes and sorts them.
internal class FilesFragFillListsClosure(
    private val frag: FilesFrag,
    private val fs: Array<File>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A null list is skipped, not created, so the lists must already exist before this runs.
        frag.allFiles?.clear()
        frag.allFiles?.addAll(fs.toList())
        frag.allVisibleFiles?.clear()
        // Hidden entries go only into allFiles, and showHiddenFiles(false) then shows the visible
        // list.
        frag.allVisibleFiles?.addAll(fs.toList().filter { !it.isHidden })
        frag.showHiddenFiles(false)
        frag.sortBy(frag.curSortBy, R.id.item_name)
    }
}
