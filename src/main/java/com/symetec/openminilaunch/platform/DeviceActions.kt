/*
 * Gives the launcher one place to reach the device: it lists launchable activities and app
 * shortcuts across every user profile, turns them into launcher targets keyed by selection
 * strings, and starts them or the system screens for settings, search, calls, notes and locking.
 * Lookups go through LauncherApps and UserManager, so work-profile apps resolve through the
 * profile's serial number. Most starts go through start(), which turns a thrown exception into
 * false. The two revision flows live in the companion and one package callback per process bumps
 * them, so every instance and its observers see the same counters. Constructing an instance
 * registers that callback if needed and rechecks the date for dated icons.
 */
package com.symetec.openminilaunch.platform

import android.Manifest
import android.accessibilityservice.AccessibilityService
import android.app.SearchManager
import android.app.role.RoleManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.content.pm.LauncherApps.ShortcutQuery
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.UserHandle
import android.os.UserManager
import android.provider.AlarmClock
import android.provider.CalendarContract
import android.provider.Settings
import android.util.Patterns
import androidx.core.content.ContextCompat
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.features.ai.AiHandoffMode
import com.symetec.openminilaunch.features.ai.AiProviderOption
import com.symetec.openminilaunch.features.ai.knownAiProviders
import com.symetec.openminilaunch.features.apps.DynamicCalendarIconResolver
import com.symetec.openminilaunch.features.apps.DynamicLauncherIconMonitor
import com.symetec.openminilaunch.features.apps.appDetailsComponent
import com.symetec.openminilaunch.features.messaging.MessagingProviderCatalog
import com.symetec.openminilaunch.features.messaging.MessagingProviderOption
import com.symetec.openminilaunch.model.LaunchableApp
import com.symetec.openminilaunch.model.LauncherAppTarget
import com.symetec.openminilaunch.model.LauncherShortcutTarget
import com.symetec.openminilaunch.model.LauncherTarget
import com.symetec.openminilaunch.model.Shortcut
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The launcher's reach into the device: the apps and app shortcuts of every profile, and the system's screens. */
class DeviceActions(private val context: Context) {
    private val packageManager = context.packageManager
    private val launcherApps = context.getSystemService(LauncherApps::class.java)!!
    private val userManager = context.getSystemService(UserManager::class.java)!!
    /**
     * Screen density in dpi, passed to every badged icon lookup so icons come back at the
     * display's resolution.
     */
    private val density = context.resources.displayMetrics.densityDpi
    /**
     * Checked first for each app icon; a null from it falls through to the activity's own icon.
     */
    private val calendarIcons = DynamicCalendarIconResolver(context, density)

    /** Change when apps are installed, updated or removed (and at midnight, for dated icons), or shortcuts change. */
    val launcherAppsRevision: StateFlow<Long> = appsRevision
    /**
     * Shortcut callbacks bump this one alone, while package changes and invalidateInstalledApps
     * bump both flows.
     */
    val launcherShortcutsRevision: StateFlow<Long> = shortcutsRevision

    init {
        // The companion compares the application context rather than this one, so activities and
        // services of one process share a single registration.
        watchChanges(context.applicationContext)
    }

    /**
     * A null package asks each profile for all its launchable activities. The list is rebuilt on
     * every call and sorted by lowercased label, so upper and lower case don't split the order.
     */
    fun installedApps(): List<LauncherAppTarget> =
        userManager.userProfiles.flatMap { launcherApps.getActivityList(null, it) }
            .map(::appTarget)
            .sortedBy { it.label.lowercase() }

    /** Needs the shortcut host permission, which only the default launcher has; empty without it. */
    fun installedShortcuts(): List<LauncherShortcutTarget> =
        userManager.userProfiles.flatMap { shortcuts(ShortcutQuery().setQueryFlags(ALL_SHORTCUTS), it) }
            .filter { it.isEnabled }
            .map(::shortcutTarget)
            .sortedBy { it.label.lowercase() }

