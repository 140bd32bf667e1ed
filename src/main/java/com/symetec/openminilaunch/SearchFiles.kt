/*
 * Suspending file search that sends one fixed query to the repository, together with the store's
 * search folders as a list and whether media access is granted; both of those are read each time
 * it is invoked, not when it is built.
 */
package com.symetec.openminilaunch

import androidx.compose.runtime.MutableState
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.files.FileSearchRepository
import com.symetec.openminilaunch.model.FileSearchResult
import kotlinx.coroutines.CoroutineScope

internal class SearchFiles(
    private val repository: FileSearchRepository,
    private val plainQuery: String,
    private val store: LauncherStore,
    private val hasMediaAccessState: MutableState<Boolean>
) : suspend (CoroutineScope) -> List<FileSearchResult> {
    override suspend fun invoke(scope: CoroutineScope): List<FileSearchResult> {
        return repository.search(
            plainQuery,
            store.searchFolders.toList(),
            hasMediaAccessState.value
        )
    }
}
