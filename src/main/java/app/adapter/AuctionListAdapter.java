/*
 * Binds a list of auctions to rows with bidding controls, a live countdown and status-dependent
 * action buttons, and carries out the row actions. getView fills a cached ViewHolder per row and
 * wires click listeners that start requests through the Controller cache, with this adapter passed
 * as the callback. Each callback closes the shared progress dialog and reports through a toast or
 * BidListener.onDataChanged. A Timer started in the constructor posts a refresh once a second to
 * the Handler made on the constructing thread, which rewrites the countdown of every holder
 * created so far. Typed bid amounts flow back into the Auction objects through BidTextWatcher, so
 * they survive row recycling.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrenor.moj.AuctionsServices.AuctionDetails;
import com.galrenor.moj.AuctionsServices.AuctionList;
import com.galrenor.moj.AuctionsServices.AuctionLogin;
import com.galrenor.moj.AuctionsServices.AuctionSubscribeActivity;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.UI.NCRCBankList;
import com.galrenor.moj.bean.Auction;
import com.galrenor.moj.bean.AuctionUser;

import app.experts.api.AuctionService;
import app.util.AppUtils;
import app.util.Logger;

import androidx.browser.customtabs.CustomTabsIntent;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own callback for the four AuctionService requests, so every request started here
 * ends in one of the on... methods below, and each of those dismisses progressDialog before
 * reporting.
 */
