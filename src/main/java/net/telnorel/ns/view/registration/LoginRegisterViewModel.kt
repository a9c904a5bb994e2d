/*
 * Drives the login and registration screen. Phone check, SMS request, SMS verification and WeChat
 * code exchange each run a repository call on ioScope and react through observe(success, failure).
 * SMS verification and WeChat both end by calling login with the credentials they get back. login
 * stores the account and posts the profile to loginData, and any failure posts its message to
 * errorMsg.
 */
package net.telnorel.ns.view.registration

import android.app.Application
import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.CoroutineViewModel

class LoginRegisterViewModel(application: Application) : CoroutineViewModel(application) {

    val loginData by lazy { MutableLiveData<UserProfileData>() }
    val resendSmsCodeCountDown by lazy { MutableLiveData<Long>() }
    val isPhoneRegistered by lazy { MutableLiveData<Boolean>() }
    val errorMsg by lazy { MutableLiveData<String>() }

    /**
     * Counts down 60 seconds, posting the whole seconds left at each one-second tick (for example
     * 42500 ms becomes 42), then posts 0 when it finishes.
     */
    private val resendTimer = object: CountDownTimer(60000L, 1000L) {
        override fun onFinish() {
            resendSmsCodeCountDown.postValue(0L)
        }

        override fun onTick(millisUntilFinished: Long) {
            resendSmsCodeCountDown.postValue(millisUntilFinished / 1000)
        }
    }

    fun readSavedAccount(): UserProfileData = RepoCore.localStorageRepo.readAccountFromSP()

    override fun onCleared() {
        super.onCleared()
        // Cancelling stops the timer from posting ticks after the ViewModel is cleared.
        resendTimer.cancel()
    }

    fun login(account: String, password: String, type: Int) {
        ioScope.launch {
            RepoCore.accountRepo.login(account, password, type).observe({
                // The notification token is registered and the account saved before observers
                // receive the profile.
                val token = RepoCore.localStorageRepo.notificationToken
                RepoCore.systemRepo.registerNotifiationToken(token)
                RepoCore.localStorageRepo.saveAccountToSP(it)
                loginData.postValue(it)
            }, {
                // On failure observers still get a value, the dummy profile, while the reason goes
                // to errorMsg.
                loginData.postValue(UserProfileData.dummyProfile)
                errorMsg.postValue(it.message)
            })
        }
    }

    fun checkPhoneRegistered(countryCode: String, phoneNumber: String) {
        ioScope.launch {
            RepoCore.accountRepo.checkPhoneRegistered(countryCode, phoneNumber).observe({
                if (it) isPhoneRegistered.postValue(true)
                else {
                    isPhoneRegistered.postValue(false)
                    // A number that is not registered gets an SMS code requested right away.
                    requestSMSCode(countryCode, phoneNumber)
                }
            }, {
                errorMsg.postValue(it.message)
            })
        }
    }
    fun requestSMSCode(countryCode: String, phoneNumber: String) {
        ioScope.launch {
            RepoCore.accountRepo.requestSMSCode(countryCode, phoneNumber).observe({
                // The countdown starts only after the SMS request succeeds.
                resendTimer.start()
            }, {
                errorMsg.postValue(it.message)
            })
        }
    }

    fun verifySMSCode(code: String, countryCode: String, phoneNumber: String) {
        ioScope.launch {
            RepoCore.accountRepo.verifySMSCode(code, countryCode, phoneNumber).observe({
                // The verified credentials go through the regular login path.
                login(it.account, it.password, it.type)
            }, {
                errorMsg.postValue(it.message)
            })
        }
    }

    fun sendWechatCode(code: String) {
        ioScope.launch {
            RepoCore.wechatRepo.wechatLogin(code).observe({
                login(it.account, it.password, it.type)
            }, { errorMsg.postValue(it.message) })
        }
    }

}
