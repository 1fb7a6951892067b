/*
 * Takes a free-text place and turns it into a maps search link. The link is stored in
 * MainActivity's static fields, and then the host activity is finished. onCreateView binds the
 * views and routes clicks to createQRcode. A TextWatcher plus one initial call keep the button
 * faded while the field is blank.
 */
package com.obdato.codescanner;

import android.content.Context;
import android.net.Uri;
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.Objects;

public class Tab_location extends Fragment {

    private View view;
    private Button button;
    private EditText editText;
    private TextView textView;
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        mContext = context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.tab_location, container, false);

        button = view.findViewById(R.id.button_tab_location);
        textView = view.findViewById(R.id.textView_create_location_error);
        editText = view.findViewById(R.id.editText_location_tab);

        //setting button onClick action
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createQRcode(editText);
            }
        });

        //setting TextWatcher for editText field (not letting to push button when editText is empty)
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This runs before the edit is applied, so the onTextChanged call is what reflects
                // the new text.
                enableButton(button, editText);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                enableButton(button, editText);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        //enabling button on Tab created
        enableButton(button, editText);

        return view;
    }

    private void enableButton(Button button, EditText editText){
        //enabling or disabling button depending on editText filling

        if(button != null && editText != null && textView != null){
            // Any non-blank text is accepted, with no format check, so both branches only ever
            // clear the error label.
            if(editText.getText().toString().trim().length() < 1){
                textView.setText("");
                button.setClickable(false);
                button.setAlpha(0.3f);
            }
            else{
                textView.setText("");
                button.setClickable(true);
                button.setAlpha(1f);
            }
        }
    }

    private void createQRcode(EditText editText){
        if(editText != null){

            Toast.makeText(getActivity() , getString(R.string.qr_code_created), Toast.LENGTH_SHORT).show();

            MainActivity.ACTIONS_TOTAL++;
            MainActivity.ACTIONS_PERFORMED++;
            // Uri.encode percent-escapes the query, so Main St 5 becomes q=Main%20St%205.
            MainActivity.CODE_TEXT = "https://maps.google.com/maps?q=" + Uri.encode(editText.getText().toString());
            MainActivity.QR_CREATED = true;
            MainActivity.DOUBLE_SAVE = false;
            // requireNonNull throws a NullPointerException if the fragment is no longer attached.
            Objects.requireNonNull(getActivity()).finish();
        }
    }
}
