/*
 * Lists experts in a RecyclerView in one of two modes, and the mode decides which data source is
 * read. In mode 2, set by the first constructor, rows come from the experts list. They show a
 * person's name and degree, or a corporate name and delegate when partyType is not 1. In mode 1,
 * rows come from the parties list, and each row's description is looked up in
 * ExpertRepository.experiences by participant id. All rows share the expert_item layout and one
 * ViewHolder, whose click passes the current adapter position to an optional listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.experts.api.ExpertRepository;

import com.galrenor.moj.R;
import com.galrenor.moj.bean.ExpertItems.DetailExpertPartyData;
import com.galrenor.moj.bean.ExpertItems.DetailExpertPartyExperienceData;
import com.galrenor.moj.bean.ExpertItems.ExpertsListItem;

import java.util.ArrayList;

public class ExpertListAdapter extends RecyclerView.Adapter<ExpertListAdapter.ViewHolder> {

    /**
     * Only one of these two lists is set, by whichever constructor ran. viewMode tells each method
     * which list to read.
     */
    private ArrayList<ExpertsListItem> experts;
    private ArrayList<DetailExpertPartyData> parties;
    private Context context;
    private OnItemClickListener listener;
    /**
     * In mode 2, a value of 1 selects the personal fields and any other value selects the
     * corporate fields.
     */
    private int partyType;
    private int viewMode;
    /**
     * Shown on the type line of every mode-2 row, so it is the same text for each row.
     */
    private String expertType;
    /**
     * Scratch value holding the experience text found for the row currently being bound in mode 1.
     */
    private String description;

    public ExpertListAdapter(Context context, ArrayList<ExpertsListItem> experts, int partyType, String expertType) {
        this.context = context;
        this.experts = experts;
        this.partyType = partyType;
        this.expertType = expertType;
        // This constructor always lists experts, so the mode is fixed at 2 and parties stays null.
        viewMode = 2;
    }

    /**
     * The caller chooses the mode here. Mode 1 binds party rows. Any other value except 2 still
     * counts the parties list but binds no text.
     */
    public ExpertListAdapter(Context context, ArrayList<DetailExpertPartyData> parties, int partyType, String expertType, int viewMode) {
        this.context = context;
        this.parties = parties;
        this.partyType = partyType;
        this.expertType = expertType;
        this.viewMode = viewMode;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public int getItemCount() {

        int size = 0;

        // Any mode other than 2 counts the parties list, for example mode 1 or mode 3.
        if (viewMode == 2)
            size = experts.size();
        else
            size = parties.size();
        return size;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (viewMode == 2)
        {
            ExpertsListItem expert = experts.get(position);
            String expertName;
            String expertDegree;
            String expertStatus;
            if (partyType == 1) {
                expertName = expert.strExpertName ;
                expertDegree = expert.strEducationDegreeName;
                expertType = this.expertType;
                expertStatus = expert.strExpertStatusName;

                // Each line is a localized label followed directly by the value, with no separator
                // added in code.
                holder.nameText.setText(context.getString(R.string.expert_name) + expertName);
                holder.degreeText.setText(context.getString(R.string.expert_degree) + expertDegree);
                holder.typeText.setText(context.getString(R.string.expert_type) + expertType);
                holder.statusText.setText(context.getString(R.string.Detail_expert_stutes) + expertStatus);
            }
            else
            {
                expertName = expert.strCorporateName ;
                expertDegree = expert.strCorporateCommName;
                expertType = this.expertType;
                expertStatus = expert.strExpertStatusName;

                holder.nameText.setText(context.getString(R.string.corporate_name)+ expertName);
                // For corporate experts, the degree line holds the delegate name from
                // strCorporateCommName.
                holder.degreeText.setText(context.getString(R.string.corporate_delegate_name) + expertDegree);
                holder.typeText.setText(context.getString(R.string.expert_type) + expertType);
                holder.statusText.setText(context.getString(R.string.Detail_expert_stutes) + expertStatus);
            }
        }

        else if (viewMode == 1)
        {
            String expertName;
            String expertDegree;
            String expertStatus;

            DetailExpertPartyData expert = parties.get(position);
            expertName = expert.strParticipantName ;
            expertDegree = expert.strEducationDegreeName;
            expertStatus = expert.strStatusName;

            // The value is reset before the search, so a row with no matching experience does not
            // keep the text of the row bound before it.
            description = null;
            // Every entry is scanned and the last match wins. For example, two experiences for
            // participant 5 leave the second one's text.
            for (DetailExpertPartyExperienceData expEx : ExpertRepository.experiences)
            {
                if (expEx.intParticipantId == expert.intParticipantId)
                    description = expEx.strExperienceDescription;
            }

            //party items are shown greyed out
            holder.nameText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.gray));
            // These colours are set only in mode 1. statusText keeps its layout colour.
            holder.typeText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.gray));
            holder.degreeText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.gray));

            holder.nameText.setText(context.getString(R.string.expert_name) + expertName);
            holder.degreeText.setText(context.getString(R.string.expert_degree) + expertDegree);
            // In mode 1, the type line carries the experience description instead of an expert
            // type.
            holder.typeText.setText(context.getString(R.string.expert_disc) + description);
            holder.statusText.setText(context.getString(R.string.Detail_expert_stutes) + expertStatus);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context. Both modes share this single layout, so
        // viewType is not consulted.
        View v = LayoutInflater.from(context).inflate(R.layout.expert_item, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Holders read the listener at click time, so calling this after rows exist still affects
     * them. Passing null turns clicks off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public TextView degreeText;

        public TextView typeText;

        public TextView statusText;

        public ViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.txt_expert_name);
            degreeText = (TextView) view.findViewById(R.id.txt_expert_degree);
            typeText = (TextView) view.findViewById(R.id.txt_expert_type);
            statusText = (TextView) view.findViewById(R.id.txt_expert_status);


            view.setOnClickListener(v -> handleClick(v));
        }

        private void handleClick(View view) {
            if(ExpertListAdapter.this.listener != null) {
                // The position is read at click time, so a row that moved after binding reports
                // where it is now. NO_POSITION occurs when the item was removed or a layout is
                // pending, and such clicks are dropped.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    ExpertListAdapter.this.listener.onItemClick(position);
                }
            }
        }
    }
}
