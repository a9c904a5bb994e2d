package net.telnorel.ns.view

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.core.util.Supplier

/**
 * Runs a Verification on an EditText's text on every change (and once now), and calls onValidate
 * or onInValidate with the outcome.
 */
object TextFieldValidation {

    fun EditText.setValidation(validator: Verification, onValidate: () -> Unit, onInValidate: () -> Unit): Validator {
        val fieldValidator = Validator(Supplier<CharSequence> { text ?: "" }, onValidate, { onInValidate() }, validator)
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                fieldValidator.validate()
            }
        })
        fieldValidator.validate()
        return fieldValidator
    }
}
