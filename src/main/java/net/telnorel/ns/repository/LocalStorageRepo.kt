/*
 * Keeps the signed-in account, a notification token, the preferred sport type and tutorial flags
 * in the app's private SharedPreferences files "user" and "tutoroal", read and written through the
 * application context. Each method opens the preferences file again, so instances hold no state of
 * their own. Reads fall back to defaults when a key was never written.
 */
package net.telnorel.ns.repository

import android.content.Context

import net.telnorel.app.NSApplication
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.remote.bean.SportType

class LocalStorageRepo {

    private val context = NSApplication.context

    fun saveAccountToSP(profile: UserProfileData) {
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
            .putString("acc", profile.account)
            .putString("pass", profile.password)
            .putInt("type", profile.type)
            .apply()
    }

    /**
     * Missing keys give empty account and password and a type of 1; the values are set on
     * UserProfileData.dummyProfile, and that same object is returned.
     */
    fun readAccountFromSP(): UserProfileData {
        val sp = context.getSharedPreferences("user", Context.MODE_PRIVATE)
        return UserProfileData.dummyProfile.apply {
            account = sp.getString("acc", "")!!
            password = sp.getString("pass", "")!!
            type = sp.getInt("type", 1)
        }
    }

    /**
     * Only the three account keys are removed, so the notification token and sport preference in
     * the same file stay; commit writes synchronously and returns whether the write succeeded.
     */
    fun clearAccountInSP() = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
        .remove("acc")
        .remove("pass")
        .remove("type")
        .commit()

    /**
     * Stays false until saveTutoroalReadToSp has run once; there is no way here to set it back to
     * false.
     */
    fun getTutoroalReadToSp() = context
        .getSharedPreferences("tutoroal", Context.MODE_PRIVATE)
        .getBoolean("read", false)

    fun saveTutoroalReadToSp() = context.getSharedPreferences("tutoroal", Context.MODE_PRIVATE).edit()
        .putBoolean("read", true)
        .apply()

    val notificationToken: String get() {
        return context
            .getSharedPreferences("user", Context.MODE_PRIVATE)
            .getString("notificationToken", "")!!
    }

    fun saveNotificationToken(token: String) {
        context
            .getSharedPreferences("user", Context.MODE_PRIVATE)
            .edit()
            .putString("notificationToken", token)
            .apply()
    }

    /**
     * Falls back to the BASKETBALL name, and SportType.valueOf throws IllegalArgumentException if
     * the stored string is not a constant name.
     */
    fun getPreferSportType(): SportType? {
        return context
            .getSharedPreferences("user", Context.MODE_PRIVATE)
            .getString("preferSportType", SportType.BASKETBALL.name)
            ?.let { SportType.valueOf(it) }
    }

    /**
     * commit blocks the caller until the value is written, so a read right after sees it.
     */
    fun savePreferSportTypeImmediately(preferType: SportType) {
        context
            .getSharedPreferences("user", Context.MODE_PRIVATE)
            .edit()
            .putString("preferSportType", preferType.name)
            .commit()
    }

    /**
     * Defaults to true, so the tooltip shows until setShouldShowSportTypeTooltip(false) is called.
     */
    fun shouldShowSportTypeTooltip(): Boolean {
        return context
            .getSharedPreferences("tutoroal", Context.MODE_PRIVATE)
            .getBoolean("shouldShowSportTypeTip", true)
    }

    fun setShouldShowSportTypeTooltip(shouldShow: Boolean) {
        context
            .getSharedPreferences("tutoroal", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("shouldShowSportTypeTip", shouldShow)
            .apply()
    }
}
