package net.telnorel.app

import androidx.lifecycle.MutableLiveData

/**
 * The SMS verification code, for whatever reads the device's messages to post here; LoginActivity
 * observes it to fill in the code field.
 */
object SMSListener {

    val smsCodeLazy: MutableLiveData<String> by lazy { MutableLiveData<String>() }
}
