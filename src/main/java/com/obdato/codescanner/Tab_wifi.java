/*
 * Shows a form with an SSID field, a password field and a button, and turns the entered network
 * details into a Wi-Fi QR payload. Text watchers on both fields and one call at view creation keep
 * the button enabled only while the SSID holds non-blank text. A click builds the payload string,
 * writes it and several flags and counters into MainActivity's static fields, then finishes the
 * hosting activity.
 */
package com.obdato.codescanner;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Objects;

public class Tab_wifi extends Fragment {

    private Context mContext;
    private View view;

    private Button button;
    private EditText editText_ssid, editText_password;

    @Override
    public void onAttach(Context context) {
        mContext = context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.tab_wifi, container, false);

        button = view.findViewById(R.id.button_tab_wifi);
        editText_ssid = view.findViewById(R.id.editText_ssid_tab_wifi);
        editText_password = view.findViewById(R.id.editText_password_tab_wifi);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createQRcode(editText_ssid, editText_password);
            }
        });

        // beforeTextChanged sees the old text and onTextChanged the new, so the button state after
        // each edit follows the SSID as it now reads.
        editText_ssid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                enableButton(button, editText_ssid, editText_password);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enableButton(button, editText_ssid, editText_password);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // The password watcher runs the same check, which depends only on the SSID, so editing the
        // password never changes the button state.
        editText_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                enableButton(button, editText_ssid, editText_password);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enableButton(button, editText_ssid, editText_password);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Sets the starting state before any typing, so an empty form shows a dimmed, unclickable
        // button.
        enableButton(button, editText_ssid, editText_password);

        return view;
    }

    private void enableButton(Button button, EditText editText_ssid, EditText editText_password) {

        // The button is dimmed and unclickable while no SSID has been entered
        if (button != null && editText_ssid != null && editText_password != null) {
            // Trimming makes a whitespace-only SSID count as empty: "  " trims to length 0 and
            // disables the button, while " a" keeps it enabled.
            if (editText_ssid.getText().toString().trim().length() == 0) {
                button.setClickable(false);
                button.setAlpha(0.3f);
            } else {
                button.setClickable(true);
                button.setAlpha(1f);
            }
        }
    }

    /**
     * Builds the payload from the untrimmed field text, stores it in MainActivity's static fields
     * and closes the hosting activity. For example, SSID "Home" with password "abc" gives
     * "WIFI:T:WPA;S:Home;P:abc;;", and an empty password gives "WIFI:S:Home;P:;;".
     */
    private void createQRcode(EditText editText_ssid, EditText editText_password) {

        if (editText_ssid != null && editText_password != null) {
            Toast.makeText(getActivity(), getString(R.string.qr_code_created), Toast.LENGTH_SHORT).show();

            // Both counters rise by one for each code created here.
            MainActivity.ACTIONS_TOTAL++;
            MainActivity.ACTIONS_PERFORMED++;
            // Wi-Fi network payload in the form WIFI:T:WPA;S:<ssid>;P:<password>;; (no T: for an
            // open network, which has no password)
            MainActivity.CODE_TEXT = "WIFI:" + (editText_password.getText().toString().isEmpty() ? "" : "T:WPA;") + "S:" + editText_ssid.getText().toString() + ";P:" + editText_password.getText().toString() + ";;";
            MainActivity.QR_CREATED = true;
            MainActivity.DOUBLE_SAVE = false;

            // The static fields are written first, so they already hold the new code when the
            // activity closes; requireNonNull throws a NullPointerException if the fragment is no
            // longer attached.
            Objects.requireNonNull(getActivity()).finish();
        }
    }
}
