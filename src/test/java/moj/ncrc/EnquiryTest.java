/*
 * Exercises the NCRC enquiry screens. Each test logs in through Steps.intro, opens the query
 * screen and fills in a nationality and national number, then either searches by reference number
 * or goes to the forgotten-reference search. Server calls complete asynchronously, so every step
 * that waits for a reply polls with TestSupport.await until the next activity has started. Only
 * then does Steps.next take that activity and build it. The replacement server is the one
 * Steps.start creates for each test, and it holds the seeded requests these tests look up.
 */
package moj.ncrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrenor.moj.R;
import com.galrenor.moj.UI.NCRCAdvanceSearch;
import com.galrenor.moj.UI.NCRCBankList;
import com.galrenor.moj.UI.NCRCEnquiryRequest;
import com.galrenor.moj.UI.NCRCRequestDetails;
import com.galrenor.moj.UI.NCRCSubmittedRequest;
import com.galrenor.moj.UI.NCRC_Intro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import moj.TestSupport;

/** Query by reference number, the request details, and the forgotten-reference search. */
@RunWith(RobolectricTestRunner.class)
public class EnquiryTest extends Steps {

    /**
     * Returns the enquiry screen with nationality lookup ID 1 (the ID Steps.verifiedJordanian also
     * uses) and the seeded national number already entered. The reference field is left for the
     * caller to fill in.
     */
    private static NCRCEnquiryRequest enquiry() throws Exception {
        NCRC_Intro intro = Steps.intro();
        intro.findViewById(R.id.btn_query_request).performClick();
        NCRCEnquiryRequest enquiry = Steps.next(intro, NCRCEnquiryRequest.class);
        // The nationality lookups arrive from the server after the screen is built. Picking before
        // the spinner holds more than one entry would end in Steps.pick's "no such entry"
        // AssertionError.
        TestSupport.await("lookups", () -> ((android.widget.Spinner) enquiry.findViewById(R.id.spn_nationality)).getCount() > 1);
        Steps.pick(enquiry, R.id.spn_nationality, 1);
        Steps.type(enquiry, R.id.edt_social_number, Steps.NATIONAL_NO);
        return enquiry;
    }

    /**
     * Runs a reference search and returns the started screen. Steps.next asserts that this screen
     * is NCRCRequestDetails, so a failed search fails here rather than later.
     */
    private static NCRCRequestDetails details(String reference) throws Exception {
        NCRCEnquiryRequest enquiry = enquiry();
        Steps.type(enquiry, R.id.edt_reference_number, reference);
        enquiry.findViewById(R.id.btn_enqiry).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so Steps.next can still consume
        // it on the next line.
        TestSupport.await("requests/search", () -> shadowOf(enquiry).peekNextStartedActivity() != null);
        return Steps.next(enquiry, NCRCRequestDetails.class);
    }

    @Test
    public void aFiledRequestAwaitsPaymentAndPayOpensTheBankList() throws Exception {
        // Files a fresh request through Steps.confirmation, so the reference is the one the server
        // has just issued and not a seeded one.
        String reference = Steps.text(Steps.confirmation(), R.id.txt_application_payment_number);
        NCRCRequestDetails details = details(reference);
        assertEquals(reference, Steps.text(details, R.id.edt_request_number));
        assertEquals("إلكتروني", Steps.text(details, R.id.edt_delivery_type));   // the delivery method it was filed with
        // An unpaid request hides the print button and leaves pay available; the issued
        // certificate below shows the opposite.
        assertEquals(View.GONE, details.findViewById(R.id.btn_print).getVisibility());
        details.findViewById(R.id.btn_pay).performClick();
        // The bank list receives the request reference under the extra "applicationNumber".
        Intent bank = shadowOf(details).getNextStartedActivity();
        assertEquals(NCRCBankList.class.getName(), bank.getComponent().getClassName());
        assertEquals(reference, bank.getStringExtra("applicationNumber"));
    }

    @Test
    public void aReferenceTooLongForANumberFindsNoRequest() throws Exception {
        NCRCEnquiryRequest enquiry = enquiry();
        // 99999999999 is larger than the int maximum of 2147483647. The test expects the search to
        // end in the "No request found" toast rather than opening a details screen.
        Steps.type(enquiry, R.id.edt_reference_number, "99999999999");
        enquiry.findViewById(R.id.btn_enqiry).performClick();
        TestSupport.await("requests/search", () -> "No request found".equals(Steps.toast()));
    }

    @Test
    public void anIssuedCertificateIsDownloadedAndOpened() throws Exception {
        // 70001 is a seeded request whose certificate has been issued, so pay is hidden and print
        // is offered.
        NCRCRequestDetails details = details("70001");
        assertEquals(View.GONE, details.findViewById(R.id.btn_pay).getVisibility());
        // Grants storage permission and reports mounted external storage, so the certificate can
        // be written under the app's external files directory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);  // as on a phone
        details.findViewById(R.id.btn_print).performClick();
        TestSupport.await("GetCertificatePdf", () -> shadowOf(details).peekNextStartedActivity() != null);
        // The started intent wraps the viewing intent in EXTRA_INTENT, as a chooser does, so the
        // PDF type is read from the inner intent.
        Intent view = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        // The download is saved as MOJ/Certificate/<reference>.pdf under the app's external
        // Downloads directory. The check only requires the bytes to begin with the PDF signature.
        File pdf = new File(details.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "MOJ/Certificate/70001.pdf");
        assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF"));
    }

    @Test
    public void forgottenReferenceIsFoundByNameAndBirthDateAndARowOpensItsDetails() throws Exception {
        NCRCEnquiryRequest enquiry = enquiry();
        // The search screen takes over the national number already typed on the enquiry screen,
        // which the next assertion checks.
        enquiry.findViewById(R.id.btn_forget_refrence_number).performClick();
        NCRCAdvanceSearch search = Steps.next(enquiry, NCRCAdvanceSearch.class);
        assertEquals(Steps.NATIONAL_NO, Steps.text(search, R.id.edt_social_number));
        ((TextView) search.findViewById(R.id.birthdate)).setText("03/15/1990");
        Steps.type(search, R.id.edt_firstname, "أحمد");
        Steps.type(search, R.id.edt_familyname, "الخطيب");
        search.findViewById(R.id.btn_search).performClick();
        TestSupport.await("AdvancedSearch", () -> shadowOf(search).peekNextStartedActivity() != null);
        NCRCSubmittedRequest list = Steps.next(search, NCRCSubmittedRequest.class);
        ListView rows = list.findViewById(R.id.list_submitted);
        // getView builds a detached row, so performClick reaches only a listener the adapter sets
        // on that row view, not the ListView's item-click listener. Position 1 is the row expected
        // to hold request 70001.
        rows.getAdapter().getView(1, null, rows).performClick();
        NCRCRequestDetails details = Steps.next(list, NCRCRequestDetails.class);
        assertEquals("70001", Steps.text(details, R.id.edt_request_number));
        // Either the Arabic or the English name is accepted, since the label language depends on
        // the shown locale.
        assertTrue(Steps.text(details, R.id.edt_nationality).matches("الأردن|Jordan"));
    }
}