    /**
     * Forces observers of either revision to reload even when no package callback arrived.
     */
    fun invalidateInstalledApps() {
        appsRevision.value++
        shortcutsRevision.value++
    }

    /** The target a selection key names; an unavailable one when its app, shortcut or profile is gone. */
    fun resolveLauncherSelection(selectionKey: String): LauncherTarget {
        // Keys are kind:serial:value, and the limit of 3 keeps any further colons inside value.
        // For "shortcut:0:com.example:inbox" the parts are "shortcut", "0" and
        // "com.example:inbox".
        val parts = selectionKey.split(':', limit = 3)
        // A missing or non-numeric serial becomes 0. A serial with no profile gives a null user,
        // and the result is then marked unavailable.
        val serial = parts.getOrNull(1)?.toLongOrNull() ?: 0L
        val value = parts.getOrNull(2).orEmpty()
        val user: UserHandle? = userManager.getUserForSerialNumber(serial)
        // Any profile other than the calling one counts as work.
        val work = user != null && user != Process.myUserHandle()
        // Any first part other than "shortcut" is read as an app key whose value is a flattened
        // component name.
        if (parts[0] == "shortcut") {
            val packageName = value.substringBefore(':')
            // The id is empty when the value has no colon. Splitting at the first colon keeps any
            // later colons inside the id.
            val id = value.substringAfter(':', "")
            return user?.let { shortcutInfo(packageName, id, it) }?.let(::shortcutTarget)
                ?: LauncherShortcutTarget(appLabel(packageName), packageName, id, serial, work, isAvailable = false)
        }
        // A value of "com.example/.Main" yields that component, which is then looked up only among
        // com.example's launchable activities in the key's profile.
        val component = ComponentName.unflattenFromString(value) ?: ComponentName(selectionKey, "")
        return user?.let { activity(component, it) }?.let(::appTarget)
            ?: LauncherAppTarget(appLabel(component.packageName), component, serial, work, isAvailable = false)
    }

    /**
     * Resolves the key afresh on each call. A target that is gone still has a label: the app name,
     * or else the package name.
     */
    fun launcherTargetLabel(selectionKey: String): String = resolveLauncherSelection(selectionKey).label

    /**
     * A shortcut's badged icon needs both its profile and its ShortcutInfo. If either is gone, or
     * loading the icon throws, the owning app's icon is used.
     */
    fun launcherTargetIcon(target: LauncherTarget): Drawable? = when (target) {
        is LauncherAppTarget -> launcherAppIcon(target)
        is LauncherShortcutTarget -> userManager.getUserForSerialNumber(target.userSerial)
            ?.let { shortcutInfo(target.packageName, target.shortcutId, it) }
            ?.let { runCatching { launcherApps.getShortcutBadgedIconDrawable(it, density) }.getOrNull() }
            ?: appIcon(target.packageName)
    }

    /** A calendar app's icon of the day when it has one, else the activity's icon, badged in a work profile. */
    fun launcherAppIcon(target: LauncherAppTarget): Drawable? =
        calendarIcons.iconFor(target)
            ?: userManager.getUserForSerialNumber(target.userSerial)
                ?.let { activity(target.componentName, it) }
                ?.getBadgedIcon(density)
            ?: appIcon(target.packageName)

    /**
     * Null when the package is not installed or its icon can't be loaded.
     */
    fun appIcon(packageName: String): Drawable? = runCatching { packageManager.getApplicationIcon(packageName) }.getOrNull()

    /**
     * Falls back to the package name itself, so a removed app still shows a readable label.
     */
    fun appLabel(packageName: String): String =
        runCatching { packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString() }
            .getOrDefault(packageName)

