/*
 * Runs the phone-number and SMS-code sign-in screen, with a WeChat sign-in option shown only when
 * that app is installed. onCreate gets the LoginRegisterViewModel, attaches every LiveData
 * observer and then wires field validation; onStart builds the terms link and the button click
 * handlers. Button clicks call into the view model, and its LiveData results come back to the
 * observers, which update buttons, show dialogs or leave the screen. The autoLogin flag is set by
 * the registration-check observer and read later by the login observer, so those two results must
 * arrive in that order for NewUserHooks to fire.
 */
package net.telnorel.ns.view.registration

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_login.*

import net.telnorel.app.R
import net.telnorel.app.SMSListener
import net.telnorel.app.TrackingManager
import net.telnorel.app.AppConfig
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.Invalid
import net.telnorel.ns.view.MainActivity
import net.telnorel.ns.view.SuccessResult
import net.telnorel.ns.view.TextFieldValidation.setValidation
import net.telnorel.ns.view.Verification
import net.telnorel.ns.view.VerificationResult
import net.telnorel.ns.view.settings.AboutPageActivity
import net.telnorel.ns.view.settings.InterestPreferencePickerActivity
import net.telnorel.ns.wxapi.WXEntryActivity

import registration.newuser.hooks.NewUserHooks

class LoginActivity : BaseActivity() {

    override val pageName = "login_page"

    private lateinit var viewModel: LoginRegisterViewModel
    /**
     * Becomes true only when the registration check reports the number as not registered; it is
     * never reset back to false.
     */
    private var autoLogin = false

    private fun setupPhoneInput() {
        // A number is rejected when it is blank or does not fully match AppConfig's phone regex,
        // so an input of three spaces fails at the isBlank check before the regex runs.
        val phoneValidator = object : Verification {
            private val errorMessage = getString(R.string.error_incorrect_length_of_phone_number)
            override fun verify(input: CharSequence): VerificationResult {
                if (input == null || input.isBlank()) {
                    return Invalid(errorMessage)
                }
                if (!AppConfig.getPhoneRegex().matches(input)) {
                    return Invalid(errorMessage)
                }
                return SuccessResult
            }
        }
        // Each field gets its validator plus two callbacks, one enabling and one disabling the
        // button tied to that field.
        etPhoneNumber.setValidation(phoneValidator,
            {
                btnVerify.isEnabled = true
            },
            {
                btnVerify.isEnabled = false
            })

        etVerificationCode.setValidation(VerificationCodeValidator(),
            {
                btnNext.isEnabled = true
            },
            {
                btnNext.isEnabled = false
            })
    }

    /**
     * Checks only for emptiness, so any non-empty text passes, including spaces.
     */
    class VerificationCodeValidator : Verification {
        override fun verify(input: CharSequence): VerificationResult {
            if (input == null || input.isEmpty()) {
                return Invalid("empty verification code")
            }
            return SuccessResult
        }
    }

