package com.symetec.openminilaunch

enum class Screen { HOME, SETTINGS, TODOS }
