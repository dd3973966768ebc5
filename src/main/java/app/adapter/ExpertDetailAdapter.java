/*
 * Shows an expert's details as a RecyclerView with four row kinds: title, entry, normal text and
 * divider line. The kind is chosen by each item's LayoutId. getItemViewType maps LayoutId 1–3 to
 * the same number and anything else to 4. onCreateViewHolder inflates one layout per type and
 * sends every value other than 1–3 to the divider layout. onBindViewHolder then copies the item's
 * itemName into that type's text view, or shows the line for a divider. All three methods read the
 * same items list by position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrenor.moj.R;
import com.galrenor.moj.bean.ExpertItems.DetailExpertItem;

import java.util.ArrayList;

public class ExpertDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<DetailExpertItem> items;
    Context context;

    public ExpertDetailAdapter(Context context, ArrayList<DetailExpertItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each holder looks up its view once. Binding does not use these fields, though; it finds the
     * views again through itemView.
     */
    public class TitleHolder extends RecyclerView.ViewHolder{
        TextView titleText;
        public TitleHolder(View view){
            super(view);
            titleText = view.findViewById(R.id.textView);
        }
    }

    public class EntryHolder extends RecyclerView.ViewHolder{
        TextView entryText;
        public EntryHolder(View view){
            super(view);
            entryText = view.findViewById(R.id.textView2);
        }
    }

    public class NormalHolder extends RecyclerView.ViewHolder{
        TextView normalText;
        public NormalHolder(View view){
            super(view);
            this.normalText = view.findViewById(R.id.text_Ex);

        }
    }

    public class DividerHolder extends RecyclerView.ViewHolder{
        View dividerLine;
        public DividerHolder(View view){
            super(view);
            this.dividerLine = view.findViewById(R.id.dev_line);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The case values follow getItemViewType. Cases 1–3 put itemName into a text view, and case 4 only makes
        // the line visible.
        int type = holder.getItemViewType();
        // Each case looks up the same view id that the matching holder stored. If the two
        // disagree, findViewById returns null and setText fails.
        switch ( type ) {
            case 1 :
                String titletext =  items.get(position).itemName;
                TextView titleHolder = holder.itemView.findViewById(R.id.textView);
                titleHolder.setText(titletext);
                break;
            case 2:
                String entryText=  items.get(position).itemName;
                TextView entryHolder = holder.itemView.findViewById(R.id.textView2);
                entryHolder.setText(entryText);
                break;
            case 3:
                String normalText =  items.get(position).itemName;
                TextView normalHolder = holder.itemView.findViewById(R.id.text_Ex);
                normalHolder.setText(normalText);
                break;
            case 4:

                View dividerHolder = holder.itemView.findViewById(R.id.dev_line);
                // Visibility is set again on every bind, so the line is shown whatever state the
                // row's layout starts in.
                dividerHolder.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewPosition) {
        RecyclerView.ViewHolder holder = null;
        // The field is replaced with the parent's context, so inflation uses the RecyclerView's
        // context rather than the one passed to the constructor.
        context = viewGroup.getContext();
        switch ( viewPosition ) {
            case 1 :
                View titleView = LayoutInflater.from(context).inflate(R.layout.expert_detail_title_item, viewGroup, false);
                holder = new TitleHolder(titleView);
                break;
            case 2:
                View entryView = LayoutInflater.from(context).inflate(R.layout.expert_detail_enty_item, viewGroup, false);
                holder = new EntryHolder(entryView);
                break;
            case 3:
                View normalView = LayoutInflater.from(context).inflate(R.layout.expert_normal_detail_item, viewGroup, false);
                holder = new NormalHolder(normalView);
                break;
            // Type 4, and any other unexpected value, gets the divider layout. So every holder
            // request produces a holder.
            default:
                View dividerView = LayoutInflater.from(context).inflate(R.layout.line_divider, viewGroup, false);
                holder = new DividerHolder(dividerView);
                break;
        }
        return holder;
    }
    @Override
    public int getItemViewType(int position){
       if (items.get(position).LayoutId==1){
           return 1;
       }
       else if (items.get(position).LayoutId==2){
           return 2;
       }
       else if (items.get(position).LayoutId==3){
           return 3;
       }
       return 4;
    }

}
