package com.welnorel.jf360camera.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.welnorel.jf360camera.R;

/**
 * A dialog builder whose content is a layout with two text fields, d1 and d2.
 */
public class WifiSettingDialog extends AlertDialog.Builder {
    private EditText d1, d2;

    public WifiSettingDialog(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.wifi_setting, null);
        d1 = ((EditText) view.findViewById(R.id.d1));
        d2 = ((EditText) view.findViewById(R.id.d2));
        setView(view);
    }

    /**
     * Returns an empty string if the field is not in the layout.
     */
    public String getD1() {
        return d1 == null ? "" : d1.getText().toString();
    }

    public String getD2() {
        return d2 == null ? "" : d2.getText().toString();
    }
}
