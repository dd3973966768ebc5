/*
 * Binds each LawsuitCaseData entry to a paid-case row, filling court, case name, required amount,
 * payment date and notes as text. A recycled row view is reused, and every field is rewritten on
 * each bind. The amount is a double turned into text, so 150 shows as "150.0".
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galrenor.moj.R;
import com.galrenor.moj.bean.LawsuitCaseData;

import java.util.ArrayList;

public class LawsuitCaseAdapter extends ArrayAdapter<LawsuitCaseData> {
    Context context;
    int layoutResId;
    ArrayList<LawsuitCaseData> cases;

    public LawsuitCaseAdapter(Context context, int layoutResourceId,
        ArrayList<LawsuitCaseData> fulldata) {

        super(context, layoutResourceId, fulldata);
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.cases = fulldata;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Any exception while binding is swallowed, so the row comes back with whatever fields
        // were filled before the failure. If inflation itself failed, convertView stays null.
        try {
            if (convertView == null)
                convertView = inflater.inflate(R.layout.paid_case_item, parent, false);
            ((TextView) convertView.findViewById(R.id.court)).setText(cases.get(position).strCourtName);
            ((TextView) convertView.findViewById(R.id.txt_case_number_value)).setText(cases.get(position).strCaseName);
            ((TextView) convertView.findViewById(R.id.txt_paid_amount)).setText(String.valueOf(cases.get(position).dblRequiredAmount));
            TextView date_of_paying = convertView.findViewById(R.id.txt_date_of_payement);

            // Only the part before the first "T" is shown, dropping a time part such as
            // "T10:30:00". An empty or null date takes the else branch.
            if (!TextUtils.isEmpty(cases.get(position).dtmPaymentDate)) {
                date_of_paying.setText(
                    cases.get(position).dtmPaymentDate.split("T")[0]
                );
            } else {
                // The date is cleared explicitly so that a recycled view does not keep the
                // previous row's date.
                date_of_paying.setText("");
            }
            ((TextView) convertView.findViewById(R.id.txt_case_notes)).setText(cases.get(position).strNotes);
        } catch (Exception ignored) {

        }
        return convertView;
    }

}
