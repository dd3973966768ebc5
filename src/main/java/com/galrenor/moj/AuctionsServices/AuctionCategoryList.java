/*
 * Builds five AuctionCategory entries by pairing a name array, an icon array and a fixed
 * AuctionType order by index, and lists them. Tapping a row opens AuctionList with the chosen
 * category and a from-category marker; a separate button opens AuctionNotification. Each onResume
 * redraws the header and picks the side menu variant by whether the cache holds a saved user.
 */
package com.galrenor.moj.AuctionsServices;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.UI.AccountSettingsActivity;
import com.galrenor.moj.bean.Auction;
import com.galrenor.moj.bean.AuctionCategory;

import app.experts.api.AuctionType;

import java.util.ArrayList;

/**
 * Auction home: the five auction categories, each opening its auction list; the side menu is the
 * auction one, for a guest or for the signed-in auction user.
 */
public class AuctionCategoryList extends AccountSettingsActivity {

    /**
     * The same list backs the adapter and the click handler, so a clicked position indexes
     * straight into it.
     */
    private final ArrayList<AuctionCategory> categories = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_category_list);

        String[] names = getResources().getStringArray(R.array.auction_cat_items);
        TypedArray icons = getResources().obtainTypedArray(R.array.auction_cat_icons);
        // Position i of auction_cat_items and auction_cat_icons must describe types[i], and the
        // name array needs at least five entries; a missing icon id comes back as -1.
        AuctionType[] types = {AuctionType.CARS, AuctionType.APARTMENT, AuctionType.LANDS, AuctionType.COMPANIES, AuctionType.OTHERS};
        for (int i = 0; i < types.length; i++)
            categories.add(new AuctionCategory(types[i].getCode(), names[i], icons.getResourceId(i, -1), 0));
        // The icon ids have already been copied into the categories, so the TypedArray can be
        // returned to the system here.
        icons.recycle();

        ListView list = (ListView) findViewById(R.id.list_categories);
        list.setAdapter(new ArrayAdapter<AuctionCategory>(this, R.layout.auction_category_item, categories) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                // super.getView inflates auction_category_item, and the cast needs that layout's
                // root to be a TextView; the text is then replaced by Name instead of the item's
                // toString.
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(getItem(position).Name);
                // The icon is placed at the row's right side, the third of the left, top, right,
                // bottom slots.
                row.setCompoundDrawablesWithIntrinsicBounds(0, 0, getItem(position).IconId, 0);
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AuctionCategoryList.this, AuctionList.class);
                // The receiving screen reads these extras by these exact key strings, and the
                // category object must be Serializable or Parcelable to be put in the Intent.
                intent.putExtra("AuctionListingFrom", Auction.ListingAuctionFrom.FROM_CATEGORY);
                intent.putExtra("auctionCategory", categories.get(position));
                startActivity(intent);
            }
        });

        findViewById(R.id.btn_auction_notifications).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AuctionCategoryList.this, AuctionNotification.class));
            }
        });
    }

    /** Rebuilt on every return, so a sign-in or sign-out shows the matching menu. */
    @Override
    protected void onResume() {
        super.onResume();
        setupHeaderWithoutName();
        setupAuctionSideMenu(Controller.getInstance().cache.getSavedUser(this) != null);
    }
}
