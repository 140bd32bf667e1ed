package com.symetec.openminilaunch.ui.launcher

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Denied and no longer asked for: the system shows no dialog, only the app's settings can grant it. */
fun isPermanentlyDenied(context: Context, permission: String): Boolean =
    ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED &&
        context is Activity && !ActivityCompat.shouldShowRequestPermissionRationale(context, permission)

fun supportsDirectCalls(context: Context): Boolean =
    context.packageManager.hasSystemFeature(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) PackageManager.FEATURE_TELEPHONY_CALLING else PackageManager.FEATURE_TELEPHONY
    )

fun supportsDirectSms(context: Context): Boolean =
    context.packageManager.hasSystemFeature(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) PackageManager.FEATURE_TELEPHONY_MESSAGING else PackageManager.FEATURE_TELEPHONY
    )

/** What media file search reads: images from Android 13, shared storage before it. */
fun hasMediaAccess(context: Context): Boolean = ContextCompat.checkSelfPermission(
    context, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
) == PackageManager.PERMISSION_GRANTED
