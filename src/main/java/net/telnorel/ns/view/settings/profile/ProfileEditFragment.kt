/*
 * Lets the user change their display name and avatar through a SettingsViewModel shared with the
 * host activity. A non-empty check on the name field enables the save button, and a regex check
 * then decides whether updateUserName is sent. Avatar files come from the base class and go to
 * updateProfileImage. Results return through LiveData observers registered in onActivityCreated
 * for the profile, save success, errors and loading state. onResume asks for a fresh profile each
 * time the screen comes back.
 */
package net.telnorel.ns.view.settings.profile

import android.app.Activity
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.io.File

import kotlinx.android.synthetic.main.fragment_user_profile.*
import kotlinx.android.synthetic.main.fragment_user_profile.view.*

import net.telnorel.app.AppConfig
import net.telnorel.app.ProfileGuard
import net.telnorel.app.R
import net.telnorel.app.TrackingManager
import net.telnorel.ns.view.Invalid
import net.telnorel.ns.view.NsDialog
import net.telnorel.ns.view.SuccessResult
import net.telnorel.ns.view.TextFieldValidation
import net.telnorel.ns.view.Verification
import net.telnorel.ns.view.VerificationResult
import net.telnorel.ns.view.settings.AvatarEditDelegateFragment
import net.telnorel.ns.view.settings.SettingsViewModel

class ProfileEditFragment : AvatarEditDelegateFragment() {

    /**
     * Assigned in onActivityCreated; the save handler and onResume run later, after it is set.
     */
    private lateinit var viewModel: SettingsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(TextFieldValidation) {
            etNewName.setValidation(
                validator = NonEmptyValidator(),
                onValidate = { btnSave.isEnabled = true },
                onInValidate = { btnSave.isEnabled = false }
            )
        }
        // There are two gates. The validator above enables the button only for non-empty text, and
        // the AppConfig regex decides whether a request is sent. A name that is non-empty but
        // fails the regex sends nothing and only turns the hint and helper text red.
        btnSave.setOnClickListener {
            val regex = AppConfig.getNameRegex()
            if (regex.matches(etNewName.text.toString())) {
                val normalColor =
                    ColorStateList.valueOf(resources.getColor(R.color.green00DCC2, activity!!.theme))
                viewModel.updateUserName(etNewName.text.toString())
                // Green is set as soon as the request is sent, without waiting for its result.
                view.tilNewName.hintTextColor = normalColor
                view.tilNewName.setHelperTextColor(normalColor)
            } else {
                val errorColor =
                    ColorStateList.valueOf(resources.getColor(R.color.red_FF6257, activity!!.theme))
                view.tilNewName.hintTextColor = errorColor
                view.tilNewName.setHelperTextColor(errorColor)
            }
        }
        vgAvatar.setOnClickListener {
            showAvatarOptions()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the activity, so anything else asking with this activity gets the same view
        // model instance.
        viewModel = ViewModelProviders.of(activity!!).get(SettingsViewModel::class.java)
        viewModel.userProfileLiveData.observe(
            viewLifecycleOwner,
            Observer {
                // The choice comes from ProfileGuard, not from the emitted profile; without a
                // nickname the account is shown.
                if (ProfileGuard.hasNickname()) {
                    tvUserName.text = it.nickname
                } else {
                    tvUserName.text = it.account
                }
                // The load is bound to this fragment's lifecycle, and the avatar is circle-cropped
                // before AppConfig's user options are applied.
                Glide.with(this).load(it.avatarURL)
                    .apply(RequestOptions.circleCropTransform())
                    .apply(AppConfig.GlideOptionUser)
                    .into(iv_avatar)
            }
        )
        // Each emission shows the success message; see SaveResultObserver.
        viewModel.updateUserNameSuccessfully.observe(
            viewLifecycleOwner,
            SaveResultObserver(this)
        )
        viewModel.error.observe(
            viewLifecycleOwner,
            Observer { errMsg ->
                NsDialog.Builder(activity!!).apply {
                    setTitle(errMsg)
                    setPositiveButtonRes(R.string.ok, DismissClickListener)
                }.show(fragmentManager!!, null)
            }
        )
        viewModel.isLoading.observe(
            viewLifecycleOwner,
            Observer {
                // The button is activated only while no load is running.
                btnSave.isActivated = !it
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // This repeats on every resume, so the observers redraw the latest profile whenever the
        // screen returns.
        viewModel.refreshUserProfile()
    }

    override fun onAvatarFileReady(imageFile: File) {
        viewModel.updateProfileImage(imageFile)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Example: "" yields Invalid("can't be empty"), and "a" yields SuccessResult.
     */
    class NonEmptyValidator : Verification {
        override fun verify(sequence: CharSequence): VerificationResult {
            return sequence?.let {
                if (sequence.isEmpty()) {
                    Invalid("can't be empty")
                } else {
                    SuccessResult
                }
            } ?: Invalid("can't be empty")
        }
    }

    companion object Factory {
        fun newInstance(): ProfileEditFragment {
            return ProfileEditFragment()
        }
    }

    private class SaveResultObserver(private val fragment: ProfileEditFragment) :
        Observer<Boolean?> {
        override fun onChanged(t: Boolean?) {
            // The emitted value is not read. If the fragment is detached, there is no activity and
            // no message is shown.
            val activity = fragment.activity ?: return
            NsDialog.showMessage(
                activity,
                activity.getString(R.string.successfully_edited),
                {
                    // Runs in the callback given to showMessage: the event is tracked, then
                    // RESULT_OK is set before finish so the caller receives it.
                    TrackingManager.trackEvent(fragment.context!!, "member_profile_save_success")
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            )
        }
    }
}
