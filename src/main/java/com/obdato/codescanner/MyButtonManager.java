package com.obdato.codescanner;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

/**
 * Turns a scanned code string into actions (web and map searches, dialing, SMS, e-mail, contact
 * insert, Wi-Fi join) and decides which action buttons are shown. Every activity is started
 * through mContext.
 */
public class MyButtonManager {
    private Context mContext; // context

    // constructor
    public MyButtonManager(Context context){
        mContext = context;
    }

    // open allegro.pl with the meaning captured
    void searchOnAllegro(String code){
        // express the uri address
        Uri uri = Uri.parse("https://allegro.pl/listing?string=" + code);
        // express the intent
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK allows the start from a non-Activity context, and CLEAR_TASK only takes effect
        // together with it. NO_HISTORY keeps the opened activity out of the back stack once the
        // user leaves it. The other launchers in this class use the same flags.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try{
            // start intent
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException means no installed app handles the intent, so the user
            // gets a short error toast instead of a crash.
            Toast.makeText(mContext, mContext.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    // open amazon with the meaning captured
    void searchOnAmazon(String code){
        // express the uri address
        Uri uri = Uri.parse(MainActivity.AMAZON_COUNTRY_URL + code);
        // express the intent
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try{
            // start intent
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, mContext.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    // open google shopping with the meaning captured
    void searchOnShopping(String code){
        // express the uri address
        Uri uri = Uri.parse(MainActivity.GOOGLE_SHOPPING_URL + code);
        // express the intent
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try{
            // start intent
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, mContext.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    // open google maps with the meaning captured
    void searchOnGoogleMaps(String code){
        // The maps query comes from a geo: URI, the ADR field of a vCard (which needs "adr:") or
        // of a MECARD (any "adr"). A maps.google.com link is passed through unchanged. Other input
        // leaves uri null.
        Intent intent;
        // express the uri address
        Uri uri = null;
        // For "geo:52.2,21.0?z=10" the query is "52.2,21.0": everything after the four-character
        // prefix up to the first "?".
        if (code.toLowerCase().startsWith("geo:")){
            if (code.substring(4).contains("?"))
                uri = Uri.parse("https://maps.google.com/maps?q=" + code.substring(4, code.indexOf("?")));
            else
                uri = Uri.parse("https://maps.google.com/maps?q=" + code.substring(4));
        }
        else if ((code.toLowerCase().contains("vcard") && code.toLowerCase().contains("adr:")) ||
                (code.toLowerCase().contains("mecard") && code.toLowerCase().contains("adr")))
            uri = Uri.parse("http://maps.google.com/maps?q=" + extractText(code, "adr:"));
        else if (code.startsWith("http://maps.google.com/") || code.startsWith("https://maps.google.com/"))
            uri = Uri.parse(code);
        // create intent
            intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        try{
            // start intent
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, mContext.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    // open a response (link) in the browser
    void openInBrowser(String code){
        Uri uri = null;
        if (Patterns.WEB_URL.matcher(code).matches()){
            // set the configured address
            if (code.startsWith("http://") || code.startsWith("https://"))
                uri = Uri.parse(code);
            else
                uri = Uri.parse("http://" + code);
        }
        else if ((code.toLowerCase().contains("vcard") && code.toLowerCase().contains("url:")) ||
                (code.toLowerCase().contains("mecard") && code.toLowerCase().contains("url"))){
            String link = extractText(code, "url:");
            if (link.startsWith("http://") || link.startsWith("https://"))
                uri = Uri.parse(link);
            else
                uri = Uri.parse("http://" + link);
        }

        // create intent
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        try{
            // start intent
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, mContext.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    // open google search (or other search engine) with appropriate phrases depending on captured meaning
    void searchOnGoogle(String code, String url){
        Intent intent;
        Uri uri;
        // Maps the engine name to a query base URL. "Google" and any unknown name fall back to
        // Google search. url must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (url){
            case "Yahoo!":
                url = "https://search.yahoo.com/search?q=";
                break;
            case "Yandex":
                url = "https://yandex.com/search/?text=";
                break;
            case "Bing":
                url = "https://www.bing.com/?q=";
                break;
            case "DuckDuckGo":
                url = "https://duckduckgo.com/?q=";
                break;
            case "own_1":
                url = MainActivity.CUSTOM_BUTTON_URL_1;
                break;
            case "Google":
            default:
                url = "https://www.google.com/search?q=";
                break;
        }
        // A null or empty code starts nothing. Each branch turns the code into a search phrase.
        // For "SMSTO:123:hi" the query is the phone_number label, ": " and "123".
        if (code != null && !code.equals("")) {
            // check if the captured string contains the phone number
            if (code.toLowerCase().trim().startsWith("smsto:")){
                if (code.length() > 6 && code.substring(6).contains(":"))
                    uri = Uri.parse(url + mContext.getResources().getString(R.string.phone_number) + ": " + code.substring(6, code.indexOf(":", 6))); // express the uri address
                else // if the number does not end with a colon to avoid exception
                    uri = Uri.parse(url + mContext.getResources().getString(R.string.phone_number) + ": " + code.substring(6)); // express the uri address
            }
            else if (code.toLowerCase().startsWith("mailto:"))
                uri = Uri.parse(url + code.substring(7)); // express the uri address
            else if (code.trim().toLowerCase().startsWith("matmsg:") && (code.length() > 7 && code.toLowerCase().substring(code.toLowerCase().indexOf("matmsg:") + 7).contains("to:") && code.toLowerCase().substring(code.toLowerCase().indexOf("matmsg:") + 7).contains(";")))
                uri = Uri.parse(url + code.substring(code.toLowerCase().indexOf("to:") + 3, code.indexOf(";"))); // express the uri address
            else if (code.toLowerCase().startsWith("tel:") || code.toLowerCase().startsWith("sms:"))
                uri = Uri.parse(url + mContext.getResources().getString(R.string.phone_number) + ": " + code.substring(4)); // express the uri address
            else if (code.toLowerCase().contains("mecard:") || code.toLowerCase().contains("begin:vcard"))
                uri = Uri.parse(url + Uri.encode(formatCodeText(code)));
            else if (code.startsWith("P|")) // a way to differentiate code on InPost packages
                uri = Uri.parse(url + "InPost"); // express the uri address
            else
                uri = Uri.parse(url + Uri.encode(code)); // express the uri address
            // create intent
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            try{
                // start intent
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, mContext.getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // send an SMS with the number captured
    void sendSms(String code){
        // initiate actions based on captured smsto
        Uri uri;
        // The smsto: URI comes from SMSTO:, a MECARD or vCard TEL field, sms:, or a "tel:"
        // anywhere in the text. In the last branch, text without "tel:" gives -1 + 4 = 3, so the
        // URI takes everything from the fourth character on.
        if (code.toLowerCase().startsWith("smsto:")){
            if (code.length() > 6 && code.substring(6).contains(":"))
                uri = Uri.parse("smsto:" + code.substring(6, code.indexOf(":", 6))); // express the uri address
            else // if the number does not end with a colon to avoid exception
                uri = Uri.parse("smsto:" + code.substring(6)); // express the uri address
        }
        else if (code.toLowerCase().contains("mecard") || code.toLowerCase().contains("vcard"))
            uri = Uri.parse("smsto:" + extractText(code, "tel:")); // express the uri address
        else if (code.toLowerCase().startsWith("sms:"))
            uri = Uri.parse("smsto:" + code.substring(code.toLowerCase().indexOf("sms:") + 4)); // express the uri address
        else
            uri = Uri.parse("smsto:" + code.substring(code.toLowerCase().indexOf("tel:") + 4)); // express the uri address

        // express the intent
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // Only SMSTO: carries a message. For "SMSTO:123:hi" the body is "hi", the text after the
        // second colon. sms_body is the extra that SMS apps read to prefill the message.
        if (code.toLowerCase().startsWith("smsto:") && code.length() > 6 && code.substring(6).contains(":"))
            intent.putExtra("sms_body", code.substring(6 + code.substring(6).indexOf(":") + 1));
        else
            intent.putExtra("sms_body", "");
        try {
            // start intent
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    // call the number received
    void makeCall(String code){
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        // initiate actions based on captured smsto
        Uri uri;
        if (code.toLowerCase().startsWith("smsto:")){
            // smsto is the index just past the prefix. The number runs to the next colon, so
            // "SMSTO:123:hi" dials 123.
            int smsto = code.toLowerCase().indexOf("smsto:") + 6;
            if (code.substring(smsto).contains(":"))
                uri = Uri.parse("tel:" + code.substring(smsto, code.indexOf(":", smsto))); // express the uri address
            else // if the number does not end with a colon to avoid exception
                uri = Uri.parse("tel:" + code.substring(smsto)); // express the uri address
        }
        else if (code.toLowerCase().startsWith("tel:"))
            uri = Uri.parse(code.toLowerCase()); // express the uri address
        else if (code.toLowerCase().startsWith("sms:"))
            uri = Uri.parse("tel:" + code.substring(4)); // express the uri address
        else
            uri = Uri.parse("tel:" + extractText(code, "tel:")); // express the uri address

        // express the intent
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        try{
            // start intent
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    // send an email to specific mailto address
    void sendEmail(String code){
        // The recipient comes from mailto:, from the MATMSG TO: field (up to the first ';' in the
        // text) or from the EMAIL field of a MECARD or vCard. With none of these the URI is just
        // "mailto:".
        Uri uri;
        // express the listed uri address
        if (code.trim().toLowerCase().startsWith("mailto:")) {
            uri = Uri.parse(code.substring(0, 7).toLowerCase() + code.substring(7));
        }
        else if (code.trim().toLowerCase().startsWith("matmsg:") && (code.length() > 7 && code.toLowerCase().substring(code.toLowerCase().indexOf("matmsg:") + 7).contains("to:") && code.toLowerCase().substring(code.toLowerCase().indexOf("matmsg:") + 7).contains(";")))
            uri = Uri.parse("mailto:" + code.substring(code.toLowerCase().indexOf("to:") + 3, code.indexOf(";"))); // express the uri address
        else
            uri = Uri.parse("mailto:" + extractText(code, "email:")); // express the uri address
        // re-create intent
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        if (code.trim().toLowerCase().startsWith("matmsg:")){
            if ((code.length() > 7 && code.toLowerCase().substring(code.toLowerCase().indexOf("matmsg:") + 7).contains("sub:") && code.toLowerCase().substring(code.toLowerCase().indexOf("sub:") + 4).contains(";")))
                intent.putExtra(Intent.EXTRA_SUBJECT, code.substring(code.toLowerCase().indexOf("sub:") + 4, code.indexOf(";", code.toLowerCase().indexOf("sub:") + 4)));
            if ((code.length() > 7 && code.toLowerCase().substring(code.toLowerCase().indexOf("matmsg:") + 7).contains("body:") && code.toLowerCase().substring(code.toLowerCase().indexOf("body:") + 5).contains(";")))
                intent.putExtra(Intent.EXTRA_TEXT, code.substring(code.toLowerCase().indexOf("body:") + 5, code.indexOf(";", code.toLowerCase().indexOf("body:") + 5)));
        }
        try{
            // start intent
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    // create a contact with the data obtained from the barcode or QR code
    void addContact(String code){
        // use a combination of exploration of substrings contained in the code

        // create an entry to create a new contact
        Intent intent = new Intent(Intent.ACTION_INSERT);
        // ACTION_INSERT with RawContacts.CONTENT_TYPE opens the contacts app's new-contact editor,
        // prefilled from the Insert extras set below.
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        // add only the phone number to which you are counting (SMS or TEL)
        if (code.toLowerCase().startsWith("tel:") || code.toLowerCase().startsWith("sms:"))
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, code.substring(4));
        else if (code.toLowerCase().startsWith("smsto:")){
            int smsto = code.toLowerCase().indexOf("smsto:") + 6;
            if (code.substring(smsto).contains(":"))
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, code.substring(smsto, code.indexOf(":", smsto)));
            else
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, code.substring(smsto));
        }
        else if (code.toLowerCase().contains("mecard")){
            if (code.toLowerCase().contains("tel:"))
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, extractText(code, "tel:"));
            else if (code.toLowerCase().contains("sms:"))
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, extractText(code, "sms:"));

            if (code.toLowerCase().contains("note:"))
                intent.putExtra(ContactsContract.Intents.Insert.NOTES, extractText(code, "note:"));
        }
        else if (code.toLowerCase().contains("vcard")){
            if (code.toLowerCase().contains("tel"))
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, extractText(code, "tel:"));
            else if (code.toLowerCase().contains("sms"))
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, extractText(code, "sms:"));

            if (code.toLowerCase().contains("note"))
                intent.putExtra(ContactsContract.Intents.Insert.NOTES, extractText(code, "note:"));
        }
        else
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, "");

        // add only the email to which we are counting
        if (code.toLowerCase().startsWith("mailto:")) {
            if (code.contains("?"))
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, code.substring(code.toLowerCase().indexOf("mailto:") + 7, code.indexOf("?")));
            else
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, code.substring(code.toLowerCase().indexOf("mailto:") + 7));
        }
        else if (code.trim().toLowerCase().startsWith("matmsg:") && (code.length() > 7 && code.toLowerCase().substring(code.toLowerCase().indexOf("matmsg:") + 7).contains("to:") && code.toLowerCase().substring(code.toLowerCase().indexOf("matmsg:") + 7).contains(";")))
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, code.substring(code.toLowerCase().indexOf("to:") + 3, code.indexOf(";")));
        else if (code.toLowerCase().contains("mecard") && code.toLowerCase().contains("email:"))
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, extractText(code, "email:"));
        else if (code.toLowerCase().contains("vcard") && code.toLowerCase().contains("email"))
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, extractText(code, "email:"));

        // add only the name of the company at which we are counting (ORG)
        if (code.toLowerCase().contains("mecard")){
            if (code.toLowerCase().contains("org:"))
                intent.putExtra(ContactsContract.Intents.Insert.COMPANY, extractText(code, "org:"));

            // add only the name to which you are counting (N)
            if (code.toLowerCase().contains("n:"))
                intent.putExtra(ContactsContract.Intents.Insert.NAME, extractText(code, "n:"));
        }
        if (code.toLowerCase().contains("vcard")){
            if (code.toLowerCase().contains("org:"))
                intent.putExtra(ContactsContract.Intents.Insert.COMPANY, extractText(code, "org:"));

            // add only the name to which you are counting (N)
            if (code.toLowerCase().substring(code.toLowerCase().indexOf("begin:vcard\nversion:x.x") + 23).contains("n:"))
                intent.putExtra(ContactsContract.Intents.Insert.NAME, extractText(code, "n:"));
        }

        try{
            // start intent
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    // connect to the wifi network from the recognized barcode
    void connectToWifi(final String code){
            // For "WIFI:T:WPA;S:net;P:pw;;", ssidStart points after the first "s:" and
            // passwordStart after the first "p:", giving "net" and "pw". Each value runs to the
            // next ';', which must exist or substring throws.
            int ssidStart = code.toLowerCase().indexOf("s:") + 2;
            // Declared final because the click listener below reads it. Without "p:" it is -1 + 2
            // = 1 and is not used.
            final int passwordStart = code.toLowerCase().indexOf("p:") + 2;
            String password;
            if (code.toLowerCase().contains("p:"))
                password = code.substring(passwordStart, code.indexOf(";", passwordStart));
            else
                password = "";
            final String ssid = code.substring(ssidStart, code.indexOf(";", ssidStart));

            // create an alertdialog to give the user the choice of connecting
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.wideDialog);
            builder.setIcon(mContext.getResources().getDrawable(R.drawable.ic_wifi_blue_24dp));
            builder.setTitle(mContext.getResources().getString(R.string.connect_to_wifi) + ":");
            builder.setMessage(mContext.getResources().getString(R.string.ssid) + ": " + ssid + "\n" +
                    mContext.getResources().getString(R.string.password) + ": " + password);

            builder.setPositiveButton(R.string.connect, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // implement the connection itself
                    try {
                        // The password is parsed again here because the outer password variable is
                        // not final and so cannot be read from this anonymous class.
                        String password = "";
                        if (code.toLowerCase().contains("p:"))
                            password = code.substring(passwordStart, code.indexOf(";", passwordStart));

                        WifiConfiguration wifiConfig = new WifiConfiguration();
                        // WifiConfiguration takes a plain-text SSID and pre-shared key inside
                        // double quotes, so "net" is stored as "\"net\"".
                        wifiConfig.SSID = String.format("\"%s\"", ssid);
                        // An empty password means an open network, which takes no key.
                        if (password.isEmpty()) {
                            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                        } else {
                            wifiConfig.preSharedKey = String.format("\"%s\"", password);
                            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                        }
                        wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                        wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);

                        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        if (!wifiManager.isWifiEnabled()) {
                            wifiManager.setWifiEnabled(true);
                            int netId = wifiManager.addNetwork(wifiConfig);
                            wifiManager.disconnect();
                            wifiManager.enableNetwork(netId, true);
                            wifiManager.reconnect();
                        } else {
                            int netId = wifiManager.addNetwork(wifiConfig);
                            wifiManager.disconnect();
                            wifiManager.enableNetwork(netId, true);
                            wifiManager.reconnect();
                        }

                        Toast.makeText(mContext, mContext.getResources().getString(R.string.connecting_to_wifi), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
    }

    // extracting text from an encoded message received from a VCARD or MECARD code (e.g. name, phone number, etc.)
    private String extractText(String text, String prefix){
        // Returns the value of one field from a MECARD or vCard text, or "" when the text is
        // neither or has no such field. Indices are found in the lowercased copy and then applied
        // to the original text, so this relies on lowercasing keeping every character at the same
        // position.
        String value = "";
        String lowerText = text.toLowerCase();

        if (lowerText.contains("mecard:")) {
            if (lowerText.substring(lowerText.indexOf("mecard:") + 7).contains(prefix)) {
                // The start is the first match of prefix anywhere in the text, not only after
                // "mecard:". The value must be closed by ';': with none, indexOf gives -1,
                // end becomes start - 1 and substring throws StringIndexOutOfBoundsException.
                int start = lowerText.indexOf(prefix) + prefix.length();
                int end = lowerText.substring(lowerText.indexOf(prefix) + prefix.length()).indexOf(";") + start;
                // Commas become spaces and double spaces are collapsed in one pass, so MECARD
                // "N:Doe,John;" gives "Doe John".
                value = text.substring(start, end).replace(",", " ").replace("  ", " ");
            }
        }
        else if (lowerText.contains("begin:vcard")){
            // The colon is dropped so that a property followed by parameters still matches, e.g.
            // "tel:" becomes "tel" and matches "TEL;TYPE=CELL:123".
            prefix = prefix.substring(0, prefix.length()-1);
            int prefixLength = prefix.length();
            if (lowerText.substring(lowerText.indexOf("begin:vcard") + 22).contains(prefix)){
                // Adds 22 back to a position found in the text after "begin:vcard" plus 22. The
                // result is an absolute index only when "begin:vcard" starts the text at index 0,
                // and it points just past the property name.
                int start = prefixLength + lowerText.substring(lowerText.indexOf("begin:vcard") + 22).indexOf(prefix) + 22;
                // The end is one past the next newline, and the value is trimmed of it. If no
                // newline follows, indexOf gives -1, end equals start, and the value is "".
                int end = start + lowerText.substring(start).indexOf("\n") + 1;
                // The value starts after the first colon on the line, which skips parameters
                // and keeps the colons of the value: ";type=cell:123\n" gives "123" and
                // ":https://example.com\n" gives "https://example.com".
                int valueStart = start + lowerText.substring(start, end).indexOf(":") + 1;
                // Semicolons between structured parts also become spaces, and a run of spaces is
                // only halved. "Doe;John;;;" gives "Doe John".
                value = text.substring(valueStart, end).
                        replace(";", " ").replace(",", " ").replace("  ", " ").trim();
            }
        }

        return value;
    }

    // text formatting after captured QR codes
    String formatCodeText(String text){
        // Returns a readable form of the code for display. Prefixes are stripped, MATMSG, SMSTO
        // and WIFI fields are labelled, and cards are split into one field per line. Text that
        // matches no branch is returned unchanged.
        if (!text.toLowerCase().trim().startsWith("tel:") && !text.toLowerCase().trim().startsWith("sms:")) { // all prefixes other than tel: and sms:
            if (text.toLowerCase().trim().startsWith("mailto:")) {
                if (text.contains("?"))
                    text = text.substring(7, text.indexOf("?"));
                else
                    text = text.substring(7);
            } else if (text.toLowerCase().trim().startsWith("matmsg:")) { // create the content of the email to be sent
                String to = "";
                String sub = "";
                String body = "";
                // check for the existence of "to" content
                if (text.trim().toLowerCase().startsWith("matmsg:") && (text.length() > 7 && text.toLowerCase().substring(text.toLowerCase().indexOf("matmsg:") + 7).contains("to:") && text.toLowerCase().substring(text.toLowerCase().indexOf("matmsg:") + 7).contains(";"))) {
                    // The TO: value runs to the first ';' in the whole text and is followed by a
                    // blank line. A blank value adds nothing.
                    to = text.substring(text.toLowerCase().indexOf("to:") + 3, text.indexOf(";"));
                    if (!(to.trim().length() > 0))
                        to = "";
                    else
                        to += "\n\n";
                }
                // check for the existence of content "sub" and "body"
                if (text.trim().toLowerCase().startsWith("matmsg:")) {
                    if ((text.length() > 7 && text.toLowerCase().substring(text.toLowerCase().indexOf("matmsg:") + 7).contains("sub:") && text.toLowerCase().substring(text.toLowerCase().indexOf("sub:") + 4).contains(";"))) {
                        sub = text.substring(text.toLowerCase().indexOf("sub:") + 4, text.indexOf(";", text.toLowerCase().indexOf("sub:") + 4));
                        if (sub.length() > 0)
                            sub += "\n\n";
                    }
                    if ((text.length() > 7 && text.toLowerCase().substring(text.toLowerCase().indexOf("matmsg:") + 7).contains("body:") && text.toLowerCase().substring(text.toLowerCase().indexOf("body:") + 5).contains(";"))) {
                        body = text.substring(text.toLowerCase().indexOf("body:") + 5, text.indexOf(";", text.toLowerCase().indexOf("body:") + 5));
                    }
                }
                text = to + sub + body; // create finally the text to be sent
            } else if (text.toLowerCase().trim().startsWith("smsto:")) { // analyze the smsto code and create the resulting text to be sent
                // This repeats the prefix check without trim, so an SMSTO code with leading spaces
                // is returned unchanged.
                if (text.toLowerCase().startsWith("smsto:")) {
                    Uri uri;
                    if (text.length() > 6 && text.substring(6).contains(":"))
                        uri = Uri.parse(text.substring(6, text.indexOf(":", 6)));
                    else // if the number does not end with a colon to avoid exception
                        uri = Uri.parse(text.substring(6));
                    // For "SMSTO:123:hi" the result is the "to" label, " 123", a newline, the
                    // "text" label and ": hi".
                    if (text.toLowerCase().startsWith("smsto:") && text.length() > 6 && text.substring(6).contains(":"))
                        text = mContext.getResources().getString(R.string.to) + " " + uri + "\n" +
                                mContext.getResources().getString(R.string.text) + ": " + text.substring(6 + text.substring(6).indexOf(":") + 1);
                    else
                        text = mContext.getResources().getString(R.string.to) + " " + uri;
                }
            } else if (text.toLowerCase().startsWith("wifi:")) { // analyze the code and create the resulting text to be sent
                int ssidStart = text.toLowerCase().indexOf("s:") + 2;
                int passwordStart = text.toLowerCase().indexOf("p:") + 2;
                String ssidString = text.substring(ssidStart, text.indexOf(";", ssidStart));
                // This is computed even without "p:". In that case passwordStart is -1 + 2 = 1, so
                // the cut starts at the second character, and the value is shown only when "p:" is
                // present.
                String passwordString = text.substring(passwordStart, text.indexOf(";", passwordStart));
                if (text.toLowerCase().contains("p:"))
                    text = mContext.getResources().getString(R.string.ssid) + ": " + ssidString + "\n" +
                            mContext.getResources().getString(R.string.password) + ": " + passwordString;
                else
                    text = mContext.getResources().getString(R.string.ssid) + ": " + ssidString + "\n" +
                            mContext.getResources().getString(R.string.password) + ": ";
            } else if (text.toLowerCase().contains("mecard:")) { // analyze the code and create the resulting text to be sent
                // One line per MECARD field that is present, each trimmed and followed by a space.
                // Only the name line has no leading newline, and a field with an empty value still
                // adds a line.
                text = (text.toLowerCase().contains("n:") ? extractText(text, "n:").trim() + " " : "") +
                        (text.toLowerCase().contains("title:") ? "\n" + extractText(text, "title:").trim() + " " : "") +
                        (text.toLowerCase().contains("org:") ? "\n" + extractText(text, "org:").trim() + " " : "") +
                        (text.toLowerCase().contains("tel:") ? "\n" + extractText(text, "tel:").trim() + " " : "") +
                        (text.toLowerCase().contains("adr:") ? "\n" + extractText(text, "adr:").trim() + " " : "") +
                        (text.toLowerCase().contains("email:") ? "\n" + extractText(text, "email:").trim() + " " : "") +
                        (text.toLowerCase().contains("url:") ? "\n" + extractText(text, "url:").trim() + " " : "") +
                        (text.toLowerCase().contains("note:") ? "\n" + extractText(text, "note:").trim() + " " : "");
            } else if (text.toLowerCase().contains("vcard")) { // analyze the code and create the resulting text to be sent
                // These tests look for the bare word, so "n" matches nearly any text. extractText
                // then returns "" for a field it cannot find, which still adds an empty line.
                text = (text.toLowerCase().contains("n") ? extractText(text, "n:").trim() + " " : "") +
                        (text.toLowerCase().contains("title") ? "\n" + extractText(text, "title:").trim() + " " : "") +
                        (text.toLowerCase().contains("org") ? "\n" + extractText(text, "org:").trim() + " " : "") +
                        (text.toLowerCase().contains("tel") ? "\n" + extractText(text, "tel:").trim() + " " : "") +
                        (text.toLowerCase().contains("adr") ? "\n" + extractText(text, "adr:").trim() + " " : "") +
                        (text.toLowerCase().contains("email") ? "\n" + extractText(text, "email:").trim() + " " : "") +
                        (text.toLowerCase().contains("url") ? "\n" + extractText(text, "url:").trim() + " " : "") +
                        (text.toLowerCase().contains("note") ? "\n" + extractText(text, "note:").trim() + " " : "");
            }
        }
        else // drop the four-character tel: or sms: prefix
            text = text.substring(4);

        return text;
    }

    // display action buttons according to captured text
    void showActionButtons(String url, String capturedCode, ImageButton imageButtonGoogle, ImageButton phoneCallBt, ImageButton smsBt,
                           ImageButton sendEmailBt, ImageButton newContactBt, ImageButton connectWifiBt, ImageButton googleMapsBt, ImageButton openInBrowserBt, ImageButton imageButtonOwn){
        // if any of the buttons is null, do nothing
        if (imageButtonGoogle == null || phoneCallBt == null || smsBt == null || sendEmailBt == null ||
                newContactBt == null || connectWifiBt == null || openInBrowserBt == null || googleMapsBt == null ||
                imageButtonOwn == null)
            return;
        // depending on the Search Engine, display the proper button and hide the other
        if (url.equals(MainActivity.GOOGLE)){
            imageButtonGoogle.setVisibility(View.VISIBLE);
            imageButtonOwn.setVisibility(View.GONE);
        }
        else{
            imageButtonGoogle.setVisibility(View.GONE);
            imageButtonOwn.setVisibility(View.VISIBLE);
        }
        // depending on the meaning of the code enable and disable the appropriate buttons
		if ((capturedCode.toLowerCase().startsWith("geo:") && capturedCode.trim().length() > 4) || (capturedCode.startsWith("http://maps.google.com/") || capturedCode.startsWith("https://maps.google.com/"))) {
            googleMapsBt.setVisibility(View.VISIBLE);
            imageButtonGoogle.setVisibility(View.GONE);
            imageButtonOwn.setVisibility(View.GONE);
        }
        else if ((capturedCode.toLowerCase().contains("vcard") && capturedCode.toLowerCase().contains("adr:")) ||
                 (capturedCode.toLowerCase().contains("mecard") && capturedCode.toLowerCase().contains("adr")))
            googleMapsBt.setVisibility(View.VISIBLE);
        else
            googleMapsBt.setVisibility(View.GONE);
        // The length checks require content after the prefix, so "tel:" alone (4 characters) shows
        // no contact button. Any text containing "mecard" shows it.
        if ((capturedCode.toLowerCase().startsWith("tel:") && capturedCode.trim().length() > 4) || (capturedCode.toLowerCase().startsWith("sms:") && capturedCode.trim().length() > 4) ||
            (capturedCode.toLowerCase().startsWith("smsto:") && capturedCode.trim().length() > 6) || (capturedCode.toLowerCase().startsWith("mailto:") && capturedCode.trim().length() > 7) ||
            (capturedCode.toLowerCase().startsWith("matmsg:") && capturedCode.trim().length() > 7) || (capturedCode.toLowerCase().contains("vcard") && capturedCode.toLowerCase().contains("email")) ||
            (capturedCode.toLowerCase().contains("mecard") && capturedCode.toLowerCase().contains("email:")) || (capturedCode.toLowerCase().contains("vcard") && capturedCode.toLowerCase().contains("tel:")) ||
            (capturedCode.toLowerCase().contains("mecard") && capturedCode.toLowerCase().contains("tel")) || (capturedCode.toLowerCase().contains("mecard")))
            newContactBt.setVisibility(View.VISIBLE);
        else
            newContactBt.setVisibility(View.GONE);
        // Call and SMS share one condition. "tel:" anywhere in the text qualifies, not only as a
        // prefix.
        if ((capturedCode.toLowerCase().contains("tel:") && capturedCode.trim().length() > 4) || (capturedCode.toLowerCase().contains("vcard") && capturedCode.toLowerCase().contains("tel")) ||
            (capturedCode.toLowerCase().contains("mecard") && capturedCode.toLowerCase().contains("tel:")) || (capturedCode.toLowerCase().startsWith("sms:") && capturedCode.trim().length() > 4) ||
            (capturedCode.toLowerCase().trim().startsWith("smsto:") && capturedCode.trim().length() > 6)) {
            phoneCallBt.setVisibility(View.VISIBLE);
            smsBt.setVisibility(View.VISIBLE);
        }
        else{
            phoneCallBt.setVisibility(View.GONE);
            smsBt.setVisibility(View.GONE);
        }
        if ((capturedCode.toLowerCase().startsWith("mailto:") && capturedCode.trim().length() > 7) || (capturedCode.toLowerCase().startsWith("matmsg:") && capturedCode.trim().length() > 7) ||
            (capturedCode.toLowerCase().contains("vcard") && capturedCode.toLowerCase().contains("email")) || (capturedCode.toLowerCase().contains("mecard") && capturedCode.toLowerCase().contains("email:")))
            sendEmailBt.setVisibility(View.VISIBLE);
        else
            sendEmailBt.setVisibility(View.GONE);
        if (capturedCode.toLowerCase().contains("wifi:") && capturedCode.length() > 5) {
            connectWifiBt.setVisibility(View.VISIBLE);
            imageButtonGoogle.setVisibility(View.GONE);
            imageButtonOwn.setVisibility(View.GONE);
        }
        else
            connectWifiBt.setVisibility(View.GONE);
        // maps.google.com links are left out here because googleMapsBt already handles them.
        if ((capturedCode.toLowerCase().contains("vcard") && capturedCode.toLowerCase().contains("url:")) || (capturedCode.toLowerCase().contains("mecard") && capturedCode.toLowerCase().contains("url")) ||
                (Patterns.WEB_URL.matcher(capturedCode).matches() && !capturedCode.startsWith("http://maps.google.com/") && !capturedCode.startsWith("https://maps.google.com/")))
            openInBrowserBt.setVisibility(View.VISIBLE);
        else
            openInBrowserBt.setVisibility(View.GONE);
    }
}
