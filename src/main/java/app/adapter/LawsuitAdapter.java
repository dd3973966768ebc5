package app.adapter;

import android.content.Context;

import com.galrenor.moj.bean.LawsuitCaseData;

import java.util.ArrayList;

/**
 * The criminal case rows: court, case number, class and payment reference, bound as
 * ExecutiveCaseAdapter binds the execution cases (criminal_case_item is the same row).
 */
public class LawsuitAdapter extends ExecutiveCaseAdapter {

    public LawsuitAdapter(Context context, int resource, ArrayList<LawsuitCaseData> items) {
        super(context, resource, items);
    }
}
