package com.cyvoria.shareyes.extra.dialogs;

import android.view.View;

//Custom Listener for dialog

public interface DialogEventListener {
    /**
     * Receives the clicked view; each implementer decides what the positive action does.
     */
    void onPositiveButtonClicked(View view);
}
