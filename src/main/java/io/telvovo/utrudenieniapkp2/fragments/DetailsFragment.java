/*
 * Shows one problem's title and full description, loaded by id from RequestProvider through a
 * CursorLoader, and offers refresh and share. The arguments supply _id and status. When the loaded
 * row lacks a full description, RequestService is started with "action_fetch_problem" to get it.
 * Otherwise the views are filled, an analytics screen view is sent and the share button is wired.
 * The refresh menu item sends the same request manually, and it needs url from a first load.
 */
package io.telvovo.utrudenieniapkp2.fragments;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.telvovo.utrudenieniapkp2.Core;
import io.telvovo.utrudenieniapkp2.TrackerName;
import io.telvovo.utrudenieniapkp2.base.AnalyticsFragment;
import io.telvovo.utrudenieniapkp2.databases.RequestProvider;
import io.telvovo.utrudenieniapkp2.services.RequestService;
import io.telvovo.utrudenieniapkp2.util.NetworkUtils;

import m.telvovo.utrudnieniapkp.R;

public class DetailsFragment extends AnalyticsFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = DetailsFragment.class.getSimpleName();

    /**
     * status and problemId come from the arguments in onViewCreated. url stays null until
     * bindDetails has read a row.
     */
    private int status;
    private long problemId;
    private String url;
    private String action;

    private TextView titleView;
    private TextView bodyView;
    private ImageButton shareButton;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        bindDetails(loader, data);
    }

    /**
     * Nothing to release, because bindDetails copies values into strings and keeps no reference to
     * the cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
    }

    /**
     * Refresh needs network access and a url from a loaded row. A null url means no row has been
     * delivered yet, so the user is asked to retry. Every refresh branch returns handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    if (url != null) {
                        Intent intent = new Intent(getActivity(), RequestService.class);
                        intent.putExtra("url", url);
                        intent.putExtra("status", status);
                        intent.putExtra("_id", problemId);
                        getActivity().startService(intent.setAction("action_fetch_problem"));
                    } else {
                        Toast.makeText(getActivity(), "Jeszcze nie zainicjowano. Spróbuj jeszcze raz.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Brak dostępu do internetu", Toast.LENGTH_SHORT).show();
                }
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_item_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = (TextView) view.findViewById(android.R.id.text1);
        bodyView = (TextView) view.findViewById(android.R.id.text2);
        shareButton = (ImageButton) view.findViewById(R.id.share);

        Bundle args = getArguments();
        // Bundle.getLong returns 0 when _id is absent, which would query for id 0.
        problemId = args.getLong("_id");
        action = args.getString("action");
        status = args.getInt("status");

        // onCreateLoader ignores args and uses problemId, so problemId must be set before this
        // call. initLoader reuses an existing loader with id 1 if there is one.
        getLoaderManager().initLoader(1, args, this);
    }

    @Override
    public void onStart() {
        super.onStart();

        int status = getArguments().getInt("status");

        Tracker tracker = ((Core) getActivity().getApplication()).getTracker(TrackerName.APP_TRACKER);
        // Example: status 2 gives "DetailsFragment CLOSED". Any status other than 1 or 2 gives
        // "X".
        tracker.setScreenName("DetailsFragment " + ((status == 1) ? "OPEN" : ((status == 2) ? "CLOSED" : "X")));
        tracker.enableAdvertisingIdCollection(true);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects the single row whose _id matches problemId, which is passed as a string argument
        // to the placeholder.
        return new CursorLoader(getActivity(), RequestProvider.getContentUri(),
                null, "_id=?", new String[]{problemId + ""}, null);
    }

    /**
     * Uses only the first row and returns early on an empty cursor. When the description is
     * missing, only a service request is made, so the views are filled only by a later delivery
     * that carries the description.
     */
    public void bindDetails(Loader loader, Cursor data) {
        if (!(data.getCount() > 0) || !data.moveToFirst()) return;

        url = data.getString(data.getColumnIndex("pro_url"));

        if (data.isNull(data.getColumnIndex("pro_full_description"))) {
            // brak pełnego opisu - pobierz szczegóły z serwisu
            Intent intent = new Intent(getActivity(), RequestService.class);
            intent.putExtra("url", url);
            intent.putExtra("status", status);
            intent.putExtra("_id", problemId);
            getActivity().startService(intent.setAction("action_fetch_problem"));
        } else {
            final String title = data.getString(data.getColumnIndex("pro_title"));
            final String time = data.getString(data.getColumnIndex("pro_time"));
            final String description = data.getString(data.getColumnIndex("pro_full_description"));

            titleView.setText(title);
            bodyView.setText(description);

            Tracker tracker = ((Core) getActivity().getApplication()).getTracker(TrackerName.APP_TRACKER);
            tracker.setScreenName("DetailsFragment");
            tracker.set("title", title);
            tracker.enableAdvertisingIdCollection(true);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());

            // The listener captures the strings of this load. It is replaced each time a row with
            // a description is bound.
            shareButton.setOnClickListener(new ShareClickListener(this, title, time, description));
        }
    }
}
