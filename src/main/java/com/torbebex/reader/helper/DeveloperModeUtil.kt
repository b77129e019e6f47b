/*
 * Reads device settings that show whether developer options, USB debugging, a connected debugger
 * and installs from outside the store are turned on. Each check returns true only when the setting
 * reads exactly 1, or when the install permission is granted, and a missing setting counts as 0.
 */
package com.torbebex.reader.helper

import android.content.Context
import android.os.Build
import android.provider.Settings

object DeveloperModeUtil {

    fun isAdbEnabled(context: Context): Boolean {
        return Settings.Secure.getInt(context.contentResolver, 
            Settings.Global.ADB_ENABLED, 0) == 1
    }

    fun isUnknownSourcesEnabled(context: Context): Boolean {
        return try {
            Settings.Global.getInt(context.contentResolver,
                Settings.Global.INSTALL_NON_MARKET_APPS, 0) == 1
        } catch (e: Exception) {
            false
        }
    }

    /**
     * From Android O the answer is this app's own permission to request package installs; earlier
     * versions fall back to the device-wide setting, and any exception gives false.
     */
    fun canInstallUnknownApps(context: Context): Boolean {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.packageManager.canRequestPackageInstalls()
            } else {
                Settings.Secure.getInt(context.contentResolver,
                    Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1
            }
        } catch (e: Exception) {
            false
        }
    }

    fun isDevelopmentSettingsEnabled(context: Context): Boolean {
        return Settings.Global.getInt(context.contentResolver,
            Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1
    }

    fun isAdbConnected(context: Context): Boolean {
        return try {
            Settings.Global.getInt(context.contentResolver,
                "adb_connected", 0) == 1
        } catch (e: Exception) {
            false
        }
    }
}
