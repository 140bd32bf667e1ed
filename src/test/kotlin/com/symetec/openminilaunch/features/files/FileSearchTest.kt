/*
 * Tests FileSearchRepository against a folder served by a documents provider and against the demo
 * files. It also tests the two helpers that limit searching: a gate that skips longer queries
 * after a shorter one found nothing, and a tracker that marks only the newest request as current.
 * FolderProvider is registered under the "test.folders" authority before the repository queries
 * it.
 */
package com.symetec.openminilaunch.features.files

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.DocumentsContract
import androidx.test.core.app.ApplicationProvider
import com.symetec.openminilaunch.features.demo.DemoSearchData
import com.symetec.openminilaunch.model.SearchFolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FileSearchTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    // A folder the user picked, as a documents provider lists it: two files and a subfolder with one more.
    class FolderProvider : ContentProvider() {
        // Children are keyed by document id. The subfolder's name "sub" is also its id, so a
        // search that descends into it finds its listing.
        private val children = mapOf(
            "root" to listOf("Trip plan.pdf" to "application/pdf", "Budget.xlsx" to "application/vnd.ms-excel", "sub" to DocumentsContract.Document.MIME_TYPE_DIR),
            "sub" to listOf("Trip photo.jpg" to "image/jpeg"),
        )

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply {
                // Each row gives the name twice and then the MIME type, filling the requested
                // columns in order. An unknown document id gives an empty cursor.
                children[DocumentsContract.getDocumentId(uri)].orEmpty().forEach { (name, type) -> addRow(arrayOf(name, name, type)) }
            }

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun searchFindsMatchingNamesInAddedFoldersAndDemoFiles() {
        Robolectric.setupContentProvider(FolderProvider::class.java, "test.folders")
        val folder = SearchFolder(DocumentsContract.buildTreeDocumentUri("test.folders", "root").toString(), "Documents")
        val repository = FileSearchRepository(context)

        // "trip" matches the two names that start with "Trip", one at the top level and one in the
        // subfolder, in that order. The budget file is skipped. With the media store off, only
        // this folder is searched.
        assertEquals(listOf("Trip plan.pdf", "Trip photo.jpg"), repository.search("trip", listOf(folder), includeMediaStore = false).map { it.name })

        // With demo data on and no folders, "packing" finds exactly one text file, whose first
        // line is "Passport". Clearing the demo files removes the demo directory under filesDir.
        val demo = repository.search("packing", emptyList(), includeMediaStore = false, demoSearchDataEnabled = true).single()
        assertEquals("text/plain", demo.mimeType)
        assertEquals("Passport", context.contentResolver.openInputStream(demo.uri)!!.bufferedReader().readLine())
        DemoSearchData.clearFiles(context)
        assertFalse(context.filesDir.resolve("demo").exists())
    }

    @Test
    fun aQueryThatCannotFindMoreIsSkippedAndAStaleRequestIsNotCurrent() {
        val scope = FileSearchScope(listOf("content://test.folders/tree/root"), includeMediaStore = false, demoSearchDataEnabled = false)
        val gate = FileSearchQueryGate()
        // "tri" found nothing, so "trip", which extends it in the same scope, is skipped. The
        // shorter "tr" and a changed scope are still searched.
        gate.recordResult("tri", scope, hadResults = false)
        assertFalse(gate.shouldSearch("trip", scope))
        assertTrue(gate.shouldSearch("tr", scope))
        assertTrue(gate.shouldSearch("trip", scope.copy(includeMediaStore = true)))
        // Once "tr" is recorded as having results, "trip" may be searched again.
        gate.recordResult("tr", scope, hadResults = true)
        assertTrue(gate.shouldSearch("trip", scope))

        val tracker = FileSearchRequestTracker()
        // Each begin replaces the current request, so only the latest token is current, and
        // invalidate leaves none current.
        val first = tracker.begin("tr")
        val second = tracker.begin("trip")
        assertFalse(tracker.isCurrent(first))
        assertTrue(tracker.isCurrent(second))
        tracker.invalidate()
        assertFalse(tracker.isCurrent(second))
    }
}
