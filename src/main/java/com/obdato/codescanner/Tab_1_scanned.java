/*
 * Lists the saved scanned codes from MainActivity.templates_saved in a RecyclerView, through an
 * ExampleAdapter that is given both a private copy of that list and the shared list itself. The
 * options menu adds three controls: a search box that feeds the adapter's filter, an export entry
 * that turns every saved code into plain text and offers to share it, and a delete-all entry
 * guarded by a confirmation dialog. Row callbacks from the adapter refresh the "no codes" label
 * and pass deletions on to the host through MyInterface. A microphone press starts speech
 * recognition, and the first result becomes a description through the adapter. onAttach must store
 * the context before onCreateView runs, and the host must call setMyInterface before deletion
 * events can reach it.
 */
package com.obdato.codescanner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Tab_1_scanned extends Fragment{
    // Activity Launch Key Constants
    private static final int REQUEST_SPEECH_TO_TEXT = 1;

    /**
     * MyInterface interface must be implemented by host
     * in order to receive event callbacks
     */
    public interface MyInterface {
        /**
         * Sent after the adapter reports that one row was removed, but only when both mAdapter and
         * mListener are set.
         */
        void onItemDeleted();
        /**
         * Sent only when the user confirms the delete-all dialog, and only if a RecyclerView
         * exists.
         */
        void onAllDeleted();
    }

    /**
     * Declare the listener variable
     * and method to register listeners
     */
    private MyInterface mListener;

    /**
     * Until this is called, mListener is null, so single deletions are neither animated nor
     * reported and the delete-all button does nothing.
     */
    public void setMyInterface(MyInterface listener) {
        this.mListener = listener;
    }

    // END OF LISTENER VARIABLE DECLARATION

    public RecyclerView.Adapter mAdapter;


    /**
     * A separate ArrayList holding the same MyTemplate references that
     * MainActivity.templates_saved held when the view was created. Its current size sets the range
     * that is rebound after a removal.
     */
    private ArrayList<MyTemplate> templates_saved_copy;

    private RecyclerView.LayoutManager mLayoutManager;
    private View view;
    private TextView textViewNoSavedCodes;
    private Context mContext;

    /**
     * Built in buildRecyclerView() with drag directions up and down and no swipe directions.
     */
    private ItemTouchHelper helper;


    private RecyclerView mRecyclerView;

    // keeps the context so that buildRecyclerView() can pass it to the adapter
    @Override
    public void onAttach(Context context) {
        // Stored before super so that buildRecyclerView(), the dialogs and the toasts all have a
        // context to use.
        this.mContext = context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            view = inflater.inflate(R.layout.activity_tab_1_scanned, container, false);

            // initialize COPY of templates_saved arrayList to avoid editing
            // the original templates_saved arrayList
            templates_saved_copy = new ArrayList<>(MainActivity.templates_saved);
            // This must come after view is assigned, because buildRecyclerView() looks up the
            // RecyclerView inside view.
            buildRecyclerView(templates_saved_copy, MainActivity.templates_saved);

            // scroll to the code that was already saved
            if (mRecyclerView != null) {

                // A duplicate scan belongs to this tab only when QR_CREATED is false.
                // Tab_2_created scrolls on the opposite test, so only one of the two tabs jumps to
                // CODE_ALREADY_SAVED_POSITION.
                if (MainActivity.CODE_ALREADY_SAVED && !MainActivity.QR_CREATED) {
                    mRecyclerView.scrollToPosition(MainActivity.CODE_ALREADY_SAVED_POSITION);
                }
            }

            // The label must be found before checkIfSavedCodes() runs, because that method calls
            // setVisibility on it.
            textViewNoSavedCodes = view.findViewById(R.id.textView_no_codes_scanned);

            checkIfSavedCodes();

        return view;
    }


        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            // Without setHasOptionsMenu(true), onCreateOptionsMenu and onPrepareOptionsMenu would
            // never be called for this fragment.
            super.onCreate(savedInstanceState);

            // set options menu
            setHasOptionsMenu(true);
        }

    /**************************************** OPTIONS MENU ********************************************/
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu so that inflating history_menu does not add a
        // second copy of each item.
        menu.clear();

        inflater.inflate(R.menu.history_menu, menu);

        MenuItem searchForHistoryItem = menu.findItem(R.id.search_icon_history_activity);

        // The action view in history_menu must be a support SearchView; any other class would
        // throw ClassCastException here.
        android.support.v7.widget.SearchView searchView = (android.support.v7.widget.SearchView)searchForHistoryItem.getActionView();

        // Starts the search collapsed to its icon.
        searchView.setIconified(true);

        searchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {

            // Filters the list on submit as well as on every keystroke below; returning false
            // leaves the SearchView's own default handling in place.
            @Override
            public boolean onQueryTextSubmit(String s) {

                    ((ExampleAdapter)mAdapter).getFilter().filter(s);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                ((ExampleAdapter)mAdapter).getFilter().filter(s);

                    return false;
                }


        });

        // Initialize the Export menu item
        menu.findItem(R.id.exportFile).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Returning false does not consume the click, so the menu system may still
                // dispatch it to onOptionsItemSelected.
                exportFiles();
                return false;
            }
        });
        // Initialize the Delete All saved codes menu item
        menu.findItem(R.id.deleteAllSavedCodes).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                deleteAllSavedCodes();
                return false;
            }
        });
    }


    // manages enabling/disabling of the "Delete All" options menu item
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // This reads the shared list, not the filtered copy, so delete-all stays enabled while a
        // search hides every row, as long as codes are saved.
        if (MainActivity.templates_saved.size() > 0) {

            menu.findItem(R.id.deleteAllSavedCodes).setEnabled(true);

        } else {

            menu.findItem(R.id.deleteAllSavedCodes).setEnabled(false);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the speech request is handled; a cancelled result or null data leaves the
        // description unchanged.
        switch (requestCode) {
            case REQUEST_SPEECH_TO_TEXT:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Display the text we just spoke into the microphone
                    Toast.makeText(mContext,result.get(0),
                            Toast.LENGTH_LONG).show();

                    // Index 0 is the recognizer's first match. It is shown in a toast and then
                    // handed to the adapter, with no row position attached.
                    setDescription((ExampleAdapter)mAdapter, result.get(0));
                }
                break;
            default:
        }
    }

    /******************************* RECYCLER VIEW ***********************************/

    /** builds the RecyclerView */
    private void buildRecyclerView(ArrayList<MyTemplate> templates_saved_copy,
                                   ArrayList<MyTemplate> templates_saved){

        mRecyclerView = this.view.findViewById(R.id.recycler_view_tab_1_scanned);

        // size of a RecyclerView never changes
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this.mContext);

        mAdapter = new ExampleAdapter(
                this.mContext, templates_saved_copy, templates_saved);


        // initializes variables from Interface (declared in ExampleAdapter class)
        ((ExampleAdapter)mAdapter).setOnItemClickedListener(new ExampleAdapter.OnItemClickedListener() {

            @Override
            public void onItemChecked(int position) {
            }

            @Override
            public void onDescriptionChanged(int position) {
                // Rebinds only the edited row so that the new description appears.
                mAdapter.notifyItemChanged(position);
            }

            @Override
            public void onItemDeleted(int position) {

                // Runs before the null checks, so the "no codes" label is updated even when no
                // listener is registered.
                checkIfSavedCodes();

                // if any CODE was deleted
                if (mAdapter != null && mListener != null) {
                    // notifyItemRemoved animates the row away. The range rebind then starts at
                    // position and covers the copy's current size, which reaches every row from
                    // position to the end, so the rows below are bound with their new positions.
                    mAdapter.notifyItemRemoved(position);
                    mAdapter.notifyItemRangeChanged(position, templates_saved_copy.size());

                    mListener.onItemDeleted();
                }
            }

            @Override
            public void onCheckBox(boolean state) {

            }

            @Override
            public void onMicrophonePressed(int position) {

                // The row position is not passed on; speechToText() takes no argument.
                speechToText();
            }


        });

        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setAdapter(mAdapter);

            // The swipe flags are 0, so onSwiped below is never reached by a swipe. onMove returns
            // true for every drag target without changing either list.
            helper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
                @Override
                public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                    super.onSelectedChanged(viewHolder, actionState);
                }

                @Override
                public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                    super.clearView(recyclerView, viewHolder);
                    // Resets the row background to transparent once the drag or selection ends.
                    viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                }

                @Override
                public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from,
                                      @NonNull RecyclerView.ViewHolder to) {

                    return true;
                }

                @Override
                public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                }
            });


        }


    /**
     * Builds "<medium date>  <time>" for the entry at position, with two spaces between. The time
     * uses "HH:mm" on 24-hour devices, so 14:05 gives "14:05"; otherwise it uses "KK:mma", where
     * hours run 00–11, so 14:05 gives "02:05PM" in an English locale.
     */
    private String dateAndTime(ArrayList<MyTemplate> templates_saved, int position) {

        final String timeTextFormat = DateFormat.is24HourFormat(mContext) ?  "HH:mm" : "KK:mma";
        // creates the SimpleDataFormat instance with above TIME FORMAT and
        // the current (default) system's Locale
        SimpleDateFormat format = new SimpleDateFormat(
                timeTextFormat,
                Locale.getDefault());

        // time of when the item in the particular position has been saved
        String timeText = format.format(templates_saved.get(position).getTime());
        // actual date, followed by the time
        return java.text.DateFormat.getDateInstance(
                java.text.DateFormat.MEDIUM,
                Locale.getDefault())
                .format(templates_saved.get(position).getTime())
                + "  " + timeText;
    }

    /** ****************************** EXPORT FILE ****************************************/
    private String exportDateAndTime() {

        // Uses the same date and time layout as dateAndTime(), but for the current moment. It is
        // used only in the export subject line.
        long date = java.util.Calendar.getInstance().getTimeInMillis();
        final String timeTextFormat = DateFormat.is24HourFormat(mContext) ?  "HH:mm" : "KK:mma";
        // creates the SimpleDataFormat instance with above TIME FORMAT and
        // the current (default) system's Locale
        SimpleDateFormat format = new SimpleDateFormat(
                timeTextFormat,
                Locale.getDefault());

        // current time
        String timeText = format.format( new Date(date));
        // actual date, followed by the time
        return java.text.DateFormat.getDateInstance(
                java.text.DateFormat.MEDIUM,
                Locale.getDefault())
                .format( new Date(date))
                + "  " + timeText;
    }

    /**
     * Always reads the full shared list, never the filtered copy, so an active search does not
     * narrow what is exported.
     */
    private void exportFiles() {

        String codeWrittenInFileTextView = "";

        // Each code becomes a block of "<date>  <time>", the format name, the code text, an
        // optional description line and a blank line. For example: "<date>  <time>\nQR
        // code\nhello\nnote\n\n".
        for (int i = 0; i < MainActivity.templates_saved.size(); i++) {

            // if the description is filled by the user, put '\n' before MyTemplates.description
            String separator = MainActivity.templates_saved.get(i).getDescription()
                    .trim().equals("") ? "" : "\n";


            /**
             * Aztec, QR and Data Matrix codes get their own names,
             * the other barcodeFormats are written with the underscore replaced by a dash
             */
            String barcodeFormat = MainActivity.templates_saved.get(i).getBarcodeFormat() == BarcodeFormat.AZTEC ?
                    "\n" + getResources().getString(R.string.aztec_code)
                    : MainActivity.templates_saved.get(i).getBarcodeFormat() == BarcodeFormat.QR_CODE ?
                    "\n" + getResources().getString(R.string.qr_code)
                    : MainActivity.templates_saved.get(i).getBarcodeFormat() == BarcodeFormat.DATA_MATRIX ?
                    "\n" + getResources().getString(R.string.data_matrix) :

                    "\n" + getResources().getString(R.string.barcode) + "  "
                    + MainActivity.templates_saved.get(i).getBarcodeFormat().toString()
                    .replace("_", "-");


            codeWrittenInFileTextView += dateAndTime(MainActivity.templates_saved, i)
                    + barcodeFormat
                    + "\n"
                    // to remove newline (\n) tags in case multi-line QR Codes or Barcodes are scanned
                    + MainActivity.templates_saved.get(i).getCodeText()
                    .replace("\n", "") + separator
                    + MainActivity.templates_saved.get(i).getDescription()
                    + "\n"
                    + "\n";
        }

        File codeDirectory = new File(this.mContext.getCacheDir(), "images");
        File codeFile = new File(codeDirectory, "exported.txt");

        AlertDialog.Builder exportFilesDialog = new AlertDialog.Builder(this.mContext, R.style.wideDialog);
        exportFilesDialog.setTitle(getResources().getString(R.string.export_list_of_saved_codes));

        // An empty list leaves the dialog with the no-codes message and only Cancel; there is no
        // export button.
        if (codeWrittenInFileTextView.length() > 0) {

            exportFilesDialog.setMessage(codeWrittenInFileTextView);
            // The text is copied into a final local because the anonymous click listener below
            // captures it.
            final String finalText = codeWrittenInFileTextView;
            exportFilesDialog.setPositiveButton(R.string.export_data, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri screenshotUri = null;

                    if (screenshotUri != null) {
                        sendIntent.setDataAndType(screenshotUri, mContext.getContentResolver()
                                .getType(screenshotUri));
                        sendIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                    }

                    // The subject is the "my codes" label followed by the export moment in
                    // parentheses, for example "<label> (<date>  <time>)".
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                            Tab_1_scanned.this.getResources().getString(R.string.tooltip_my_codes)
                                    + " ("
                                    + exportDateAndTime()
                                    + ")");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, finalText);
                    sendIntent.setType("text/plain");
                    // A chooser lets the user pick which app receives the plain-text ACTION_SEND
                    // intent.
                    startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.export_list_of_saved_codes)));
                }
            });

        } else {
            exportFilesDialog.setMessage(R.string.no_codes_saved);
        }



        exportFilesDialog.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int which) {

            }
        });
        exportFilesDialog.create();
        exportFilesDialog.show();
    }


    /**
     * Shows the speech input dialog; the spoken text becomes the description
     * */
    private void speechToText() {
        // Asks for free-form recognition in the device's default locale; the answer comes back in
        // onActivityResult under REQUEST_SPEECH_TO_TEXT.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Need to speak");
        try {
            startActivityForResult(intent, REQUEST_SPEECH_TO_TEXT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(mContext, "Sorry your device not supported",
                    Toast.LENGTH_SHORT).show();
        }
    }


    private void setDescription(ExampleAdapter exampleAdapter, String sentence) {

        // set description
        exampleAdapter.setDescription(sentence);
    }


    /**
     * Checks the shared list, so a null or empty MainActivity.templates_saved shows the label.
     * INVISIBLE hides the label but keeps its space in the layout.
     */
    private void checkIfSavedCodes() {
        if (MainActivity.templates_saved != null
                && MainActivity.templates_saved.size() > 0) {

            textViewNoSavedCodes.setVisibility(View.INVISIBLE);

        } else {

            textViewNoSavedCodes.setVisibility(View.VISIBLE);

        }
    }

    private void deleteAllSavedCodes() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext, R.style.wideDialog);
        // The title ends with the current count in parentheses, for example "... (3)".
        dialog.setTitle(getResources().getString(R.string.delete_all_saved_codes) + " (" + MainActivity.templates_saved.size() + ")");
        dialog.setMessage(getResources().getString(R.string.delete_all_saved_codes_message));
        dialog.setIcon(getResources().getDrawable(R.drawable.ic_delete_black_24dp));
        dialog.setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int which) {

                    // With no listener or no RecyclerView, confirming does nothing. Otherwise the
                    // host is told first, and the list is hidden until onCreateView inflates a new
                    // layout.
                    if (mListener != null && mRecyclerView != null) {

                        mListener.onAllDeleted();

                        mRecyclerView.setVisibility(View.INVISIBLE);

                        checkIfSavedCodes();

                }
            }
        });
        dialog.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which)
            {
            }
        });
        dialog.show();
    }
}
