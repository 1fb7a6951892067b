/*
 * Builds an smsto: string from a number field and a message field. It writes the string and the
 * shared counters and flags into MainActivity's static fields, then finishes the host activity.
 * onCreateView binds the views, sends clicks to createQRcode, and puts a watcher on each field.
 * Both watchers run the same check, so the button is usable only while both fields hold text.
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

public class Tab_sms extends Fragment {

    private View view;
    private Button button;
    private EditText editText_number, editText_text;
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        mContext = context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.tab_sms, container, false);

        button = view.findViewById(R.id.button_tab_sms);
        editText_number = view.findViewById(R.id.editText_number_tab_sms);
        editText_text = view.findViewById(R.id.editText_text_tab_sms);

        //setting button onClick action
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createQRcode(editText_number, editText_text);
            }
        });

        //setting TextWatcher for editText field (not letting to push button when editText is empty)
        editText_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This runs before the edit is applied, so the onTextChanged call reflects the new
                // number.
                enableButton(button, editText_number, editText_text);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                enableButton(button, editText_number, editText_text);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The message field gets its own watcher with the identical check, so editing either field
        // re-evaluates both.
        editText_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                enableButton(button, editText_number, editText_text);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                enableButton(button, editText_number, editText_text);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        //enabling button on Tab created
        enableButton(button, editText_number, editText_text);

        return view;
    }

    /**
     * Both fields must hold non-whitespace text. For example, number 555 with a blank message
     * keeps the button at 30% alpha and unclickable. If any argument is null, the button is left
     * unchanged.
     */
    private void enableButton(Button button, EditText editText_number, EditText editText_text){

        //enabling or disabling button depending on editTexts filling
        if(button != null && editText_number != null && editText_text != null) {
            if (editText_number.getText().toString().trim().length() == 0 || editText_text.getText().toString().trim().length() == 0) {
                button.setClickable(false);
                button.setAlpha(0.3f);
            } else {
                button.setClickable(true);
                button.setAlpha(1f);
            }
        }
    }

    private void createQRcode(EditText editText_number, EditText editText_text){
        // The null check covers both fields; if either is null, nothing is stored and the activity
        // stays open.
        if(editText_number != null && editText_text != null){
            Toast.makeText(getActivity() , getString(R.string.qr_code_created), Toast.LENGTH_SHORT).show();

            MainActivity.ACTIONS_TOTAL++;
            MainActivity.ACTIONS_PERFORMED++;
            // Number and message are joined by a colon and kept as typed, so 555 and Hi give
            // smsto:555:Hi.
            MainActivity.CODE_TEXT = "smsto:" + editText_number.getText().toString() + ":" + editText_text.getText().toString();
            MainActivity.QR_CREATED = true;
            MainActivity.DOUBLE_SAVE = false;
            // requireNonNull throws a NullPointerException if the fragment has been detached.
            Objects.requireNonNull(getActivity()).finish();
        }
    }
}
