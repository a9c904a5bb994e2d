package net.telnorel.app

import androidx.lifecycle.MutableLiveData

/**
 * Holds the SMS verification code received on this device; LoginActivity observes it to fill in
 * the code field.
 */
object SMSListener {

    val smsCodeLazy: MutableLiveData<String> by lazy { MutableLiveData<String>() }
}
