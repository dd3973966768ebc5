/*
 * Binds SentencePayment entries to one of two row layouts. Rows without a reference number use
 * custom_paid_1, showing case name and court. Rows with one use custom_paid_2, which also shows
 * the reference number followed by a fixed suffix; tapping that text copies the bare number to the
 * clipboard.
 */
package app.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrenor.moj.R;
import com.galrenor.moj.bean.SentencePayment;

import java.util.ArrayList;

public class PaymentAdapter extends ArrayAdapter<SentencePayment> {
    private ArrayList<SentencePayment> payments;
    private Context context;
    private int layoutResId;

    public PaymentAdapter(Context context, int layoutResourceId,
                          ArrayList<SentencePayment> lawsuitsData) {

        super(context, layoutResourceId, lawsuitsData);
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.payments = lawsuitsData;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            // Views are always re-inflated rather than recycled, because the layout can differ
            // between rows. A null reference number is treated the same as an empty one.
            if (payments.get(position).getStrReferenceNo() == null || payments.get(position).getStrReferenceNo().equals(""))
                convertView = inflater.inflate(R.layout.custom_paid_1, parent, false);
            else
                convertView = inflater.inflate(R.layout.custom_paid_2, parent, false);
            ((TextView) convertView.findViewById(R.id.no)).setText(payments.get(position).getStrCaseName());
            ((TextView) convertView.findViewById(R.id.court)).setText(payments.get(position).getStrCourtName());
            // Repeats the layout choice above, so paidContainer and paidvalue are looked up only
            // in rows inflated from custom_paid_2.
            if (payments.get(position).getStrReferenceNo() != null && !payments.get(position).getStrReferenceNo().equals("")) {
                LinearLayout paidcontainer = convertView.findViewById(R.id.paidContainer);
                TextView paidvalue = convertView.findViewById(R.id.paidvalue);
                if (!payments.get(position).getStrReferenceNo().equals(""))
                    paidvalue.setText(payments.get(position).getStrReferenceNo() + " ( بانتظار الدفع ) ");
                else
                    paidcontainer.setVisibility(View.GONE);
                // The clip holds the reference number alone, without the suffix shown in the text.
                // It is read from the list at click time through the captured position.
                paidvalue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("label", payments.get(position).getStrReferenceNo());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(context, "تم نسخ رقم الدفع", Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Exception e) {
            // Any failure while binding is printed, and the row is returned as far as it was
            // filled.
            e.printStackTrace();
        }
        return convertView;
    }
}
