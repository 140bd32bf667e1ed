/*
 * Lists the four destinations the app can show, one enum constant each.
 */
package com.symetec.openminilaunch.model

enum class Screen { HOME, SETTINGS, TODOS, HUB }
