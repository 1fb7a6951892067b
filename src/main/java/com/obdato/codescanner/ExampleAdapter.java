/*
 * Shows saved barcodes in a RecyclerView and opens a detail popup for the row that is tapped.
 * mExampleList is the list on screen and mMotherList the full list: the filter rebuilds
 * mExampleList from mMotherList by matching the keyword in code text or description, and a delete
 * removes the entry from both lists. Each bound row gets a date, a type title from setHeaderTitle
 * and a small code image drawn with ZXing. The popup draws a larger image and offers search,
 * action, share, zoom, edit and delete buttons, reporting edits and deletions through
 * OnItemClickedListener. The bitmap field is shared scratch space written by createQRfromText,
 * showCodeDetails and scaleDataMatrix, so each caller reads it straight after rendering, and many
 * choices depend on static flags in MainActivity.
 */
package com.obdato.codescanner;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Implements Filterable so a search box can narrow the rows through getFilter, while the full set
 * stays in mMotherList.
 */
public class ExampleAdapter extends RecyclerView.Adapter<ExampleAdapter.ExampleViewHolder> implements Filterable {

    /**
     * Used for resources, dialogs, toasts, file paths and starting activities; every dialog in
     * this class is built on it.
     */
    private Context mContext;
    /**
     * Rows currently shown, in display order, and every position RecyclerView hands out indexes
     * into this list. The filter clears and refills it in place, so it stays the same list object
     * the caller passed in.
     */
    private ArrayList<MyTemplate> mExampleList;
    /**
     * Full, unfiltered list. The filter reads only from this list, and a delete maps a shown
     * position to an index here by matching code text.
     */
    private ArrayList<MyTemplate> mMotherList;
    /**
     * Output of the most recent render, set by createQRfromText, showCodeDetails and
     * scaleDataMatrix and read right after each of them. It holds whatever was drawn last, so it
     * belongs to no particular row.
     */
    private Bitmap bitmap;
    private EditText editTitle;
    private String textBefore;
    /**
     * Description view of the most recently opened popup; setDescription writes into it, and it
     * stays set after that popup closes.
     */
    private TextView popupDescription;
    private EditText editMessage;
    private static boolean MESSAGE_TOUCHED = false;
    /**
     * Most recent detail popup, kept so the delete confirmation can close it.
     */
    private AlertDialog alertDialog;
    private ExampleAdapter exampleAdapter;
    private ImageButton buttonRemove;
    /**
     * Receives item events and is read at the moment each event happens, so it can be set or
     * replaced after rows exist; the delete path checks it for null first.
     */
    private OnItemClickedListener mListener;
    /**
     * Formats code text, runs the web searches and handles the popup's action buttons; built once
     * from the adapter's context.
     */
    private MyButtonManager myButtonManager;

    /**
     * Callbacks raised by the adapter, with positions that are indices into the shown list at the
     * time of the event. Within this class only onMicrophonePressed, onDescriptionChanged and
     * onItemDeleted are called.
     */
    public interface OnItemClickedListener {
        void onItemChecked(int position);

        void onMicrophonePressed(int position);

        void onDescriptionChanged(int position);

        void onItemDeleted(int position);

        void onCheckBox(boolean state);
    }

    /* Sets the new text for popup's description.
    It works whether popup is visible or not. */

    public void setDescription(String description) {
        // The field is null until the first popup is built, so a call made before that does
        // nothing.
        if (popupDescription != null)
            popupDescription.setText(description);
    }

    /* This is my custom view holder.
    All variables i want to handle are in it. */

    public static class ExampleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of one row, looked up once per holder so that binding does not have to search the
         * layout again.
         */
        public TextView mText;
        public TextView mDate;
        public TextView mTime;
        public TextView mCodeType;
        private TextView mDescription;
        private ImageView smallIconImage;
        private ConstraintLayout constraintLayout;

        // Here i create main view holder and inflate variables from layout file.

