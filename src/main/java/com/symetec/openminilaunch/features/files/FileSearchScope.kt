package com.symetec.openminilaunch.features.files

/** Where a file search looks: the folders the user added, the media store, the demo files. */
data class FileSearchScope(
    val folderUris: List<String>,
    val includeMediaStore: Boolean,
    val demoSearchDataEnabled: Boolean,
) {
    val hasSearchableSources: Boolean get() = folderUris.isNotEmpty() || includeMediaStore || demoSearchDataEnabled
}

/**
 * Names match by substring, so a query that extends one that found nothing, in the same scope, can't find
 * anything either: such a query is skipped.
 */
class FileSearchQueryGate {
    private var emptyQuery: String? = null
    private var emptyScope: FileSearchScope? = null

    fun reset() {
        emptyQuery = null
        emptyScope = null
    }

    fun shouldSearch(query: String, scope: FileSearchScope): Boolean {
        val empty = emptyQuery ?: return true
        return scope != emptyScope || !query.startsWith(empty, ignoreCase = true)
    }

    fun recordResult(query: String, scope: FileSearchScope, hadResults: Boolean) {
        emptyQuery = query.takeUnless { hadResults }
        emptyScope = scope.takeUnless { hadResults }
    }
}

/** Numbers the searches so that the results of one overtaken by a newer query are dropped. */
class FileSearchRequestTracker {
    data class Request(val id: Long, val query: String)

    private var current = 0L

    @Synchronized
    fun begin(query: String): Request = Request(++current, query)

    @Synchronized
    fun isCurrent(request: Request): Boolean = request.id == current

    @Synchronized
    fun invalidate() {
        current++
    }
}