    private fun observeViewModel() {
        val countDownUnit = resources.getString(R.string.count_down_unit)
        val verifyText = resources.getString(R.string.btn_verify)
        // The countdown drives the verify button label; any non-zero value shows the number with
        // its unit, and zero restores the normal label.
        viewModel.resendSmsCodeCountDown.observe(this, Observer { countDown ->
            btnVerify.text = if (countDown == null || countDown != 0L) "$countDown${countDownUnit}" else verifyText
            // Zero re-enables the button and the phone field that the verify click disabled.
            if (countDown != null && countDown == 0L) {
                btnVerify.isEnabled = true
                etPhoneNumber.isEnabled = true
            }
        })
        viewModel.isPhoneRegistered.observe(this, Observer { registered ->
            if (registered) {
                // For an already registered number the dialog's OK button still requests an SMS
                // code for that number with the +86 prefix.
                AlertDialog.Builder(this)
                    .setTitle(R.string.account_exist)
                    .setMessage(R.string.account_already_exists)
                    .setNegativeButton(R.string.ok) { dialog, _ ->
                        viewModel.requestSMSCode("+86", etPhoneNumber.text.toString())
                        dialog.dismiss()
                    }
                    .show()
            } else {
                autoLogin = true
            }
        })
        // Codes emitted by SMSListener are written straight into the code field, which in turn
        // runs its validator.
        SMSListener.smsCodeLazy.observe(this, Observer { code ->
            etVerificationCode.setText(code)
        })
        viewModel.loginData.observe(this, Observer {
            // An empty account means no login yet, so the emission is ignored.
            if (it.account.isNotEmpty()) {
                TrackingManager.trackEvent(this, "verify_code_successful")
                if (autoLogin) {
                    NewUserHooks.onNewUserLoggedIn()
                }
                // users without favorites pick their interests first
                if (it.isFavoriteSet) {
                    startActivity(Intent(this, MainActivity::class.java))
                } else {
                    InterestPreferencePickerActivity.start(this, true)
                }
                // Finishing removes this screen from the back stack, so Back does not return to
                // the login form.
                finish()
            }
        })
        // Every server error is tracked first and then shown in a dialog with a single OK button.
        viewModel.errorMsg.observe(this, Observer {
            TrackingManager.trackEvent(this, "login_server_error")
            showErrorDialog(it)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled; any other result code is ignored.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    132 -> {
                        // The code is read from the "wechat_code" extra, and a missing intent,
                        // missing extras or missing value throws instead of being skipped.
                        viewModel.sendWechatCode(requireNotNull(data).extras!!.getString("wechat_code")!!)
                    }
                }
            }
        }
    }

    /**
     * Clicking opens the about page with the key "privacy_policy"; the drawn text takes the accent
     * colour from the activity theme and has no underline.
     */
    class AgreementClickableSpan(
        private val view: TextView,
        private val activity: LoginActivity) : ClickableSpan() {

        override fun onClick(widget: View) {
            AboutPageActivity.start(widget.context, "privacy_policy")
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = view.resources.getColor(R.color.accent, activity.theme)
            ds.isUnderlineText = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        viewModel = ViewModelProviders.of(this).get(LoginRegisterViewModel::class.java)

        // Permissions are requested only when neither READ_SMS nor READ_PHONE_STATE is granted;
        // RECEIVE_SMS is added to the request but not checked.
        if (checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
            && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                arrayOf(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_PHONE_STATE),
                REQUEST_PERMISSIONS_CODE
            )
        }

        val wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        if (wxApi.isWXAppInstalled) {
            vgThirdPartySignIn.visibility = View.VISIBLE
        }

        TextViewCompat.setAutoSizeTextTypeWithDefaults(tvLabelVerificationCode, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)

        // Observers are attached before validation is wired, so results the view model already
        // holds reach the UI as soon as observing begins.
        observeViewModel()
        setupPhoneInput()
    }

    override fun onStart() {
        super.onStart()
        tvTermsAndConditions.apply {
            // Only the appended text, including its leading space, carries the clickable span; the
            // privacy policy text in front of it is not clickable.
            text = SpannableStringBuilder(resources.getString(R.string.privacy_policy)).append(" ${resources.getString(
                R.string.term_of_service
            )}",
                AgreementClickableSpan(this, this@LoginActivity),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // LinkMovementMethod is required for a ClickableSpan to receive taps.
            movementMethod = LinkMovementMethod.getInstance()
        }

        // Both controls are locked until the countdown observer sees zero, which stops a second
        // request while one is running.
        btnVerify.setOnClickListener {
            btnVerify.isEnabled = false
            etPhoneNumber.isEnabled = false
            viewModel.checkPhoneRegistered("+86", etPhoneNumber.text.toString())
        }
        btnNext.setOnClickListener {
            // The phone number is checked again here, so a bad number shows an error on the input
            // layout and verifySMSCode is not called.
            if (!(AppConfig.getPhoneRegex() matches etPhoneNumber.text.toString())) {
                tilPhoneNumber.isErrorEnabled = true
                tilPhoneNumber.error = getString(R.string.error_incorrect_length_of_phone_number)
            } else {
                tilPhoneNumber.isErrorEnabled = false
                viewModel.verifySMSCode(etVerificationCode.text.toString(), "+86", etPhoneNumber.text.toString())
            }
        }
        btnWechatLogin.setOnClickListener {
            WXEntryActivity.start(this)
        }
    }

    private fun showErrorDialog(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setNegativeButton(R.string.ok, DismissClickListener)
            .show()
    }

    /**
     * A single shared listener, because dismissing the dialog it is given needs no per-dialog
     * state.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog!!.dismiss()
        }
    }

    companion object {
        /**
         * Request code passed with the SMS and phone-state permission request in onCreate.
         */
        private var REQUEST_PERMISSIONS_CODE = 123

        fun start(context: Context) {
            val intent = createIntent(context)
            context.startActivity(intent)
        }

        fun createIntent(context: Context): Intent {
            return Intent(context, LoginActivity::class.java)
        }
    }
}
