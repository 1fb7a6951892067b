/*
 * Lists the codes the user created, from MainActivity.templates_created, in a RecyclerView through
 * an ExampleAdapter that receives both a private copy and the shared list. Its search and
 * delete-all controls work the same way as the scanned-codes tab. The export menu item is hidden
 * here, and microphone presses do nothing. Single deletions from the adapter refresh the "no
 * codes" label and are reported to the host through MyInterface. onAttach must store the context
 * before onCreateView, and setMyInterface must be called before any row can be deleted.
 */
package com.obdato.codescanner;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class Tab_2_created extends Fragment {
    /**
     * MyInterface interface must be implemented by host
     * in order to receive event callbacks
     */
    private MyInterface mListener;

    /**
     * The host implements this interface to hear about single and bulk deletions from this tab.
     */
    public interface MyInterface {
        void onItemDeleted();
        void onAllDeleted();
    }


    /**
     * mListener must be set before a row deletion arrives, because onItemDeleted below calls it
     * without a null check.
     */
    public void setMyInterface(MyInterface listener) {
        this.mListener = listener;
    }

    // END OF LISTENER VARIABLE DECLARATION

    private ArrayList<MyTemplate> templates_created_copy;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private View view;
    private TextView textViewNoSavedCodes;
    private Context mContext;

    private ItemTouchHelper helper;

    // keeps the context so that buildRecyclerView() can pass it to the adapter
    @Override
    public void onAttach(Context context) {
        this.mContext = context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.activity_tab_2_created, container, false);

        // initialize COPY of templates_created arrayList to avoid editing
        // the original templates_created arrayList
        templates_created_copy = new ArrayList<>(MainActivity.templates_created);
        // buildRecyclerView() looks up the RecyclerView in view, so view must already be inflated.
        buildRecyclerView(templates_created_copy, MainActivity.templates_created);

        // scroll to the created code that was already saved
        if (mRecyclerView != null) {

            // The jump happens only when the duplicate was a created code, the opposite of the
            // scanned tab's !QR_CREATED test.
            if (MainActivity.CODE_ALREADY_SAVED && MainActivity.QR_CREATED) {
                mRecyclerView.scrollToPosition(MainActivity.CODE_ALREADY_SAVED_POSITION);
            }

        }
        // The label must be found before checkIfSavedCodes() calls setVisibility on it.
        textViewNoSavedCodes = view.findViewById(R.id.textView_no_codes_created);

        checkIfSavedCodes();
        return view;

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         *  this fragment has options menu items
         */
        setHasOptionsMenu(true);

    }

    /****************************************** OPTIONS MENU *****************************************************/
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // clears the previously created options menu
        menu.clear();

        inflater.inflate(R.menu.history_menu, menu);

        MenuItem searchForHistoryItem = menu.findItem(R.id.search_icon_history_activity);

        // Hides the export entry that history_menu provides, since this tab has no export handler.
        menu.findItem(R.id.exportFile).setVisible(false);

        // The action view must be a support SearchView or this cast throws ClassCastException.
        android.support.v7.widget.SearchView searchView = (android.support.v7.widget.SearchView)searchForHistoryItem.getActionView();

        searchView.setIconified(true);


        // Initialize the Delete All created codes menu item
        menu.findItem(R.id.deleteAllSavedCodes).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            // Returning false leaves the click unconsumed for any other menu handling.
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                deleteAllSavedCodes();
                return false;
            }
        });


        // Both submitted and changing text go to the adapter's filter, so the list narrows as the
        // user types.
        searchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {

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

    }

    // manages enabling/disabling of the "Delete All" options menu item
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Reads the shared created list, so a search that hides every row does not disable
        // delete-all.
        if (MainActivity.templates_created.size() > 0) {

            menu.findItem(R.id.deleteAllSavedCodes).setEnabled(true);

        } else {

            menu.findItem(R.id.deleteAllSavedCodes).setEnabled(false);
        }

    }


    /******************************************* RECYCLER VIEW *********************************************/

    /** builds the RecyclerView */
    private void buildRecyclerView(ArrayList<MyTemplate> templates_created_copy,
                                   ArrayList<MyTemplate> templates_created){

        mRecyclerView = this.view.findViewById(R.id.recycler_view_tab_2_created);

        // size of a RecyclerView never changes
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this.mContext);

        // The adapter gets the copy taken in onCreateView along with the shared list.
        mAdapter = new ExampleAdapter(
                this.mContext, templates_created_copy, templates_created);


        // initializes variables from Interface (declared in ExampleAdapter class)
        ((ExampleAdapter)mAdapter).setOnItemClickedListener(new ExampleAdapter.OnItemClickedListener() {

            @Override
            public void onDescriptionChanged(int position) {
                mAdapter.notifyItemChanged(position);
            }

            @Override
            public void onItemDeleted(int position) {

                // The label is refreshed from the shared list before the adapter is notified.
                checkIfSavedCodes();

                // if any CODE was deleted
                mAdapter.notifyItemRemoved(position);
                // Starting at position with the copy's current size as the count covers every
                // remaining row below the removed one, so they rebind with shifted positions.
                mAdapter.notifyItemRangeChanged(position, templates_created_copy.size());

                mListener.onItemDeleted();
            }

            // NOT NEEDED
            @Override
            public void onItemChecked(int position) {

            }

            @Override
            public void onCheckBox(boolean state) {

            }

            // No speech input exists for created codes, so the press is ignored.
            @Override
            public void onMicrophonePressed(int position) {

            }

        });

        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setAdapter(mAdapter);

        // Drag flags are up and down with no swipe directions; onMove accepts every move without
        // reordering any list.
        helper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Clears any highlight left on the row when the interaction ends.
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
     * Shows the "no codes" label when the shared created list is null or empty; INVISIBLE keeps
     * the label's layout space.
     */
    private void checkIfSavedCodes() {
        if (MainActivity.templates_created != null
                && MainActivity.templates_created.size() > 0) {

            textViewNoSavedCodes.setVisibility(View.INVISIBLE);

        } else {

            textViewNoSavedCodes.setVisibility(View.VISIBLE);
        }
    }


    private void deleteAllSavedCodes() {
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(mContext, R.style.wideDialog);
        // The title ends with the number of created codes in parentheses.
        dialog.setTitle(getResources().getString(R.string.delete_all_saved_codes) + " (" + MainActivity.templates_created.size() + ")");
        dialog.setMessage(getResources().getString(R.string.delete_all_created_codes_message));
        dialog.setIcon(getResources().getDrawable(R.drawable.ic_delete_black_24dp));
        dialog.setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int which) {

                    // Confirming acts only when a listener and a RecyclerView exist. The host is
                    // told first, and the list then stays hidden until a new view is inflated.
                    if (mListener != null && mRecyclerView != null) {

                        mListener.onAllDeleted();

                        mRecyclerView.setVisibility(View.INVISIBLE);

                        checkIfSavedCodes();

                }
            }
        });
        dialog.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {

            }
        });
        dialog.show();
    }
}
