/*
 * Builds the intent the system sends to confirm pinning a shortcut, and checks that
 * PinShortcutRequestHandler reads it as a LauncherShortcutTarget and accepts it. The request wraps
 * a binder stub whose accept runs the test's callback, so acceptance can be observed. An intent
 * without the request extra must read as null.
 */
package com.symetec.openminilaunch.features.apps

import android.content.Context
import android.content.Intent
import android.content.pm.IPinItemRequest
import android.content.pm.LauncherApps
import android.content.pm.ShortcutInfo
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.symetec.openminilaunch.model.LauncherShortcutTarget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PinShortcutRequestHandlerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val handler = PinShortcutRequestHandler(context)

    @Test
    fun aPinRequestIsReadAsItsShortcutAndAccepted() {
        var accepted = false
        // The callback sets the flag and still returns true, so accept reports success.
        val intent = pinShortcutIntent(context) { true.also { accepted = true } }

        val pending = handler.read(intent)!!

        // The package is the test's own, because ShortcutInfo.Builder was given that context. The
        // user serial is copied from the result.
        assertEquals(LauncherShortcutTarget("Compose", context.packageName, "compose", pending.target.userSerial), pending.target)
        assertTrue(handler.accept(pending))
        assertTrue(accepted)
        assertNull(handler.read(Intent(LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT)))
    }
}

// What the system hands the launcher with ACTION_CONFIRM_PIN_SHORTCUT.
fun pinShortcutIntent(context: Context, accept: () -> Boolean): Intent {
    val info = ShortcutInfo.Builder(context, "compose").setShortLabel("Compose").setIntent(Intent(Intent.ACTION_VIEW)).build()
    val request = LauncherApps.PinItemRequest(
        object : IPinItemRequest.Default() {
            override fun isValid() = true
            override fun getShortcutInfo() = info
            // Forwards the options-less accept call to the test's callback and returns its answer.
            override fun accept(options: Bundle?) = accept()
        },
        LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT,
    )
    return Intent(LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT).putExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST, request)
}
