package com.devs.fileexplorer.fragment

import java.io.File
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

// Lists the current root directory into the shared reference.
internal class FilesFragListRootClosure(
    private val files: AtomicReference<Array<File>?>,
    private val frag: FilesFrag
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Stores null when curRoot is null, is not a directory, or cannot be read.
        files.set(frag.curRoot?.listFiles())
    }
}
