/*
 * Lists NCRCRequestObj entries, each row showing status, full name and reference number on
 * alternating white and light-blue backgrounds. Tapping a row opens NCRCRequestDetails with that
 * request passed as the "RequestData" extra. View lookups are cached in a ViewHolder stored as the
 * row's tag, so a recycled row skips findViewById.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrenor.moj.R;
import com.galrenor.moj.UI.NCRCRequestDetails;
import com.galrenor.moj.bean.NCRCRequestObj;

import java.util.List;

public class NcrcRequestAdapter extends ArrayAdapter<NCRCRequestObj> {
    int layoutResId;
    Context context;
    List<NCRCRequestObj> requests;

    public NcrcRequestAdapter(Context context, int layoutResourceId,
                              List<NCRCRequestObj> data) {

        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.requests = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NCRCRequestObj request = requests.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            // The row is inflated without a parent, so the root's layout parameters are not
            // resolved against the list.
            convertView = inflater.inflate(layoutResId, null);
            holder.statusText = (TextView) convertView.findViewById(R.id.txt_value_one);
            holder.nameText = (TextView) convertView.findViewById(R.id.txt_value_tow);
            holder.referenceText = (TextView) convertView.findViewById(R.id.txt_value_three);
            holder.rowContainer = (LinearLayout) convertView.findViewById(R.id.lnr_row_container);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameText.setText(request.FullName);
        holder.referenceText.setText(String.valueOf(request.ReferenceNumber));
        holder.statusText.setText(request.Status);

        // Even positions get white and odd ones light blue, e.g. position 0 is white and position
        // 3 is light blue. Both branches set a color, so a recycled row never keeps the wrong
        // stripe.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#c0def4"));
        }

        // A new listener is set on every bind, so the click captures this position's request
        // rather than one the recycled view showed earlier.
        holder.rowContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent nextIntent = new Intent(context, NCRCRequestDetails.class);
                nextIntent.putExtra("RequestData", request);
                context.startActivity(nextIntent);

            }
        });
        return convertView;
    }

    /**
     * Holds a row's child views. It is created once per inflated row and fetched back through
     * getTag.
     */
    public class ViewHolder {

        public TextView nameText;
        public TextView referenceText;
        public TextView statusText;
        public LinearLayout rowContainer;

    }
}
