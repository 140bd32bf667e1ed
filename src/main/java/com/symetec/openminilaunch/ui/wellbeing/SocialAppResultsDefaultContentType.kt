/*
 * Default content-type function that returns null for every app, giving rows no distinct type.
 */
package com.symetec.openminilaunch.ui.wellbeing

import com.symetec.openminilaunch.model.LaunchableApp

object SocialAppResultsDefaultContentType : (LaunchableApp) -> Nothing? {
    override fun invoke(app: LaunchableApp): Nothing? = null
}
