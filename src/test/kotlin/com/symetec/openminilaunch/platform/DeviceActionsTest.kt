/*
 * Tests DeviceActions against Robolectric's LauncherApps, package manager and activity shadows.
 * Apps are registered through addLauncherActivity, which builds LauncherActivityInfo through its
 * hidden constructor for the current user. The user serial read here is the same one DeviceActions
 * puts in selection keys. The cases cover listing, key round trips, unavailable targets,
 * launching, revision counters and the AI handoff options.
 */
package com.symetec.openminilaunch.platform

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.IncrementalStatesInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherActivityInfoInternal
import android.content.pm.LauncherApps
import android.content.pm.PackageInfo
import android.os.Process
import android.os.UserManager
import androidx.test.core.app.ApplicationProvider
import com.symetec.openminilaunch.features.ai.AiHandoffMode
import com.symetec.openminilaunch.model.LauncherAppTarget
import com.symetec.openminilaunch.model.LauncherShortcutTarget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

// Native graphics: LauncherActivityInfo trims labels by measuring their glyphs.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class DeviceActionsTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val launcherApps = context.getSystemService(LauncherApps::class.java)!!
    private val serial = context.getSystemService(UserManager::class.java)!!.getSerialNumberForUser(Process.myUserHandle())
    private val actions = DeviceActions(context)

    @Test
    fun installedAppsAreListedByLabelAndTheirKeysResolveBack() {
        addLauncherActivity(context, "com.example.notes", "com.example.notes.Main", "notes")
        addLauncherActivity(context, "com.example.mail", "com.example.mail.Inbox", "Mail")

        val apps = actions.installedApps()

        // The list comes back sorted by label, so "Mail" comes before "notes".
        assertEquals(listOf("Mail", "notes"), apps.map { it.label })
        // An app key has the form app:<user serial>:<package>/<activity class>.
        assertEquals("app:$serial:com.example.mail/com.example.mail.Inbox", apps[0].selectionKey)
        assertEquals(apps[0], actions.resolveLauncherSelection(apps[0].selectionKey))
        assertEquals("Mail", actions.launcherTargetLabel(apps[0].selectionKey))
    }

    @Test
    fun keysOfMissingAppsAndShortcutsResolveUnavailable() {
        val gone = LauncherAppTarget("Gone", ComponentName("com.example.gone", "com.example.gone.Main"), serial)
        val shortcut = LauncherShortcutTarget("Compose", "com.example.gone", "compose", serial)

        val resolvedApp = actions.resolveLauncherSelection(gone.selectionKey)
        val resolvedShortcut = actions.resolveLauncherSelection(shortcut.selectionKey)

        // Keys for missing apps and shortcuts still resolve, as copies with the package name as
        // label and marked unavailable. Launching one returns false, and a key that can't be
        // parsed also resolves as unavailable.
        assertEquals(gone.copy(label = "com.example.gone", isAvailable = false), resolvedApp)
        assertEquals(shortcut.copy(label = "com.example.gone", isAvailable = false), resolvedShortcut)
        assertFalse(actions.launchLauncherTarget(resolvedApp))
        assertFalse(actions.resolveLauncherSelection("not a key").isAvailable)
    }

    @Test
    fun launchingAnAppTargetStartsItsActivity() {
        addLauncherActivity(context, "com.example.mail", "com.example.mail.Inbox", "Mail")

        // A successful launch returns true and starts an explicit intent for that activity with
        // the launcher category.
        assertTrue(actions.launchLauncherTarget(actions.installedApps().single()))

        val started = shadowOf(context).nextStartedActivity
        assertEquals(ComponentName("com.example.mail", "com.example.mail.Inbox"), started.component)
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER))
    }

    @Test
    fun revisionsMoveWhenPackagesChange() {
        val apps = actions.launcherAppsRevision.value
        val shortcuts = actions.launcherShortcutsRevision.value

        // The package callback is posted to the main looper. Idling it runs the callback before
        // the revisions are compared, and both counters must then have grown.
        shadowOf(launcherApps).notifyPackageAdded("com.example.mail")
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertTrue(actions.launcherAppsRevision.value > apps)
        assertTrue(actions.launcherShortcutsRevision.value > shortcuts)
    }

    @Test
    fun aiAppsTakeSharedTextOrACopiedQuestion() {
        val packageManager = shadowOf(context.packageManager)
        // Installs two packages. The first gets an activity that accepts plain text shared with
        // ACTION_SEND. The second has only a launcher activity.
        listOf("com.openai.chatgpt", "com.anthropic.claude").forEach { packageName ->
            packageManager.installPackage(PackageInfo().apply {
                this.packageName = packageName
                applicationInfo = ApplicationInfo().apply { this.packageName = packageName }
            })
        }
        val share = ComponentName("com.openai.chatgpt", "com.openai.chatgpt.Share")
        packageManager.addActivityIfNotPresent(share)
        packageManager.addIntentFilterForActivity(share, IntentFilter(Intent.ACTION_SEND).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("text/plain")
        })
        val launcher = ComponentName("com.anthropic.claude", "com.anthropic.claude.Main")
        packageManager.addActivityIfNotPresent(launcher)
        packageManager.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })

        // Options are keyed by id. getValue throws for a missing id, so each id read below must be
        // present.
        val options = actions.aiProviderOptions().associateBy { it.id }

        with(options.getValue("chatgpt")) {
            assertTrue(installed && canHandoff)
            // A package that accepts shared text is handed the text directly through its share
            // activity.
            assertEquals(AiHandoffMode.TEXT_SHARE to share, handoffMode to componentName)
        }
        with(options.getValue("claude")) {
            assertTrue(installed && canHandoff)
            // A package with only a launcher entry gets the copy-and-launch mode and no target
            // component.
            assertEquals(AiHandoffMode.COPY_AND_LAUNCH, handoffMode)
            assertNull(componentName)
        }
        // The third option is present even though nothing backs it, and it is neither installed
        // nor able to take a handoff.
        assertFalse(options.getValue("gemini").installed || options.getValue("gemini").canHandoff)
        // Only the package that accepts shared text counts as a compatible AI app.
        assertEquals(listOf(share.packageName), actions.compatibleAiApps().map { it.packageName })
    }
}

// A launcher activity as LauncherApps lists it (its constructor is hidden).
fun addLauncherActivity(context: Context, packageName: String, className: String, label: String) {
    // nonLocalizedLabel supplies the label without any resources. The application info carries the
    // same package name.
    val info = ActivityInfo().apply {
        this.packageName = packageName
        name = className
        nonLocalizedLabel = label
        applicationInfo = ApplicationInfo().apply { this.packageName = packageName }
    }
    // The internal info is tied to the current user's handle, the same user whose serial appears
    // in the keys.
    val internal = LauncherActivityInfoInternal(info, IncrementalStatesInfo(false, 1f, 0), Process.myUserHandle())
    val activity = ReflectionHelpers.callConstructor(
        LauncherActivityInfo::class.java,
        ClassParameter.from(Context::class.java, context),
        ClassParameter.from(LauncherActivityInfoInternal::class.java, internal),
    )
    // Registering with the LauncherApps shadow under the current user makes the activity appear in
    // that user's launcher activity list.
    shadowOf(context.getSystemService(LauncherApps::class.java)).addActivity(Process.myUserHandle(), activity)
}
