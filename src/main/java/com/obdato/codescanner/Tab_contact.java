/*
 * Turns seven contact fields into a MECARD string and passes it to MainActivity through its static
 * fields. onCreateView inflates the layout, binds the fields, sends button clicks to createQRcode,
 * and gates the button on the name field through a TextWatcher. createQRcode builds the string,
 * updates the shared counters and flags, and finishes the host activity. The views must be bound
 * first, and the fragment must still be attached when the button is pressed.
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

public class Tab_contact extends Fragment {

    private View view;
    private Button button;
    private EditText name, phoneNumber, address, email, website, companyName, note;
    private Context mContext;


    @Override
    public void onAttach(Context context) {
        mContext = context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.tab_contact, container, false);

        button = view.findViewById(R.id.button_tab_contact);
        name = view.findViewById(R.id.tab_contact_textView_name);
        phoneNumber = view.findViewById(R.id.tab_contact_textView_phone_number);
        address = view.findViewById(R.id.tab_contact_textView_address);
        email = view.findViewById(R.id.tab_contact_textView_email);
        website = view.findViewById(R.id.tab_contact_textView_website);
        companyName = view.findViewById(R.id.tab_contact_textView_company);
        note = view.findViewById(R.id.tab_contact_textView_note);

        //setting button onClick action
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The companyName field is passed as the organization parameter, so it becomes the
                // ORG entry.
                createQRcode(name, phoneNumber, address, email, website, companyName, note);
            }
        });

        //setting TextWatcher for editText field (not letting to push button when editText is empty)
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // beforeTextChanged sees the text before the edit, so the call in onTextChanged is
                // the one that reflects the new content.
                enableButton(button, name);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                enableButton(button, name);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        //enabling button on Tab created
        enableButton(button, name);

        return view;
    }

    /**
     * Only the name field decides. Whitespace-only text counts as empty: "   " trims to length 0,
     * so the button fades to 30% alpha and stops taking clicks. Any other text restores full alpha
     * and clickability. If either argument is null, the button is left as it was.
     */
    private void enableButton(Button button, EditText editText){
        //enabling or disabling button depending on editText filling
        if(button != null && editText != null){
            if(editText.getText().toString().trim().length() == 0){
                button.setClickable(false);
                button.setAlpha(0.3f);
            }
            else{
                button.setClickable(true);
                button.setAlpha(1f);
            }
        }
    }

    private void createQRcode(EditText name, EditText phoneNumber, EditText address, EditText email, EditText website, EditText organization, EditText note){
        // Each part stays empty unless its field holds non-whitespace text, so blank fields add
        // nothing. The check trims, but the stored value keeps the text exactly as typed,
        // including surrounding spaces.
        String myName = "", myPhoneNumber = "", myAddress = "", myEmail = "", myWebsite = "", myOrganization = "", myNote = "";

        //getting information from editTexts
        if(name != null && name.getText().toString().trim().length() > 0){
            myName = "N:" + name.getText().toString() + ";";
        }

        if(phoneNumber != null && phoneNumber.getText().toString().trim().length() > 0){
            myPhoneNumber = "TEL:" + phoneNumber.getText().toString() + ";";
        }

        if(address != null && address.getText().toString().trim().length() > 0){
            myAddress = "ADR:" + address.getText().toString() + ";";
        }

        if(email != null && email.getText().toString().trim().length() > 0){
            myEmail = "EMAIL:" + email.getText().toString() + ";";
        }

        if(website != null && website.getText().toString().trim().length() > 0){
            myWebsite = "URL:" + website.getText().toString() + ";";
        }

        if(organization != null && organization.getText().toString().trim().length() > 0){
            myOrganization = "ORG:" + organization.getText().toString() + ";";
        }

        if(note != null && note.getText().toString().trim().length() > 0){
            myNote = "NOTE:" + note.getText().toString() + ";";
        }


        // The toast uses the host activity as its context and is shown just before that activity
        // finishes.
        Toast.makeText(getActivity() , getString(R.string.qr_code_created), Toast.LENGTH_SHORT).show();

        // Both counters rise by one for each code created, whichever tab created it.
        MainActivity.ACTIONS_TOTAL++;
        MainActivity.ACTIONS_PERFORMED++;
        // Parts are joined in a fixed order: N, TEL, ADR, EMAIL, URL, ORG, NOTE. For example, name
        // Ann and phone 123 with every other field blank give MECARD:N:Ann;TEL:123;
        MainActivity.CODE_TEXT = "MECARD:" + myName + myPhoneNumber + myAddress + myEmail + myWebsite + myOrganization + myNote;
        MainActivity.QR_CREATED = true;
        MainActivity.DOUBLE_SAVE = false;
        // requireNonNull throws a NullPointerException if the fragment is no longer attached to an
        // activity when the button is pressed.
        Objects.requireNonNull(getActivity()).finish();
    }
}
