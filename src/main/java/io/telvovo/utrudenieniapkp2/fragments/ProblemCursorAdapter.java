/*
 * Fills each list_item_main row with the problem's title and time and attaches a share listener
 * built from that row's strings. ProblemListFragment creates it with a null cursor, wraps it in
 * HeaderListAdapter and swaps cursors in as loads finish.
 */
package io.telvovo.utrudenieniapkp2.fragments;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import m.telvovo.utrudnieniapkp.R;

class ProblemCursorAdapter extends CursorAdapter {
    final ProblemListFragment fragment;
    final Context context;

    ProblemCursorAdapter(ProblemListFragment fragment, Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Only inflates the row. All filling happens in bindView, so recycled views get current
        // data.
        return LayoutInflater.from(context).inflate(R.layout.list_item_main, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final String title = cursor.getString(cursor.getColumnIndex("pro_title"));
        final String time = cursor.getString(cursor.getColumnIndex("pro_time"));
        TextView titleView = (TextView) view.findViewById(android.R.id.text1);
        TextView timeView = (TextView) view.findViewById(android.R.id.text2);
        titleView.setText(title);
        timeView.setText(time);
        ImageButton shareButton = (ImageButton) view.findViewById(R.id.share);
        // A new listener is attached on every bind, so a recycled row shares the row it now shows,
        // not the one it first showed.
        shareButton.setOnClickListener(new RowShareClickListener(this, title, time));
    }
}
