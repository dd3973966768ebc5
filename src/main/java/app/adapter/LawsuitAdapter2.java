/*
 * Fills list view rows with Lawsuit objects. Each row shows the court, number, description,
 * category, status, last date and type. The type is wrapped in parentheses.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galrenor.moj.R;
import com.galrenor.moj.bean.Lawsuit;

import java.util.ArrayList;

public class LawsuitAdapter2 extends ArrayAdapter<Lawsuit> {
    Context context;
    ArrayList<Lawsuit> items;
    int resource;

    public LawsuitAdapter2(Context context,int resource, ArrayList<Lawsuit> items) {
        super(context,resource, items);
        this.context = context;
        this.resource = resource;
        this.items = items;
    }








    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater comes from the context given to the constructor, not from the parent.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;

        // Any exception thrown while filling the row is caught and ignored, and whichever view was
        // assigned is still returned.
        try {


            // A recycled row already has the custom_lawsuit layout, so it is reused and only its
            // texts are overwritten.
            if (convertView == null) {
                view = inflater.inflate(R.layout.custom_lawsuit, parent, false);
            } else {
                view = convertView;
            }
            TextView lawsuitCourt = view.findViewById(R.id.court);
            lawsuitCourt.setText(items.get(position).getCourt());


            TextView number = view.findViewById(R.id.lawsuit_number);
            number.setText(items.get(position).getNo());

            TextView des = view.findViewById(R.id.descriptionlawsuit);
            des.setText(items.get(position).getDescription());


            TextView category = view.findViewById(R.id.classification_suits);
            category.setText(items.get(position).getCategory());

            TextView recipes = view.findViewById(R.id.recipeslawsuit);
            recipes.setText(items.get(position).getStatus());

            TextView datecourt = view.findViewById(R.id.datecourt);
            datecourt.setText(items.get(position).getLastDate());

            TextView type = view.findViewById(R.id.type);
            // For a type of "X", the row shows "( X )", with the spaces inside the parentheses.
            type.setText("( " + items.get(position).getType() + " )");


        } catch (Exception ex) {


        }
        return view;
    }

}