    /**
     * Returns false for unavailable targets, unknown profiles and any start that throws; true only
     * means the start call returned.
     */
    fun launchLauncherTarget(target: LauncherTarget): Boolean {
        if (!target.isAvailable) return false
        val user = userManager.getUserForSerialNumber(target.userSerial) ?: return false
        return runCatching {
            when {
                target is LauncherShortcutTarget ->
                    launcherApps.startShortcut(target.packageName, target.shortcutId, null, null, user)
                // Apps of this profile start like any activity; those of other profiles only through LauncherApps.
                target is LauncherAppTarget && user == Process.myUserHandle() ->
                    context.startActivity(
                        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(target.componentName)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                    )
                target is LauncherAppTarget -> launcherApps.startMainActivity(target.componentName, user, null, null)
            }
        }.isSuccess
    }

    fun openLauncherTargetAppInfo(target: LauncherTarget): Boolean {
        val user = userManager.getUserForSerialNumber(target.userSerial) ?: return false
        // The details component is worked out from the target and the full installed list, which
        // is queried again on each call.
        val component = appDetailsComponent(target, installedApps()) ?: return false
        return runCatching { launcherApps.startAppDetailsActivity(component, user, null, null) }.isSuccess
    }

    /** Opens a home slot: its assigned app or shortcut, else the slot's built-in default; the drawer when nothing opens. */
    fun launchShortcut(shortcut: Shortcut, targetKey: String?, openTodos: () -> Unit, openDrawer: () -> Unit) {
        // An assigned target that fails to open falls through to the slot's default rather than
        // stopping here.
        if (targetKey != null && launchLauncherTarget(resolveLauncherSelection(targetKey))) return
        val intent = defaultIntent(shortcut) ?: return openTodos()
        if (!start(intent)) openDrawer()
    }

    /** The app a home slot opens: its assigned target's, else the one the system picks for the slot's default. */
    fun shortcutTargetPackage(shortcut: Shortcut, targetKey: String?): String? =
        targetKey?.let { resolveLauncherSelection(it).packageName }
            ?: defaultIntent(shortcut)
                ?.let { packageManager.resolveActivity(it, PackageManager.MATCH_DEFAULT_ONLY) }
                ?.activityInfo?.packageName
                ?.takeIf { it != "android" } // the chooser, when no default is set

    /**
     * False when the package has no launcher activity or starting it throws.
     */
    fun launchPackage(packageName: String): Boolean =
        packageManager.getLaunchIntentForPackage(packageName)?.let(::start) ?: false

    /**
     * Keeps pinned exactly the app shortcuts the launcher uses ("shortcut:" keys), per app and profile:
     * shortcuts of the launcher's that no key names any more are unpinned.
     */
    fun syncPinnedLauncherShortcuts(keys: List<String>) {
        // Each kept key has four parts, shortcut:serial:package:id. So
        // "shortcut:10:com.example:inbox" gives serial "10", package "com.example" and id "inbox";
        // the limit keeps later colons in the id.
        val wanted = keys.filter { it.startsWith("shortcut:") }.map { it.split(':', limit = 4) }.filter { it.size == 4 }
        userManager.userProfiles.forEach { user ->
            val serial = userManager.getSerialNumberForUser(user).toString()
            // Ids of this profile, grouped by package; keys naming ids x and y of package a give
            // {a=[x, y]}.
            val ids = wanted.filter { it[1] == serial }.groupBy({ it[2] }, { it[3] })
            // These are the packages that have pinned shortcuts now. pinShortcuts replaces a
            // package's whole pinned set, so a package found here but named by no key gets an
            // empty list and loses all its pins. A failure for one package is swallowed and the
            // loop goes on.
            val pinned = shortcuts(ShortcutQuery().setQueryFlags(ShortcutQuery.FLAG_MATCH_PINNED), user).map { it.`package` }
            (pinned + ids.keys).toSet().forEach { packageName ->
                runCatching { launcherApps.pinShortcuts(packageName, ids[packageName].orEmpty(), user) }
            }
        }
    }

