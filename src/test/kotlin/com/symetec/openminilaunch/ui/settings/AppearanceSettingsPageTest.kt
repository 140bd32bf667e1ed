/*
 * Renders SettingsScreen on its appearance page inside an activity. It checks colour presets,
 * custom hex input, a cropped background image and an icon pack against both the store and the
 * drawn pixels. The compose rule is wrapped by withHostActivity, so its activity is declared
 * before launch. The icon pack is faked through ShadowPackageManager: an activity carries the
 * pack's intent filter, and a Resources object serves a given appfilter plus a green drawable for
 * any name.
 */
package com.symetec.openminilaunch.ui.settings

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.Xml
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.appearance.HomeWallpaperRepository
import com.symetec.openminilaunch.model.IconSource
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.withHostActivity
import com.symetec.openminilaunch.ui.components.AppIcon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowPackageManager
import java.io.File
import java.io.StringReader
import java.lang.reflect.Proxy

// Native graphics: images are decoded, cropped and drawn for real.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class AppearanceSettingsPageTest {
    /**
     * Not annotated as a rule; it runs inside the chain below, after the host activity is
     * declared.
     */
    private val rule = createAndroidComposeRule<ComponentActivity>()

    @get:Rule val chain: RuleChain = withHostActivity(rule)

    /**
     * A getter, because the activity exists only once the rule has launched it.
     */
    private val context get() = rule.activity
    private fun text(id: Int) = context.getString(id)
    private fun color(id: Int) = ContextCompat.getColor(context, id)

    /**
     * Places the settings screen, opened on the appearance page, in a column under an optional
     * composable. It returns the store the screen writes to, which by default is a new store over
     * the context.
     */
    private fun show(store: LauncherStore = LauncherStore(context), above: @Composable () -> Unit = {}): LauncherStore {
        rule.setContent { Column { above(); SettingsScreen(store, DeviceActions(context), {}, {}, SettingsDestination.APPEARANCE, {}, {}) } }
        return store
    }

    // The colour swatch at [index] of the colour setting that has a preset labelled [label].
    private fun swatch(label: String, index: Int) =
        rule.onAllNodes(hasClickAction() and hasAnySibling(hasText(label)))[index].performScrollTo().performClick()

    /**
     * Polls for up to ten seconds until the node list is empty.
     */
    private fun awaitGone(node: () -> List<*>) = rule.waitUntil(10_000) { node().isEmpty() }

    @Test
    fun presetColoursChangeTheStoreAndACustomHexThatDoesNotParseIsRefused() {
        val store = show()
        // In the row holding the charcoal preset, the third choice sets the panel to navy. In the
        // slate row, the fourth choice sets the app background to slate.
        swatch(text(R.string.color_charcoal), 2)
        assertEquals(color(R.color.home_panel_navy), store.effectiveHomePanelColorArgb)
        swatch(text(R.string.color_slate), 3)
        assertEquals(color(R.color.app_background_slate), store.effectiveAppBackgroundColorArgb)

        // Opens the first custom colour button, which belongs to the home panel according to the
        // assertions below.
        rule.onAllNodesWithText(text(R.string.choose_custom_color))[0].performScrollTo().performClick()
        // Five hex digits do not parse, so an error shows, and using the value leaves the panel
        // navy.
        rule.onNodeWithText("HEX").performTextReplacement("#12345")
        rule.onNodeWithText(text(R.string.invalid_hex_color)).assertExists()
        rule.onNodeWithText(text(R.string.use_custom_color)).performClick()
        assertEquals(color(R.color.home_panel_navy), store.effectiveHomePanelColorArgb)
        rule.onNodeWithText("HEX").performTextReplacement("#123456")
        rule.onNodeWithText(text(R.string.use_custom_color)).performClick()
        // Six digits parse to the opaque colour 0xFF123456, and a new store reads it back as
        // saved.
        assertEquals(0xFF123456.toInt(), LauncherStore(context).effectiveHomePanelColorArgb)
    }

    @Test
    fun aCroppedImageBecomesTheBackgroundAndChoosingAColourRemovesIt() {
        // Writes a 60 by 90 solid red PNG to the cache directory for the picker to return.
        val image = File(context.cacheDir, "red.png")
        val red = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        image.outputStream().use { red.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val store = show()
        // The nodes described as the background image; they are gone while an image is set and
        // come back once it is removed.
        val noThumbnail = { rule.onAllNodesWithContentDescription(text(R.string.background_image)).fetchSemanticsNodes() }

        rule.onNodeWithContentDescription(text(R.string.background_image)).performScrollTo().performClick()
        // The tap asked for content, and the result is answered with the image's file URI, as a
        // picker would.
        rule.activityRule.scenario.onActivity { activity ->
            val request = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        }
        // Apply is matched only when enabled, and the test waits until such a node exists.
        val apply = hasText(text(R.string.apply)) and isEnabled()
        rule.waitUntil(10_000) { rule.onAllNodes(apply).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(apply).performClick()
        // The store is polled, since the wallpaper is set after the click returns.
        rule.waitUntil(10_000) { store.homeWallpaper != null }

        // The wallpaper's colour is red for the all-red image, and a new store sees the same
        // wallpaper.
        assertEquals(Color.RED, store.homeWallpaper!!.colorArgb)
        assertEquals(store.homeWallpaper, LauncherStore(context).homeWallpaper)
        awaitGone(noThumbnail)

        swatch(text(R.string.color_slate), 3)
        // A colour choice clears the wallpaper from the store and deletes its file.
        assertNull(store.homeWallpaper)
        assertFalse(HomeWallpaperRepository(context).wallpaperFile.exists())
        assertEquals(color(R.color.app_background_slate), store.effectiveAppBackgroundColorArgb)
        rule.waitUntil(10_000) { noThumbnail().isNotEmpty() }
    }

    @Test
    fun anInstalledIconPackGivesAppIconThePacksIcon() {
        val pack = ComponentName("com.example.pack", "com.example.pack.Apply")
        shadowOf(context.packageManager).addActivityIfNotPresent(pack)
        // An activity answering org.adw.launcher.THEMES marks the package as an icon pack. Its
        // resources map the mail inbox component to the drawable named mail.
        shadowOf(context.packageManager).addIntentFilterForActivity(pack, IntentFilter("org.adw.launcher.THEMES"))
        ShadowPackageManager.resources[pack.packageName] = iconPackResources("""<resources><item component="ComponentInfo{com.example.mail/com.example.mail.Inbox}" drawable="mail"/></resources>""")
        // AppIcon reads the process's store.
        val store = show(LauncherStore.get(context)) { AppIcon("com.example.mail", null, 48.dp, contentDescription = "mail") }
        val icon = rule.onNodeWithContentDescription("mail")
        // Before the pack is chosen, the mail icon is not green.
        assertNotEquals(Color.GREEN, centrePixel(icon))

        // The pack is listed under its application label, so the test waits for a choice with that
        // text.
        val label = context.packageManager.getApplicationInfo(pack.packageName, 0).loadLabel(context.packageManager).toString()
        rule.waitUntil(10_000) { rule.onAllNodesWithText(label).fetchSemanticsNodes().isNotEmpty() }
        // The choices scroll sideways; the page scrolls down to them first.
        rule.onNodeWithText(text(R.string.mink_icon_color)).performScrollTo()
        // The third choice in the pack's row selects it, making the source the icon pack with its
        // package.
        swatch(label, 2)
        assertEquals(IconSource.ICON_PACK to pack.packageName, store.iconAppearance.let { it.source to it.iconPackPackage })
        // A notice shows while the icons are redone. Once it is gone, the icon is drawn with the
        // pack's green drawable.
        rule.onNodeWithText(text(R.string.applying_icon_style)).assertExists()
        awaitGone { rule.onAllNodesWithText(text(R.string.applying_icon_style)).fetchSemanticsNodes() }
        assertEquals(Color.GREEN, centrePixel(icon))
    }

    // A pack whose appfilter is [appFilter] and whose every drawable is green.
    private fun iconPackResources(appFilter: String) = object : Resources(context.assets, context.resources.displayMetrics, context.resources.configuration) {
        // Any xml or drawable name resolves to id 1, so both the appfilter lookup and every
        // drawable lookup succeed.
        override fun getIdentifier(name: String, defType: String, defPackage: String) = if (defType == "xml" || defType == "drawable") 1 else 0
        override fun getDrawable(id: Int, theme: Theme?) = ColorDrawable(Color.GREEN)
        override fun getXml(id: Int): XmlResourceParser {
            // A plain pull parser over the given appfilter text.
            val parser = Xml.newPullParser().apply { setInput(StringReader(appFilter)) }
            // XmlResourceParser is an interface, so a dynamic proxy stands in for it. Each call is
            // forwarded to the parser's public method with the same name and parameter types, and
            // null args become an empty array.
            return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(XmlResourceParser::class.java)) { _, method, args ->
                parser.javaClass.getMethod(method.name, *method.parameterTypes).invoke(parser, *(args ?: emptyArray()))
            } as XmlResourceParser
        }
    }

    private fun centrePixel(node: SemanticsNodeInteraction): Int {
        rule.waitForIdle()
        // The node's centre in window coordinates, which match the coordinates of the decor view's
        // drawing.
        val centre = node.fetchSemanticsNode().boundsInWindow.center
        val view = context.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // The window is drawn on the UI thread into a bitmap of its own size, and the pixel under
        // the centre is read.
        rule.runOnUiThread { view.draw(Canvas(bitmap)) }
        return bitmap.getPixel(centre.x.toInt(), centre.y.toInt())
    }
}
