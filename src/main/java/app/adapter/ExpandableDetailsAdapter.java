/*
 * Feeds an ExpandableListView from a header list and a map of sections keyed by header text.
 * Groups come from headers by index. For children, rows() looks up the header's section and copies
 * its entries into a fresh list on every call, so counts, getChild and getChildView all index the
 * same order. Rows are display only: isChildSelectable returns false.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galrenor.moj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups are the headers in order; the children of a group are the label/value rows of its
 * section, in the section's own order. A missing section has no rows.
 */
public class ExpandableDetailsAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> headers;
    /**
     * A header with no key in this map gets zero children rather than failing.
     */
    private final HashMap<String, HashMap<String, String>> sections;

    public ExpandableDetailsAdapter(Context context, List<String> headers, HashMap<String, HashMap<String, String>> sections) {
        this.context = context;
        this.headers = headers;
        this.sections = sections;
    }

    /**
     * Child order is the HashMap's iteration order, which does not follow insertion. It stays the
     * same between calls only while the section map is not changed.
     */
    private List<Map.Entry<String, String>> rows(int groupPosition) {
        HashMap<String, String> section = sections.get(headers.get(groupPosition));
        return section == null ? new ArrayList<Map.Entry<String, String>>() : new ArrayList<>(section.entrySet());
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return rows(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return rows(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, so they are not stable: after the data changes, an id can belong to
     * a different item.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.auction_details_group_item, parent, false);
        ((TextView) view.findViewById(R.id.txt_group_title)).setText(headers.get(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.auction_details_child_item, parent, false);
        // The row list is rebuilt for each child view drawn, one copy of the section per row.
        Map.Entry<String, String> row = rows(groupPosition).get(childPosition);
        ((TextView) view.findViewById(R.id.txt_child_label)).setText(row.getKey());
        ((TextView) view.findViewById(R.id.txt_child_value)).setText(row.getValue());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