    fun openAllApps() {
        // By name: the activity lives in ui.apps, which builds on this class.
        start(Intent().setClassName(context, "com.symetec.openminilaunch.ui.apps.AllAppsActivity"))
    }

    fun openAppSettings() {
        // Opens the system details page of this launcher itself.
        start(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))
    }

    fun openInstalledAppsSettings() {
        start(Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS))
    }

    fun openNotificationAccessSettings() {
        start(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
    }

    /**
     * The role service exists from Android 10; earlier versions report false.
     */
    fun isAssistantRoleHeld(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            context.getSystemService(RoleManager::class.java)!!.isRoleHeld(RoleManager.ROLE_ASSISTANT)

    /** The system screen where the digital assistant app is chosen; apps can't request the assistant role themselves. */
    fun assistantRoleSelectionIntent(): Intent = Intent(Settings.ACTION_VOICE_INPUT_SETTINGS)

    /**
     * The known AI apps; an installed one takes a question as shared text when it accepts it, else
     * the question is copied and the app opened.
     */
    fun aiProviderOptions(): List<AiProviderOption> = knownAiProviders.map { provider ->
        if (!isInstalled(provider.packageName)) return@map provider
        // Only the first matching activity in the provider's package is used as the share target.
        val share = textShareActivities(provider.packageName).firstOrNull()
        // canHandoff stays false when the app neither accepts shared text nor has a launch intent.
        provider.copy(
            installedPackageName = provider.packageName,
            handoffMode = if (share != null) AiHandoffMode.TEXT_SHARE else AiHandoffMode.COPY_AND_LAUNCH,
            componentName = share,
            canHandoff = share != null || packageManager.getLaunchIntentForPackage(provider.packageName) != null,
        )
    }

    /** Every other app that accepts shared text, with the activity that receives it. */
    fun compatibleAiApps(): List<LaunchableApp> =
        textShareActivities(null)
            .filter { it.packageName != context.packageName }
            .distinctBy { it.packageName }
            .map { LaunchableApp(it.packageName, appLabel(it.packageName), it) }
            .sortedBy { it.label.lowercase() }

    /** The installed messaging apps the launcher knows. */
    fun messagingProviderOptions(): List<MessagingProviderOption> =
        MessagingProviderCatalog.providers.filter { it.packageName?.let(::isInstalled) == true }

    fun openPlayStore(packageName: String) {
        // The store app's scheme is tried first, then the web page; the result of both is
        // discarded.
        start(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))) ||
            start(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
    }

    /** A web address opens as a link; anything else is a web search. The preferred app is tried first. */
    fun webSearch(query: String, preferredPackage: String?): Boolean {
        val text = query.trim()
        val intent = if (!text.contains(' ') && Patterns.WEB_URL.matcher(text).matches()) {
            Intent(Intent.ACTION_VIEW, Uri.parse(if (text.contains("://")) text else "https://$text"))
        } else {
            Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, text)
        }
        // A copy limited to the preferred package is tried first. If it fails, or no package is
        // given, any app that handles the intent may take it.
        return (preferredPackage != null && start(Intent(intent).setPackage(preferredPackage))) || start(intent)
    }

    /**
     * When no app handles the note action, the text goes to the share chooser instead.
     */
    fun createNote(text: String): Boolean =
        start(Intent(CREATE_NOTE).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)) || exportTodosToNotes(text)

    fun createEvent(text: String): Boolean =
        start(Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI).putExtra(CalendarContract.Events.TITLE, text))

    /** Calls straight away with the call permission, else opens the dialer on the number. */
    fun placeCall(address: String) {
        // ACTION_CALL needs this permission at run time, so without it the dialer opens on the
        // number.
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
        start(Intent(if (granted) Intent.ACTION_CALL else Intent.ACTION_DIAL, Uri.fromParts("tel", address, null)))
    }

    fun chooseCallingApp(address: String): Boolean {
        val dial = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", address, null))
        // The chooser is shown only when some activity handles dialling; with none, false is
        // returned without starting anything.
        return packageManager.queryIntentActivities(dial, 0).isNotEmpty() && start(Intent.createChooser(dial, null))
    }

    fun exportTodosToNotes(text: String): Boolean =
        start(
            Intent.createChooser(
                Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text),
                context.getString(R.string.send_to_notes_app),
            )
        )

    fun expandNotificationShade() {
        // The status bar service is reached through reflection. Any failure, such as a missing
        // method, is swallowed and the shade stays as it is.
        runCatching {
            val statusBar = context.getSystemService("statusbar")
            Class.forName("android.app.StatusBarManager").getMethod("expandNotificationsPanel").invoke(statusBar)
        }
    }

    /** The lock action of accessibility services came with Android 9. */
    fun supportsLockScreenAction(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    /** False when the lock service is not running (not enabled in the accessibility settings). */
    fun lockDevice(): Boolean =
        supportsLockScreenAction() &&
            LockAccessibilityService.running?.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN) == true

    fun isLockServiceEnabled(): Boolean {
        val lockService = ComponentName(context, LockAccessibilityService::class.java)
        // The setting is a colon-separated list of flattened components, such as "a/.One:b/.Two".
        // A null setting becomes empty and yields false.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES).orEmpty()
            .split(':').any { ComponentName.unflattenFromString(it) == lockService }
    }

    fun lockAccessibilitySettingsIntent(): Intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)

    fun openClock(): Boolean = start(Intent(AlarmClock.ACTION_SHOW_ALARMS))

    fun openLatestGitHubReleaseDownload(): Boolean = openUrl("$PROJECT_URL/releases/latest")

    fun openPrivacyPolicy(): Boolean = openUrl("$PROJECT_URL/blob/main/PRIVACY.md")

    fun openTermsOfUse(): Boolean = openUrl("$PROJECT_URL/blob/main/TERMS.md")

    fun emailSupport(): Boolean =
        start(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.support_email))))

    private fun openUrl(url: String): Boolean = start(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    /**
     * Adds NEW_TASK because the context may not be an activity. Any exception, such as no matching
     * activity, turns into false.
     */
    private fun start(intent: Intent): Boolean =
        runCatching { context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }.isSuccess

    /**
     * Any failure to read the package info counts as not installed.
     */
    private fun isInstalled(packageName: String): Boolean = runCatching { packageManager.getPackageInfo(packageName, 0) }.isSuccess

    /**
     * A null package queries every app that accepts plain shared text.
     */
    private fun textShareActivities(packageName: String?): List<ComponentName> =
        packageManager.queryIntentActivities(Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName), 0)
            .map { ComponentName(it.activityInfo.packageName, it.activityInfo.name) }

    /**
     * The built-in default per slot. MESSENGER and CALENDAR ask for an app of their category, so
     * which app opens rests on the system's resolution.
     */
    private fun defaultIntent(shortcut: Shortcut): Intent? = when (shortcut) {
        Shortcut.CALL -> Intent(Intent.ACTION_DIAL)
        Shortcut.MESSENGER -> Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MESSAGING)
        Shortcut.CALENDAR -> Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CALENDAR)
        Shortcut.WEATHER -> Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "weather")
        Shortcut.NOTE -> Intent(CREATE_NOTE).setType("text/plain")
        Shortcut.TODO -> null
    }

    /**
     * Lists only the given package's launchable activities and picks the exact component; null
     * when it is no longer launchable.
     */
    private fun activity(component: ComponentName, user: UserHandle): LauncherActivityInfo? =
        launcherApps.getActivityList(component.packageName, user).firstOrNull { it.componentName == component }

    /**
     * A thrown exception, such as a missing host permission, gives an empty list.
     */
    private fun shortcuts(query: ShortcutQuery, user: UserHandle): List<ShortcutInfo> =
        runCatching { launcherApps.getShortcuts(query, user) }.getOrNull().orEmpty()

    /**
     * Null when no dynamic, manifest or pinned shortcut of that package has the id.
     */
    private fun shortcutInfo(packageName: String, id: String, user: UserHandle): ShortcutInfo? =
        shortcuts(ShortcutQuery().setPackage(packageName).setShortcutIds(listOf(id)).setQueryFlags(ALL_SHORTCUTS), user).firstOrNull()

    private fun appTarget(info: LauncherActivityInfo) = LauncherAppTarget(
        label = info.label.toString(),
        componentName = info.componentName,
        userSerial = userManager.getSerialNumberForUser(info.user),
        isWorkProfile = info.user != Process.myUserHandle(),
    )

    /**
     * The label falls back from the short label to the long label to the id. A disabled shortcut
     * still resolves but is marked unavailable.
     */
    private fun shortcutTarget(info: ShortcutInfo) = LauncherShortcutTarget(
        label = (info.shortLabel ?: info.longLabel ?: info.id).toString(),
        packageName = info.`package`,
        shortcutId = info.id,
        userSerial = userManager.getSerialNumberForUser(info.userHandle),
        isWorkProfile = info.userHandle != Process.myUserHandle(),
        isAvailable = info.isEnabled,
    )

    companion object {
        private const val PROJECT_URL = "https://github.com/symetec/OpenMiniLaunch"
        private const val CREATE_NOTE = "com.google.android.gms.actions.CREATE_NOTE"
        // Dynamic, manifest and pinned shortcuts together, used wherever the launcher lists or
        // looks up shortcuts.
        private const val ALL_SHORTCUTS =
            ShortcutQuery.FLAG_MATCH_DYNAMIC or ShortcutQuery.FLAG_MATCH_MANIFEST or ShortcutQuery.FLAG_MATCH_PINNED

        // One watch per process: every DeviceActions shares the revisions.
        private val appsRevision = MutableStateFlow(0L)
        private val shortcutsRevision = MutableStateFlow(0L)
        // Compared by identity in watchChanges and guarded, with the date monitor, by the
        // companion's lock.
        private var watchedContext: Context? = null
        private var dateMonitor: DynamicLauncherIconMonitor? = null

        // Registers one package callback per application context, delivered on the main thread,
        // and a date monitor that bumps the app revision. Every call, including repeat ones, still
        // checks whether the date has moved on.
        @Synchronized
        private fun watchChanges(appContext: Context) {
            if (watchedContext !== appContext) {
                watchedContext = appContext
                appContext.getSystemService(LauncherApps::class.java)!!.registerCallback(
                    object : LauncherApps.Callback() {
                        override fun onPackageRemoved(packageName: String, user: UserHandle) = packagesChanged()
                        override fun onPackageAdded(packageName: String, user: UserHandle) = packagesChanged()
                        override fun onPackageChanged(packageName: String, user: UserHandle) = packagesChanged()
                        override fun onPackagesAvailable(packageNames: Array<String>, user: UserHandle, replacing: Boolean) = packagesChanged()
                        override fun onPackagesUnavailable(packageNames: Array<String>, user: UserHandle, replacing: Boolean) = packagesChanged()
                        override fun onShortcutsChanged(packageName: String, shortcuts: MutableList<ShortcutInfo>, user: UserHandle) {
                            // Shortcut changes leave the app revision alone.
                            shortcutsRevision.value++
                        }
                    },
                    Handler(Looper.getMainLooper()),
                )
                dateMonitor = DynamicLauncherIconMonitor(appContext) { appsRevision.value++ }
            }
            dateMonitor?.refreshIfDateChanged()
        }

        // A package change can add or remove both apps and their shortcuts, so both flows move.
        private fun packagesChanged() {
            appsRevision.value++
            shortcutsRevision.value++
        }
    }
}
