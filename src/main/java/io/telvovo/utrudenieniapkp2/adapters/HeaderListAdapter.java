/*
 * Wraps a BaseAdapter and interleaves header rows at positions held in a TreeMap. Every
 * position-based method first checks whether the position is a header key. If it is not, the
 * method subtracts the number of headers before it and delegates to the wrapped adapter at that
 * shifted position. Headers are disabled, have id -1 and render list_item_header. Observer
 * registration is delegated, so setHeaders announces changes by notifying through the wrapped
 * adapter.
 */
package io.telvovo.utrudenieniapkp2.adapters;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import m.telvovo.utrudnieniapkp.R;

/**
 * Encapsulates a ListAdapter such that the data can be divided into
 * groups containing a header and items for each group.
 * <p/>
 * Header items are stored in a TreeMap (position -> header text) set via setHeaders(TreeMap).
 */
public class HeaderListAdapter implements WrapperListAdapter {

    /**
     * Source of all non-header rows. Because observers register on it, its notifyDataSetChanged is
     * what refreshes the list for both data and header changes.
     */
    private final BaseAdapter wrapped;
    /**
     * Keys are positions in the combined list, already shifted by setHeaders. Values are header
     * texts.
     */
    private TreeMap<Integer, String> headers = new TreeMap<>();

    public HeaderListAdapter(BaseAdapter wrappedAdapter) {
        this.wrapped = wrappedAdapter;
    }

    public ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        boolean superEnabled = true;
        if (headers.containsKey(position)) {
            // header items are always disabled
            superEnabled = false;
        } else {
            // Example: with headers at combined positions 0 and 3, position 5 has two headers
            // before it and maps to wrapped row 3.
            int shiftPos = position - countHeadersBefore(position);
            superEnabled = wrapped.isEnabled(shiftPos);
        }
        return superEnabled;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (wrapped != null) {
            wrapped.registerDataSetObserver(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (wrapped != null) {
            wrapped.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Example: 10 wrapped rows plus 2 headers give 12 rows.
     */
    @Override
    public int getCount() {
        return wrapped.getCount() + headers.size();
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        if (headers.containsKey(position)) {
            item = headers.get(position);
        } else {
            int shiftPos = position - countHeadersBefore(position);
            item = wrapped.getItem(shiftPos);
        }
        return item;
    }

    /**
     * Header rows always report id -1. Other rows take the wrapped adapter's id at the shifted
     * position.
     */
    @Override
    public long getItemId(int position) {
        long id = -1;
        if (headers.containsKey(position)) {
            id = -1;
        } else {
            int shiftPos = position - countHeadersBefore(position);
            id = wrapped.getItemId(shiftPos);
        }
        return id;
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (headers.containsKey(position)) {
            view = convertView;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.list_item_header, parent, false);
            }
            TextView text = (TextView) view.findViewById(R.id.text1);
            text.setText(headers.get(position));
        } else {
            int shiftPos = position - countHeadersBefore(position);
            view = wrapped.getView(shiftPos, convertView, parent);
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (headers.containsKey(position)) {
            type = wrapped.getViewTypeCount() - 1;
        } else {
            type = wrapped.getViewTypeCount();
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount() + 1;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    /**
     * Input keys are positions in the wrapped adapter that a header should precede. null or an
     * empty map removes all headers. The stored map is replaced by a shifted copy.
     */
    public void setHeaders(TreeMap<Integer, String> headers) {
        this.headers.clear();
        if (headers != null) {
            this.headers = shiftHeaderKeys(headers);
        }
        wrapped.notifyDataSetChanged();
    }

    /**
     * TreeMap iterates keys in ascending order, so each key moves down by the number of headers
     * already placed. Example: input {0, 2} becomes {0, 3}. Header 0 takes combined position 0,
     * wrapped rows 0 and 1 take 1 and 2, and the header before wrapped row 2 lands at 3.
     */
    private TreeMap<Integer, String> shiftHeaderKeys(TreeMap<Integer, String> headers) {
        TreeMap<Integer, String> adjHeaders = new TreeMap<>();
        Iterator<Integer> it = headers.keySet().iterator();
        while (it.hasNext()) {
            Integer pos = it.next();
            int before = adjHeaders.size(); // -> 0 before position of first header, 1 before second etc.
            int shiftPos = pos + before;
            adjHeaders.put(shiftPos, headers.get(pos));
        }
        return adjHeaders;
    }

    /**
     * headMap with inclusive false counts keys strictly below pos. For a non-header position, that
     * count is exactly the amount to subtract to reach the wrapped row.
     */
    public int countHeadersBefore(int pos) {
        SortedMap<Integer, String> headMap = headers.headMap(pos, false); // all keys before pos
        return headMap.size();
    }
}
