package net.telnorel.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Telephony
import androidx.lifecycle.MutableLiveData

/**
 * Receives incoming SMS (registered in the manifest for SMS_RECEIVED) and posts the verification
 * code, the first run of 4 to 8 digits in the message, to smsCodeLazy; LoginActivity observes it to
 * fill in the code field.
 */
class SMSListener : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val text = Telephony.Sms.Intents.getMessagesFromIntent(intent).joinToString("") { it.messageBody.orEmpty() }
        Regex("\\d{4,8}").find(text)?.let { smsCodeLazy.postValue(it.value) }
    }

    companion object {
        val smsCodeLazy: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    }
}
