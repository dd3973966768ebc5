/*
 * Fills the rows of a list view with lawsuit case data. For each position, getView reuses the
 * recycled row or inflates one. It then writes the court name, case name, class name and reference
 * number of that list entry into four text views.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galrenor.moj.R;
import com.galrenor.moj.bean.LawsuitCaseData;

import java.util.ArrayList;

public class ExecutiveCaseAdapter extends ArrayAdapter<LawsuitCaseData> {

    Context context;
    ArrayList<LawsuitCaseData> items;
    int resource;

    public ExecutiveCaseAdapter(Context context, int resource, ArrayList<LawsuitCaseData> items) {
        super(context, resource, items);
        this.context = context;
        this.resource = resource;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;

        // Any exception thrown while filling the row is caught and ignored. The method then
        // returns whichever view had been assigned up to that point.
        try {
            // The list view offers a recycled row that already has this layout, so the layout is
            // inflated only when none is given. Passing false leaves attaching the row to the
            // parent.
            if (convertView == null) {
                view = inflater.inflate(R.layout.excutive_case_item, parent, false);
            } else {
                view = convertView;
            }

            TextView lawsuitCourt = view.findViewById(R.id.court);
            lawsuitCourt.setText(items.get(position).strCourtName);


            TextView number = view.findViewById(R.id.txt_case_number_value);
            number.setText(items.get(position).strCaseName);

            TextView des = view.findViewById(R.id.txt_class_name);
            des.setText(items.get(position).strClassName);


            TextView category = view.findViewById(R.id.txt_payment_reference_number_value);
            category.setText(items.get(position).strReferenceNo);


        } catch (Exception ex) {


        }
        return view;
    }
}
