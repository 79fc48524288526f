/*
 * Lists problems of one status, taken from the arguments, in a ListView whose adapter is a
 * HeaderListAdapter over a ProblemCursorAdapter. The status doubles as the loader id, and
 * onCreateLoader filters pro_status by it. showProblems scans the loaded cursor to choose day
 * headers, then swaps in the cursor and headers. An empty result clears both and shows when the
 * check ran. Row clicks go to ItemClickListener.
 */
package io.telvovo.utrudenieniapkp2.fragments;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.telvovo.utrudenieniapkp2.adapters.HeaderListAdapter;
import io.telvovo.utrudenieniapkp2.base.AnalyticsFragment;
import io.telvovo.utrudenieniapkp2.databases.RequestProvider;
import io.telvovo.utrudenieniapkp2.util.DateUtils;
import io.telvovo.utrudenieniapkp2.util.DebugLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeMap;

import m.telvovo.utrudnieniapkp.R;

public class ProblemListFragment extends AnalyticsFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String LIST_TAG = ProblemListFragment.class.getSimpleName();

    /**
     * Set in onViewCreated, which runs before onActivityCreated uses it as the loader id.
     */
    int status;

    private ListView listView;
    private TextView emptyText;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        showProblems(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        ((CursorAdapter) ((HeaderListAdapter) listView.getAdapter()).getWrappedAdapter()).swapCursor(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_pager_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DebugLog.logDetail(LIST_TAG, new Exception().getStackTrace()[0].getMethodName());

        status = getArguments().getInt("status");

        listView = (ListView) view.findViewById(R.id.listView);

        // Starts with no cursor and no requery; the loader supplies data later.
        ProblemCursorAdapter adapterSource = new ProblemCursorAdapter(this, getActivity(), null, false);

        HeaderListAdapter observable = new HeaderListAdapter(adapterSource);

        listView.setAdapter(observable);
        listView.setOnItemClickListener(new ItemClickListener(this));

        View emptyView = view.findViewById(R.id.empty_view);

        emptyText = (TextView) emptyView.findViewById(R.id.empty_view_text);
        emptyText.setText("...");
        // The list shows this view while the adapter has zero rows, with "..." as a placeholder
        // until the first load.
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("xxx", "restartLoader mStatus: " + status);
        // restartLoader discards any earlier loader with this id so the query runs fresh, and
        // forceLoad starts the load immediately.
        getLoaderManager().restartLoader(status, null, this).forceLoad();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {
        CursorLoader loader = null;
        switch (id) {
            // Each case filters pro_status by the same value as the id. Example: id 1 selects rows
            // with pro_status "1".
            case 1:
                loader = new CursorLoader(getActivity(), RequestProvider.getContentUri(),
                        null, "pro_status=?", new String[]{"1"}, null);
                break;
            case 2:
                loader = new CursorLoader(getActivity(), RequestProvider.getContentUri(),
                        null, "pro_status=?", new String[]{"2"}, null);
                break;
        }
        return loader;
    }

    /**
     * Adds at most two headers: one before the first row dated today and one before the first row
     * of another day. The scan stops at that first non-today row. Example: rows dated today,
     * today, yesterday give headers at cursor positions 0 and 2, which setHeaders shifts to
     * combined positions 0 and 3.
     */
    public void showProblems(Loader loader, Cursor data) {
        Log.d("xxx", "LOADER_LOAD_PROBLEM mStatus: " + status);
        if (data.getCount() > 0) {
            TreeMap<Integer, String> map = new TreeMap<>();
            ArrayList<String> arr = new ArrayList<>();
            String parsedTime;
            data.move(-1);
            // nagłówek przed pierwszą dzisiejszą i pierwszą starszą awarią
            while (data.moveToNext()) {
                // Rows are compared by the day key produced here in "yyyyMMdd" form, so times
                // within one day compare equal.
                parsedTime = DateUtils.reformatDate(data.getString(data.getColumnIndex("pro_time")), "yyyy-MM-dd HH:mm", "yyyyMMdd");

                // A day already headed gets no second header.
                if (arr.contains(parsedTime)) continue;

                if (DateUtils.isToday("yyyyMMdd", parsedTime)) {
                    arr.add(parsedTime);
                    // Keys are cursor positions, which are wrapped-adapter positions.
                    // HeaderListAdapter.setHeaders shifts them into combined positions.
                    map.put(data.getPosition(), "Dzisiejsze awarie");
                } else {
                    arr.add(parsedTime);
                    map.put(data.getPosition(), "Starsze awarie");
                    break;
                }
            }
            data.move(-1);

            HeaderListAdapter listObserver = ((HeaderListAdapter) listView.getAdapter());
            CursorAdapter adapter = ((CursorAdapter) listObserver.getWrappedAdapter());
            // The cursor is swapped before the headers are set, so the last notification, from
            // setHeaders, sees both the new rows and the new headers.
            adapter.swapCursor(data);

            listObserver.setHeaders(map);
        } else {
            // Clearing the headers and the cursor brings the count to zero, which makes the list
            // show the empty view with the time of this check.
            HeaderListAdapter listObserver = ((HeaderListAdapter) listView.getAdapter());
            listObserver.setHeaders(null);

            CursorAdapter adapter = ((CursorAdapter) listObserver.getWrappedAdapter());
            adapter.swapCursor(null);

            emptyText.setText("Lista jest pusta.\nSprawdzono o godzinie " +
                    DateUtils.formatMillis(Calendar.getInstance().getTimeInMillis(), "k:mm:ss"));
        }
    }
}
