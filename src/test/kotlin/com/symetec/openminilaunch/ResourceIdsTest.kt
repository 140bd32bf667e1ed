/*
 * Uses reflection to walk every nested R class and its fields. It checks that each name which
 * resolves at runtime through getIdentifier has the same id as the static field. Names that don't
 * resolve return 0 and are neither checked nor counted. Requiring more than 500 matches keeps the
 * test from passing with almost nothing checked.
 */
package com.symetec.openminilaunch

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourceIdsTest {
    @Test
    fun everyShippedResourceHasItsIdFromRJava() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        var shipped = 0
        R::class.java.declaredClasses.forEach { type ->
            type.declaredFields.forEach { field ->
                val id = context.resources.getIdentifier(field.name, type.simpleName, context.packageName)
                if (id != 0) {
                    shipped++
                    assertEquals("${type.simpleName}/${field.name}", field.getInt(null), id)
                }
            }
        }
        assertTrue("only $shipped resources found", shipped > 500)
        assertEquals("OpenMiniLaunch", context.getString(R.string.app_name))
    }
}
