/*
 * Shows a single-choice dialog of 18 regional store search URL prefixes and keeps the chosen
 * prefix in the static MainActivity.AMAZON_COUNTRY_URL field, which the dialog both reads and
 * writes. showAmazonChooserMyAlertDialog inflates the amazon_chooser layout and attaches one check
 * listener to each radio button. It then pre-checks the button whose prefix equals the current
 * shared value. Each listener writes its prefix into the shared field and, through setCountryName,
 * updates the label and the countryName field together. When the dialog is dismissed, countryName
 * goes to the registered MyInterfaceAlertDialogs callback, so setMyInterfaceAlertDialogs must be
 * called before the dialog closes.
 */
package com.obdato.codescanner;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

public class MyAlertDialogs {

    /**
     * Used to build the dialog, get the layout inflater and read string resources, so it must stay
     * usable for as long as a dialog built from it is shown.
     */
    private Context mContext;

    /**
     * Each prefix below is compared with equals against the shared URL field to choose the
     * pre-checked button. Every value must stay distinct from the others and identical to what the
     * listeners write; otherwise no button, or the wrong one, is checked when the dialog reopens.
     */
    private String australia_www_full;
    private String brazil_www_full;
    private String canada_www_full;
    private String china_www_full;
    private String france_www_full;
    private String germany_www_full;
    private String india_www_full;
    private String italy_www_full;
    private String japan_www_full;
    private String mexico_www_full;
    private String netherlands_www_full;
    private String singapore_www_full;
    private String spain_www_full;
    private String turkey_www_full;
    private String unitedArabEmirates_www_full;
    private String unitedKingdom_www_full;
    private String unitedStates_www_full;
    private String poland_www_full;

    /**
     * Receives the selected country text on dismiss. It is dereferenced without a null check, so
     * it must be set before any shown dialog closes.
     */
    private MyInterfaceAlertDialogs mInterface;
    /**
     * Display text of the last selected button, shared by the listeners, the pre-check chain and
     * the dismiss handler. Because it is an instance field, it carries over between calls on the
     * same object. If the shared URL matches no prefix, the label shows and the callback receives
     * the old value, which starts out empty.
     */
    private CharSequence countryName;


    /**
     * Only stores the context and fills in the prefix table. Nothing is inflated until
     * showAmazonChooserMyAlertDialog runs, so one instance can show the dialog many times.
     */
    public MyAlertDialogs(Context context){
        this.mContext = context;

        australia_www_full = "https://www.amazon.com.au/s?k=";
        brazil_www_full = "https://www.amazon.com.br/s?k=";
        canada_www_full = "https://www.amazon.ca/s?k=";
        china_www_full = "https://www.amazon.cn/s?k=";
        france_www_full = "https://www.amazon.fr/s?k=";
        germany_www_full = "https://www.amazon.de/s?k=";
        india_www_full = "https://www.amazon.in/s?k=";
        italy_www_full = "https://www.amazon.it/s?k=";
        japan_www_full = "https://www.amazon.co.jp/s?k=";
        mexico_www_full = "https://www.amazon.com.mx/s?k=";
        netherlands_www_full = "https://www.amazon.nl/s?k=";
        singapore_www_full = "https://www.amazon.sg/s?k=";
        spain_www_full = "https://www.amazon.es/s?k=";
        turkey_www_full = "https://www.amazon.com.tr/s?k=";
        unitedArabEmirates_www_full = "https://www.amazon.ae/s?k=";
        unitedKingdom_www_full = "https://www.amazon.co.uk/s?k=";
        unitedStates_www_full = "https://www.amazon.com/s?k=";
        poland_www_full = "https://www.amazon.pl/s?k=";

        // Starts empty so that, when nothing matches on the first show, the label shows only the
        // selected_country string and the callback receives an empty sequence.
        countryName = "";
    }

    /**
     * Replaces any earlier callback; only the last one set is notified on dismiss.
     */
    public void setMyInterfaceAlertDialogs(MyInterfaceAlertDialogs myInterface){
        this.mInterface = myInterface;
    }