        public ExampleViewHolder(@NonNull View itemView, final OnItemClickedListener listener) {
            super(itemView);
            mText = itemView.findViewById(R.id.code_description);
            mDate = itemView.findViewById(R.id.date);
            mTime = itemView.findViewById(R.id.time);
            mCodeType = itemView.findViewById(R.id.codeType);
            mDescription = itemView.findViewById(R.id.description);

            // View with icon.

            smallIconImage = itemView.findViewById(R.id.code_icon_image);
            // Root layout of the row; it receives the tap that opens the popup and is hidden while
            // that popup is on screen.
            constraintLayout = itemView.findViewById(R.id.saved_code_layout);
        }
    }

    // Constructor for default filter and Mother list.

    public ExampleAdapter(Context context, ArrayList<MyTemplate> ourList, ArrayList<MyTemplate> motherList) {
        mContext = context;
        mExampleList = ourList;
        mMotherList = motherList;
        // The button manager is tied to the same context as the dialogs built in this class.
        myButtonManager = new MyButtonManager(context);
    }

    // Click listener for every item view in recycler view.

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        // Stored only; every use reads the field at event time.
        mListener = listener;
    }

    /**
     * Inflates one row without attaching it, passing the parent only for layout parameters, and
     * wires the row's tap once per holder instead of on every rebind.
     */
    @NonNull
    @Override
    public ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Here i inflate views from my saved_code.xml file.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_code, parent, false);
        final ExampleViewHolder evh = new ExampleViewHolder(v, mListener);

        // The text is selected for scrolling animation.
        evh.mText.setSelected(true);

        // Click listener for constraint layout included in one cell in recycler view.

        evh.constraintLayout.setClickable(true);

        // The position comes from getAdapterPosition at tap time rather than being captured when
        // the holder is made, so a holder reused for another row opens that row's details.
        evh.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Hidden while its popup is open; the popup's dismiss listener makes it visible
                // again.
                evh.constraintLayout.setVisibility(View.INVISIBLE);
                // Guards against a tap that arrives after the filter has emptied the shown list.
                if (mExampleList != null && mExampleList.size() > 0) {

                    // Opens info popup.

                    showCodeDetails(
                            mExampleList.get(evh.getAdapterPosition()).getBarcodeFormat(),
                            mExampleList.get(evh.getAdapterPosition()).getDescription(),
                            mExampleList.get(evh.getAdapterPosition()).getCodeText(),
                            mExampleList.get(evh.getAdapterPosition()).getTime(),
                            evh.getAdapterPosition(),
                            evh.constraintLayout
                    );
                }
            }
        });
        return evh;
    }

    @Override
    public void onBindViewHolder(@NonNull final ExampleViewHolder holder, final int position) {
        // position indexes the shown, possibly filtered, list.
        MyTemplate currentItem = mExampleList.get(position);
        // Static switch read on every bind, so a change shows up as rows are bound again.
        if (!MainActivity.SHOW_FORMATTED_TEXT) {
            holder.mText.setText(currentItem.getCodeText());
        } else {
            holder.mText.setText(myButtonManager.formatCodeText(currentItem.getCodeText()));
        }
        // Date and time of the shown entry, built by dateAndTime from the same position.
        holder.mDate.setText(dateAndTime(position));
        // A space separator keeps the list title on one line, and since it is not a newline the
        // code type name is never added in the list.
        setHeaderTitle(holder.mCodeType, currentItem.getCodeText(), currentItem.getBarcodeFormat(), " ");
        // Both branches set visibility because holders are recycled; a row without a description
        // would otherwise keep the previous row's visible text.
        if (currentItem.getDescription().equals("")) {
            holder.mDescription.setVisibility(View.GONE);
        } else {
            holder.mDescription.setVisibility(View.VISIBLE);
            holder.mDescription.setText(currentItem.getDescription());
        }

        // Here it starts animation corresponding to this item
        // after user saves code from screen and choose "show in list" option.

        if (MainActivity.CODE_TO_HIGHLIGHT && currentItem.getCodeText().equals(mMotherList.get(MainActivity.CODE_ALREADY_SAVED_POSITION).getCodeText())) {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.highlight));
            MainActivity.CODE_TO_HIGHLIGHT = false;
            MainActivity.CODE_ALREADY_SAVED = false;
        }

        // The icon is encoded again on every bind, including while scrolling.
        createQRfromText(currentItem.getBarcodeFormat(), currentItem.getCodeText(), holder.smallIconImage);
    }

    @Override
    public int getItemCount() {
        // Counts only the shown list, so entries hidden by the filter get no rows.
        return mExampleList.size();
    }

    // Creates mini icons for recycler view cells.

    void createQRfromText(BarcodeFormat barcodeFormat, String barcodeText, ImageView smallIconImage) {
        // Icon size in pixels is taken from dp: at density 2 a QR code or Data Matrix gets 144 x
        // 144 px, an Aztec code 136 x 136 px and a linear code 144 x 72 px.
        int width = 0;
        int height = 0;

        // Aztec code is smaller than others.

        if (barcodeFormat == BarcodeFormat.AZTEC) {
            width = (int) (68 * mContext.getResources().getDisplayMetrics().density);
        } else {
            width = (int) (72 * mContext.getResources().getDisplayMetrics().density);
        }
        // QR codes and data matrixes have always the same width and height.

        if (barcodeFormat == BarcodeFormat.QR_CODE || barcodeFormat == BarcodeFormat.DATA_MATRIX || barcodeFormat == BarcodeFormat.AZTEC) {
            height = width;
        } else {
            // Linear codes are drawn half as tall as they are wide.
            height = width / 2;
        }

        Hashtable<EncodeHintType, String> hints = new Hashtable<>();
        // Character set for encoding the text, taken from MainActivity so icons and the popup
        // image use the same one.
        hints.put(EncodeHintType.CHARACTER_SET, MainActivity.ENCODING_TYPE);

        MultiFormatWriter writer = new MultiFormatWriter();
        // Cleared first so a recycled view never keeps the previous row's icon when encoding is
        // skipped or fails.
        smallIconImage.setImageBitmap(null);
        // Empty text or a null format skips encoding and leaves the icon blank.
        if (!barcodeText.equals("") && barcodeFormat != null) {
            if (barcodeFormat == BarcodeFormat.RSS_14 || barcodeFormat == BarcodeFormat.RSS_EXPANDED) {
                barcodeFormat = BarcodeFormat.CODE_128; // RSS codes are drawn as CODE_128 instead.
            }

            try {
                // ZXing throws IllegalArgumentException when the text breaks the format's rules,
                // such as letters in an EAN-13, or when the format has no encoder, and
                // WriterException when encoding fails.
                BitMatrix matrix = writer.encode(barcodeText, barcodeFormat, width, height, hints);
                BarcodeEncoder encoder = new BarcodeEncoder();
                // Data Matrix is drawn by scaleDataMatrix at 48 dp; that method writes the bitmap
                // field itself instead of returning a bitmap.
                if (barcodeFormat == BarcodeFormat.DATA_MATRIX) {
                    scaleDataMatrix(matrix, 48);
                } else {
                    bitmap = encoder.createBitmap(matrix);
                }
                // Reads the bitmap field just filled by whichever branch ran.
                smallIconImage.setImageBitmap(bitmap);
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
                smallIconImage.setImageBitmap(null);
                bitmap = null;
            } catch (WriterException e) {
                // The icon stays blank here because it was cleared before encoding.
                e.printStackTrace();
            }
        }
    }

    // "Showing" popup with barcode's information.

    private void showCodeDetails(BarcodeFormat barcodeFormat, final String description, final String barcodeText, long time, final int position, final ConstraintLayout constraintLayout) {
        int width = 0;
        int height = 0;

        // Builds the detail popup for one row with text, title, description, image and buttons,
        // then shows it and keeps it in alertDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.wideDialog);
        View dialogView = View.inflate(mContext, R.layout.saved_code_popup, null);
        TextView textView = dialogView.findViewById(R.id.textView_codeText);
        // Same raw or formatted choice as the list rows.
        if (!MainActivity.SHOW_FORMATTED_TEXT) {
            textView.setText(barcodeText);
        } else {
            textView.setText(myButtonManager.formatCodeText(barcodeText));
        }
        textView.setEnabled(true);
        TextView textViewType = dialogView.findViewById(R.id.popup_code_type);
        // A newline separator puts the country on its own line and lets the type name be added
        // when SHOW_BARCODE_TYPE is on.
        setHeaderTitle(textViewType, barcodeText, barcodeFormat, "\n");

        // Kept in the field so setDescription can update the open popup from outside.
        popupDescription = dialogView.findViewById(R.id.popup_description);

        popupDescription.setText(description);
        popupDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the shown-list index captured when this popup was opened.
                editDescriptionDialog(position, popupDescription);
            }
        });

        final ImageView imageViewMicroPopup = dialogView.findViewById(R.id.popup_microphone);
        imageViewMicroPopup.setVisibility(View.INVISIBLE);

        imageViewMicroPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onMicrophonePressed(3);
            }
        });

        final ImageButton buttonDelete = dialogView.findViewById(R.id.popup_delete);

        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the confirmation closes, so quick repeated taps cannot stack
                // several confirmations.
                buttonDelete.setClickable(false);

                // Starts at 0 and ends as the index of the last mother-list entry whose code text
                // equals the shown row's; entries are matched by text, not by object.
                int correctPlace = 0;
                for (int i = 0; i < mMotherList.size(); i++) {  // Check if the filter is on. If yes, then the place
                    if (mMotherList.get(i).getCodeText() // from mExampleList is different than place in mMotherList.
                            .equals(mExampleList.get(position).getCodeText())) {
                        correctPlace = i;
                    }
                }

                final int finalPlace = correctPlace;

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.wideDialog);
                builder.setIcon(mContext.getResources().getDrawable(R.drawable.ic_delete_black_24dp));
                builder.setTitle(R.string.delete_this_code);
                builder.setPositiveButton(mContext.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }

                        // The size checks keep an out-of-date index from throwing
                        // IndexOutOfBoundsException during removal.
                        if (mExampleList != null && mExampleList.size() > position && mMotherList != null && mMotherList.size() > finalPlace) {
                            mExampleList.remove(position);
                            mMotherList.remove(finalPlace);
                        }
                        if (mListener != null) {
                            // This method makes no notify call itself; the shown-list position is
                            // handed to the listener.
                            mListener.onItemDeleted(position);
                        }
                    }
                });
                builder.setNegativeButton(mContext.getResources().
                        getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        buttonDelete.setClickable(true); // Re-enables delete button when the dialog closes.
                    }
                });
                builder.show();
            }
        });

        // Online Searching.
        // Adds buttons for searching on Amazon.Com.

        final TextView searchAmazon = dialogView.findViewById(R.id.button_amazon_saved);

        // Product search buttons appear only for retail formats: UPC-A, UPC-E, UPC/EAN extension,
        // EAN-8 and EAN-13, and this one also needs its settings switch.
        if (MainActivity.SHOW_AMAZON_BUTTON && (barcodeFormat == BarcodeFormat.UPC_E || barcodeFormat == BarcodeFormat.
                UPC_A || barcodeFormat == BarcodeFormat.UPC_EAN_EXTENSION || barcodeFormat == BarcodeFormat.EAN_8 || barcodeFormat == BarcodeFormat.EAN_13)) {
            searchAmazon.setVisibility(View.VISIBLE);
        } else searchAmazon.setVisibility(View.GONE);

        searchAmazon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myButtonManager.searchOnAmazon(barcodeText);
            }
        });

        // Gets current country ISO code.

        String iso = "";
        try {
            // getISO3Country throws MissingResourceException when the locale's country has no
            // three-letter code; iso then stays empty and the Allegro test below fails.
            iso = mContext.getResources().getConfiguration().locale.getISO3Country().toLowerCase();
        } catch (MissingResourceException e) {
            // Don't do anything, this exception is not so important in this case.
        }

        // Buttons for personal website searching options.
        // If user enables it in settings, it'll appear there.

        final TextView customButton1 = dialogView.findViewById(R.id.button_custom_1_saved);
        // The label is set even when the button ends up hidden.
        customButton1.setText(MainActivity.CUSTOM_BUTTON_NAME_1);

        if (MainActivity.ENABLE_CUSTOM_1) {
            customButton1.setVisibility(View.VISIBLE);
        } else customButton1.setVisibility(View.GONE);

        customButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext, "clicked", Toast.LENGTH_SHORT).show();
                // Searches with the fixed key own_1 instead of the SEARCH_ENGINE setting.
                myButtonManager.searchOnGoogle(barcodeText, "own_1");
            }
        });

        // Buttons for Allegro looking up. Shown only for users from Poland.

        final TextView searchAllegro = dialogView.findViewById(R.id.button_allegro_saved);

        // Needs both the lowercase three-letter country code pol and one of the retail formats.
        if (iso.equals("pol") && (barcodeFormat == BarcodeFormat.UPC_E || barcodeFormat == BarcodeFormat.
                UPC_A || barcodeFormat == BarcodeFormat.UPC_EAN_EXTENSION || barcodeFormat == BarcodeFormat.EAN_8 || barcodeFormat == BarcodeFormat.EAN_13)) {
            searchAllegro.setVisibility(View.VISIBLE);
        } else searchAllegro.setVisibility(View.GONE);

        searchAllegro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myButtonManager.searchOnAllegro(barcodeText);
            }
        });

        // Looks up on Google Shopping.

        ImageButton fabShopping = dialogView.findViewById(R.id.fab_google_shopping_saved);

        // Same format list as the Amazon button, behind its own switch.
        if (MainActivity.SHOW_GOOGLE_SHOPPING_BUTTON && (barcodeFormat == BarcodeFormat.UPC_E || barcodeFormat == BarcodeFormat.
                UPC_A || barcodeFormat == BarcodeFormat.UPC_EAN_EXTENSION || barcodeFormat == BarcodeFormat.EAN_8 || barcodeFormat == BarcodeFormat.EAN_13)) {
            fabShopping.setVisibility(View.VISIBLE);
        } else fabShopping.setVisibility(View.GONE);

        fabShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myButtonManager.searchOnShopping(barcodeText);
            }
        });

        // Buttons that include user custom web search.
        final ImageButton fabSearchEngine = dialogView.findViewById(R.id.fab_search_engine_saved);

        // Button for Google.Com.
        ImageButton fab = dialogView.findViewById(R.id.fab_google_saved);
        // This button and fabSearchEngine below run the same search with SEARCH_ENGINE.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext != null) {
                    myButtonManager.searchOnGoogle(barcodeText, MainActivity.SEARCH_ENGINE);
                }
            }
        });

        // Button for search engine.
        fabSearchEngine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext != null) {
                    myButtonManager.searchOnGoogle(barcodeText, MainActivity.SEARCH_ENGINE);
                }
            }
        });

        // Other actions to perform with scanned data.
        final ImageButton fabCall = dialogView.findViewById(R.id.fab_call_saved);
        fabCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myButtonManager.makeCall(barcodeText);
            }
        });

        final ImageButton fabAddCon = dialogView.findViewById(R.id.fab_add_contact_saved);
        fabAddCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myButtonManager.addContact(barcodeText);
            }
        });

        final ImageButton fabSms = dialogView.findViewById(R.id.fab_sms_saved);
        fabSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myButtonManager.sendSms(barcodeText);
            }
        });

        final ImageButton fabWifi = dialogView.findViewById(R.id.fab_wifi_saved);
        fabWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myButtonManager.connectToWifi(barcodeText);
            }
        });

        final ImageButton fabMail = dialogView.findViewById(R.id.fab_mail_saved);
        fabMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myButtonManager.sendEmail(barcodeText);
            }
        });

        final ImageButton fabGoogleMaps = dialogView.findViewById(R.id.fab_google_maps);
        fabGoogleMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myButtonManager.searchOnGoogleMaps(barcodeText);
            }
        });

        final ImageButton fabBrowser = dialogView.findViewById(R.id.fab_browser_saved);
        fabBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myButtonManager.openInBrowser(barcodeText);
            }
        });

        // Called after every listener is attached, with the same engine key and code text those
        // listeners use.
        myButtonManager.showActionButtons(MainActivity.SEARCH_ENGINE, barcodeText, fab, fabCall, fabSms, fabMail, fabAddCon, fabWifi, fabGoogleMaps, fabBrowser, fabSearchEngine);

        ImageView image = dialogView.findViewById(R.id.imageView_popup);
        // Popup image size in dp before density: 232 dp, or 160 dp for Aztec.
        int widthInt = 232;
        if (barcodeFormat == BarcodeFormat.AZTEC) {
            widthInt = 160;
        }

        // At density 2 this gives 464 px, or 320 px for Aztec.
        width = (int) (widthInt * mContext.getResources().getDisplayMetrics().density);

        // QR codes and data matrixes have always the same width and height.
        // Height changes programmatically in other cases.

        if (barcodeFormat == BarcodeFormat.QR_CODE || barcodeFormat == BarcodeFormat.DATA_MATRIX || barcodeFormat == BarcodeFormat.AZTEC) {
            height = width;
        } else {
            // For linear codes at density 2 the code is 464 x 232 px, and the view below becomes
            // 232 + 64 = 296 px tall.
            height = (int) (width * 0.5f);
            float density = mContext.getResources().getDisplayMetrics().density;
            image.getLayoutParams().height = (int) (height + 32 * density); // Adds 32 dp to the image view height.
            image.requestLayout();
        }


        Hashtable<EncodeHintType, String> hints = new Hashtable<>();
        // Same character set as the list icons, so both renders encode the text alike.
        hints.put(EncodeHintType.CHARACTER_SET, MainActivity.ENCODING_TYPE);

        MultiFormatWriter writer = new MultiFormatWriter();
        if (!barcodeText.equals("") && barcodeFormat != null) {
            if (barcodeFormat == BarcodeFormat.RSS_14 || barcodeFormat == BarcodeFormat.RSS_EXPANDED) {
                barcodeFormat = BarcodeFormat.CODE_128; // RSS codes are drawn as CODE_128 instead.
            }

            try {
                BitMatrix matrix = writer.encode(barcodeText, barcodeFormat, width, height, hints);
                BarcodeEncoder encoder = new BarcodeEncoder();
                if (barcodeFormat == BarcodeFormat.DATA_MATRIX) {
                    // Data Matrix at 140 dp goes through scaleDataMatrix, which writes the bitmap
                    // field.
                    scaleDataMatrix(matrix, 140);
                } else {
                    bitmap = encoder.createBitmap(matrix);
                }

                image.setImageBitmap(bitmap);
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
                image.setImageBitmap(null);
                bitmap = null;
            } catch (WriterException e) {
                e.printStackTrace();
                // This path also resets the field, so the share button below is disabled after a
                // failed encode.
                bitmap = null;
            }
        }
        // The list's icons reuse the bitmap field, so the popup keeps its own image.
        final Bitmap popupBitmap = bitmap;

        // Zooming code into bigger window on click.

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the captured popupBitmap, so icons rendered later do not change what gets
                // zoomed.
                zoom(popupBitmap);
            }
        });


        builder.setView(dialogView);

        // No action is needed because AlertDialog closes itself when one of its buttons is
        // pressed.
        builder.setPositiveButton(mContext.getResources().getString(R.string.close), new DialogInterface.OnClickListener() {   // Button for popup.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Button for sharing as image.

        final ImageButton buttonShare = dialogView.findViewById(R.id.popup_share);

        if (bitmap == null) {                                   // If qr code has not been created,
            buttonShare.setEnabled(false);                      // there is nothing to share.
            buttonShare.setColorFilter(Color.LTGRAY);
        }

        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupBitmap != null) {
                    shareImage(popupBitmap);
                }
            }
        });

        // Kept in the field so the delete confirmation can dismiss it.
        alertDialog = builder.create();

        // When popup is closed, make constraint layout visible again.

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Restores the row hidden when it was tapped; this runs for every kind of close,
                // including a delete.
                constraintLayout.setVisibility(View.VISIBLE);
            }
        });
        alertDialog.show();

    }

    // Saves the code image to the cache and shares it.
    private void shareImage(Bitmap bitmap) {

        //Save the image

        try {
            // Writes to images/image.png in the app cache, replacing the file from any earlier
            // share.
            File imageFile = new File(mContext.getCacheDir(), "images");
            // mkdirs returns false when the folder already exists, which is expected after the
            // first share.
            imageFile.mkdirs();
            FileOutputStream stream = new FileOutputStream(imageFile + "/image.png");
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        File imagePath = new File(mContext.getCacheDir(), "images");
        // Same path as the write. The authority passed next must match a FileProvider declared for
        // this path, or getUriForFile throws IllegalArgumentException.
        File newFile = new File(imagePath, "image.png");

        // content:// style URI

        Uri contentUri = FileProvider.getUriForFile(mContext, "com.obdato.codescanner.fileprovider", newFile);

        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);

            // Temp permission for receiving app to read this file

            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(contentUri, mContext.getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // setType clears the data URI set by setDataAndType, so the receiving app gets the
            // file through EXTRA_STREAM with type image/png.
            shareIntent.setType("image/png");
            mContext.startActivity(Intent.createChooser(shareIntent, mContext.getResources().getString(R.string.share_code_by)));
        }
    }

    /* Lets user change old description for the other one. */

    private void editDescriptionDialog(final int position, final TextView popupDescription) {
        // Opens an edit box prefilled with the popup's current description; OK writes the new text
        // to the shown entry and the popup, then reports the position.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.wideDialog);
        View dialogView = View.inflate(mContext, R.layout.create_description, null);
        final EditText editText = dialogView.findViewById(R.id.editText_createDescription);
        editText.setText(popupDescription.getText());
        editText.setEnabled(true);
        editText.requestFocus();
        // Puts the cursor after the existing text.
        editText.setSelection(editText.getText().length());
        editText.setFocusableInTouchMode(true);
        builder.setView(dialogView);
        builder.setPositiveButton(mContext.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // position indexes mExampleList. After any filter pass its entries are the same
                // objects that mMotherList holds, so the change is seen through both lists.
                mExampleList.get(position).setDescription(editText.getText().toString());
                popupDescription.setText(editText.getText().toString());
                // The listener is called only after the entry and the popup are updated.
                mListener.onDescriptionChanged(position);
            }
        });
        builder.setNegativeButton(mContext.getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        final AlertDialog dialog = builder.create();

        // Dismiss fires for OK, Cancel and the back button alike, so the keyboard is hidden in
        // every case.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mContext != null) {
                    Toast toast = new Toast(mContext);
                    View viewToast = View.inflate(mContext, R.layout.toast, null);
                    toast.setView(viewToast);
                    toast.show();
                    toast.cancel();
                    // Hides keyboard after dismiss the description dialog and shows toast.
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService
                            (Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        dialog.show();
    }

    /* This method makes sure that data matrix code is
    having scanner-friendly size, is squared on the screen. */

    private void scaleDataMatrix(BitMatrix matrix, int sizeInDp) {
        // We need to scale this if it is too small.
        int width = (int) (sizeInDp * mContext.getResources().getDisplayMetrics().density);
        // The output is a square of width pixels: at density 2, 48 dp gives 96 px and 140 dp gives
        // 280 px.
        int realWidth = matrix.getWidth();
        int realHeight = matrix.getHeight();
        // Integer division, so the scale factor is the largest whole multiple that fits. With
        // sizeInDp 48 at density 2 the target is 96 px: a 24-module matrix gets factor 4 and fills
        // 96 px, while a 30-module matrix gets factor 3 and fills only 90 px.
        int widthScaleFactor = width / realWidth;
        int heightScaleFactor = width / realHeight;
        int scaleFactor = widthScaleFactor;
        // Taking the smaller factor keeps a non-square matrix inside the square.
        if (widthScaleFactor > heightScaleFactor) scaleFactor = heightScaleFactor;
        // Java fills the array with zeros, and 0 is a fully transparent ARGB pixel, so any area
        // the scaled code does not cover on the right and bottom stays transparent; the code is
        // drawn from the top-left corner, not centred.
        int[] pixels = new int[width * width];
        // Scale the data.
        for (int y = 0; y < realHeight; y++) {
            // Each source row becomes scaleFactor output rows. rowStart is the index where the
            // first of those rows starts in the row-major array.
            int rowStart = y * width * scaleFactor;
            for (int i = 0; i < scaleFactor; i++) {
                // Set rows.
                for (int x = 0; x < realWidth; x++) {
                    // Dark modules become black pixels, light modules white.
                    int pixelColor = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                    // Fills scaleFactor adjacent pixels for each module; with width 96 and factor
                    // 4, module 2 on source row 1 starts at index 384 + 8 = 392.
                    for (int j = 0; j < scaleFactor; j++) {
                        // Set columns.
                        pixels[rowStart + j + x * scaleFactor] = pixelColor;
                    }
                }
                // Moves on to the next output row that repeats the same source row.
                rowStart += width;
            }
        }
        // The result goes into the bitmap field, where the callers read it.
        bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, width);

    }
    // Filter that looks up given key word either in code text or description.
    // Then swaps cells for every search key.

    @Override
    public Filter getFilter() {
        // The same Filter instance is returned every time.
        return exampleFilter;
    }

    /**
     * By the Filter contract, performFiltering runs on a worker thread and publishResults on the
     * main thread, so only publishResults touches the shown list.
     */
    private Filter exampleFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence keyword) {
            ArrayList<MyTemplate> filteredList = new ArrayList<>();
            // A null or empty keyword restores every entry of the mother list.
            if (keyword == null || keyword.length() == 0) {
                filteredList.addAll(mMotherList);
            } else {
                // Lowercased and trimmed, so a search for " Milk " matches "milk" in any letter
                // case.
                String filterPattern = keyword.toString().toLowerCase().trim(); // This is a lowercase key word initially given by user.
                for (MyTemplate item : mMotherList) {
                    // Substring match on code text or description: the keyword abc matches the
                    // code text XABCY.
                    if (item.getCodeText().toLowerCase().contains(filterPattern) || item.getDescription().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Cleared and refilled in place, so the list object shared with the caller stays the
            // one that is displayed.
            mExampleList.clear();
            mExampleList.addAll((ArrayList<MyTemplate>) filterResults.values);
            // Full refresh, since the new list may differ from the old one anywhere.
            notifyDataSetChanged();

        }
    };

    // Gets date of generating code and adjust it to time format set on phone.

    private String dateAndTime(int position) {
        // "hh" is a 1-12 hour, so 12:05 in the afternoon reads "12:05PM" in 12-hour mode.
        String timeFormat = DateFormat.is24HourFormat(mContext) ? "HH:mm" : "hh:mma";
        // Uses the device's default locale for the am/pm marker.
        SimpleDateFormat sdfTime = new SimpleDateFormat(timeFormat, Locale.getDefault());
        String time = sdfTime.format(mExampleList.get(position).getTime());
        // MEDIUM date style for the current locale; the result is the date, two spaces, then the
        // time.
        java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.getDefault());
        String date = dateFormat.format(mExampleList.get(position).getTime());

        return date + "  " + time;

    }

    /* This method checks which code type is scanned now.
    And, after that, changes the description on the screen. */

    void setHeaderTitle(TextView textView, String barcodeText, BarcodeFormat barcodeFormat, CharSequence separator) {
        // Counts pipe characters; the count is used only by the bank transfer test at the end.
        int number = 0;
        for (int i = 0; i < barcodeText.length(); i++) {
            if (barcodeText.charAt(i) == '|') {
                number++;
            }
        }

        // Nothing is set without a view or a context.
        if (textView != null && mContext != null) {
            // Empty text falls through every check to the innermost branch and clears the title,
            // whatever the format. Non-QR formats with text get a fixed name, and only QR codes
            // are named by their content.
            if (barcodeText.equals("") || barcodeFormat != BarcodeFormat.QR_CODE) {
                if (barcodeText.equals("") || barcodeFormat != BarcodeFormat.DATA_MATRIX) {
                    if (barcodeText.equals("") || barcodeFormat != BarcodeFormat.AZTEC) {
                        if (barcodeText.equals("") || barcodeFormat != BarcodeFormat.PDF_417) {
                            if (barcodeText.equals("")) {
                                textView.setText("");
                            } else {
                                if (!barcodeText.equals("")) {
                                    // Generic title used for linear formats.
                                    String title = mContext.getResources().getString(R.string.barcode);
                                    // The type name is added only in the popup, where the
                                    // separator is a newline, with underscores shown as hyphens:
                                    // EAN_13 becomes EAN-13.
                                    if (MainActivity.SHOW_BARCODE_TYPE && separator.equals("\n")) {
                                        title = title + "  " + barcodeFormat.toString().replace("_", "-");
                                    }

                                    // The country is added only for retail formats, and only when
                                    // CountryCodes returns a non-empty result.
                                    if (MainActivity.SHOW_BARCODE_COUNTRY && !CountryCodes.countryCode(barcodeText, mContext).equals("") &&
                                            (barcodeFormat == BarcodeFormat.UPC_A || barcodeFormat == BarcodeFormat.UPC_E ||
                                                    barcodeFormat == BarcodeFormat.UPC_EAN_EXTENSION || barcodeFormat == BarcodeFormat.EAN_8 ||
                                                    barcodeFormat == BarcodeFormat.EAN_13)) {
                                        title = title + separator + CountryCodes.countryCode(barcodeText, mContext);
                                    }

                                    textView.setText(title);
                                }
                            }
                        } else {
                            textView.setText(mContext.getString(R.string.pdf_417_barcode));
                        }
                    } else {
                        textView.setText(mContext.getString(R.string.aztec_code));
                    }
                } else {
                    textView.setText(mContext.getString(R.string.data_matrix));
                }
            } else if (barcodeText.toLowerCase().startsWith("tel:") || barcodeText.toLowerCase().startsWith("sms:")) {
                // QR code types:
                textView.setText(mContext.getString(R.string.phone_number));
            } else if (barcodeText.toLowerCase().startsWith("smsto:")) {
                // smsto: does not begin with sms:, so it gets past the phone test above and lands
                // here.
                textView.setText(mContext.getString(R.string.sms));
            } else {
                // Checks run top to bottom and the first match wins; the prefixes geo:, mailto:
                // and matmsg: are compared without case, while the maps.google.com prefixes,
                // MECARD: and BEGIN:VEVENT must match case exactly.
                if (barcodeText.toLowerCase().startsWith("geo:") || barcodeText.startsWith("http://maps.google.com/") || barcodeText.startsWith("https://maps.google.com/")) {
                    textView.setText(mContext.getString(R.string.geo_location));
                } else if (barcodeText.toLowerCase().startsWith("mailto:") || barcodeText.toLowerCase().startsWith("matmsg:")) {
                    textView.setText(mContext.getString(R.string.e_mail));
                } else if (barcodeText.toLowerCase().contains("wifi:")) {
                    // wifi: may appear anywhere in the text, not only at its start.
                    textView.setText(mContext.getString(R.string.wifi));
                } else if (barcodeText.contains("MECARD:") || barcodeText.toLowerCase().startsWith("begin:vcard")) {
                    textView.setText(mContext.getString(R.string.contact_info));
                } else if (Patterns.WEB_URL.matcher(barcodeText).matches() || barcodeText.toLowerCase().contains("mebkm:")) {
                    // WEB_URL has to match the whole text, so a link followed by other words is
                    // not named as a link.
                    textView.setText(mContext.getString(R.string.www));
                } else if (barcodeText.contains("BEGIN:VEVENT")) {
                    textView.setText(mContext.getString(R.string.event));
                } else if (barcodeText.startsWith("P|")) {
                    // Texts starting with P| are named here, before the bank transfer test below
                    // can see them.
                    textView.setText(mContext.getString(R.string.inpost_code));
                } else if (number >= 8 && barcodeText.length() >= 38) {
                    // Needs at least 8 pipes and at least 38 characters: a text with 8 pipes and
                    // 40 characters that matched nothing above gets this name, while one with 7
                    // pipes falls through to plain text.
                    textView.setText(mContext.getString(R.string.bank_transfer_info));
                } else {
                    textView.setText(mContext.getString(R.string.text));
                }
            }
        }

    }

    /**
     * Shows the bitmap 1.2 times larger in its own dialog, or an error dialog when there is no
     * bitmap.
     */
    private void zoom(Bitmap bitmap) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.wideDialog);
        View dialogView = View.inflate(mContext, R.layout.zoom_code, null);
        ImageView image = dialogView.findViewById(R.id.imageView_zoom);

        // Only closes the dialog; AlertDialog buttons dismiss it on their own.
        builder.setPositiveButton(mContext.getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // ... do nothing
            }
        });

        if (bitmap != null) {
            builder.setView(dialogView);
            // Sizes are cut to whole pixels, so 464 px becomes 556 px. Filtering is off, which
            // keeps module edges sharp instead of blurred.
            Bitmap b = Bitmap.createScaledBitmap(
                    bitmap,
                    (int) (bitmap.getWidth() * 1.2),
                    (int) (bitmap.getHeight() * 1.2),
                    false);
            image.setImageBitmap(b);
        } else {
            // Error popup.
            Drawable icon = mContext.getResources().getDrawable(R.drawable.ic_sentiment_dissatisfied_black_24dp);
            // The error dialog leaves out the image layout and shows only an icon, a title and a
            // message.
            builder.setIcon(icon);
            builder.setTitle("  " + mContext.getResources().getString(R.string.error));
            builder.setMessage(mContext.getResources().getString(R.string.cant_create_code_image_description));

        }

        AlertDialog zoomDialog = builder.create();
        zoomDialog.show();
    }
}
