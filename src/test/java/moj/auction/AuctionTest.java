/*
 * Robolectric tests that drive the auction screens from the services hub through sign-in, category
 * lists, bidding, subscription, details and notification topics, against the replacement server
 * that TestSupport supplies. The helpers chain navigation: each one clicks a view, waits for the
 * activity it starts, then builds that activity from the same intent. Assertions read views,
 * toasts, dialogs, started intents and the server's request log. The saved user lives in the
 * Controller singleton's cache and persists between screens, so a later home() call signs in again
 * silently. Because next() consumes the pending start, helpers must be called in the order the
 * screens open.
 */
package moj.auction;

import static moj.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.galrenor.moj.AuctionsServices.AuctionCategoryList;
import com.galrenor.moj.AuctionsServices.AuctionDetails;
import com.galrenor.moj.AuctionsServices.AuctionImages;
import com.galrenor.moj.AuctionsServices.AuctionList;
import com.galrenor.moj.AuctionsServices.AuctionLogin;
import com.galrenor.moj.AuctionsServices.AuctionNotification;
import com.galrenor.moj.AuctionsServices.AuctionSubscribeActivity;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.UI.MenuPathServices;
import com.galrenor.moj.UI.NCRCBankList;
import com.galrenor.moj.bean.Auction;
import com.galrenor.moj.bean.AuctionCategory;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import app.adapter.AuctionListAdapter;
import app.experts.api.NcrcRepository;
import app.text.arabic.ArabicCurrencyFormatter;
import moj.TestSupport;
import moj.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class AuctionTest {
    /**
     * Positions in the category list passed to category(); the notification test also treats
     * position 0 as the car topic.
     */
    private static final int CARS = 0, APARTMENTS = 1, LANDS = 2, COMPANIES = 3, OTHERS = 4;
    /**
     * Replaced in every setUp; its log holds one line per request, which searches() and the login
     * count filter by URL fragment.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /** The activity that `from` started (waiting for it), built and visible. */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // Peeking leaves the start pending until the wait ends; the following get then removes it,
        // so a second next() on the same activity waits for a further start.
        await("start of " + type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Building from the captured intent hands its extras to the new activity; setup() takes it
        // through create, start, resume and visible before it is returned.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hub, auctions button: the auction home (a saved user is signed in again after 500 ms). */
    private static AuctionCategoryList home() throws InterruptedException {
        MenuPathServices hub = Robolectric.buildActivity(MenuPathServices.class).setup().get();
        hub.findViewById(R.id.btn_auction_services).performClick();
        await("auction home", () -> {
            // Each poll advances the main looper clock by 100 ms, so work posted with a delay
            // (such as the saved-user sign-in) can run; without this, a delayed start would never
            // fire and the wait would time out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(hub).peekNextStartedActivity() != null;
        });
        return next(hub, AuctionCategoryList.class);
    }

    private static void clickItem(ListView list, int position) {
        // Builds a throwaway row view for the click; the row id passed is simply the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static ListView sideMenu(Activity activity) {
        return activity.findViewById(R.id.list_slidermenu);
    }

    private static void signIn(AuctionLogin login, String user, String password) {
        ((EditText) login.findViewById(R.id.edt_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** The auction home after signing in through the guest side menu. */
    private static AuctionCategoryList signedInHome(String user, String password) throws InterruptedException {
        AuctionCategoryList home = home();
        // In the guest side menu, position 2 opens sign-in; once signed in, the same position
        // opens favourites.
        clickItem(sideMenu(home), 2);
        AuctionLogin login = next(home, AuctionLogin.class);
        signIn(login, user, password);
        return next(login, AuctionCategoryList.class);
    }

    private static AuctionList category(AuctionCategoryList home, int position) throws InterruptedException {
        clickItem(home.findViewById(R.id.list_categories), position);
        AuctionList list = next(home, AuctionList.class);
        // Either an adapter or a visible empty marker ends the wait, so a category with no
        // auctions does not hang the test.
        await("auctions", () -> ((ListView) list.findViewById(R.id.list_auctions)).getAdapter() != null
                || list.findViewById(R.id.no_items).getVisibility() == View.VISIBLE);
        return list;
    }

    private static AuctionListAdapter adapter(AuctionList list) {
        return (AuctionListAdapter) ((ListView) list.findViewById(R.id.list_auctions)).getAdapter();
    }

    /** A freshly bound row of the first auction. */
    private static View row(AuctionList list) {
        ListView view = list.findViewById(R.id.list_auctions);
        // Passing no recycled view makes the adapter bind a new row from its current data; rows
        // fetched earlier keep stale state, which is why the tests fetch the row again after each
        // change.
        return adapter(list).getView(0, null, view);
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int searches() {
        // Counts search requests so far; the tests take a snapshot, trigger a reload, then wait
        // until the count exceeds it.
        return (int) server.log.stream().filter(l -> l.contains("AuctionsAPI/api/Auctions/Search")).count();
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Only the most recent toast is visible through ShadowToast, so the wait succeeds only if
        // that toast's text matches exactly.
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signInMarksEmptyFieldsExplainsExpiredPasswordAndOpensCategories() throws Exception {
        AuctionCategoryList home = home();
        clickItem(sideMenu(home), 2);
        AuctionLogin login = next(home, AuctionLogin.class);

        // A username of a single space counts as empty, so both fields get the red required border
        // and nothing is sent.
        signIn(login, " ", "");
        for (int id : new int[]{R.id.edt_user_name, R.id.edtPassword})
            assertEquals(R.drawable.required_red_border, shadowOf(login.findViewById(id).getBackground()).getCreatedFromResId());

        signIn(login, "sami", "Sami#2019");
        // This account's sign-in answers with an expired-password dialog, not a toast.
        await("expired password dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(login.getString(R.string.auction_expired_password), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        signIn(login, "ahmad", "wrong");
        awaitToast(login.getString(R.string.auction_login_failed));
        // A failed sign-in must leave no user saved in the cache.
        assertNull(Controller.getInstance().cache.getSavedUser(login));

        signIn(login, "ahmad", "Ahmad#2024");
        next(login, AuctionCategoryList.class);
        assertTrue(login.isFinishing());
        // A successful sign-in finishes the login screen, opens the categories and saves user 101.
        assertEquals(101, Controller.getInstance().cache.getSavedUser(login).intUserId);
    }

    @Test
    public void listsByCategoryAndSideMenuAndReloadsOnSwipePollAndBroadcast() throws Exception {
        AuctionCategoryList home = signedInHome("ahmad", "Ahmad#2024");
        AuctionList cars = category(home, CARS);
        assertEquals(1, adapter(cars).getCount());
        assertEquals(5001, adapter(cars).getItem(0).intAuctionId);
        assertEquals("تنفيذ 2024/113", text(row(cars), R.id.txtBidNumber));

        int polled = searches();
        // Advancing the looper 15 seconds triggers the list's periodic reload, seen as a further
        // search request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        await("poll", () -> searches() > polled);
        int broadcast = searches();
        // The list reloads when it receives this local broadcast, whose action is the package name
        // plus ".refreshData".
        LocalBroadcastManager.getInstance(cars).sendBroadcast(new Intent(cars.getPackageName() + ".refreshData"));
        await("broadcast reload", () -> searches() > broadcast);
        int swiped = searches();
        SwipeRefreshLayout swipe = cars.findViewById(R.id.swipeRefreshLayout);
        // The refresh callback has no public trigger, so the test reads SwipeRefreshLayout's
        // private listener and calls onRefresh itself, as a user swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        await("swipe reload", () -> searches() > swiped);

        // For a signed-in user, side-menu positions 1, 2 and 0 open my requests, favourites and my
        // auctions, and each opens a new AuctionList.
        clickItem(sideMenu(home), 1);
        AuctionList requests = next(home, AuctionList.class);
        await("my requests", () -> adapter(requests) != null);
        java.util.Set<Long> ids = new java.util.HashSet<>();
        for (Auction a : adapter(requests).getAuctions())
            ids.add(a.intAuctionId);
        // The request list must include at least these three auctions; other entries are allowed.
        assertTrue(ids.containsAll(java.util.Arrays.asList(5001L, 5004L, 5005L)));
        clickItem(sideMenu(home), 2);
        AuctionList favourites = next(home, AuctionList.class);
        await("favourites", () -> adapter(favourites) != null);
        for (Auction a : adapter(favourites).getAuctions())
            assertEquals(1, a.IsFAVORITE);
        clickItem(sideMenu(home), 0);
        AuctionList mine = next(home, AuctionList.class);
        await("my auctions", () -> adapter(mine) != null || mine.findViewById(R.id.no_items).getVisibility() == View.VISIBLE);
        // My auctions may be empty; any rows present must carry a bid by this user above zero.
        if (adapter(mine) != null)
            for (Auction a : adapter(mine).getAuctions())
                assertTrue(a.decUserMaxBidAmount > 0);
    }

    @Test
    public void bidStepsShowsWordsChecksAmountsAndIsSent() throws Exception {
        AuctionList cars = category(signedInHome("ahmad", "Ahmad#2024"), CARS);
        View row = row(cars);
        assertTrue(shown(row, R.id.lnr_subscribe_can_bid_container));
        // The extra-amount field starts at 100 for this auction.
        assertEquals("100", text(row, R.id.edt_bid_extra_amount));
        // Three plus clicks and one minus leave a net gain of two steps, so the wanted amount of a
        // freshly bound row reads 200.
        for (int button : new int[]{R.id.btn_bid_plus, R.id.btn_bid_plus, R.id.btn_bid_plus, R.id.btn_bid_minus})
            row.findViewById(button).performClick();
        assertEquals("200", text(row(cars), R.id.edt_bid_wanted_amount));

        row = row(cars);
        ((EditText) row.findViewById(R.id.edt_bid_wanted_amount)).setText("4000");
        // The row is rebound so the amount-in-words field reflects the text just typed.
        row = row(cars);
        assertEquals(ArabicCurrencyFormatter.getInstance().toArabicWords(4000), text(row, R.id.txt_bid_wanted_amount_word));
        row.findViewById(R.id.btn_send_bid).performClick();
        // 4000 is refused at once with the below-initial-price message; no request is awaited.
        assertEquals(cars.getString(R.string.auction_bidding_less_intail_error), ShadowToast.getTextOfLatestToast());

        ((EditText) row.findViewById(R.id.edt_bid_wanted_amount)).setText("5000");
        row.findViewById(R.id.btn_send_bid).performClick();
        awaitToast(cars.getString(R.string.auction_bidding_sent_successfully));
        // After the accepted 5000 bid, the adapter's item takes the new highest bid and the row
        // shows the current-bid label.
        await("new highest bid", () -> adapter(cars).getItem(0).decHighestBidAmount == 5000);
        assertTrue(text(row(cars), R.id.txt_current_bid_amount).contains(cars.getString(R.string.auction_current_bid_value)));

        // Bidding 5000 again equals the current highest bid. 5050 exceeds it yet is still refused,
        // with the auction_bidding_less_min_error message.
        String[][] refused = {{"5000", cars.getString(R.string.auction_bidding_less_current_error)},
                {"5050", cars.getString(R.string.auction_bidding_less_min_error)}};
        for (String[] bid : refused) {
            row = row(cars);
            ((EditText) row.findViewById(R.id.edt_bid_wanted_amount)).setText(bid[0]);
            row.findViewById(R.id.btn_send_bid).performClick();
            assertEquals(bid[1], ShadowToast.getTextOfLatestToast());
        }
        ((EditText) row(cars).findViewById(R.id.edt_bid_wanted_amount)).setText("12000000");   // a double prints 1.2E7
        // The words must come from the whole number, twelve million, not from the double's
        // exponent form.
        assertEquals("إثنا عشر مليون ديناراً", text(row(cars), R.id.txt_bid_wanted_amount_word));
    }

    @Test
    public void noControlsWhereBiddingOrTheBiddersGroupIsNotAllowed() throws Exception {
        AuctionList others = category(signedInHome("ahmad", "Ahmad#2024"), OTHERS);
        ListView view = others.findViewById(R.id.list_auctions);
        // Positions 1 and 2 of the other category hold an auction closed to bidding and one
        // approved for a different bidders group.
        View stopped = adapter(others).getView(1, null, view), otherGroup = adapter(others).getView(2, null, view);
        assertFalse(shown(stopped, R.id.btn_subscribe_to_auctions));         // bidding not allowed on this auction
        assertEquals(7, adapter(others).getItem(2).intUserAuctionStatus);    // approved, but not for this group
        assertFalse(shown(otherGroup, R.id.lnr_subscribe_can_bid_container));
    }

    @Test
    public void userNotActiveMayNotBid() throws Exception {
        // This account is not active. A large bid is still refused with the not-authorized toast,
        // not with an amount error.
        AuctionList cars = category(signedInHome("huda", "Huda#2024"), CARS);
        View row = row(cars);
        ((EditText) row.findViewById(R.id.edt_bid_wanted_amount)).setText("900000");
        row.findViewById(R.id.btn_send_bid).performClick();
        assertEquals(cars.getString(R.string.auction_user_not_authorized), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteReceiptInsurancePaymentAndRefusalReason() throws Exception {
        AuctionCategoryList home = signedInHome("ahmad", "Ahmad#2024");
        AuctionList apartments = category(home, APARTMENTS);
        // The favourite flag is 0 or 1. A click flips it, so the wait expects 1 minus the old
        // value.
        long favourite = adapter(apartments).getItem(0).IsFAVORITE;
        row(apartments).findViewById(R.id.img_fav).performClick();
        await("favourite toggled", () -> adapter(apartments).getItem(0).IsFAVORITE == 1 - favourite);

        AuctionList others = category(home, OTHERS);
        View row = row(others);
        // Before a receipt is issued, only the receipt button is shown and the insurance button is
        // hidden.
        assertTrue(shown(row, R.id.btn_issue_receipt_order) && !shown(row, R.id.btn_pay_inssurance));
        row.findViewById(R.id.btn_issue_receipt_order).performClick();
        await("reference toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(others.getString(R.string.auction_ref_no_has_been_generated)));
        await("insurance button", () -> shown(row(others), R.id.btn_pay_inssurance));
        String reference = adapter(others).getItem(0).eFawateercomBillingNumber;
        // The toast carries the generated reference at its end; the same value is then stored as
        // the item's billing number.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" " + reference));
        row(others).findViewById(R.id.btn_pay_inssurance).performClick();
        Intent pay = shadowOf(others).getNextStartedActivity();
        assertEquals(NCRCBankList.class.getName(), pay.getComponent().getClassName());
        // Paying insurance opens the bank list with that reference as applicationNumber.
        assertEquals(reference, pay.getStringExtra("applicationNumber"));

        AuctionList companies = category(home, COMPANIES);
        assertTrue(shown(row(companies), R.id.btn_not_approved_to_auctions));
        row(companies).findViewById(R.id.btn_not_approved_to_auctions).performClick();
        // For an auction the user was not approved for, the details screen shows the refusal
        // section with the reason text.
        AuctionDetails details = next(companies, AuctionDetails.class);
        assertTrue(shown(details.getWindow().getDecorView(), R.id.lnr_container_not_approved));
        assertEquals("نقص في الوثائق", text(details.getWindow().getDecorView(), R.id.txt_disapproved_reason));
    }

    @Test
    public void subscribeNeedsSignInAndApprovalThenFilesTheRequest() throws Exception {
        AuctionList guestLands = category(home(), LANDS);
        row(guestLands).findViewById(R.id.btn_subscribe_to_auctions).performClick();
        AuctionLogin login = next(guestLands, AuctionLogin.class);
        // A login opened from a list carries OpenHome false, so it returns to the list and does
        // not open the home.
        assertFalse(login.getIntent().getBooleanExtra("OpenHome", true));
        int before = searches();
        signIn(login, "ahmad", "Ahmad#2024");
        await("list reloaded after sign-in", () -> searches() > before);
        // After sign-in the list reloads, which adds a search request, and the login starts no new
        // screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        // Calling home() again reuses the user saved by the sign-in above.
        AuctionCategoryList home = home();
        AuctionList apartments = category(home, APARTMENTS);
        row(apartments).findViewById(R.id.btn_subscribe_to_auctions).performClick();
        // Apartments need special approval, so subscribing only shows a toast.
        assertEquals(apartments.getString(R.string.auction_user_need_special_approval), ShadowToast.getTextOfLatestToast());

        AuctionList lands = category(home, LANDS);
        row(lands).findViewById(R.id.btn_subscribe_to_auctions).performClick();
        AuctionSubscribeActivity subscribe = next(lands, AuctionSubscribeActivity.class);
        subscribe.findViewById(R.id.btn_send_subscribe_request).performClick();
        await("request sent", subscribe::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(subscribe).getResultCode());
        // Robolectric does not deliver the subscribe screen's result by itself. The test passes
        // RESULT_OK back to the list, which then reloads and shows the receipt button.
        shadowOf(lands).receiveResult(shadowOf(lands).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        await("receipt button", () -> shown(row(lands), R.id.btn_issue_receipt_order));
    }

    @Test
    public void detailsShowSectionsAndOpenImagesAndAnnouncement() throws Exception {
        AuctionList cars = category(home(), CARS);
        row(cars).findViewById(R.id.img_info).performClick();
        AuctionDetails details = next(cars, AuctionDetails.class);
        ExpandableListAdapter sections = ((ExpandableListView) details.findViewById(R.id.list_auction_details)).getExpandableListAdapter();
        // The details list has two sections of 11 rows each, and the info container is visible.
        assertEquals(2, sections.getGroupCount());
        assertEquals(11, sections.getChildrenCount(0));
        assertEquals(11, sections.getChildrenCount(1));
        assertTrue(details.findViewById(R.id.lnr_container_info).getVisibility() == View.VISIBLE);

        details.findViewById(R.id.btn_auction_images).performClick();
        AuctionImages images = next(details, AuctionImages.class);
        // Two images give two pager pages and two dot views.
        assertEquals(2, ((ViewPager) images.findViewById(R.id.vp_slider)).getAdapter().getCount());
        assertEquals(2, ((android.view.ViewGroup) images.findViewById(R.id.ll_dots)).getChildCount());
        details.findViewById(R.id.btn_expert_report).performClick();
        assertEquals(details.getString(R.string.no_reports), ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.btn_auction_advertisement).performClick();
        // With no expert report, a toast appears. The advertisement button starts a screen whose
        // Images extra holds one entry.
        assertEquals(1, shadowOf(details).getNextStartedActivity().getStringArrayListExtra("Images").size());
    }

    @Test
    public void notificationTopicsSubscribeAndUnsubscribeAndAreStored() throws Exception {
        AuctionCategoryList home = home();
        home.findViewById(R.id.btn_auction_notifications).performClick();
        AuctionNotification topics = next(home, AuctionNotification.class);
        ListView list = topics.findViewById(R.id.listCats);
        // There is one topic row per category, five in all; position 0 maps to the Firebase topic
        // Auction_Car.
        assertEquals(5, list.getAdapter().getCount());

        clickItem(list, 0);
        await("subscribed", () -> FirebaseMessaging.getInstance().getSubscribedTopics().contains("Auction_Car"));
        // The subscription is also stored in the saved categories: entry 0 has Id 1 and its
        // notification flag set.
        AuctionCategory cars = NcrcRepository.loadAuctionCategories().get(0);
        assertEquals(1, cars.Id);
        assertTrue(cars.IsSubscribeToNotification);

        // A second click on the same row unsubscribes and clears the stored flag, while the latest
        // toast text stays as it was.
        String toast = ShadowToast.getTextOfLatestToast();
        clickItem(list, 0);
        await("unsubscribed", () -> !FirebaseMessaging.getInstance().getSubscribedTopics().contains("Auction_Car"));
        assertFalse(NcrcRepository.loadAuctionCategories().get(0).IsSubscribeToNotification);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sideMenusForGuestAndSignedInUserAndSilentSignInAtNextStart() throws Exception {
        AuctionCategoryList home = signedInHome("ahmad", "Ahmad#2024");
        // A signed-in user's side menu has six entries; position 0 opens a list with the
        // MY_AUCTIONS source extra.
        assertEquals(6, sideMenu(home).getAdapter().getCount());
        clickItem(sideMenu(home), 0);
        Intent mine = shadowOf(home).getNextStartedActivity();
        assertEquals(Auction.ListingAuctionFrom.MY_AUCTIONS, mine.getSerializableExtra("AuctionListingFrom"));

        long logins = server.log.stream().filter(l -> l.contains("Users/Login")).count();
        home();
        // Opening the home again with a saved user sends exactly one more login request.
        assertEquals(logins + 1, server.log.stream().filter(l -> l.contains("Users/Login")).count());

        // Position 5 signs out: the saved user is cleared and the menu shrinks to the three guest
        // entries.
        clickItem(sideMenu(home), 5);
        assertNull(Controller.getInstance().cache.getSavedUser(home));
        assertEquals(3, sideMenu(home).getAdapter().getCount());
    }
}
