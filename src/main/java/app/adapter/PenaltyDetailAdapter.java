/*
 * Shows penalty details as a RecyclerView with three row kinds chosen by each item's LayoutId:
 * title, entry and divider line. getItemViewType maps LayoutId 1–3 to the same number and anything
 * else to 0. onCreateViewHolder inflates the title or entry layout for 1 and 2, and the divider
 * layout for every other value. onBindViewHolder fills the text or shows the line. As a result, an
 * item of type 0 gets a divider row whose line is never made visible by binding.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrenor.moj.R;
import com.galrenor.moj.bean.CriminalPenaltyItems.PenaltyDetailItem;

import java.util.ArrayList;

public class PenaltyDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<PenaltyDetailItem> items;
    Context context;

    public PenaltyDetailAdapter(Context context, ArrayList<PenaltyDetailItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The holders store their views, but binding finds them again through itemView using the same
     * ids.
     */
    public class TitleHolder extends RecyclerView.ViewHolder{
        TextView titleText;
        public TitleHolder(View view){
            super(view);
            titleText = view.findViewById(R.id.penalty_detail_tilte_text);
        }
    }

    public class EntryHolder extends RecyclerView.ViewHolder{
        TextView entryText;
        public EntryHolder(View view){
            super(view);
            this.entryText = view.findViewById(R.id.penalty_detail_entry_text);

        }
    }

    public class DividerHolder extends RecyclerView.ViewHolder{
        View dividerLine;
        public DividerHolder(View view){
            super(view);
            this.dividerLine = view.findViewById(R.id.penalty_detail_div_line);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The case values must match what getItemViewType returns. Cases 1 and 2 put itemName into the row's
        // text view, and case 3 only makes the line visible. Any other value, such as 0, binds
        // nothing.
        int type = holder.getItemViewType();
        // Each case uses the view id stored by the matching holder. If the ids differ,
        // findViewById returns null and the call on it fails.
        switch ( type ) {
            case 1 :
                String titletext =  items.get(position).itemName;
                TextView titleHolder = holder.itemView.findViewById(R.id.penalty_detail_tilte_text);
                titleHolder.setText(titletext);
                break;
            case 2:
                String entryText=  items.get(position).itemName;
                TextView entryHolder = holder.itemView.findViewById(R.id.penalty_detail_entry_text);
                entryHolder.setText(entryText);
                break;
            case 3:

                View dividerHolder = holder.itemView.findViewById(R.id.penalty_detail_div_line);
                // Visibility is set on every bind, so a recycled divider row also shows its line.
                dividerHolder.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewPosition) {
        RecyclerView.ViewHolder holder = null;
        // The field is replaced with the parent's context, so inflation follows the RecyclerView
        // rather than the constructor's context.
        context = viewGroup.getContext();
        switch ( viewPosition ) {
            case 1 :
                View titleView = LayoutInflater.from(context).inflate(R.layout.penalty_detail_title_item, viewGroup, false);
                holder = new TitleHolder(titleView);
                break;
            case 2:
                View entryView = LayoutInflater.from(context).inflate(R.layout.penalty_detail_entry_item, viewGroup, false);
                holder = new EntryHolder(entryView);
                break;
            // Both type 3 and type 0 reach this branch, so they share the divider layout.
            default:
                View dividerView = LayoutInflater.from(context).inflate(R.layout.penalty_detail_line_divider, viewGroup, false);
                holder = new DividerHolder(dividerView);
                break;
        }
        return holder;
    }
    @Override
    public int getItemViewType(int position){
        // Example: LayoutId 1 gives type 1 and a title row. LayoutId 3 gives type 3. LayoutId 7
        // gives type 0.
        if (items.get(position).LayoutId==1){
            return 1;
        }
        else if (items.get(position).LayoutId==2){
            return 2;
        }
        else if (items.get(position).LayoutId==3){
            return 3;
        }
        return 0;
    }

}
