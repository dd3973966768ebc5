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

/**
 * Binds LawsuitCaseData to the criminal case rows (the layout given as resource): court, case
 * number, class and payment reference, as ExecutiveCaseAdapter does for execution cases.
 */
public class LawsuitAdapter extends ArrayAdapter<LawsuitCaseData> {

    Context context;
    ArrayList<LawsuitCaseData> items;
    int resource;

    public LawsuitAdapter(Context context, int resource, ArrayList<LawsuitCaseData> items) {
        super(context, resource, items);
        this.context = context;
        this.resource = resource;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(resource, parent, false);
        LawsuitCaseData item = items.get(position);
        ((TextView) view.findViewById(R.id.court)).setText(item.strCourtName);
        ((TextView) view.findViewById(R.id.txt_case_number_value)).setText(item.strCaseName);
        ((TextView) view.findViewById(R.id.txt_class_name)).setText(item.strClassName);
        ((TextView) view.findViewById(R.id.txt_payment_reference_number_value)).setText(item.strReferenceNo);
        return view;
    }
}
