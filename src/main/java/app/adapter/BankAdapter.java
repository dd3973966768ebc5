package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galrenor.moj.R;
import com.galrenor.moj.bean.Bank;

import java.util.ArrayList;

/**
 * Bank rows of the lawsuit/rent payment bank list (UI/Banks): the bank's name. getItem gives the
 * Bank, whose website the screen opens on a tap.
 */
public class BankAdapter extends ArrayAdapter<Bank> {
    int layoutResId;

    public BankAdapter(Context context, int layoutResourceId, ArrayList<Bank> data) {
        super(context, layoutResourceId, data);
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        ((TextView) convertView.findViewById(R.id.txt_bank_name)).setText(getItem(position).getName());
        return convertView;
    }
}
