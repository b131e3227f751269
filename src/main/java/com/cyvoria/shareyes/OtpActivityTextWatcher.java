/*
 * Moves focus along six single-character boxes held as static fields ed1 to ed6 in OtpActivity:
 * one character sends focus to the next box, and an emptied box sends it to the previous one. One
 * watcher is made per box, and the id of the view given to the constructor picks the switch case.
 */
package com.cyvoria.shareyes;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.cyvoria.shareyes.activity.OtpActivity;

public class OtpActivityTextWatcher implements TextWatcher {

    /**
     * Only its id is read, in afterTextChanged.
     */
    public final View view;

    public OtpActivityTextWatcher(View view) {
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
        // Only lengths 0 and 1 act; pasting two or more characters leaves focus where it is.
        String text = editable.toString();
        switch (view.getId()) {

            case R.id.et1:
                // et1 has no earlier box, so emptying it moves nothing.
                if (text.length() == 1)
                    OtpActivity.ed2.requestFocus();
                break;
            // Typing "2" into et2 moves focus to ed3; deleting it moves focus to ed1.
            case R.id.et2:
                if (text.length() == 1)
                    OtpActivity.ed3.requestFocus();
                else if (text.length() == 0)
                    OtpActivity.ed1.requestFocus();
                break;
            case R.id.et3:
                if (text.length() == 1)
                    OtpActivity.ed4.requestFocus();
                else if (text.length() == 0)
                    OtpActivity.ed2.requestFocus();
                break;
            case R.id.et4:
                if (text.length() == 1)
                    OtpActivity.ed5.requestFocus();
                else if (text.length() == 0)
                    OtpActivity.ed3.requestFocus();
                break;

            case R.id.et5:
                if (text.length() == 1)
                    OtpActivity.ed6.requestFocus();
                else if (text.length() == 0)
                    OtpActivity.ed4.requestFocus();
                break;

            case R.id.et6:
                // Last field only moves focus back when cleared
                if (text.length() == 0)
                    OtpActivity.ed5.requestFocus();
                break;
        }
    }
}