    /**
     * Builds and shows a new dialog on each call. A selection takes effect at once, because
     * checking a button writes the shared URL field immediately. However the dialog is then
     * closed, the last choice stays; no path restores the earlier value.
     */
    public void showAmazonChooserMyAlertDialog(){

        // The wideDialog style resource supplies the dialog's theme.
        final AlertDialog.Builder dialog =
                new AlertDialog.Builder(mContext,R.style.wideDialog);
        dialog.setTitle(R.string.preffered_region_for_amazon_dialog_header);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the builder attaches it through setView below. As a
        // result, the root view's layout params are not resolved against a parent here.
        View rootView = inflater.inflate(R.layout.amazon_chooser,null);

        // Label showing the selected_country string followed by the chosen button's text.
        // setCountryName updates it, and it is set once more after the pre-check chain.
        final TextView selectedCountry = rootView.findViewById(R.id.textView_selectedCountry);

        final RadioButton radioButton_australia = rootView.findViewById(R.id.radioButton_australia);
         // These listeners are registered before the pre-check chain below. So when
         // setChecked(true) there changes a button's state, the matching listener also fires,
         // writes the same prefix back and updates the label. Only the transition to checked is
         // acted on; an uncheck event is ignored and never clears the shared value.
         radioButton_australia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Written on check rather than on OK, so the new prefix is already in the
                    // shared field while the dialog is still open.
                    MainActivity.AMAZON_COUNTRY_URL = australia_www_full;
                    setCountryName(radioButton_australia, selectedCountry);
                }
            }
        });

        // Each block below repeats the Australia pattern with its own prefix. Adding a region
        // needs a field, a constructor assignment, a block here and a branch in the pre-check
        // chain; without the branch, the region can be selected but is never shown as pre-checked.
        final RadioButton radioButton_brazil = rootView.findViewById(R.id.radioButton_brazil);
        radioButton_brazil.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    MainActivity.AMAZON_COUNTRY_URL = brazil_www_full;
                    setCountryName(radioButton_brazil, selectedCountry);
                }
            }
        });
        final RadioButton radioButton_canada = rootView.findViewById(R.id.radioButton_canada);
        radioButton_canada.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    MainActivity.AMAZON_COUNTRY_URL = canada_www_full;
                    setCountryName(radioButton_canada, selectedCountry);
                }
            }
        });
        final RadioButton radioButton_china = rootView.findViewById(R.id.radioButton_china);
        radioButton_china.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    MainActivity.AMAZON_COUNTRY_URL = china_www_full;
                    setCountryName(radioButton_china, selectedCountry);
                }
            }
        });
        final RadioButton radioButton_france = rootView.findViewById(R.id.radioButton_france);
        radioButton_france.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    MainActivity.AMAZON_COUNTRY_URL = france_www_full;
                    setCountryName(radioButton_france, selectedCountry);
                }
            }
        });
        final RadioButton radioButton_germany = rootView.findViewById(R.id.radioButton_germany);
        radioButton_germany.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    MainActivity.AMAZON_COUNTRY_URL = germany_www_full;
                    setCountryName(radioButton_germany, selectedCountry);
                }
            }
        });
        final RadioButton radioButton_india = rootView.findViewById(R.id.radioButton_india);
        radioButton_india.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    MainActivity.AMAZON_COUNTRY_URL = india_www_full;
                    setCountryName(radioButton_india, selectedCountry);
                }
            }
        });
        final RadioButton radioButton_italy = rootView.findViewById(R.id.radioButton_italy);
        radioButton_italy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    MainActivity.AMAZON_COUNTRY_URL = italy_www_full;
                    setCountryName(radioButton_italy, selectedCountry);
                }
            }
        });

        final RadioButton radioButton_japan = rootView.findViewById(R.id.radioButton_japan);
        radioButton_japan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    MainActivity.AMAZON_COUNTRY_URL = japan_www_full;
                    setCountryName(radioButton_japan, selectedCountry);
                }
            }
        });

        final RadioButton radioButton_mexico = rootView.findViewById(R.id.radioButton_mexico);
        radioButton_mexico.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    MainActivity.AMAZON_COUNTRY_URL = mexico_www_full;
                    setCountryName(radioButton_mexico, selectedCountry);
                }
            }
        });

        final RadioButton radioButton_netherlands = rootView.findViewById(R.id.radioButton_netherlands);
        radioButton_netherlands.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    MainActivity.AMAZON_COUNTRY_URL = netherlands_www_full;
                    setCountryName(radioButton_netherlands, selectedCountry);
                }
            }
        });

        final RadioButton radioButton_singapore = rootView.findViewById(R.id.radioButton_singapore);
        radioButton_singapore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    MainActivity.AMAZON_COUNTRY_URL = singapore_www_full;
                    setCountryName(radioButton_singapore, selectedCountry);
                }
            }
        });

        final RadioButton radioButton_spain = rootView.findViewById(R.id.radioButton_spain);
        radioButton_spain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    MainActivity.AMAZON_COUNTRY_URL = spain_www_full;
                    setCountryName(radioButton_spain, selectedCountry);
                }
            }
        });
        final RadioButton radioButton_turkey = rootView.findViewById(R.id.radioButton_turkey);
        radioButton_turkey.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    MainActivity.AMAZON_COUNTRY_URL = turkey_www_full;
                    setCountryName(radioButton_turkey, selectedCountry);
                }
            }
        });
        final RadioButton radioButton_unitedArabEmirates = rootView.findViewById(R.id.radioButton_unitedArabEmirates);
        radioButton_unitedArabEmirates.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    MainActivity.AMAZON_COUNTRY_URL = unitedArabEmirates_www_full;
                    setCountryName(radioButton_unitedArabEmirates, selectedCountry);
                }
            }
        });
        final RadioButton radioButton_unitedKingdom = rootView.findViewById(R.id.radioButton_unitedKingdom);
        radioButton_unitedKingdom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    MainActivity.AMAZON_COUNTRY_URL = unitedKingdom_www_full;
                    setCountryName(radioButton_unitedKingdom, selectedCountry);
                }
            }
        });
        final RadioButton radioButton_unitedStates = rootView.findViewById(R.id.radioButton_unitedStates);
        radioButton_unitedStates.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    MainActivity.AMAZON_COUNTRY_URL = unitedStates_www_full;
                    setCountryName(radioButton_unitedStates, selectedCountry);
                }
            }
        });
        // Last of the 18 buttons. Its id must exist in amazon_chooser; otherwise findViewById
        // returns null and the next line throws.
        final RadioButton radioButton_poland = rootView.findViewById(R.id.radioButton_poland);
        radioButton_poland.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    MainActivity.AMAZON_COUNTRY_URL = poland_www_full;
                    setCountryName(radioButton_poland, selectedCountry);
                }
            }
        });

        // Pre-checks the button whose prefix equals the current shared value. The prefixes are
        // distinct, so at most one branch runs and the test order, with Canada before Brazil,
        // makes no difference. Example: if the shared field holds the Germany prefix, five tests
        // fail first, then the germany button is checked, its listener rewrites the same prefix,
        // and countryName becomes that button's text.
        if(MainActivity.AMAZON_COUNTRY_URL.equals(australia_www_full)){
            radioButton_australia.setChecked(true);
            // Assigned here as well because setChecked fires the listener only when the checked
            // state actually changes. This keeps countryName right even if the button was already
            // checked.
            countryName = radioButton_australia.getText();
        }else
        if(MainActivity.AMAZON_COUNTRY_URL.equals(canada_www_full)){
            radioButton_canada.setChecked(true);
            countryName = radioButton_canada.getText();
        }else
        if(MainActivity.AMAZON_COUNTRY_URL.equals(brazil_www_full)){
            radioButton_brazil.setChecked(true);
            countryName = radioButton_brazil.getText();
        }else
        if(MainActivity.AMAZON_COUNTRY_URL.equals(china_www_full)){
            radioButton_china.setChecked(true);
            countryName = radioButton_china.getText();
        }else
        if(MainActivity.AMAZON_COUNTRY_URL.equals(france_www_full)){
            radioButton_france.setChecked(true);
            countryName = radioButton_france.getText();
        }else
        if(MainActivity.AMAZON_COUNTRY_URL.equals(germany_www_full)){
            radioButton_germany.setChecked(true);
            countryName = radioButton_germany.getText();
        }else
        if(MainActivity.AMAZON_COUNTRY_URL.equals(india_www_full)){
            radioButton_india.setChecked(true);
            countryName = radioButton_india.getText();
        }else
        if(MainActivity.AMAZON_COUNTRY_URL.equals(italy_www_full)){
            radioButton_italy.setChecked(true);
            countryName = radioButton_italy.getText();
        }else
        if(MainActivity.AMAZON_COUNTRY_URL.equals(japan_www_full)){
            radioButton_japan.setChecked(true);
            countryName = radioButton_japan.getText();
        }else
        if(MainActivity.AMAZON_COUNTRY_URL.equals(mexico_www_full)){
            radioButton_mexico.setChecked(true);
            countryName = radioButton_mexico.getText();
        }else
        if(MainActivity.AMAZON_COUNTRY_URL.equals(netherlands_www_full)){
            radioButton_netherlands.setChecked(true);
            countryName = radioButton_netherlands.getText();
        }else
        if(MainActivity.AMAZON_COUNTRY_URL.equals(singapore_www_full)){
            radioButton_singapore.setChecked(true);
            countryName = radioButton_singapore.getText();
        }else
        if(MainActivity.AMAZON_COUNTRY_URL.equals(spain_www_full)){
            radioButton_spain.setChecked(true);
            countryName = radioButton_spain.getText();
        }else
        if(MainActivity.AMAZON_COUNTRY_URL.equals(turkey_www_full)){
            radioButton_turkey.setChecked(true);
            countryName = radioButton_turkey.getText();
        }else
        if(MainActivity.AMAZON_COUNTRY_URL.equals(unitedArabEmirates_www_full)){
            radioButton_unitedArabEmirates.setChecked(true);
            countryName = radioButton_unitedArabEmirates.getText();
        }else
        if(MainActivity.AMAZON_COUNTRY_URL.equals(unitedKingdom_www_full)){
            radioButton_unitedKingdom.setChecked(true);
            countryName = radioButton_unitedKingdom.getText();
        }else
        if(MainActivity.AMAZON_COUNTRY_URL.equals(unitedStates_www_full)){
            radioButton_unitedStates.setChecked(true);
            countryName = radioButton_unitedStates.getText();
        }else
        if(MainActivity.AMAZON_COUNTRY_URL.equals(poland_www_full)){
            radioButton_poland.setChecked(true);
            countryName = radioButton_poland.getText();
        }
        // Sets the label explicitly, which covers the no-match case where no listener ran. The
        // resource string and countryName are joined with no separator, so any spacing must come
        // from the string resource.
        selectedCountry.setText(mContext.getResources().getString(R.string.selected_country) + countryName);
        // The empty handler is enough: the dialog dismisses itself after the positive button is
        // pressed, and that triggers the dismiss listener that reports the choice.
        dialog.setPositiveButton(mContext.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Because the report happens on dismiss rather than on OK, the callback runs however the
        // dialog closes, with whatever was last checked.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Passes the display text, not the URL; the chosen prefix exists only in
                // MainActivity.AMAZON_COUNTRY_URL.
                mInterface.clicked(countryName);
            }
        });
        // The view is attached to the builder before create, so the shown dialog contains the
        // inflated layout with all listeners already attached.
        dialog.setView(rootView);
        dialog.create().show();
    }

    /**
     * Called by every listener. It formats the label the same way as the final setText in the show
     * method and records the button's text as the value the dismiss callback will report.
     */
    private void setCountryName(RadioButton radioButton, TextView textView){
        textView.setText(mContext.getResources().getString(R.string.selected_country) + radioButton.getText());
        countryName = radioButton.getText();
    }

    /**
     * Callback for the dialog's result. clicked receives the chosen button's text, or the earlier
     * or empty countryName if nothing was matched or checked.
     */
    public interface MyInterfaceAlertDialogs{
        public void clicked(CharSequence country);
    }


}
