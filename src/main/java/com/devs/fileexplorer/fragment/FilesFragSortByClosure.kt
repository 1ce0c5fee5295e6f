/*
 * Sorts the fragment's myFiles list in place. It leaves the list unchanged when the key is
 * unknown, the list is null or it has fewer than two entries.
 */
package com.devs.fileexplorer.fragment

import kotlinx.coroutines.CoroutineScope

// Sorts myFiles by name, newest first or largest first.
internal class FilesFragSortByClosure(
    private val by: Int,
    private val frag: FilesFrag
) : suspend (CoroutineScope) -> Unit? {

    override suspend fun invoke(scope: CoroutineScope): Unit? {
        // The result is null only when myFiles is null; otherwise it is Unit.
        return when (by) {
            FilesFrag.SORT_BY_NAME -> {
                frag.myFiles?.let {
                    if (it.size > 1) {
                        // Lowercasing makes the order case-insensitive, so "apple" comes before
                        // "Banana".
                        it.sortBy { file -> file.name.lowercase() }
                    }
                }
            }
            FilesFrag.SORT_BY_DATE -> {
                frag.myFiles?.let {
                    if (it.size > 1) {
                        // Files whose lastModified reports 0 end up last.
                        it.sortByDescending { file -> file.lastModified() }
                    }
                }
            }
            FilesFrag.SORT_BY_SIZE -> {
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
