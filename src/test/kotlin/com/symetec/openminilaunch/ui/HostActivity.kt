package com.symetec.openminilaunch.ui

import android.content.ComponentName
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.robolectric.Shadows.shadowOf

/** [rule], a Compose rule, with its host activity declared to the package manager first, as a manifest would. */
fun withHostActivity(rule: TestRule): RuleChain =
    RuleChain.outerRule { base, _ ->
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Runs when the chain is applied, before the inner rule starts its activity, so the launch
        // finds a declared activity.
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
        // The inner statement is returned unchanged: this rule only registers, then the test runs
        // as is.
        base
    }.around(rule)
