/*
 * Lists Banks by their toString text and gives each row a click handler. On a tap it reads the
 * intent that started the hosting Activity. If that intent carries ReqSeqNo, it opens
 * NcrcDirectPay with that number, the applicationNumber extra as ReferenceNumber, and the Amount.
 * Otherwise it opens the bank's Link in whatever app handles the URL.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galrenor.moj.R;
import com.galrenor.moj.UI.NcrcDirectPay;
import com.galrenor.moj.bean.Banks;

import java.util.List;

/**
 * Bank rows of NCRCBankList. A tap pays the request directly (NcrcDirectPay) when the screen was
 * opened for a certificate request (it carries ReqSeqNo and Amount); otherwise it opens the bank's
 * Link.
 */
public class BankDirectPayAdapter extends ArrayAdapter<Banks> {
    int layoutResId;
    Context context;

    public BankDirectPayAdapter(Context context, int layoutResourceId, List<Banks> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Banks bank = getItem(position);
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        ((TextView) convertView.findViewById(R.id.txt_bank_name)).setText(bank.toString());
        // The listener is replaced on every bind and captures the final bank of this position, so
        // a recycled row never acts for the bank it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context must be an Activity, since the cast fails for any other Context.
                Intent extras = ((Activity) context).getIntent();
                if (extras.hasExtra("ReqSeqNo")) {
                    Intent payIntent = new Intent(context, NcrcDirectPay.class);
                    payIntent.putExtra("ReqSeqNo", extras.getStringExtra("ReqSeqNo"));
                    payIntent.putExtra("ReferenceNumber", extras.getStringExtra("applicationNumber"));
                    payIntent.putExtra("Amount", extras.getStringExtra("Amount"));
                    context.startActivity(payIntent);
                } else {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bank.Link)));
                }
            }
        });
        return convertView;
    }
}
