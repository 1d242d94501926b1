/*
 * Binds one access point to a connect dialog's views. The constructor sets the title, the field
 * visibility and the buttons through WifiConfigUi. It also registers itself as the password
 * watcher and as the show-password listener. Each password edit reruns enableSubmit, which enables
 * Connect from the security, the length and isSaved; onDialogCreated applies the first state.
 * getPassword and getIdentity read the fields as typed.
 */
package com.zennora.connect.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.snda.wifilocating.R;
import com.zennora.connect.model.AccessPoint;

/**
 * The connect dialog's fields for one access point: the password (and the identity of an EAP network), the
 * show-password box, and the Connect and Cancel buttons. Connect is enabled once the password fits the security
 * (8 characters for PSK); a saved network may keep its stored password.
 */
final class WifiConfigController implements TextWatcher, CompoundButton.OnCheckedChangeListener {
    private final WifiConfigUi ui;
    private final AccessPoint accessPoint;
    private final boolean isSaved;
    private final EditText passwordView;
    private final EditText identityView;

    WifiConfigController(WifiConfigUi ui, View view, AccessPoint ap, boolean canShare, boolean isSaved,
                         boolean isHidden) {
        this.ui = ui;
        this.accessPoint = ap;
        this.isSaved = isSaved;
        Context context = ui.getContext();
        ui.setTitle(ap.ssid);
        passwordView = (EditText) view.findViewById(R.id.password);
        passwordView.addTextChangedListener(this);
        identityView = (EditText) view.findViewById(R.id.identity);
        identityView.setVisibility(ap.security == 3 ? View.VISIBLE : View.GONE);
        ((CheckBox) view.findViewById(R.id.show_password_button)).setOnCheckedChangeListener(this);
        // Open networks hide the whole password row, and enableSubmit treats security 0 as always
        // ready to submit.
        if (ap.security == 0) {
            view.findViewById(R.id.password_layout).setVisibility(View.GONE);
        }
        ui.setPositiveButton(context.getString(R.string.wifi_connect));
        ui.setNegativeButton(context.getString(R.string.wifi_cancel));
    }

    void onDialogCreated() {
        // The first enable state is set only here and on text changes, so the host must call this
        // once getPositiveButton returns the dialog's button.
        enableSubmit();
    }

    String getPassword() {
        return passwordView.getText().toString();
    }

    String getIdentity() {
        return identityView.getText().toString();
    }

    private void enableSubmit() {
        int length = passwordView.length();
        // Example: PSK with 7 characters stays disabled and with 8 is enabled, while WEP or EAP
        // need 1. A saved or open network is always enabled, even with an empty field.
        ui.getPositiveButton().setEnabled(isSaved || accessPoint.security == 0
                || length >= (accessPoint.security == 2 ? 8 : 1));
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | (checked
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // Changing the input type can move the caret, so it is put back at the end of the text.
        passwordView.setSelection(passwordView.length());
    }

    @Override
    public void afterTextChanged(Editable s) {
        enableSubmit();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
