/*
 * Lists the auction categories and toggles a notification topic subscription for whichever
 * category is tapped. Categories come from NcrcRepository; when none are stored, five defaults are
 * built from resource arrays and AuctionType codes and saved back. A tap flips the category's flag
 * first, then subscribes or unsubscribes its TopicName through AnalyticsHelper. The callback saves
 * the new flag and refreshes the list on success, or flips it back and shows a toast on failure.
 */
package com.galrenor.moj.AuctionsServices;

import android.app.AlertDialog;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.AuctionCategory;

import app.adapter.AuctionNotificationAdapter;
import app.analytics.AnalyticsHelper;
import app.experts.api.AuctionType;
import app.experts.api.NcrcRepository;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Hashtable;

public class AuctionNotification extends androidx.appcompat.app.AppCompatActivity {

    private Controller controller;

    ListView listCategories;
    private AlertDialog loadingDialog;

    /**
     * Built once in loadCategories and kept, so the callbacks' notifyDataSetChanged redraws the
     * same category objects they changed.
     */
    AuctionNotificationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auction_notification);

        controller = Controller.getInstance();

        listCategories = (ListView) findViewById(R.id.listCats);

        loadCategories();

        listCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The network check comes before toggling, so when offline the flag is left
                // unchanged and only the error is shown.
                AuctionCategory category = (AuctionCategory) parent.getAdapter().getItem(position);
                if (controller.isNetworkConnected())
                    toggleSubscription(category);
                else showConnectionError();
            }
        });
    }

    private void loadCategories() {

        // getInstance is called with the application context before each static repository call,
        // and its return value is not used.
        NcrcRepository.getInstance(getApplicationContext());
        ArrayList<AuctionCategory> categories = NcrcRepository.loadAuctionCategories();

        // A null or empty stored list leads to the built-in defaults.
        if (categories == null || categories.size() == 0) {
            categories = new ArrayList<AuctionCategory>();
            String[] categoriesItems = getResources().getStringArray(
                    R.array.auction_cat_items);
            TypedArray categoriesIcons = getResources().obtainTypedArray(
                    R.array.auction_cat_icons);

            // All five categories get -1 as their colour value.
            Hashtable<String, Integer> categoriesColors = new Hashtable<String, Integer>();

            categoriesColors.put("1", -1);
            categoriesColors.put("2", -1);
            categoriesColors.put("3", -1);
            categoriesColors.put("4", -1);
            categoriesColors.put("5", -1);

            // Items and icons are read at indexes 0 to 4 in AuctionType order, so both resource
            // arrays need at least five entries in that order. getResourceId returns -1 for an
            // icon it cannot resolve.
            categories.add(new AuctionCategory(AuctionType.CARS.getCode(), categoriesItems[0], AuctionType.CARS.toString(), categoriesIcons.getResourceId(0, -1), categoriesColors.get("1")));

            categories.add(new AuctionCategory(AuctionType.APARTMENT.getCode(), categoriesItems[1], AuctionType.APARTMENT.toString(), categoriesIcons.getResourceId(1, -1), categoriesColors.get("2")));

            categories.add(new AuctionCategory(AuctionType.LANDS.getCode(), categoriesItems[2], AuctionType.LANDS.toString(), categoriesIcons.getResourceId(2, -1), categoriesColors.get("3")));

            categories.add(new AuctionCategory(AuctionType.COMPANIES.getCode(), categoriesItems[3], AuctionType.COMPANIES.toString(), categoriesIcons.getResourceId(3, -1), categoriesColors.get("4")));

            categories.add(new AuctionCategory(AuctionType.OTHERS.getCode(), categoriesItems[4], AuctionType.OTHERS.toString(), categoriesIcons.getResourceId(4, -1), categoriesColors.get("5")));
            // The TypedArray is recycled only after all five icon IDs are read.
            categoriesIcons.recycle();

            NcrcRepository.getInstance(getApplicationContext());
            // Saving the defaults means later loads take them from the repository instead of
            // rebuilding them.
            NcrcRepository.saveAuctionCategories(categories);
        }

        if (adapter == null) {
            adapter = new AuctionNotificationAdapter(AuctionNotification.this, R.layout.auction_notification_cat_item, categories);
        }

        // Only onCreate calls this method, so the adapter is set once per activity.
        listCategories.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    private void showConnectionError() {
        if (!controller
                .isNetworkConnected()) {
            controller.showConnectionAlert(
                    this,
                    getString(R.string.internetconnectionerror)
                    ,
                    getString(R.string.sure)
                    , false);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.internt_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        loadingDialog = new SpotsDialog(AuctionNotification.this,
                R.style.Custom);
        loadingDialog.setMessage(getString(R.string.ncrc_pleasewait));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    private void toggleSubscription(final AuctionCategory category) {
        // The flag is flipped before the request, so the branch below and the success callback
        // both work with the target state.
        category.IsSubscribeToNotification = !category.IsSubscribeToNotification;

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // The dialog is non-cancelable and stays up until the subscription callback runs or the
        // activity is destroyed.
        showLoadingDialog();

        if (category.IsSubscribeToNotification) {

            AnalyticsHelper.subscribeToTopic(category.TopicName, new AnalyticsHelper.SubscriptionCallback() {
                        @Override
                        public void onComplete(boolean task) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            String info = getString(R.string.msg_subscribed);
                            if (!task) {
                                info = getString(R.string.msg_subscribe_failed);
                                Toast.makeText(AuctionNotification.this, info, Toast.LENGTH_LONG).show();
                                // On failure the flag is restored without notifying the adapter,
                                // and nothing is saved.
                                category.IsSubscribeToNotification = !category.IsSubscribeToNotification;
                            } else {
                                NcrcRepository.getInstance(getApplicationContext());
                                // Only a successful subscribe is saved, keyed by category Id, so
                                // the repository keeps the last state that worked.
                                NcrcRepository.setNotificationSubscription(category.Id, category.IsSubscribeToNotification);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
            );
        } else {

            // This mirrors the subscribe branch: success saves false for this category and
            // redraws, and failure restores true and shows the same failure toast.
            AnalyticsHelper.unsubscribeFromTopic(category.TopicName, new AnalyticsHelper.SubscriptionCallback() {
                @Override
                public void onComplete(boolean task) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    String info = getString(R.string.msg_subscribed);
                    if (!task) {
                        info = getString(R.string.msg_subscribe_failed);
                        Toast.makeText(AuctionNotification.this, info, Toast.LENGTH_LONG).show();
                        category.IsSubscribeToNotification = !category.IsSubscribeToNotification;
                    } else {
                        NcrcRepository.getInstance(getApplicationContext());
                        // Saves the unsubscribed state by category Id, then redraws the list.
                        NcrcRepository.setNotificationSubscription(category.Id, category.IsSubscribeToNotification);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
