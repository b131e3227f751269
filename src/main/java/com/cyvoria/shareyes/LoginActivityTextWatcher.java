/*
 * Moves focus along six single-character boxes held as static fields ed1 to ed6 in LoginActivity:
 * a box that gets one character passes focus forward, and a box that empties passes it back. One
 * watcher is attached per box, and the id of the view given to the constructor picks the switch
 * case.
 */
package com.cyvoria.shareyes;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.cyvoria.shareyes.activity.LoginActivity;

public class LoginActivityTextWatcher implements TextWatcher {

    /**
     * Used only for its id.
     */
    public final View view;

    public LoginActivityTextWatcher(View view) {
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
        // Only lengths 0 and 1 act; pasting two or more characters leaves focus unchanged.
        String text = editable.toString();
        switch (view.getId()) {

            case R.id.et1:
                // et1 has no earlier box, so clearing it moves nothing.
                if (text.length() == 1)
                    LoginActivity.ed2.requestFocus();
                break;
            // Typing "9" into et2 sends focus to ed3; clearing et2 sends it back to ed1.
            case R.id.et2:
                if (text.length() == 1)
                    LoginActivity.ed3.requestFocus();
                else if (text.length() == 0)
                    LoginActivity.ed1.requestFocus();
                break;
            case R.id.et3:
                if (text.length() == 1)
                    LoginActivity.ed4.requestFocus();
                else if (text.length() == 0)
                    LoginActivity.ed2.requestFocus();
                break;
            case R.id.et4:
                if (text.length() == 1)
                    LoginActivity.ed5.requestFocus();
                else if (text.length() == 0)
                    LoginActivity.ed3.requestFocus();
                break;

            case R.id.et5:
                if (text.length() == 1)
                    LoginActivity.ed6.requestFocus();
                else if (text.length() == 0)
                    LoginActivity.ed4.requestFocus();
                break;

            case R.id.et6:
                // Last field only moves focus back when cleared
                if (text.length() == 0)
                    LoginActivity.ed5.requestFocus();
                break;
        }
    }
}
