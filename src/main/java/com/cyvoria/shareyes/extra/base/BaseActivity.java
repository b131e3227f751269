/*
 * Base activity that keeps a toolbar and its title view, which a subclass finds by id through
 * initToolBar after setting its content view; updateTitle then writes text into that title.
 */
package com.cyvoria.shareyes.extra.base;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cyvoria.shareyes.R;

public class BaseActivity extends AppCompatActivity {

    public TextView toolbarTitle;

    public Toolbar toolbar;

    public void initToolBar() {
        toolbar = findViewById(R.id.tool_bar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Call only after initToolBar, because before that toolbarTitle is still null.
     */
    public void updateTitle(String title) {
        toolbarTitle.setText(title);
    }

}