public class AuctionListAdapter extends ArrayAdapter<Auction> implements
        AuctionService.ReceiptCallback, AuctionService.BidCallback, AuctionService.FavoriteCallback, AuctionService.RefusedReasonCallback {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", new Locale("ar"));
    private String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    /**
     * The same list instance handed to the ArrayAdapter constructor, so in-place edits here
     * (replaceAuctions, the watchers, plus and minus) change what the adapter shows once
     * notifyDataSetChanged runs.
     */
    ArrayList<Auction> auctions;
    AuctionList activity;
    int layoutResId;
    /**
     * The last auction touched by getView or a row click; validateBid reads its bid limits, so
     * every click handler sets it from auctions.get(position) right before acting.
     */
    private Auction selectedAuction;
    /**
     * At most one dialog is kept: each request starter and showProgressDialog dismiss the previous
     * one, and each callback dismisses it and sets the field to null.
     */
    private AlertDialog progressDialog;
    private BidListener bidListener;
    /**
     * One entry per inflated row view, added in getView and never removed; recycled rows keep
     * their holder, so the size follows how many row views were created. Reads and writes are
     * guarded by the list's own monitor.
     */
    private List<ViewHolder> holders;
    /**
     * Created with the no-argument constructor, so it posts to the constructing thread's Looper;
     * the constructor must therefore run on a thread that has one.
     */
    private Handler handler = new Handler();
    /**
     * Reads the server clock once per tick and updates every holder against that same instant, so
     * all rows count down in step.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            synchronized (holders) {
                long now = Controller.getInstance().cache.getServerTime();
                for (ViewHolder v : holders)
                    v.updateExpireText(now);
            }
        }
    };
    /**
     * Captured once at construction and used only to show or hide the favourite star; the bidding,
     * visibility and subscribe checks read the saved user again at the time they run.
     */
    private AuctionUser user;

    /**
     * The refresh timer starts here, before the listener is stored; its first tick comes one
     * second later.
     */
    public AuctionListAdapter(AuctionList context, int resource, ArrayList<Auction> objects, AuctionUser loggedUser,BidListener bidListener) {
        super(context, resource, objects);

        this.activity = context;
        layoutResId = resource;
        this.auctions = objects;
        this.holders = new ArrayList<>();
        this.user = loggedUser;
        startRefreshTimer();

        this.bidListener = bidListener;
    }

    /**
     * Opens the details screen with the flag that makes it show the refusal reason; the result
     * returns to the activity under the same request code used by the info icon and the subscribe
     * screen.
     */
    private void showRefuseReason(Auction mAuction) {
        Intent intent = new Intent(activity, AuctionDetails.class);
        intent.putExtra("auction", mAuction);
        intent.putExtra("showRefuseReason", true);
        activity.startActivityForResult(intent, 8975);
    }

    /**
     * Sends the auction with its current EnteredWantedBidValue through the cache; the outcome
     * arrives in onBidAdded. Without a connection no request is made and only the connection error
     * is shown.
     */
    private void submitBid(Auction auction) {
        if (Controller.getInstance().isNetworkConnected()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            showProgressDialog();

            Controller.getInstance().cache.addBid(activity, this, auction);
        } else
            showConnectionError();
    }

    /**
     * Every action view is first set to GONE because the holder may have shown another auction;
     * the branches below then turn some back on.
     */
    private void applyButtonVisibility(Auction auction, ViewHolder holder) {
        holder.subscribeContainer.setVisibility(View.GONE);
        holder.subscribeButton.setVisibility(View.GONE);
        holder.notApprovedButton.setVisibility(View.GONE);
        holder.issueReceiptButton.setVisibility(View.GONE);
        holder.payInsuranceButton.setVisibility(View.GONE);
        holder.requestInfoText.setVisibility(View.GONE);
        // Buttons appear only for auctions that allow bidding and have not ended by server time;
        // an end date that fails to parse counts as not ended.
        if (!(auction.intAllowBidding == 0)) {
            Date mAuctionEndDate = null;
            AuctionUser loggedUser = null;
            mAuctionEndDate = AppUtils.parseDate(auction.dtmAuctionEndDate, TimeZone.getDefault());
            if (mAuctionEndDate == null || !mAuctionEndDate.before(new Date(Controller.getInstance().cache.getServerTime()))){


                // A failure reading the saved user is treated like having no user, which shows the
                // subscribe button.
                try {
                    loggedUser = Controller.getInstance().cache.getSavedUser(activity);
                } catch (Exception ex) {

                }
                if (loggedUser == null) {
                    holder.subscribeButton.setVisibility(View.VISIBLE);
                } else if (auction.intUserAuctionStatus == Auction.AuctionStatus.SUBSCRIBEDCANBID.GetIntValue()) {
                    // strUserallowbidforgroup must hold an integer string; the bid controls appear
                    // only when it equals 1 and the auction has started. A parse failure
                    // propagates to getView's catch, which logs it.
                    if ((Integer.valueOf(auction.strUserallowbidforgroup)) == 1 && !auction.blnDidntStartYet) {
                        holder.subscribeContainer.setVisibility(View.VISIBLE);
                    }
                } else if (auction.intUserAuctionStatus == Auction.AuctionStatus.NOTSUBSCRIBED.GetIntValue() ||
                        auction.intUserAuctionStatus == Auction.AuctionStatus.USER_NOT_ACTIVE.GetIntValue() ||
                        auction.intUserAuctionStatus == Auction.AuctionStatus.USER_ACCOUNT_ERROR.GetIntValue()) {
                    holder.subscribeButton.setVisibility(View.VISIBLE);
                } else if (auction.intUserAuctionStatus == Auction.AuctionStatus.APPROVE_CANCELED.GetIntValue() ||
                        auction.intUserAuctionStatus == Auction.AuctionStatus.DENIED.GetIntValue()) {
                    // Cancelled approval or denial: the info text plus a button that shows or
                    // fetches the refusal reason.
                    holder.requestInfoText.setVisibility(View.VISIBLE);
                    holder.notApprovedButton.setVisibility(View.VISIBLE);
                } else if (auction.intUserAuctionStatus == Auction.AuctionStatus.NO_REFERENCE_NUMBER.GetIntValue()) {
                    // No reference number yet: the info text plus a button that asks for a receipt
                    // through requestReceipt.
                    holder.requestInfoText.setVisibility(View.VISIBLE);
                    holder.issueReceiptButton.setVisibility(View.VISIBLE);
                } else if (auction.intUserAuctionStatus == Auction.AuctionStatus.NOT_PAID.GetIntValue()) {
                    // Insurance not paid: the info text plus a button that opens the bank list for
                    // the billing number.
                    holder.requestInfoText.setVisibility(View.VISIBLE);
                    holder.payInsuranceButton.setVisibility(View.VISIBLE);
                } else if (auction.intUserAuctionStatus == Auction.AuctionStatus.WAIT_APPROVE.GetIntValue()) {
                    // Waiting for approval shows only the info text. Status values not listed in
                    // any branch leave every action view hidden.
                    holder.requestInfoText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Checks connectivity again: if still offline it shows the connection alert, otherwise the
     * network came back between the two checks and a plain toast is shown.
     */
    private void showConnectionError() {
        if (!Controller.getInstance().isNetworkConnected())
            Controller.getInstance()
                    .showConnectionAlert(activity, activity.getString(R.string.internetconnectionerror), activity.getString(R.string.sure), false);
        else
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.internt_connection_error), Toast.LENGTH_LONG).show();
    }

    /**
     * The dialog is not cancelable, so the user cannot act on the list until a callback dismisses
     * it.
     */
    private void showProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        progressDialog = new SpotsDialog(activity, R.style.Custom);

        progressDialog.setMessage(activity.getString(R.string.ncrc_pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * java.util.Timer runs its task on its own background thread, so the task never touches views;
     * it only posts refreshTask to handler. First tick after one second, then one per second.
     */
    private void startRefreshTimer() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Once the activity is finishing or being recreated for a configuration change,
                // the timer thread is ended and any refresh still queued is removed.
                if (activity.isFinishing() || activity.isChangingConfigurations()) {
                    timer.cancel();
                    handler.removeCallbacks(refreshTask);
                    return;
                }
                handler.post(refreshTask);
            }
        }, 1000, 1000);
    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden whichever field of the window
     * has focus.
     */
    private static void hideKeyboard(Activity activity) {
        if (activity == null || activity.getWindow() == null)
            return;

        View view = activity.getWindow().getDecorView();
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow((null == view ? activity.getWindow().getDecorView() : view).getWindowToken(),
                0);

    }

    public ArrayList<Auction> getAuctions() {
        return auctions;
    }

    /**
     * Refills the existing list instead of swapping the reference, keeping it the object
     * ArrayAdapter holds. The argument must be a different list: passing the adapter's own list
     * would leave it empty after clear().
     */
    public void replaceAuctions(ArrayList<Auction> auctions) {
        if (this.auctions == null)
            this.auctions = new ArrayList<>();

        this.auctions.clear();
        this.auctions.addAll(auctions);
        notifyDataSetChanged();
    }

    /**
     * Lowers the wanted bid by one minimum step only if the result stays above both the highest
     * bid and the step. Example: highest 1000, step 50, wanted 1100 becomes 1050; a second press
     * would give 1000, which is not above 1000, so nothing changes.
     */
    private void decreaseBid(int position) {
        selectedAuction = auctions.get(position);
        double oldBid = selectedAuction.decMinimumBid;
        double newBid = selectedAuction.EnteredWantedBidValue - oldBid;
        if (newBid > selectedAuction.decHighestBidAmount && newBid > selectedAuction.decMinimumBid) {
            auctions.get(position).EnteredWantedBidValue = (newBid);
            notifyDataSetChanged();
        }
    }

    // Returns true when the bid is rejected; the reason is shown as a toast.
    private boolean validateBid(Auction auction) {
        String errorStr = "";
        // Set to true by whichever rule fails first; stays false when every check passes or when
        // no user is saved.
        boolean valid = false;

        AuctionUser loggedUser = null;

        // A failure reading the saved user leaves loggedUser null, and with no user none of the
        // rules below run, so the bid is sent.
        try {
            loggedUser = Controller.getInstance().cache.getSavedUser(activity);
        } catch (Exception ex) {

        }
        // The limits come from selectedAuction and the amount from the argument; the send button
        // sets both to the same auction before calling.
        if (loggedUser != null) {
            // Any status code other than 2 is refused before amounts are looked at.
            if (loggedUser.intStatusCode != 2) {
                errorStr = activity.getString(R.string.auction_user_not_authorized);
                valid = true;
            } else if (selectedAuction.decAnnouncementStartBidAmount > selectedAuction.decHighestBidAmount) {
                if (auction.EnteredWantedBidValue < selectedAuction.decAnnouncementStartBidAmount) {
                    errorStr = activity.getString(R.string.auction_bidding_less_intail_error);
                    valid = true;
                }
            } else if (auction.EnteredWantedBidValue <= selectedAuction.decHighestBidAmount) {
                errorStr = activity.getString(R.string.auction_bidding_less_current_error);
                valid = true;
            } else if (auction.EnteredWantedBidValue < selectedAuction.decHighestBidAmount + selectedAuction.decMinimumBid) {
                errorStr = activity.getString(R.string.auction_bidding_less_min_error);
                valid = true;
            }
        }

        if (valid)
            Toast.makeText(this.activity, errorStr, Toast.LENGTH_LONG).show();

        return valid;
    }

    /**
     * Adds one decMinimumBid to the wanted bid with no upper bound; notifyDataSetChanged then
     * redraws the row, which copies the new value into the edit field.
     */
    private void increaseBid(int position) {

        selectedAuction = auctions.get(position);
        double oldBid = selectedAuction.decMinimumBid;
        double newBid = selectedAuction.EnteredWantedBidValue + oldBid;
        auctions.get(position).EnteredWantedBidValue = (newBid);
        notifyDataSetChanged();
    }

    /**
     * Same request pattern as submitBid; the result comes to onFavoriteToggled, which does not
     * flip IsFAVORITE locally but relies on BidListener.onDataChanged.
     */
    private void toggleFavorite(Auction mAuction) {
        if (Controller.getInstance().isNetworkConnected()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            showProgressDialog();

            Controller.getInstance().cache.toggleFavorite(activity, this, mAuction);
        } else
            showConnectionError();
    }

    /**
     * Rebuilds the container with one TextView per string, since a recycled row still holds the
     * previous auction's views; the container is made visible even for an empty list.
     */
    private void fillInfoLayout(List<String> specs, LinearLayout rootView) {
        int size = specs.size();
        Logger.debug(AuctionListAdapter.class, "Filling Layout with data of size: " + size);
        rootView.setVisibility(View.VISIBLE);
        if (rootView.getChildCount() > 0)
            rootView.removeAllViews();

        for (String spec : specs) {
            TextView textView = new TextView(activity);
            textView.setText(spec);
            textView.setTextColor(Color.parseColor("#20445b"));
            textView.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            rootView.addView(textView);
        }
    }

    /**
     * Asks the cache to generate a payment reference; onReceiptGenerated shows the number
     * returned.
     */
    private void requestReceipt(Auction mAuction) {
        if (Controller.getInstance().isNetworkConnected()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            showProgressDialog();

            Controller.getInstance().cache.generateReceipt(activity, this, mAuction);
        } else
            showConnectionError();
    }

    /**
     * Fetches the refusal reason through loadRefusedReason; onRefusedReason opens the details
     * screen once a non-empty reason arrives.
     */
    private void sendApprovalRequest(Auction mAuction) {
        if (Controller.getInstance().isNetworkConnected()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            showProgressDialog();

            Controller.getInstance().cache.loadRefusedReason(activity, this, mAuction);
        } else
            showConnectionError();
    }

    @Override
    public void onRefusedReason(int result, Auction updatedAuction) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Only result 1 with a non-empty reason opens the details screen; result 1 with an empty
        // reason and every other code show the generic failure toast.
        if (result == 1 && updatedAuction != null &&
                !TextUtils.isEmpty(updatedAuction.strRefusedReasonName)) {
            showRefuseReason(updatedAuction);
        } else if (result == 2)
            Toast.makeText(activity, activity.getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(activity, activity.getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onReceiptGenerated(int result, String applicationIdentifier) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Result 1 shows the new reference number and asks the listener to reload the data; result
        // 2 and any other code give the same generic failure.
        if (result == 1) {
            Toast.makeText(activity, activity.getString(R.string.auction_ref_no_has_been_generated) + "\n" +
                    activity.getString(R.string.txt_payment_refernce_number) + " " + applicationIdentifier, Toast.LENGTH_LONG).show();

            if (bidListener != null)
                bidListener.onDataChanged();
        } else if (result == 2)
            Toast.makeText(activity, activity.getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(activity, activity.getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFavoriteToggled(int result, long auctionID) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Success triggers a reload through the listener; every other result code shows the same
        // failure toast.
        if (result == 1) {
            if (bidListener != null)
                bidListener.onDataChanged();
        } else if (result == 2)
            Toast.makeText(activity, activity.getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(activity, activity.getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBidAdded(int result, String displayMessage) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Result 2 is reported as a bid not above the current one; codes other than 1 and 2 give
        // the generic failure.
        if (result == 1) {
            if (bidListener != null)
                bidListener.onDataChanged();

            Toast.makeText(activity, activity.getString(R.string.auction_bidding_sent_successfully),
                    Toast.LENGTH_LONG).show();

        } else if (result == 2)
            Toast.makeText(activity, activity.getString(R.string.auction_bidding_less_current_error),
                    Toast.LENGTH_LONG).show();
        else
            Toast.makeText(activity, activity.getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
    }

    /**
     * Implemented by the adapter's owner: onBidAmountChanged fires on each edit of a wanted-amount
     * field with its row position, onDataChanged after a successful bid, favourite toggle or
     * receipt.
     */
    public interface BidListener {
        void onBidAmountChanged(int position);

        void onDataChanged();
    }

    /**
     * Writes typed text back into the Auction at the stored position so values survive recycling
     * and getView can restore them; kind 1 targets EnteredIncreaseDecreasedBidValue, any other
     * kind EnteredWantedBidValue.
     */
    class BidTextWatcher implements TextWatcher {
        ListView listView;
        private int position;
        /**
         * Turned off while getView sets the text itself, so programmatic updates are neither
         * written back nor reported.
         */
        private boolean listening;
        private int kind;

        BidTextWatcher(int kind, ListView listView) {
            this.kind = kind;
            this.listView = listView;
        }

        void setListening(boolean listening) {
            this.listening = listening;
        }

        /**
         * Must be called on every bind, because a recycled holder's watcher still points at the
         * row it last showed.
         */
        void setPosition(int pos) {
            position = pos;
        }
    @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
        public void afterTextChanged(Editable s) {
            if (!listening)
                return;

            // Empty text stores 0; otherwise the text is parsed as a double, so the field must
            // hold a number.
            if (s.length() > 0) {
                if (kind == 1)
                    auctions.get(position).EnteredIncreaseDecreasedBidValue = Double.valueOf(s.toString());
                else
                    auctions.get(position).EnteredWantedBidValue = Double.valueOf(s.toString());
            } else if (kind == 1)
                auctions.get(position).EnteredIncreaseDecreasedBidValue = 0;
            else
                auctions.get(position).EnteredWantedBidValue = 0;

            // Only the wanted-amount watcher reports changes, passing the row position to
            // bidListener.
            if (kind != 1)
                bidListener.onBidAmountChanged(position);
        }
}

    /**
     * Caches the row's views and the auction it currently shows; the refresh task uses that
     * auction to recompute the countdown every second.
     */
    public class ViewHolder {
        ImageView favIcon;
        TextView caseNameText;
        TextView bidCountText;
        TextView courtNameText;
        ImageView photoImage;
        TextView currentBidText;
        TextView myBidText;
        ImageView infoIcon;
        TextView incrementText;
        TextView descriptionText;
        TextView wantedBidWordText;
        LinearLayout specificationsLayout;
        LinearLayout extraDataLayout;
        LinearLayout subscribeContainer;
        Button subscribeButton;
        Button notApprovedButton;
        Button issueReceiptButton;
        Button payInsuranceButton;
        Button bidMinusButton;
        Button bidPlusButton;
        Button sendBidButton;
        EditText extraAmountEdit;
        BidTextWatcher wantedWatcher;
        BidTextWatcher extraWatcher;
        EditText wantedAmountEdit;
        Auction auction;
        TextView expireText;
        TextView requestInfoText;

        /**
         * Stores the auction for later timer ticks and draws the countdown at once instead of
         * waiting for the next tick.
         */
        public void bind(Auction auction2) {
            this.auction = auction2;
            long now = Controller.getInstance().cache.getServerTime();

            updateExpireText(now);
        }

        private void updateExpireText(long now) {
            if ((auction.blnDidntStartYet)) {
                expireText.setText(activity.getString(R.string.auction_is_not_started));
            } else {
                // Any parse or formatting failure leaves the previous text in place.
                try {
                    Date end = AppUtils.parseDate(auction.dtmAuctionEndDate, TimeZone.getDefault());
                    // A null end date gives zero remaining time, which shows as expired.
                    long remaining = end != null ? end.getTime() - now : 0;

                    // Zero or negative remaining time shows the expired text followed by the
                    // announcement name in parentheses, or empty parentheses when the name is
                    // missing.
                    if (remaining > 0) {
                        // Weeks and days are both taken from the full remaining time, and days is
                        // reduced by the whole weeks below. Example: 9 days 3 h 4 min 5 s gives
                        // weeks 1, days 9 then 2, and the text expire-in 1 week and 2 day and
                        // 03:04:05 in the localized words.
                        long weeks = remaining / 604800000L;
                        long days = remaining / 86400000L;

                        int seconds = (int) (remaining / 1000) % 60;
                        int minutes = (int) ((remaining / (1000 * 60)) % 60);
                        int hours = (int) ((remaining / (1000 * 60 * 60)) % 24);

                        StringBuilder builder = new StringBuilder(activity.getString(R.string.auction_expire_in));
                        builder.append(" ");
                        if (weeks > 0) {
                            builder.append(weeks).append(" ").append(activity.getString(R.string.auction_week)).append(" ").append(activity
                                    .getString(R.string.and))
                                    .append(" ");
                            days = days - 7 * weeks;
                            // With a whole number of weeks left, for example 7 days 2 h, days
                            // becomes 0 and an explicit 0-day part is written, which the next
                            // check then skips.
                            if (days <= 0)
                                builder.append(0).append(" ").append(activity.getString(R.string.auction_day)).append(" ").append
                                        (activity.getString(R.string.and)).append(" ");
                        }

                        if (days > 0)
                            builder.append(days).append(" ").append(activity.getString(R.string.auction_day)).append(" ").append(activity
                                    .getString(R.string.and)).append(" ");
                        // Locale.US keeps the clock digits in ASCII whatever the device locale is.
                        builder.append(String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds));

                        expireText.setText(builder.toString());
                    } else
                        expireText.setText(String.format(Locale.US, "%s (%s)", activity.getString(R.string.auction_expired), TextUtils.isEmpty
                                (this.auction.strAnnouncementName) ? "" : this.auction.strAnnouncementName));
                } catch (Exception ex) {

                }
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Auction auction = auctions.get(position);
        // Set for each row as it is drawn, so after a layout pass it points at the last row drawn;
        // the click handlers reset it before use.
        selectedAuction = auction;
        ViewHolder holder;
        View viewRoot;
        try {
            // A recycled view carries its holder in its tag; only a fresh inflation looks up views
            // and attaches watchers, so each EditText gets its two watchers exactly once.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
                viewRoot = convertView;
            } else {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                viewRoot = inflater.inflate(layoutResId, null);

                try {
                    holder.photoImage = (ImageView) viewRoot.findViewById(R.id.img_bid_photo);
                    holder.favIcon = (ImageView) viewRoot.findViewById(R.id.img_fav);
                    holder.caseNameText = (TextView) viewRoot.findViewById(R.id.txtBidNumber);
                    holder.courtNameText = (TextView) viewRoot.findViewById(R.id.txt_court_name);

                    holder.infoIcon = (ImageView) viewRoot.findViewById(R.id.img_info);
                    holder.currentBidText = (TextView) viewRoot.findViewById(R.id.txt_current_bid_amount);
                    holder.myBidText = (TextView) viewRoot.findViewById(R.id.txt_my_bid_amount);
                    holder.bidCountText = (TextView) viewRoot.findViewById(R.id.txt_bid_number);
                    holder.expireText = (TextView) viewRoot.findViewById(R.id.txt_expire_in);
                    holder.incrementText = (TextView) viewRoot.findViewById(R.id.txt_increment);
                    holder.descriptionText = (TextView) viewRoot.findViewById(R.id.txt_discription);
                    holder.requestInfoText = (TextView) viewRoot.findViewById(R.id.txt_request_info);

                    holder.specificationsLayout = (LinearLayout) viewRoot.findViewById(R.id.lnr_specifications);
                    holder.extraDataLayout = (LinearLayout) viewRoot.findViewById(R.id.lnr_extra_data);


                    holder.subscribeContainer = (LinearLayout) viewRoot.findViewById(R.id.lnr_subscribe_can_bid_container);
                    holder.subscribeButton = (Button) viewRoot.findViewById(R.id.btn_subscribe_to_auctions);

                    holder.notApprovedButton = (Button) viewRoot.findViewById(R.id.btn_not_approved_to_auctions);
                    holder.issueReceiptButton = (Button) viewRoot.findViewById(R.id.btn_issue_receipt_order);
                    holder.payInsuranceButton = (Button) viewRoot.findViewById(R.id.btn_pay_inssurance);


                    holder.bidMinusButton = (Button) viewRoot.findViewById(R.id.btn_bid_minus);
                    holder.bidPlusButton = (Button) viewRoot.findViewById(R.id.btn_bid_plus);
                    holder.sendBidButton = (Button) viewRoot.findViewById(R.id.btn_send_bid);

                    holder.wantedBidWordText = (TextView) viewRoot.findViewById(R.id.txt_bid_wanted_amount_word);

                    holder.extraAmountEdit = (EditText) viewRoot.findViewById(R.id.edt_bid_extra_amount);
                    holder.wantedAmountEdit = (EditText) viewRoot.findViewById(R.id.edt_bid_wanted_amount);
                    // The parent is cast to ListView here, so this adapter must be attached to a
                    // ListView.
                    holder.wantedWatcher = new BidTextWatcher(0, (ListView) parent);
                    holder.wantedAmountEdit.addTextChangedListener(holder.wantedWatcher);

                    holder.extraWatcher = new BidTextWatcher(1, (ListView) parent);
                    holder.extraAmountEdit.addTextChangedListener(holder.extraWatcher);

                    // The tag is set only after every lookup succeeds; if one throws, the untagged
                    // view is logged and returned as is.
                    viewRoot.setTag(holder);

                    synchronized (holders) {
                        holders.add(holder);
                    }
                } catch (Exception ex) {
                    Logger.logException(ex);
                    return viewRoot;
                }
            }
        } catch (Exception ex) {
            // If reading the tag or inflating fails, the recycled view, possibly null, is returned
            // unchanged.
            Logger.logException(ex);
            return convertView;
        }

        try {
            holder.bind(getItem(position));

            // Shows the placeholder drawable while the cover image loads or when it cannot be
            // loaded.
            com.squareup.picasso.Picasso.get().load(auction.strCoverImage).placeholder(R.drawable.auction_no_image).into(holder.photoImage);

            // The star is hidden when no user was saved at construction.
            if (user == null)
                holder.favIcon.setVisibility(View.GONE);
            else {
                holder.favIcon.setVisibility(View.VISIBLE);
                if (auction.IsFAVORITE == 1)
                    holder.favIcon.setImageResource(R.drawable.ic_fav_fill_colored);
                else
                    holder.favIcon.setImageResource(R.drawable.ic_star_out);
            }

            holder.caseNameText.setText(auction.strCaseName);
            holder.courtNameText.setText(auction.strCourtName);

            // Visibility depends on the wording field, but the text shows decHighestBidAmount with
            // two decimals in Arabic-Jordan formatting.
            if (TextUtils.isEmpty(auction.strLastAuctionBiddingValueWord)) {
                holder.currentBidText.setVisibility(View.GONE);
            } else {
                holder.currentBidText.setVisibility(View.VISIBLE);
                holder.currentBidText.setText(String.format(new Locale("ar", "JO"), "%s %.2f %s",
                        activity.getString(R.string.auction_current_bid_value), auction.decHighestBidAmount, activity.getString(R.string
                                .auction_currency_jod)));
            }

            // The user's own maximum bid is shown only when it is positive.
            if (auction.decUserMaxBidAmount > 0) {

                holder.myBidText.setVisibility(View.VISIBLE);

                holder.myBidText.setText(String.format(new Locale("ar", "JO"), "%s %.2f %s",
                        activity.getString(R.string.auction_my_max_bid_value), auction.decUserMaxBidAmount, activity.getString(R.string
                                .auction_currency_jod)));
            } else {
                holder.myBidText.setVisibility(View.GONE);
            }

            holder.descriptionText.setText(auction.strAuction_view_DETAILS);

            holder.updateExpireText(Controller.getInstance().cache.getServerTime());

            holder.bidCountText.setText(String.format(Locale.US, "%s %s", activity.getString(R.string.auction_bids_count), String.valueOf(auction
                    .intCountofauctionbidding)));

            // Shows the stored extra amount, or the minimum step when none is stored, truncated to
            // a whole number, and stores the truncated value back. Example: nothing stored and
            // decMinimumBid 50.75 shows and stores 50.
            long amount = (long) (auction.EnteredIncreaseDecreasedBidValue > 0 ? auction.EnteredIncreaseDecreasedBidValue : auction.decMinimumBid);
            // Listening is off during setText, and setPosition comes before it is turned back on,
            // so later typing updates this row and not the row the holder showed before.
            holder.extraWatcher.setListening(false);
            holder.extraAmountEdit.setText(String.valueOf(amount));
            auction.EnteredIncreaseDecreasedBidValue = amount;
            holder.extraWatcher.setPosition(position);
            holder.extraWatcher.setListening(true);

            // The wanted amount falls back to the highest bid. Example: nothing entered and
            // highest 1200.5 shows 1200 and sets EnteredWantedBidValue to 1200.
            amount = (long) (auction.EnteredWantedBidValue > 0 ? auction.EnteredWantedBidValue : auction.decHighestBidAmount);
            holder.wantedWatcher.setListening(false);
            holder.wantedAmountEdit.setText(String.valueOf(amount));
            auction.EnteredWantedBidValue = amount;
            holder.wantedWatcher.setPosition(position);
            holder.wantedWatcher.setListening(true);

            // The amount in words is built from the truncated whole-number value.
            holder.wantedBidWordText.setText(Controller.getInstance().cache.toArabicWords(String.valueOf(amount)));

            // Listeners are replaced on every bind; each captures position and reads the auction
            // again when clicked.
            holder.bidPlusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedAuction = auctions.get(position);
                    increaseBid(position);
                }
            });
            holder.bidMinusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedAuction = auctions.get(position);
                    decreaseBid(position);
                }
            });


            // A reason already on the auction is shown at once; otherwise it is fetched first and
            // shown from onRefusedReason.
            holder.notApprovedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedAuction = auctions.get(position);
                    if (TextUtils.isEmpty(selectedAuction.strRefusedReasonName))
                        sendApprovalRequest(selectedAuction);
                    else
                        showRefuseReason(selectedAuction);
                }
            });


            holder.infoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedAuction = auctions.get(position);
                    Logger.debug(getClass(), "Auction info has been clicked");

                    Intent intent = new Intent(activity, AuctionDetails.class);
                    intent.putExtra("auction", selectedAuction);

                    activity.startActivityForResult(intent, 8975);
                }
            });

            holder.issueReceiptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedAuction = auctions.get(position);
                    requestReceipt(selectedAuction);
                }
            });

            // Hands the billing number to the bank list screen; no request is sent from here.
            holder.payInsuranceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedAuction = auctions.get(position);
                    String number = selectedAuction.eFawateercomBillingNumber;
                    Intent intent = new Intent(activity, NCRCBankList.class);
                    intent.putExtra("applicationNumber", number);

                    activity.startActivity(intent);
                }
            });

            holder.favIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedAuction = auctions.get(position);
                    toggleFavorite(selectedAuction);
                }
            });

            // The keyboard is hidden first; a bid that validateBid rejects shows its toast and is
            // not sent.
            holder.sendBidButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideKeyboard(activity);

                    selectedAuction = auctions.get(position);

                    if (!validateBid(selectedAuction))
                        submitBid(selectedAuction);
                }
            });


            holder.subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedAuction = auctions.get(position);
                    AuctionUser loggedUser = null;
                    try {
                        loggedUser = Controller.getInstance().cache.getSavedUser(activity);
                    } catch (Exception ex) {

                    }
                    // Checks in order: no saved user opens the login screen; an auction needing
                    // special approval only shows a toast; a user who needs an auction request
                    // opens the subscribe screen when the status code is 2, else gets a refusal
                    // toast; any other user gets the auctions website in a Custom Tab.
                    if (loggedUser == null) {
                        Intent intent = new Intent(activity, AuctionLogin.class);
                        intent.putExtra("OpenHome", false);

                        activity.startActivity(intent);
                    } else if (selectedAuction.intNeedSpecialApproval == 1) {
                        Toast.makeText(activity, R.string.auction_user_need_special_approval, Toast.LENGTH_LONG).show();
                    } else if (loggedUser.intNeedAuctionRequest == 1) {
                        if (loggedUser.intStatusCode == 2) {
                            Intent intent = new Intent(activity, AuctionSubscribeActivity.class);
                            intent.putExtra("auction", selectedAuction);

                            activity.startActivityForResult(intent, 8975);
                        } else
                            Toast.makeText(activity, R.string.auction_user_not_authorized, Toast.LENGTH_LONG).show();
                    } else {
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(Color.parseColor("#20455B"));

                        builder.build().launchUrl(v.getContext(), Uri.parse("https://auctions.moj.gov.jo/"));
                    }
                }
            });

            if (auction.IsFAVORITE == 1)
                holder.favIcon.setImageResource(R.drawable.ic_fav_fill_colored);
            else
                holder.favIcon.setImageResource(R.drawable.ic_star_out);

            // Both info containers are rebuilt on every bind from the auction's two string lists.
            fillInfoLayout(auction.ListBriefInfo, holder.specificationsLayout);
            fillInfoLayout(auction.ListOfExtraData, holder.extraDataLayout);

            // Action visibility is applied last, after text, amounts and listeners are in place.
            applyButtonVisibility(auction, holder);
            return viewRoot;
        } catch (Exception ex) {
            // Any failure while binding is logged and the partly filled view is still returned.
            Logger.logException(ex);
        }
        return viewRoot;
    }
}
