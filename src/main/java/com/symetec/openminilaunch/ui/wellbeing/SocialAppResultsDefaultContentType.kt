package com.symetec.openminilaunch.ui.wellbeing

import com.symetec.openminilaunch.model.LaunchableApp

object SocialAppsDialogSocialAppResultsLambdaLambdaLambdaInlinedItemsDefaultClosure40x39x38x1 : Function1<LaunchableApp, Nothing?> {
    override fun invoke(app: LaunchableApp): Nothing? = null
}
