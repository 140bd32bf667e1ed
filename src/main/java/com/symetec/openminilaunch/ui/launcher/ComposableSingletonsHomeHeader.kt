package com.symetec.openminilaunch.ui.launcher

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Badge
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.features.conversations.NotificationHub

/**
 * This file provides a getter for content lambda expressions
 * created during compilation of composable functions.
 * Each lambda expression is ideally created once,
 * and then this class' instance is referenced when recomposition happens.
 * This makes expression equality check faster and avoids unnecessary recomposition.
 */
internal object ComposableSingletonsHomeHeader {
  // Badge showing the number of conversations; counts above 99 use the overflow text.
  internal val conversationCountBadgeLambda: @Composable BoxScope.() -> Unit = {
      val count = NotificationHub.conversations().size
      if (count > 0) {
        // Nothing is drawn for zero conversations.
        Badge {
          // Example: 99 conversations shows "99", while 100 shows the overflow string.
          Text(if (count > 99) stringResource(R.string.notification_count_overflow) else count.toString())
        }
      }
    }
}
