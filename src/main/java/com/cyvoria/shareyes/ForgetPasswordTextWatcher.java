/*
 * One watcher is made per box, and the id of the view given to the constructor, not the Editable,
 * picks which case runs. Focus moves through static fields of ForgetPassword, so those six boxes
 * must be assigned before any text changes.
 */
package com.cyvoria.shareyes;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.cyvoria.shareyes.activity.ForgetPassword;

/**
 * Focus chaining for ForgetPassword's static boxes otpBox1 to otpBox6. A box holding one character sends
 * focus forward, and an empty box sends it back.
 */
public class ForgetPasswordTextWatcher implements TextWatcher {

    /**
     * Only its id is read, to choose the switch case.
     */
    public final View view;

    public ForgetPasswordTextWatcher(View view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only lengths 0 and 1 act; a paste that leaves two or more characters moves no focus.
        String text = editable.toString();
        switch (view.getId()) {

            case R.id.et1:
                // The first box has no earlier box, so emptying it leaves focus where it is.
                if (text.length() == 1)
                    ForgetPassword.otpBox2.requestFocus();
                break;
            // Typing "4" into et2 gives length 1 and focus goes to otpBox3; deleting it gives
            // length 0 and focus goes back to otpBox1.
            case R.id.et2:
                if (text.length() == 1)
                    ForgetPassword.otpBox3.requestFocus();
                else if (text.length() == 0)
                    ForgetPassword.otpBox1.requestFocus();
                break;
            case R.id.et3:
                if (text.length() == 1)
                    ForgetPassword.otpBox4.requestFocus();
                else if (text.length() == 0)
                    ForgetPassword.otpBox2.requestFocus();
                break;
            case R.id.et4:
                if (text.length() == 1)
                    ForgetPassword.otpBox5.requestFocus();
                else if (text.length() == 0)
                    ForgetPassword.otpBox3.requestFocus();
                break;

            case R.id.et5:
                if (text.length() == 1)
                    ForgetPassword.otpBox6.requestFocus();
                else if (text.length() == 0)
                    ForgetPassword.otpBox4.requestFocus();
                break;

            case R.id.et6:
                // Last field only moves focus back when cleared
                if (text.length() == 0)
                    ForgetPassword.otpBox5.requestFocus();
                break;
        }
    }
}
