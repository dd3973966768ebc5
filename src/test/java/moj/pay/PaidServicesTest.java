/*
 * Exercises the paid services: partial lawsuit payments, rent payments and criminal penalties.
 * Each test starts from the paid-services screen that PaySteps.paidServices opens for it, against
 * a fresh replacement server. Payment screens go through several dialogs in turn: agreement, an
 * amount confirmation, then the payment number. awaitDialog waits for each of these until it is
 * showing and holds the expected view. Gateway calls are checked in server.log by route and JSON
 * fragment.
 */
package moj.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrenor.moj.PenaltiesServices.PenaltiesListActivity;
import com.galrenor.moj.R;
import com.galrenor.moj.UI.MenuServicesPaid;
import com.galrenor.moj.UI.NCRCBankList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.recyclerview.widget.RecyclerView;
import moj.TestSupport;
import moj.server.ReplacementServer;

/** Lawsuit and rent payments through the gateway, criminal penalties. */
@RunWith(RobolectricTestRunner.class)
public class PaidServicesTest {
    /**
     * Created for each test in the setup; its log records the gateway calls checked by sent.
     */
    private ReplacementServer server;
    /**
     * The paid-services screen each test starts from.
     */
    private MenuServicesPaid paid;

    @Before
    public void openPaidServices() throws Exception {
        server = TestSupport.server();
        paid = PaySteps.paidServices();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * The trailing space after the route means that only an exact route matches, not a longer path
     * that begins with it.
     */
    private boolean sent(String route, String part) {
        return server.log.stream().anyMatch(l -> l.startsWith("GATEWAY " + route + " ") && l.contains(part));
    }

    /**
     * Waits until the latest dialog is showing and contains the given view. This stops an earlier
     * dialog that is still the latest from being returned.
     */
    private static Dialog awaitDialog(int id) throws InterruptedException {
        TestSupport.await("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Types the amount (and months) and presses pay. */
    private static void pay(Activity screen, String amount, String months) {
        ((EditText) screen.findViewById(R.id.Paymentamount)).setText(amount);
        // Only the rent screen has a months field, so lawsuit payments pass null and leave it
        // untouched.
        if (months != null)
            ((EditText) screen.findViewById(R.id.months)).setText(months);
        screen.findViewById(R.id.pay).performClick();
    }

    @Test
    public void lawsuitPaymentValidatesThenAddsInterestAndIssuesAReference() throws Exception {
        paid.findViewById(R.id.service_paid_1).performClick();
        Activity menu = PaySteps.open(paid);
        menu.findViewById(R.id.btn_executive_partial_case).performClick();
        Activity list = PaySteps.open(menu);
        // The list is expected to hold two cases: one payable, and one still awaiting validation.
        PaySteps.awaitRows(list.findViewById(R.id.listView1), 2);

        PaySteps.tapRow(list, R.id.listView1, 1);       // not yet payable: ask the court to validate it
        // The send button in the dialog asks for validation of case 6102, and the server log
        // confirms it.
        awaitDialog(R.id.send).findViewById(R.id.send).performClick();
        TestSupport.await("validated", () -> sent("/PaymentEnquiry/validate", "\"intCaseId\":6102"));
        // The list must again show two rows before the payable one is tapped.
        PaySteps.awaitRows(list.findViewById(R.id.listView1), 2);

        PaySteps.tapRow(list, R.id.listView1, 0);       // payable
        Activity details = PaySteps.open(list);
        // 400 is refused with the toast asserted next and no dialog opens. 100 is accepted
        // afterwards.
        pay(details, "400", null);
        assertEquals("القيمة المراد دفعها اكبر من القيمة المطلوبة", ShadowToast.getTextOfLatestToast());
        pay(details, "100", null);
        awaitDialog(R.id.agree).findViewById(R.id.agree).performClick();
        Dialog confirm = awaitDialog(R.id.intreset);
        // 100 plus 5% interest gives 5, and 10% fees on that interest gives 0.5, so the
        // confirmation shows 105.5.
        assertTrue(text(confirm, R.id.intreset), text(confirm, R.id.intreset).contains("105.5"));   // 5% interest + 10% fees on it
        confirm.findViewById(R.id.yes).performClick();
        Dialog number = awaitDialog(R.id.PaymentNumber);
        // The reference request carries the amount including interest and fees, not the 100 typed.
        assertTrue(sent("/PaymentEnquiry/GetRefNumber", "\"dblPaymentAmount\":105.5"));
        // Payment numbers issued by the gateway begin with 9.
        assertTrue(text(number, R.id.PaymentNumber).startsWith("9"));
    }

    @Test
    public void rentPaymentSendsTheAmountTypedAndItsMonths() throws Exception {
        paid.findViewById(R.id.service_paid_2).performClick();
        Activity list = PaySteps.open(paid);
        PaySteps.awaitRows(list.findViewById(R.id.listView1), 1);
        PaySteps.tapRow(list, R.id.listView1, 0);
        Activity details = PaySteps.open(list);

        // Reset so the count covers only this screen: the empty amount must produce exactly one
        // toast.
        ShadowToast.reset();
        pay(details, "", "3");
        assertEquals("الرجاء ادخال القمية المراد دفعها", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        pay(details, "150", "3");
        awaitDialog(R.id.agree).findViewById(R.id.agree).performClick();
        Dialog confirm = awaitDialog(R.id.totalAmount);
        // Rent adds no interest, so the confirmed total equals the 150 typed.
        assertEquals("150.0", text(confirm, R.id.totalAmount));
        confirm.findViewById(R.id.yes).performClick();
        Dialog number = awaitDialog(R.id.PaymentNumber);
        assertTrue(sent("/PaymentEnquiry/GetRefNumber", "\"dblPaymentAmount\":150.0"));
        // The months are sent as the string "3", not as a number.
        assertTrue(sent("/PaymentEnquiry/GetRefNumber", "\"strRequiredPeriod\":\"3\""));
        assertTrue(text(number, R.id.PaymentNumber).startsWith("9"));
    }

    @Test
    public void penaltyListOpensAPenaltyThatCanBePaid() throws Exception {
        paid.findViewById(R.id.service_paid_3).performClick();
        PenaltiesListActivity list = PaySteps.open(paid);
        RecyclerView rows = list.findViewById(R.id.penalty_recycler_view);
        // The adapter is set only once the penalties arrive, so the wait checks for an adapter and
        // for both items.
        TestSupport.await("penalties", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // A RecyclerView creates view holders only when measured and laid out. Without these two
        // calls, findViewHolderForAdapterPosition would return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        RecyclerView.ViewHolder first = rows.findViewHolderForAdapterPosition(0);
        assertEquals("2025/5501", ((TextView) first.itemView.findViewById(R.id.penalty_case_number)).getText().toString());
        first.itemView.performClick();

        Activity detail = PaySteps.open(list);
        View pay = detail.findViewById(R.id.btn_pay);
        TestSupport.await("detail", () -> pay.getVisibility() == View.VISIBLE);
        pay.performClick();
        // The detail screen hands the penalty's payment number 92025007701 to the bank list as
        // "applicationNumber".
        PaySteps.assertStarted(detail, NCRCBankList.class, "applicationNumber", "92025007701");
    }
}
