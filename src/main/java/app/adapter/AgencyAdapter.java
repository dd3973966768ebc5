/*
 * Fills one row per Agency. getView reuses the recycled row when the list offers one, otherwise it
 * inflates the layout passed to the constructor, then copies seven text fields of the agency at
 * that position into the row's TextViews. The layout must contain every id it looks up.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galrenor.moj.R;
import com.galrenor.moj.bean.Agency;

import java.util.ArrayList;

/**
 * Agency guarantee rows in custom_agency: document number, type, notary department, date,
 * status, party type and parties.
 */
public class AgencyAdapter extends ArrayAdapter<Agency> {

    Context context;
    ArrayList<Agency> items;
    int resource;

    public AgencyAdapter(Context context, int resource, ArrayList<Agency> items) {
        super(context, resource, items);
        this.context = context;
        this.resource = resource;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old texts until each setText below overwrites them, so every
        // field must be set on every bind.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(resource, parent, false);
        // Reads from the list handed to the constructor, the same one given to super, so position
        // indexes what getCount counts.
        Agency agency = items.get(position);
        ((TextView) view.findViewById(R.id.agency_number)).setText(agency.getDocumentID());
        ((TextView) view.findViewById(R.id.agency_type)).setText(agency.getDocumentType());
        ((TextView) view.findViewById(R.id.agency_department)).setText(agency.getNotaryDepartment());
        ((TextView) view.findViewById(R.id.agency_date)).setText(agency.getDocumentDate());
        ((TextView) view.findViewById(R.id.agency_status)).setText(agency.getDocumentStatus());
        ((TextView) view.findViewById(R.id.agency_party_type)).setText(agency.getPartyType());
        ((TextView) view.findViewById(R.id.agency_parties)).setText(agency.getParties());
        return view;
    }
}
