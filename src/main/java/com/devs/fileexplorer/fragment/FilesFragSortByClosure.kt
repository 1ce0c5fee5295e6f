package com.devs.fileexplorer.fragment

import kotlinx.coroutines.CoroutineScope

// Sorts myFiles by name (11), newest first (12) or largest first (13).
internal class FilesFragSortByClosure(
    private val by: Int,
    private val frag: FilesFrag
) : suspend (CoroutineScope) -> Unit? {

    override suspend fun invoke(scope: CoroutineScope): Unit? {
        return when (by) {
            11 -> {
                frag.myFiles?.let {
                    if (it.size > 1) {
                        it.sortBy { file -> file.name.lowercase() }
                    }
                }
            }
            12 -> {
                frag.myFiles?.let {
                    if (it.size > 1) {
                        it.sortByDescending { file -> file.lastModified() }
                    }
                }
            }
            13 -> {
                frag.myFiles?.let {
                    if (it.size > 1) {
                        it.sortByDescending { file -> file.length() }
                    }
                }
            }
            else -> Unit
        }
    }
}
