/*
 * Exercises the NCRC request path from the home screen to payment: form validation, the Jordanian
 * and non-Jordanian forms, the terms screen, filing, the bank list and the direct-payment page.
 * Each Steps helper replays every earlier step from a fresh login, so each test is independent and
 * runs against the server created in Steps.start. The form's JSON travels to the terms screen as
 * the "RequestData" intent extra, and the tests read it there before anything is filed. What
 * reached the server is checked through server.log, where a line must contain both the route and
 * the national number.
 */
package moj.ncrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrenor.moj.R;
import com.galrenor.moj.UI.NCRCBankList;
import com.galrenor.moj.UI.NCRCEnquiryRequest;
import com.galrenor.moj.UI.NCRCPayementConfirmation;
import com.galrenor.moj.UI.NCRCPrivacyAndPolicy;
import com.galrenor.moj.UI.NCRCRequest;
import com.galrenor.moj.UI.NCRC_Intro;
import com.galrenor.moj.UI.NcrcDirectPay;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import moj.TestSupport;

/** The NCRC home, the request form, the terms, the bank list and the direct-payment page. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest extends Steps {
    /**
     * getNextStartedActivity consumes each started intent, so the second assertion sees only the
     * start triggered by the second click.
     */
    @Test
    public void homeOpensSubmitAndQuery() throws Exception {
        NCRC_Intro intro = Steps.intro();
        intro.findViewById(R.id.btn_submit_request).performClick();
        assertEquals(NCRCRequest.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        intro.findViewById(R.id.btn_query_request).performClick();
        assertEquals(NCRCEnquiryRequest.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void jordanianIsCheckedWithPersonalInfoAndTheBirthCityIsSent() throws Exception {
        NCRCPrivacyAndPolicy terms = Steps.terms();
        // This JSON is what the form built and passed to the terms screen; it has not been filed
        // yet.
        JSONObject sent = new JSONObject(terms.getIntent().getStringExtra("RequestData"));
        // The full name and the birth city come from the GetPersonalInfo reply for the seeded
        // person, not from anything typed.
        assertEquals("أحمد محمد علي الخطيب", sent.getString("FullName"));
        assertEquals("عمان", sent.getString("JoPlaceOfBirth"));
        // Steps.terms types 0791234567 with the option containing 962 selected. The leading 0 is
        // dropped and 00962 is prefixed, giving 00962791234567.
        assertEquals("00962791234567", sent.getString("MobileNo"));
        assertTrue(server.log.stream().anyMatch(l -> l.contains("GetPersonalInfo") && l.contains(Steps.NATIONAL_NO)));
    }

    @Test
    public void wrongBirthDateAndEmptyFieldsAreRefused() throws Exception {
        // Picking nationality 2 alone and submitting leaves the required fields empty, so the form
        // is refused with the ncrc_emptyfields toast.
        NCRCRequest form = Steps.form();
        Steps.pick(form, R.id.spn_cirtifcate_lang, 1);
        Steps.pick(form, R.id.spn_nationality, 2);
        form.findViewById(R.id.btn_submit_request).performClick();
        assertEquals(form.getString(R.string.ncrc_emptyfields), Steps.toast());
        // Switches to nationality 1 and enters 16 March 1990, one day after the seeded birth date.
        // The personal-info check therefore fails with ncrc_date_not_match, and the rest of the
        // form stays hidden.
        Steps.pick(form, R.id.spn_nationality, 1);
        Steps.type(form, R.id.socalNumber, Steps.NATIONAL_NO);
        ((TextView) form.findViewById(R.id.birthdate)).setText("03/16/1990");
        form.findViewById(R.id.btn_continue).performClick();
        TestSupport.await("date check", () -> form.getString(R.string.ncrc_date_not_match).equals(Steps.toast()));
        assertEquals(View.GONE, form.findViewById(R.id.lnr_continue_container).getVisibility());
    }

    @Test
    public void nonJordanianFillsTheLongFormAndPickersKeepTheirOwnDates() throws Exception {
        NCRCRequest form = Steps.form();
        Steps.pick(form, R.id.spn_cirtifcate_lang, 1);
        Steps.pick(form, R.id.spn_nationality, 2);
        // Choosing nationality 2 reveals the non-Jordanian fields, which this test fills instead
        // of calling GetPersonalInfo.
        assertEquals(View.VISIBLE, form.findViewById(R.id.lnr_non_jordinian_container).getVisibility());
        Steps.pick(form, R.id.spn_document_type, 1);
        Steps.type(form, R.id.edt_document_number, "P123456");
        Steps.type(form, R.id.edt_non_jor_first_name, "سامي");
        Steps.type(form, R.id.edt_non_jor_family_name, "حسن");
        Steps.type(form, R.id.edt_non_jor_city, "القاهرة");
        Steps.type(form, R.id.edt_issuing_place, "الجيزة");
        Steps.pick(form, R.id.spn_non_jordinian_gender, 3);
        // DatePicker months are zero-based, so 4 is May and 6 is July. The dates later sent are
        // therefore 2020-05-10 and 1985-07-20.
        pickDate(form, R.id.clndr_document_issuing_date, 2020, 4, 10);
        pickDate(form, R.id.clndr_non_jordinain_birth_date, 1985, 6, 20);
        // Reopening the birth-date picker must show 1985 and month 6, not the issue date set just
        // before. This checks that each picker keeps its own date.
        form.findViewById(R.id.clndr_non_jordinain_birth_date).performClick();  // reopened: shows its own date
        android.widget.DatePicker picker = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.date_picker);
        assertEquals(1985, picker.getYear());
        assertEquals(6, picker.getMonth());
        Steps.pick(form, R.id.spn_purpose_of_certificate, 1);
        Steps.pick(form, R.id.spn_recieving_certificate_from, 2);
        // The mobile country entry is chosen by its text containing 962 rather than by a lookup
        // ID.
        Steps.pick(form, R.id.spn_edt_phone_number_info, o -> o.toString().contains("962"));
        Steps.type(form, R.id.edt_notify_mobile_number, "0791234567");
        form.findViewById(R.id.btn_submit_request).performClick();
        // A non-Jordanian submission opens the terms screen directly, so the JSON is read from
        // that screen's intent.
        JSONObject sent = new JSONObject(Steps.next(form, NCRCPrivacyAndPolicy.class).getIntent().getStringExtra("RequestData"));
        // For a non-Jordanian, the document number is sent in the NationalNo field.
        assertEquals("P123456", sent.getString("NationalNo"));
        assertEquals("القاهرة", sent.getString("PlaceOfBirthCity"));
        // startsWith allows the date to carry a time part after the day.
        assertTrue(sent.getString("DateOfBirth").startsWith("1985-07-20"));
        assertTrue(sent.getString("DocumentIssueDate").startsWith("2020-05-10"));
        assertEquals("الجيزة", sent.getString("DocIssuePlace"));
    }

    /**
     * Opens the date dialog by clicking the field, sets the picker in the latest dialog and
     * confirms with date_time_set. The month argument is zero-based, as DatePicker expects.
     */
    private static void pickDate(NCRCRequest form, int id, int year, int month, int day) {
        form.findViewById(id).performClick();
        android.widget.DatePicker picker = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.date_picker);
        picker.updateDate(year, month, day);
        Steps.clickInDialog(R.id.date_time_set);
    }

    @Test
    public void agreeingFilesTheRequestAndShowsTheServersReference() throws Exception {
        NCRCPayementConfirmation confirmation = Steps.confirmation();
        String reference = Steps.text(confirmation, R.id.txt_application_payment_number);
        // Filing posts requests/add with the seeded national number, as the server log shows.
        assertTrue(server.log.stream().anyMatch(l -> l.contains("requests/add") && l.contains(Steps.NATIONAL_NO)));
        // The server issues references of five digits beginning with 7.
        assertTrue(reference.matches("7\\d{4}"));
    }

    @Test
    public void bankListComesFromGetBanksAndCopiesTheNumber() throws Exception {
        NCRCBankList banks = bankList();
        String reference = Steps.text(banks, R.id.edt_application_number);
        // The adapter counts a header row as well, so two banks give a count of 3.
        assertEquals(2 + 1, ((ListView) banks.findViewById(R.id.list_banks)).getAdapter().getCount());  // + header
        // The copy button puts the reference shown on the screen on the clipboard and confirms it
        // with the ncrc_copy_refrence_number toast.
        banks.findViewById(R.id.btn_test).performClick();
        ClipboardManager clipboard = (ClipboardManager) banks.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(reference, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(banks.getString(R.string.ncrc_copy_refrence_number), Steps.toast());
    }

    @Test
    public void aBankRowOpensTheDirectPaymentPageWithTheReference() throws Exception {
        NCRCBankList banks = bankList();
        String reference = Steps.text(banks, R.id.edt_application_number);
        ListView list = banks.findViewById(R.id.list_banks);
        // Position 0 is the header, so position 1 is the first bank.
        list.getAdapter().getView(1, null, list).performClick();
        NcrcDirectPay pay = Steps.next(banks, NcrcDirectPay.class);
        String url = shadowOf((WebView) pay.findViewById(R.id.web_direct_pay)).getLastLoadedUrl();
        // The page URL carries the request parameters joined by pipes. The check requires the
        // currency code, the reference and 1.5 to appear in that order, with an empty field after
        // the reference.
        assertTrue(url, url.startsWith("https://directpay.example/DirectPay?RequestParams=") && url.contains("|JOD|" + reference + "||1.5|"));
    }

    /**
     * Agrees on the confirmation screen, confirms its dialog, and returns the bank list once
     * getBanks has filled it.
     */
    private static NCRCBankList bankList() throws Exception {
        NCRCPayementConfirmation confirmation = Steps.confirmation();
        confirmation.findViewById(R.id.btn_agree).performClick();
        Steps.clickInDialog(R.id.btn_dailog_agree);
        NCRCBankList banks = Steps.next(confirmation, NCRCBankList.class);
        // More than 1 because the header row alone already gives a count of 1.
        TestSupport.await("getBanks", () -> ((ListView) banks.findViewById(R.id.list_banks)).getAdapter().getCount() > 1);
        return banks;
    }
}
