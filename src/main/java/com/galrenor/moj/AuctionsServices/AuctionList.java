/*
 * Shows a list of auctions for one listing source and an optional category, and keeps it updated
 * by polling. Fetches go through the controller's cache, with this activity passed as the
 * callback, and results arrive in onAuctionsLoaded. That method updates the adapter and then posts
 * refreshRunnable once on refreshHandler, so polling runs as a chain of single delayed posts. The
 * delay is the fast or normal interval from PreferenceStore, picked by fastRefresh. On later
 * results, rows already on screen are patched in place by changeTextViewOnly, and any bid the user
 * typed is carried over to the fresh objects.
 */
package com.galrenor.moj.AuctionsServices;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.Auction;
import com.galrenor.moj.bean.AuctionCategory;
import com.galrenor.moj.bean.AuctionUser;

import app.adapter.AuctionListAdapter;
import app.experts.api.AuctionService;
import app.util.AppUtils;
import app.util.Logger;
import app.util.PreferenceStore;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AuctionList extends androidx.appcompat.app.AppCompatActivity implements AuctionService.AuctionListCallback, AuctionListAdapter.BidListener {

    ListView listAuctions;
    AuctionUser user;

    AuctionListAdapter adapter;
    private AlertDialog loadingDialog;

    /**
     * Null when the launching intent carries no category; fetches then send 0 instead of
     * category.Id.
     */
    AuctionCategory category;

    /**
     * Picks the short poll delay. onAuctionsLoaded sets it when a listed auction ends within 15
     * minutes; refreshRunnable and refreshReceiver clear it just before starting a fetch.
     * loadAuctions leaves it as it was.
     */
    boolean fastRefresh = false;
    LinearLayout noItemsView;

    /**
     * Holds the pending refreshRunnable post that keeps polling alive; onDestroy removes it.
     */
    Handler refreshHandler = new Handler();

    /**
     * Set true when a background fetch starts, and set false in loadAuctions and at the end of
     * onAuctionsLoaded.
     */
    private boolean loading = false;

    /**
     * When online, this removes any other queued copy of itself, so only the fetch callback
     * schedules the next poll. It then clears fastRefresh so the new result alone decides the next
     * interval, and requests the list. When offline it only re-posts itself. The stored value is
     * in seconds and is multiplied by 1000: the default 15 gives 15000 ms, and the fast default 3
     * gives 3000 ms.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (controller.isNetworkConnected()) {

                fastRefresh = false;
                refreshHandler.removeCallbacks(this);
                loading = true;
                controller.cache.listAuctions(getApplicationContext(), AuctionList.this, listingFrom, category != null ? category.Id : 0);
            } else {
                if (fastRefresh)
                    refreshHandler.postDelayed(refreshRunnable, PreferenceStore.getLong(getApplicationContext(), "AuctionRefreshFastTime", 3) * 1000);
                else
                    refreshHandler.postDelayed(refreshRunnable, PreferenceStore.getLong(getApplicationContext(), "AuctionRefreshTime", 15) * 1000);

            }
        }
    };

    Controller controller;

    /**
     * Read once from the launching intent and passed unchanged to every fetch. It stays null if
     * the intent has no extras.
     */
    Auction.ListingAuctionFrom listingFrom;
    SwipeRefreshLayout swipeRefresh;

    /**
     * When offline, shows the controller's connection alert dialog; when online, shows only a long
     * toast with a connection-error string.
     */
    private void showConnectionError() {
        if (!(controller)
                .isNetworkConnected()) {
            (controller).showConnectionAlert(
                    this,
                    getString(R.string.internetconnectionerror)
                    ,
                    getString(R.string.sure)
                    , false);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.internt_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dismisses any earlier dialog first, so loadingDialog refers to a single non-cancelable
     * spinner that the callback and lifecycle methods can close.
     */
    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        loadingDialog = new SpotsDialog(AuctionList.this,
                R.style.Custom);
        loadingDialog.setMessage(getString(R.string.ncrc_pleasewait));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * This is the load the user sees, with a blocking dialog. It does not remove a queued
     * refreshRunnable, so a poll already waiting still runs alongside this fetch.
     */
    private void loadAuctions(Auction.ListingAuctionFrom from) {


        try {
            // Any exception from reading the saved user is swallowed and user keeps its old value.
            // A null user hides the favourite icons in changeTextViewOnly.
            user = (controller).cache.getSavedUser(getApplicationContext());
        } catch (Exception e) {

        }

        if ((controller)
                .isNetworkConnected()) {

            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            showLoadingDialog();
            loading = false;
            (controller)
                    .cache.listAuctions(getApplicationContext(), AuctionList.this, from, category != null ? category.Id : 0);
        } else showConnectionError();

    }

    @Override
    public void onDataChanged() {
        loadAuctions(listingFrom);
    }

    /**
     * Only result 1 updates the list. Any other result just clears the loading flag; every result
     * queues the next poll.
     */
    @Override
    public void onAuctionsLoaded(int result, ArrayList<Auction> auctions) {

        // Stops here once the activity is finishing, so no views are touched and no further poll
        // is queued.
        if (isFinishing())
            return;

        if (loadingDialog != null) {

            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (result == 1) {
            // A null or empty list shows the empty view and clears the rows. The next poll is
            // still queued below.
            if (auctions == null || auctions.isEmpty()) {
                noItemsView.setVisibility(View.VISIBLE);

                if (adapter != null)
                    adapter.replaceAuctions(new ArrayList<Auction>());
            } else {
                noItemsView.setVisibility(View.GONE);

                // The first non-empty result creates the adapter, capturing user as it is now;
                // later results reuse this adapter.
                if (adapter == null) {
                    adapter = new AuctionListAdapter(AuctionList.this, R.layout.auction_card_view_item, auctions, user, this);
                    listAuctions.setAdapter(adapter);

                    // Uses the cache's server time rather than the device clock to measure how
                    // long is left on each auction.
                    Date currentTime = new Date(controller.cache.getServerTime());

                    for (Auction auction : auctions) {
                        // End dates are parsed in the device default time zone. An end date that
                        // gives null, or one already past, never sets fastRefresh.
                        Date eventEndDate = AppUtils.parseDate(auction.dtmAuctionEndDate, TimeZone.getDefault());

                        if (eventEndDate != null && eventEndDate.getTime() > currentTime.getTime()) {

                            // Auctions ending within 15 minutes switch to the fast refresh interval
                            if (eventEndDate.getTime() - currentTime.getTime() <= 15 * 60 * 1000) {
                                fastRefresh = true;
                            }
                        }
                    }

                } else {
                    // On later results each incoming auction is matched by intAuctionId against
                    // the adapter's current objects. This is a nested scan over both lists.
                    ArrayList<Auction> dataset = adapter.getAuctions();

                    if (dataset != null) {

                        Date currentTime = new Date(controller.cache.getServerTime());

                        for (Auction auction : auctions) {

                            Date eventEndDate = AppUtils.parseDate(auction.dtmAuctionEndDate, TimeZone.getDefault());

                            if (eventEndDate != null && eventEndDate.getTime() > currentTime.getTime()) {

                                // With server time 10:00, an end at 10:12 leaves 720000 ms, which
                                // is at most 900000 ms, so fastRefresh becomes true. An end at
                                // 10:20 leaves 1200000 ms and does not change it.
                                if (eventEndDate.getTime() - currentTime.getTime() <= 15 * 60 * 1000) {
                                    fastRefresh = true;
                                }
                            }

                            for (int i = 0; i < dataset.size(); i++) {
                                Auction auction1 = dataset.get(i);

                                // On a match, data flows both ways. The typed bid moves onto the
                                // new object, so replacing the list keeps it. Server values move
                                // onto the old object, so a visible row can be redrawn before any
                                // replacement.
                                if (auction.intAuctionId == auction1.intAuctionId) {

                                    auction.EnteredWantedBidValue = auction1.EnteredWantedBidValue;
                                    auction1.decHighestBidAmount = auction.decHighestBidAmount;
                                    auction1.decUserMaxBidAmount = auction.decUserMaxBidAmount;
                                    auction1.intCountofauctionbidding = auction.intCountofauctionbidding;
                                    auction1.IsFAVORITE = auction.IsFAVORITE;

                                    final int positionToUpdate = i;
                                    // getChildAt takes an index among the visible children, so the
                                    // adapter position is offset by the first visible position.
                                    // Rows scrolled out of view give null and are skipped.
                                    final View view = (listAuctions).getChildAt(positionToUpdate - listAuctions.getFirstVisiblePosition());

                                    if (view != null) {

                                        changeTextViewOnly(positionToUpdate, auction);
                                    }
                                    // Only the first old entry with the same ID is patched.
                                    break;
                                }
                            }

                        }
                    }

                    // While an EditText has focus, the new list is dropped and the adapter keeps
                    // its old objects, which already carry the patched values. Otherwise the whole
                    // list is replaced.
                    View focusedView = getCurrentFocus();

                    if (focusedView == null || !(focusedView instanceof EditText)) {
                        adapter.replaceAuctions(auctions);
                    }
                }

            }

        } else if (result == 2) {
            // Results other than 1 leave the list and the empty view untouched.
            loading = false;
        } else {
            loading = false;
        }
        loading = false;

        // Every result that gets this far queues the next poll, using the interval chosen above.
        if (fastRefresh)
            refreshHandler.postDelayed(refreshRunnable, PreferenceStore.getLong(getApplicationContext(), "AuctionRefreshFastTime", 3) * 1000);
        else
            refreshHandler.postDelayed(refreshRunnable, PreferenceStore.getLong(getApplicationContext(), "AuctionRefreshTime", 15) * 1000);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads with the loading dialog whenever a result comes back for request code 8975,
        // whatever the result code.
        if (requestCode == 8975) {

            loadAuctions(listingFrom);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_list);

        controller = Controller.getInstance();

        listAuctions = (ListView) findViewById(R.id.list_auctions);
        noItemsView = (LinearLayout) findViewById(R.id.no_items);


        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        // Hides the swipe spinner at once; the loading dialog shows progress instead.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);

                loadAuctions(listingFrom);

            }
        });


        Intent intent = this.getIntent();

        Bundle bundle = intent.getExtras();

        // Without extras no first load is started, but the poll below is still queued.
        if (bundle != null) {
            listingFrom = (Auction.ListingAuctionFrom) intent.getSerializableExtra("AuctionListingFrom");
            // Read from the extras bundle, while listingFrom comes from the intent; the two calls
            // read the same extras.
            category = (AuctionCategory) bundle.getSerializable("auctionCategory");


            loadAuctions(listingFrom);
        }

        (controller).loaded = true;


        // Listens for the package name plus ".refreshData". AuctionLogin sends this broadcast
        // after a login when it was not asked to open home.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(refreshReceiver, new IntentFilter(getPackageName() + ".refreshData"));

        // Queues the first poll; fastRefresh is still false at this point.
        if (fastRefresh)
            refreshHandler.postDelayed(refreshRunnable, PreferenceStore.getLong(getApplicationContext(), "AuctionRefreshFastTime", 3) * 1000);
        else
            refreshHandler.postDelayed(refreshRunnable, PreferenceStore.getLong(getApplicationContext(), "AuctionRefreshTime", 15) * 1000);


    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver and removes the queued runnable, which ends the polling chain.
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        (controller).loaded = false;


        LocalBroadcastManager.getInstance(AuctionList.this).unregisterReceiver(refreshReceiver);
        refreshHandler.removeCallbacks(refreshRunnable);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the dialog is closed here; a fetch in flight continues, and its callback finds
        // loadingDialog null.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Handles a refreshData broadcast the same way refreshRunnable handles a poll: it starts a
     * fetch at once when online, or just queues the next poll when offline.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Logger.debug(getClass(), "broadcast received");

            if (controller
                    .isNetworkConnected()) {
                fastRefresh = false;
                refreshHandler.removeCallbacks(refreshRunnable);
                loading = true;
                controller
                        .cache.listAuctions(getApplicationContext(), AuctionList.this, listingFrom, category != null ? category.Id : 0);
            } else {
                if (fastRefresh)
                    refreshHandler.postDelayed(refreshRunnable, PreferenceStore.getLong(getApplicationContext(), "AuctionRefreshFastTime", 3) * 1000);
                else
                    refreshHandler.postDelayed(refreshRunnable, PreferenceStore.getLong(getApplicationContext(), "AuctionRefreshTime", 15) * 1000);
            }

        }
    };

    /**
     * Called by the adapter when a typed bid changes. Only a visible row is updated, and its
     * amount is written out in words through the cache's toArabicWords.
     */
    @Override
    public void onBidAmountChanged(int position) {
        final int positionToUpdate = position;
        View view = listAuctions.getChildAt(positionToUpdate - listAuctions.getFirstVisiblePosition());

        if (view != null) {
            Logger.debug(getClass(), "refreshItemAtPosition: " + position);

            // The position is an index into the adapter's list, which onAuctionsLoaded can replace
            // between calls.
            final Auction auction = adapter.getAuctions().get(position);


            TextView bidAmountWordTextView = (TextView) view.findViewById(R.id.txt_bid_wanted_amount_word);
            bidAmountWordTextView.setText(Controller.getInstance().cache.toArabicWords(String.valueOf(auction.EnteredWantedBidValue)));
        }
    }

    private void changeTextViewOnly(int position, Auction auction) {
        final int positionToUpdate = position;
        // Redraws only the changing values of a visible row without rebinding it through the
        // adapter; rows out of view are left for the adapter to draw.
        View view = (listAuctions).getChildAt(positionToUpdate - (listAuctions).getFirstVisiblePosition());

        if (view != null) {
            Logger.debug(getClass(), "changeTextViewOnly: " + position);

            TextView bidNumberTextView = (TextView) view.findViewById(R.id.txt_current_bid_amount);
            // Amounts use the ar-JO locale with two decimals, while the bid count uses Locale.US.
            // The current and max bid views are assumed present; the count and favourite views are
            // null-checked.
            bidNumberTextView.setText(String.format(new Locale("ar", "JO"), "%s %.2f %s",
                    getString(R.string.auction_current_bid_value),
                    auction.decHighestBidAmount,
                    getString(R.string.auction_currency_jod)));

            TextView myBidTextView = (TextView) view.findViewById(R.id.txt_my_bid_amount);
            // The user's max bid is shown only when it is greater than zero, so 0 hides the line.
            if (auction.decUserMaxBidAmount > 0) {
                myBidTextView.setVisibility(View.VISIBLE);
                myBidTextView.setText(String.format(new Locale("ar", "JO"), "%s %.2f %s",
                        getString(R.string.auction_my_max_bid_value),
                        auction.decUserMaxBidAmount,
                        getString(R.string.auction_currency_jod)));
            } else {
                myBidTextView.setVisibility(View.GONE);
            }

            TextView txtBidNumber = (TextView) view.findViewById(R.id.txt_bid_number);
            if (txtBidNumber != null) {
                txtBidNumber.setText(String.format(Locale.US, "%s %s", getString(R.string.auction_bids_count), String.valueOf(auction.intCountofauctionbidding)));
            }

            final ImageView favView = (ImageView) view.findViewById(R.id.img_fav);

            // With no saved user the favourite icon is hidden. Otherwise IsFAVORITE equal to 1
            // shows the filled icon and any other value shows the outline.
            if (favView != null) {
                if (user == null)
                    favView.setVisibility(View.GONE);
                else {
                    favView.setVisibility(View.VISIBLE);
                    if (auction.IsFAVORITE == 1)
                        favView.setImageResource(R.drawable.ic_fav_fill_colored);
                    else
                        favView.setImageResource(R.drawable.ic_star_out);
                }
            }
        }
    }
}
