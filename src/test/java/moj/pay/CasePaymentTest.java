/*
 * Exercises the payment-services menu and its case screens. The setup reaches the menu for each
 * test through PaySteps.paidServices and the service_paid_1 button. Each case test opens a list
 * from the menu, waits for its rows, taps one row and opens the details screen through openCase.
 * It then checks the computed amounts and what was posted, by searching server.log for a route
 * together with a JSON fragment. Dialogs and server replies are awaited with TestSupport.await,
 * because they arrive asynchronously.
 */
package moj.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrenor.moj.MOJServices.CaseCriminalListActivity;
import com.galrenor.moj.MOJServices.CaseExcutiveListActivity;
import com.galrenor.moj.MOJServices.CasePaidListActivity;
import com.galrenor.moj.MOJServices.PaymentServicesMenuActivity;
import com.galrenor.moj.MOJServices.Service_Paid_Lawsuit;
import com.galrenor.moj.R;
import com.galrenor.moj.UI.NCRCBankList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import moj.TestSupport;
import moj.server.ReplacementServer;

/** The payment-services menu; execution, criminal/cheque and paid cases with their fees, payment orders and stop requests. */
@RunWith(RobolectricTestRunner.class)
public class CasePaymentTest {
    /**
     * Created anew for each test, so the cases and the log start from the seeded state every time.
     */
    private ReplacementServer server;
    /**
     * The menu screen opened in the setup, and the starting point of every test.
     */
    private PaymentServicesMenuActivity menu;

    @Before
    public void openPaymentMenu() throws Exception {
        server = TestSupport.server();
        Activity paid = PaySteps.paidServices();
        paid.findViewById(R.id.service_paid_1).performClick();
        menu = PaySteps.open(paid);
    }

    /**
     * Waits for the list to hold exactly the given number of rows before tapping, so the row index
     * always refers to a loaded list.
     */
    private Activity openCase(int button, int rows, int row) throws Exception {
        menu.findViewById(button).performClick();
        Activity list = PaySteps.open(menu);
        PaySteps.awaitRows(list.findViewById(R.id.listCases), rows);
        PaySteps.tapRow(list, R.id.listCases, row);
        return PaySteps.open(list);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * True if any logged request line contains both the path and the fragment. Numbers appear in
     * JSON form, such as 266.25 rather than 266.250.
     */
    private boolean sent(String path, String part) {
        return server.log.stream().anyMatch(l -> l.contains(path) && l.contains(part));
    }

    @Test
    public void menuOpensItsFourScreens() {
        // Buttons and screens are paired by index, so the two arrays must keep the same order and
        // length.
        int[] buttons = {R.id.btn_executive_case, R.id.btn_criminal_case, R.id.btn_executive_partial_case, R.id.btn_paid_case};
        Class<?>[] screens = {CaseExcutiveListActivity.class, CaseCriminalListActivity.class, Service_Paid_Lawsuit.class, CasePaidListActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            PaySteps.assertStarted(menu, screens[i], null, null);
        }
    }

    @Test
    public void executionCaseGetsFeesThenAPaymentOrderForTheBanks() throws Exception {
        Activity details = openCase(R.id.btn_executive_case, 1, 0);   // only the court-type-11 case
        // 250 + 1% fee = 252.500, plus interest 12.500 and interest fees 1.250
        TestSupport.await("fees", () -> text(details, R.id.txt_total_amount).equals("266.250"));
        // The required amount excludes the interest and its fees that the total adds.
        assertEquals("252.500", text(details, R.id.txt_amount_required));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_receipt_order).getVisibility());

        details.findViewById(R.id.btn_receipt_order).performClick();
        // The payment number field is filled only after the order request returns.
        TestSupport.await("order", () -> !text(details, R.id.paymentNumberTxt).isEmpty());
        // The posted order amount is the full total including interest, written as a JSON number.
        assertTrue(sent("IssuingPaymentOrderImplementRights", "\"dblPaymentAmount\":266.25"));
        String number = text(details, R.id.paymentNumberTxt);
        // After the alert is confirmed, the bank list opens with the payment number as its
        // "applicationNumber" extra.
        PaySteps.confirmAlert();
        PaySteps.assertStarted(details, NCRCBankList.class, "applicationNumber", number);
    }

    @Test
    public void criminalCaseShowsItsFeesThenAPaymentReference() throws Exception {
        Activity details = openCase(R.id.btn_criminal_case, 1, 0);   // only the court-type-22 case
        LinearLayout fees = details.findViewById(R.id.lnr_fees_criminal);
        // The fees are laid out as three child views of the fee container.
        TestSupport.await("fees", () -> fees.getChildCount() == 3);
        assertEquals("120.000", text(details, R.id.txt_total_amount));             // fine 100 + expenses 15 + 5% collection
        assertEquals("1315.000", text(details, R.id.txt_total_amount_before_fees)); // + cheque value 1200

        details.findViewById(R.id.btn_receipt_order).performClick();
        TestSupport.await("reference", () -> !text(details, R.id.paymentNumberTxt).isEmpty());
        // The criminal payment order is posted with intClassCode 40.
        assertTrue(sent("IssuingPaymentOrderCriminalCase", "\"intClassCode\":40"));
        String number = text(details, R.id.paymentNumberTxt);
        PaySteps.confirmAlert();
        PaySteps.assertStarted(details, NCRCBankList.class, "applicationNumber", number);
    }

    @Test
    public void paidCaseIssuesAStopRequestOnce() throws Exception {
        // Row 1 is the second case in the list, the one that allows a stop request.
        Activity details = openCase(R.id.btn_paid_case, 2, 1);   // highest case id first: the cheque case, then this one
        View stop = details.findViewById(R.id.btn_stop_order);
        TestSupport.await("stop button", () -> stop.getVisibility() == View.VISIBLE);

        stop.performClick();
        // The button disappears once the stop number arrives, so the request can be issued only
        // once from this screen.
        TestSupport.await("stop number", () -> stop.getVisibility() == View.GONE);
        // The stop request is posted with intGroupCode 5.
        assertTrue(sent("IssuanceOfRequestBan", "\"intGroupCode\":5"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.stopNumberContainer).getVisibility());
        // The stop number shown must parse as a positive long.
        assertTrue(Long.parseLong(text(details, R.id.stopNumberTxt)) > 0);
    }

    @Test
    public void paidChequeCaseWithoutAFetchCommandOffersAStopRequest() throws Exception {
        // Row 0 is the cheque case. The stop button appears only after the cheque stop-request
        // query for reference 3120 has been sent.
        Activity details = openCase(R.id.btn_paid_case, 2, 0);
        View stop = details.findViewById(R.id.btn_stop_order);
        TestSupport.await("stop button", () -> stop.getVisibility() == View.VISIBLE);
        assertTrue(sent("GetParticipantStopRequestCaseIsCheques", "\"intReferenceNumber\":3120"));
    }

    @Test
    public void executionListIsEmptyWhenTheUserHasNoCases() throws Exception {
        // Changes the national ID of the logged-in user held in AppState in place, so the next
        // list request asks for a person with no cases.
        com.galrenor.moj.bean.UserLogin user = app.common.AppState.loggedInUser;
        user.setNationalId(9990000001L);
        menu.findViewById(R.id.btn_executive_case).performClick();
        Activity list = PaySteps.open(menu);
        View empty = list.findViewById(R.id.no_items);
        TestSupport.await("empty view", () -> empty.getVisibility() == View.VISIBLE);
        // With no cases, the empty view is shown and the list is left without an adapter.
        assertEquals(null, ((ListView) list.findViewById(R.id.listCases)).getAdapter());
    }
}
