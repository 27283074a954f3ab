package com.welnorel.jf360camera.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.welnorel.jf360camera.R;

/**
 * A dialog builder whose content is a layout with two text fields: d1 for the Wi-Fi name and d2
 * for its password.
 */
public class WifiSettingDialog extends AlertDialog.Builder {
    private EditText mName, mPassword;

    public WifiSettingDialog(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.wifi_setting, null);
        mName = ((EditText) view.findViewById(R.id.d1));
        mPassword = ((EditText) view.findViewById(R.id.d2));
        setView(view);
    }

    /**
     * Returns an empty string if the field is not in the layout.
     */
    public String getWifiName() {
        return mName == null ? "" : mName.getText().toString();
    }

    public String getPassword() {
        return mPassword == null ? "" : mPassword.getText().toString();
    }
}
