/*
 * A suspend function value that a coroutine launcher can invoke; the scope argument is not used.
 */
package com.devs.fileexplorer.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs doInBackground on the IO dispatcher, wrapped by the pre/post callbacks.
internal class FilesFragExecuteAsyncTaskClosure(
    private val onPreExecute: () -> Unit,
    private val onPostExecute: (Any?) -> Unit,
    private val doInBackground: () -> Any?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        onPreExecute()
        // Suspends until doInBackground returns on an IO thread; onPostExecute then runs in the
        // caller's context, and is skipped if doInBackground throws.
        val result = withContext(Dispatchers.IO) { doInBackground() }
        onPostExecute(result)
    }
}
