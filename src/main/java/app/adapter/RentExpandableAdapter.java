/*
 * Shows Rent records as an expandable list in which every group has exactly one child. The group
 * row shows file number, amount and last payment date with an expand or collapse arrow. The child
 * row shows the same record's full details, including duration, payer, renter and court. getGroup
 * and getChild both return the group's Rent, so childPosition never selects data. Each row view is
 * tagged with a RentPosition holding its group index and, for child rows, its child index.
 */
package app.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrenor.moj.R;
import com.galrenor.moj.bean.Rent;

import java.util.ArrayList;

public class RentExpandableAdapter extends BaseExpandableListAdapter{

    private ArrayList<Rent> rents;
    private LayoutInflater inflater;


    public RentExpandableAdapter(Context context, ArrayList<Rent> Rent){
        this.rents = Rent;
        // The inflater is taken from the given context once and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's record whatever childPosition is, since each group's single child is
        // built from that same record.
        return this.rents.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // This is 0 in practice, as getChildrenCount returns 1 for every group.
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent){
        RentPosition rentPosition = new RentPosition();
        rentPosition.childPosition = childPosition;
        rentPosition.groupPosition = groupPosition;

        // A recycled child row is reused as is. All seven fields are overwritten below, so no text
        // from an earlier record remains.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_item_rent, parent, false);

        TextView FileNumberTxt = convertView.findViewById(R.id.FileNumber);
        TextView LastPaymentDateTxt = convertView.findViewById(R.id.LastPaymentDate);
        TextView AmountTxt = convertView.findViewById(R.id.Amount);
        TextView DurationTxt = convertView.findViewById(R.id.Duration);
        TextView PayerNameTxt = convertView.findViewById(R.id.PayerName);
        TextView RenterNameTxt = convertView.findViewById(R.id.RenterName);
        TextView CourtNameTxt = convertView.findViewById(R.id.CourtName);

        FileNumberTxt.setText(rents.get(groupPosition).getFileNumber());
        LastPaymentDateTxt.setText(rents.get(groupPosition).getLastPaymentDate());
        AmountTxt.setText(rents.get(groupPosition).getAmount());
        DurationTxt.setText(rents.get(groupPosition).getDuration());
        PayerNameTxt.setText(rents.get(groupPosition).getPayerName());
        RenterNameTxt.setText(rents.get(groupPosition).getRenterName());
        CourtNameTxt.setText(rents.get(groupPosition).getCourtName());

        // Tags the row with its group and child positions, replacing any tag left from an earlier
        // use of the view.
        convertView.setTag(rentPosition);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group expands to exactly one detail row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return rents.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return rents.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids equal positions. Because hasStableIds returns true, an id is tied to a position
        // rather than to a Rent, so reordering the list changes which record an id refers to.
        return groupPosition;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Any exception is swallowed and the view is returned as is. A null last payment date
        // is shown as an empty date.
        try {
            RentPosition position = new RentPosition();
            position.groupPosition = groupPosition;

            if (convertView == null)
                convertView = inflater.inflate(R.layout.custom_rent, parent, false);

            TextView tvNumber = (TextView) convertView.findViewById(R.id.numberrent);
            tvNumber.setTypeface(null, Typeface.BOLD);
            tvNumber.setText(rents.get(groupPosition).getFileNumber());

            TextView tvAmount = (TextView) convertView.findViewById(R.id.amount);
            tvAmount.setTypeface(null, Typeface.BOLD);
            tvAmount.setText(rents.get(groupPosition).getAmount());

            TextView tvDate = (TextView) convertView.findViewById(R.id.lastdatesession);
            tvDate.setTypeface(null, Typeface.BOLD);
            String lastPaymentDate = rents.get(groupPosition).getLastPaymentDate();
            // A value ending in " 12:00:00 AM" keeps its date part followed by a trailing space,
            // since only the time text is removed. A value with any other time is shown unchanged.
            tvDate.setText(lastPaymentDate == null ? "" : lastPaymentDate.replace("12:00:00 AM", ""));

            ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);

            // The arrow is set in both states, so a recycled group row never keeps another row's
            // arrow.
            if (isExpanded) {
                arrow.setImageResource(R.drawable.collapse);
            } else {
                arrow.setImageResource(R.drawable.expand);
            }

            convertView.setTag(position);
        } catch (Exception e) {
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    protected class RentPosition {
        protected int groupPosition;
        protected int childPosition;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }
}
