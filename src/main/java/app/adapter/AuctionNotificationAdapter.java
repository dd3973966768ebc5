/*
 * Shows each AuctionCategory in a reused or inflated row: its drawable by resource id, its name,
 * and a checkbox set from its subscription flag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrenor.moj.R;
import com.galrenor.moj.bean.AuctionCategory;

import java.util.ArrayList;

/**
 * One row per auction category: its icon, its name and whether its topic is subscribed.
 */
public class AuctionNotificationAdapter extends ArrayAdapter<AuctionCategory> {
    private final int layoutResId;

    public AuctionNotificationAdapter(Context context, int resource, ArrayList<AuctionCategory> categories) {
        super(context, resource, categories);
        layoutResId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row's checkbox is set afresh on each bind, so it never carries another
        // category's state. No listener is attached here, so ticking the box changes nothing in
        // the category.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        AuctionCategory category = getItem(position);
        ((ImageView) row.findViewById(R.id.img_cat_icon)).setImageResource(category.IconId);
        ((TextView) row.findViewById(R.id.txt_cat_name)).setText(category.Name);
        ((CheckBox) row.findViewById(R.id.chk_cat_subscribed)).setChecked(category.IsSubscribeToNotification);
        return row;
    }
}
