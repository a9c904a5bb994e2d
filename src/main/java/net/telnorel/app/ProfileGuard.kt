/*
 * Gates profile-dependent input on whether the current account profile has a non-blank nickname,
 * which is read from RepoCore.accountRepo again on every check. applyProfileLock either disables
 * an EditText with a hint when the profile is locked, or attaches focus and click listeners that
 * open ProfileEditActivity while no nickname exists. requireProfile runs a callback only once a
 * nickname is present. isOpenNow is a separate check of the local clock against a fixed daily
 * window.
 */
package net.telnorel.app

import android.content.Context
import android.view.View
import android.widget.EditText
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.settings.profile.ProfileEditActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object ProfileGuard {

    fun hasNickname(): Boolean {
        val nickname = RepoCore.accountRepo.accountProfile?.nickname
        // A missing profile, a null nickname and a whitespace-only nickname such as "  " all count
        // as having no nickname.
        if (nickname == null || nickname.trim() == "") {
            return false
        }

        return true
    }

    //8:00am to 8:00pm
    fun isOpenNow(): Boolean {
        val sdf = SimpleDateFormat("HH:mm")
        val inSDate = Calendar.getInstance()
        val inEDate = Calendar.getInstance()
        val checkDate = Calendar.getInstance()
        val dateString = sdf.format(Date())
        // Reparsing through "HH:mm" puts all three times on the same day and drops seconds, so
        // only the clock time is compared. Both ends are exclusive, so 08:00:45 and 20:00 both
        // return false.
        checkDate.time = sdf.parse(dateString)
        inSDate.time = sdf.parse("08:00")
        inEDate.time = sdf.parse("20:00")
        return checkDate.after(inSDate) && checkDate.before(inEDate)
    }

    object EditTextLocker {
        fun lockWithHint(editText: EditText) {
            editText.isEnabled = false
            editText.hint = NSApplication.instance.getString(R.string.profile_complete_needed)
        }

        fun attachProfileListeners(context: Context, editText: EditText) {
            editText.onFocusChangeListener = ProfileFocusListener(context)
            editText.setOnClickListener(ProfileClickListener(context))
        }

        class ProfileFocusListener(val context: Context): View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                // Reacts only on gaining focus. The click listener below covers taps on a field
                // that is already focused, which raise no new focus change.
                if (hasFocus && !hasNickname()) {
                    ProfileEditActivity.start(context)
                }
            }
        }

        class ProfileClickListener(val context: Context): View.OnClickListener {
            override fun onClick(view: View?) {
                if (!hasNickname()) {
                    ProfileEditActivity.start(context)
                }
            }
        }
    }

    fun applyProfileLock(context: Context, editText: EditText) {
        val profile = RepoCore.accountRepo.accountProfile
        // A null profile is not treated as locked, so it gets the listeners.
        if (profile?.isLocked == true) {
            EditTextLocker.lockWithHint(editText)
        } else {
            EditTextLocker.attachProfileListeners(context, editText)
        }
    }

    fun requireProfile(context: Context, action: () -> Unit) {
        // The action is dropped rather than queued, so the user must repeat it after editing the
        // profile.
        if (!hasNickname()) {
            ProfileEditActivity.start(context)
            return
        }
        action.invoke()
    }
}
