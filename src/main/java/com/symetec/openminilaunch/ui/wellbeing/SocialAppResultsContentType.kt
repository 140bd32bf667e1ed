package com.symetec.openminilaunch.ui.wellbeing

import com.symetec.openminilaunch.model.LaunchableApp

class SocialAppResultsContentType(
    private val contentType: Function1<LaunchableApp, Any?>,
    private val items: List<LaunchableApp>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
