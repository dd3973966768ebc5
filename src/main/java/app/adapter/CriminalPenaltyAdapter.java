/*
 * RecyclerView adapter over CriminalPenaltyItem. onCreateViewHolder inflates
 * criminal_penalty_item, the holder looks up its six TextViews once, and onBindViewHolder fills
 * them from the item at that position. Clicks go to the listener set by setOnItemClickListener. It
 * may be set before or after rows exist, because each click reads the field when it happens.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrenor.moj.R;
import com.galrenor.moj.bean.CriminalPenaltyItems.listItems.CriminalPenaltyItem;

import java.util.ArrayList;

/**
 * Rows of the criminal penalties list: case number, court, date, amount, status and receipt
 * number. A tap reports the row's adapter position, an index into the same list.
 */
public class CriminalPenaltyAdapter extends RecyclerView.Adapter<CriminalPenaltyAdapter.PenaltyHolder> {

    public interface OnPenaltyClickListener {
        void onItemClick(int position);
    }

    ArrayList<CriminalPenaltyItem> items;
    Context context;
    OnPenaltyClickListener listener;

    public CriminalPenaltyAdapter(Context context, ArrayList<CriminalPenaltyItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnPenaltyClickListener listener) {
        this.listener = listener;
    }

    /**
     * Inner, not static, so a click can read the adapter's current listener.
     */
    public class PenaltyHolder extends RecyclerView.ViewHolder {
        TextView caseNumber, court, date, amount, status, receipt;

        public PenaltyHolder(View view) {
            super(view);
            caseNumber = view.findViewById(R.id.penalty_case_number);
            court = view.findViewById(R.id.penalty_court_name);
            date = view.findViewById(R.id.penalty_case_date);
            amount = view.findViewById(R.id.penalty_amount);
            status = view.findViewById(R.id.penalty_status);
            receipt = view.findViewById(R.id.penalty_receipt_number);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while the row is being removed or
                    // before a layout pass. Such clicks are dropped, as are all clicks while no
                    // listener is set.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION)
                        listener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public PenaltyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.criminal_penalty_item, parent, false);
        return new PenaltyHolder(view);
    }

    @Override
    public void onBindViewHolder(PenaltyHolder holder, int position) {
        CriminalPenaltyItem item = items.get(position);
        holder.caseNumber.setText(item.strCaseNumber);
        holder.court.setText(item.strCourtName);
        // Keeps the text before the first T, so a timestamp shows only its day part. A value
        // without T is shown whole, and null shows empty.
        holder.date.setText(item.dtmCaseDate == null ? "" : item.dtmCaseDate.split("T")[0]);
        holder.amount.setText(item.decInfractionAmount);
        holder.status.setText(item.strStatusName);
        holder.receipt.setText(item.strReceiptNumber);
    }

    @Override
    public int getItemCount() {
        // The count follows the list given at construction; after changing that list, the caller
        // must notify the adapter.
        return items.size();
    }
}
