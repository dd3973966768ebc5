/*
 * Fetches criminal penalty cases for the signed-in user, and the full record of one case, from a
 * remote JSON service through Volley, and turns the replies into item objects. loadCriminalCases
 * posts the user's national number and returns a list of CriminalPenaltyItem. loadPenaltyDetail
 * gets one case by id, fills the instance's detail object and six lists, then buildPenaltyList
 * flattens the detail, its parties and its claims into display rows. Four small helpers read each
 * JSON key with a default, so absent, null or unconvertible values become 0, false or empty text
 * instead of stopping the parse. Both results and failures are reported through the two callback
 * interfaces, as a status code plus data or null.
 */
package app.experts.api;

import android.content.Context;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.CriminalPenaltyItems.PenaltyDetailItem;
import com.galrenor.moj.bean.CriminalPenaltyItems.detailItems.CaseAttachmentDataItem;
import com.galrenor.moj.bean.CriminalPenaltyItems.detailItems.CaseClaimDataItem;
import com.galrenor.moj.bean.CriminalPenaltyItems.detailItems.CasePartyClaimDataItem;
import com.galrenor.moj.bean.CriminalPenaltyItems.detailItems.CasePartyDataItem;
import com.galrenor.moj.bean.CriminalPenaltyItems.detailItems.CaseTrackingDataModelItem;
import com.galrenor.moj.bean.CriminalPenaltyItems.detailItems.CriminalPenaltyDetailItem;
import com.galrenor.moj.bean.CriminalPenaltyItems.detailItems.PartyAttorneyDataItem;
import com.galrenor.moj.bean.CriminalPenaltyItems.listItems.CriminalPenaltyItem;

import app.common.AppState;
import app.util.Logger;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One case's parsed detail lives in mutable instance fields. loadPenaltyDetail's response handler
 * writes them and buildPenaltyList reads them, so they reflect whichever detail response was
 * handled last. The list load keeps nothing on the instance and builds a fresh list for each
 * response.
 */
public class PenaltyService {


    /**
     * Static, so every PenaltyService shares it. Each constructor call overwrites it, and
     * buildPenaltyList resolves all its string resources through whichever context was stored
     * last, even when called on an instance created earlier.
     */
    private static Context appContext;
    /**
     * Set by getInstance on its first call and returned by each later call. Calling the public
     * constructor directly does not touch this field, but it still replaces the shared static
     * context.
     */
    private static PenaltyService instance;
    /**
     * Detail of the case most recently handled by loadPenaltyDetail. It is replaced with a new
     * object both before the request is queued and at the start of each response, then filled
     * field by field. buildPenaltyList reads it, and its intStatusCode is passed as the third
     * callback argument on every detail outcome, including failures.
     */
    CriminalPenaltyDetailItem penaltyDetail = new CriminalPenaltyDetailItem();
    /**
     * Rows parsed from lstCasePartyData. buildPenaltyList prints five rows per entry from
     * strNationalNo, strFullName and strPartyTypeName, so the order of this list is the order in
     * which parties are numbered in the output.
     */
    ArrayList<CasePartyDataItem> parties = new ArrayList<>();
    /**
     * Rows parsed from lstCaseAttachmentData. They are cleared with the other lists on each load,
     * and buildPenaltyList does not read them.
     */
    ArrayList<CaseAttachmentDataItem> attachments = new ArrayList<>();
    /**
     * Rows parsed from lstPartyAttorneyData. They are reset together with the other lists, so
     * after a complete parse they describe the same response as penaltyDetail.
     */
    ArrayList<PartyAttorneyDataItem> attorneys = new ArrayList<>();
    /**
     * Rows parsed from lstCaseClaimData. buildPenaltyList writes one row per entry, holding only
     * that entry's strClassName.
     */
    ArrayList<CaseClaimDataItem> claims = new ArrayList<>();
    /**
     * Rows parsed from lstCasePartyClaimData. Each entry pairs a participant with a class code and
     * a disposition, copied as the server sends them.
     */
    ArrayList<CasePartyClaimDataItem> partyClaims = new ArrayList<>();
    /**
     * Rows parsed from lstCaseTrackingDataModel. Each holds a status code, a status name, a
     * tracking date and the remaining fields, copied as given.
     */
    ArrayList<CaseTrackingDataModelItem> trackings = new ArrayList<>();

    /**
     * Receives the result of loadCriminalCases. The status is 1 with a list, possibly empty, when
     * the server acknowledges. It is 4 with null when the acknowledgement is not 1 or the body
     * cannot be parsed, and -10 with null when Volley reports an error.
     */
    public interface PenaltyListCallback {
        /**
         * Callers must check the status before using penaltyItems, because every status other than
         * 1 comes with null.
         */
        void onCasesLoaded(int status, ArrayList<CriminalPenaltyItem> penaltyItems);
    }

    /**
     * Receives the result of loadPenaltyDetail. It gets 200 with the built rows on success, and 4
     * with null when the HTTP status captured in parseNetworkResponse is not 200 or the JSON is
     * malformed. It gets -10 with null on a Volley error.
     */
    public interface PenaltyDetailCallback {
        /**
         * penaltyStatus is penaltyDetail.intStatusCode at the moment of the call. On success it is
         * the parsed case status. On the failure paths it comes from the freshly reset detail
         * object, or from the partly filled one when parsing stopped after intStatusCode had been
         * read.
         */
        void onDetailLoaded(int status, ArrayList<PenaltyDetailItem> penaltyDetailItems, int penaltyStatus);
    }

    /**
     * Stores the context in the static field rather than on the instance. Creating any
     * PenaltyService therefore changes the context that the shared instance from getInstance also
     * uses for resources.
     */
    public PenaltyService(Context context) {
        appContext = context;
    }

    /**
     * Appends rows to the caller's list in a fixed order: a case section, a parties section and a
     * claims section. Each section opens with an empty row built with 3 and a resource string
     * built with 1, followed by one-argument rows. It reads penaltyDetail, parties and claims, so
     * it must run after the handler has filled all three. For P parties and C claims it adds 13 +
     * 5P + C rows. With 2 parties and 1 claim that is 13 + 10 + 1 = 24.
     */
    private void buildPenaltyList(ArrayList<PenaltyDetailItem> penaltyDetailItems) {

        // Each data row is a localized label concatenated directly with its value, so any
        // separator must be part of the label text. Values read with getStringOrEmpty are already
        // empty rather than null when the server left them out, so these rows show just the label.
        penaltyDetailItems.add(new PenaltyDetailItem("", 3));
        penaltyDetailItems.add(new PenaltyDetailItem(appContext.getResources().getString(R.string.criminal_detail_penalty_court_Info), 1));
        // intCaseId is concatenated as an int, so a case whose JSON lacked that key or held null
        // shows 0 here.
        penaltyDetailItems.add(new PenaltyDetailItem(appContext.getResources().getString(R.string.criminal_detail_penalty_order_num) + penaltyDetail.intCaseId));
        penaltyDetailItems.add(new PenaltyDetailItem(appContext.getResources().getString(R.string.criminal_detail_penalty_court_name) + penaltyDetail.strCourtName));
        // Keeps the text before the first T and trims it, which drops a time part sent as DATE
        // followed by T and TIME. A value without a T is kept whole. An empty dtmCaseDate splits
        // to a single empty element, so index 0 exists and the row shows only the label.
        penaltyDetailItems.add(new PenaltyDetailItem(appContext.getResources().getString(R.string.criminal_detail_penalty_registeration_date) + penaltyDetail.dtmCaseDate.split("T")[0].trim()));
        // Locale.US fixes the decimal separator as a dot whatever the device locale. %.3f gives
        // exactly three decimals with half-up rounding: 12.5 becomes 12.500, 1.23456 becomes
        // 1.235, and a missing amount read as 0 becomes 0.000.
        penaltyDetailItems.add(new PenaltyDetailItem(appContext.getResources().getString(R.string.criminal_detail_penalty_value) + String.format(Locale.US, "%.3f", penaltyDetail.decInfractionAmount)));
        penaltyDetailItems.add(new PenaltyDetailItem(appContext.getResources().getString(R.string.criminal_detail_penalty_case_num) + penaltyDetail.strCaseNumber));
        // strStatusName on penaltyDetail was set from the statusName argument passed to
        // loadPenaltyDetail, not from the detail JSON, so this row shows the caller's status text.
        penaltyDetailItems.add(new PenaltyDetailItem(appContext.getResources().getString(R.string.criminal_penalty_case_status) + penaltyDetail.strStatusName));

        // Opens the parties section the same way as the case section: an empty row built with 3,
        // then the parties title built with 1.
        penaltyDetailItems.add(new PenaltyDetailItem("", 3));
        penaltyDetailItems.add(new PenaltyDetailItem(appContext.getResources().getString(R.string.criminal_penalty_parties_info), 1));

        // One block per party, in list order. An empty parties list leaves the section with only
        // its two opening rows, and the claims section follows directly.
        for (int i = 0; i < parties.size(); i++) {
            // Numbers parties from 1 by adding one to the zero-based index, so the first party's
            // label ends in (1) and the third in (3).
            penaltyDetailItems.add(new PenaltyDetailItem(appContext.getResources().getString(R.string.criminal_penalty_num_side) + " (" + String.valueOf(i + 1) + ")"));
            penaltyDetailItems.add(new PenaltyDetailItem(appContext.getResources().getString(R.string.criminal_penalty_national_num) + parties.get(i).strNationalNo));
            penaltyDetailItems.add(new PenaltyDetailItem(appContext.getResources().getString(R.string.criminal_penalty_full_name) + parties.get(i).strFullName));
            penaltyDetailItems.add(new PenaltyDetailItem(appContext.getResources().getString(R.string.criminal_penalty_side_type) + parties.get(i).strPartyTypeName));
            // A one-argument row with empty text closes each party block so blocks stay apart. The
            // last party's block also ends with one before the claims section begins.
            penaltyDetailItems.add(new PenaltyDetailItem(""));

        }

        // The claims section opens the same way as the other two, with an empty row built with 3
        // and a title built with 1.
        penaltyDetailItems.add(new PenaltyDetailItem("", 3));
        penaltyDetailItems.add(new PenaltyDetailItem(appContext.getResources().getString(R.string.criminal_penalty_name), 1));

        // Each claim adds only its class name, one row each. Class names repeated in the response
        // appear as repeated rows, because nothing here removes duplicates.
        for (int i = 0; i < claims.size(); i++) {
            penaltyDetailItems.add(new PenaltyDetailItem(claims.get(i).strClassName));
        }

        // A closing empty row built with 3 is added after the claims, even when there are none.
        penaltyDetailItems.add(new PenaltyDetailItem("", 3));

    }

    /**
     * Returns one shared instance, created on the first call with that call's context. Later calls
     * ignore their context argument. The shared instance keeps using the static context stored
     * last by any constructor call.
     */
    public static PenaltyService getInstance(Context context) {

        if (instance == null) {
            instance = new PenaltyService(context);
        }

        return instance;
    }

    /**
     * Reads a boolean key and returns false when the key is absent or getBoolean throws. With
     * Android's org.json, getBoolean also accepts the strings true and false in any letter case. A
     * number such as 1, or a JSON null, throws and so yields false.
     */
    private boolean getBooleanOrFalse(String name, JSONObject item) {
        boolean returnVal = false;
        try {
            if (item.has(name)) {
                returnVal = item.getBoolean(name);
            }

        } catch (JSONException ignored) {
        }
        return returnVal;
    }

    /**
     * Reads a double and defaults to 0 for a missing key or any value getDouble rejects, such as a
     * JSON null or a non-numeric string. A numeric string such as 4.25 is converted by getDouble
     * and comes back as 4.25.
     */
    private double getDoubleOrZero(String name, JSONObject item) {

        double returnVal = 0;
        try {
            if (item.has(name)) {
                returnVal = item.getDouble(name);
            }

        } catch (JSONException ignored) {
        }
        return returnVal;
    }

    /**
     * Reads an int and defaults to 0 when the key is absent or getInt throws, as it does for a
     * JSON null or a non-numeric string. getInt converts other numbers, so a server value of 7.9
     * is truncated to 7 and the text 12 becomes 12. Callers cannot tell a real 0 from a missing
     * key.
     */
    private int getIntOrZero(String name, JSONObject item) {

        int returnVal = 0;

        try {
            if (item.has(name)) {
                returnVal = item.getInt(name);
            }


        } catch (JSONException ignored) {
        }

        return returnVal;
    }

    /**
     * Reads a string with empty text as the fallback, so concatenating the result never inserts
     * the text null. A JSON null and the literal string null both map to empty, and an absent key
     * or a getString failure also gives empty.
     */
    private String getStringOrEmpty(String name, JSONObject item) {

        String returnVal = "";

        try {
            if (item.has(name) && !item.isNull(name)) {
                // getString converts non-string values to their text: the number 5 gives 5, and a
                // nested object or array gives its JSON text. The detail parser relies on this to
                // keep its lst and arr fields as raw JSON strings.
                returnVal = item.getString(name);
                // Covers the server sending the four letters null as a string value. That value is
                // blanked just like a real JSON null, so a genuine value spelled that way also
                // comes back empty.
                if ("null".equals(returnVal)) {
                    returnVal = "";
                }
            }

        } catch (JSONException ignored) {
        }

        return returnVal;
    }

    /**
     * Posts the signed-in user's national number, parses objData into one CriminalPenaltyItem per
     * element and reports through callback. The method returns as soon as the request is queued,
     * and the callback runs later from Volley. The response listener and the error listener each
     * end every path with one callback call.
     */
    public void loadCriminalCases(Context context, final PenaltyListCallback callback) {

        // The request runs on the app's shared RequestQueue.
        RequestQueue rq = Controller.getInstance().requestQueue;
        // Declared final so the anonymous request subclass can read it in getBody. It is filled
        // before the request is queued, and Volley serializes it when it sends the request.
        final JSONObject requestBody = new JSONObject();


        try {

            // Any exception while filling the body is swallowed, including one raised while
            // reading the logged-in user. The request still goes out with whatever keys were put
            // before the failure, possibly none.
            requestBody.put("strNationalNO", AppState.loggedInUser.getNationalId());
            requestBody.put("intNationCode", 1);
        } catch (Exception ignored) {
        }

        // A StringRequest is used so the reply arrives as raw text and is parsed here. The POST
        // body and content type come from the getBody and getBodyContentType overrides below
        // rather than from getParams.
        Request<String> jsonObjectRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://service.example/NCRC2/api/penalties/GetCriminalCasesForClientFollow/", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    // A body that is not a JSON object throws here and is reported as status 4 by
                    // the outer catch.
                    JSONObject results = new JSONObject(response);
                    int intAckStatus = 0;

                    try {
                        intAckStatus = results.getInt("IntAckStatus");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only an acknowledgement of exactly 1 is parsed. The 0 left by a missing key,
                    // and every other value, take the else branch.
                    if (intAckStatus == 1) {

                        ArrayList<CriminalPenaltyItem> penaltyItems = new ArrayList<>();


                        // getJSONArray throws when objData is absent, null or not an array. That
                        // sends the whole response to the catch and status 4, even though the
                        // acknowledgement was 1.
                        JSONArray penaltyArray = results.getJSONArray("objData");


                        // An empty objData array yields an empty, non-null list, which is reported
                        // with status 1.
                        for (int i = 0; i < penaltyArray.length(); i++) {

                            // A non-object element makes getJSONObject throw, and the items parsed
                            // so far are dropped. The partial list is never delivered, and 4 is
                            // reported.
                            JSONObject obj = penaltyArray.getJSONObject(i);
                            CriminalPenaltyItem item = new CriminalPenaltyItem();


                            // Each field is copied from the key of the same name through the typed
                            // helpers. An absent or null key leaves 0, false or empty text and
                            // never aborts the item; only the array and element reads above can
                            // fail the whole parse.
                            item.intCaseId = getIntOrZero("intCaseId", obj);
                            item.intFccCaseId = getIntOrZero("intFccCaseId", obj);
                            item.intCourtCode = getIntOrZero("intCourtCode", obj);
                            item.intCaseYear = getIntOrZero("intCaseYear", obj);
                            item.intCaseSerial = getIntOrZero("intCaseSerial", obj);
                            item.intRegBookCode = getIntOrZero("intRegBookCode", obj);
                            item.intStatusCode = getIntOrZero("intStatusCode", obj);

                            item.intEndTypeCode = getIntOrZero("intEndTypeCode", obj);
                            item.intCaseTypeCode = getIntOrZero("intCaseTypeCode", obj);
                            item.intSourcePlaceCode = getIntOrZero("intSourcePlaceCode", obj);
                            item.intPanelCode = getIntOrZero("intPanelCode", obj);
                            item.intClocationCode = getIntOrZero("intClocationCode", obj);

                            // Dates are kept as the server's raw text in the list item. Only the
                            // detail rows cut the time part off.
                            item.dtmCaseDate = getStringOrEmpty("dtmCaseDate", obj);
                            item.dtmProsCaseLastUpdateDate = getStringOrEmpty("dtmProsCaseLastUpdateDate", obj);


                            item.dtmCaseDateFrom = getStringOrEmpty("dtmCaseDateFrom", obj);
                            item.dtmCaseDateTo = getStringOrEmpty("dtmCaseDateTo", obj);
                            item.dtmJudgmentDate = getStringOrEmpty("dtmJudgmentDate", obj);
                            // Most dec-prefixed keys are stored as text in the list item. A JSON
                            // number keeps the digits getString produces for it, for example 12.5,
                            // instead of being parsed into a double.
                            item.decCaseValue = getStringOrEmpty("decCaseValue", obj);
                            item.intFeeTypeCode = getIntOrZero("intFeeTypeCode", obj);
                            item.strCaseNote = getStringOrEmpty("strCaseNote", obj);
                            item.strFccCaseNote = getStringOrEmpty("strFccCaseNote", obj);
                            item.intValueStatusCode = getIntOrZero("intValueStatusCode", obj);
                            item.strDlNumber = getStringOrEmpty("strDlNumber", obj);

                            item.strVehicleNumber = getStringOrEmpty("strVehicleNumber", obj);
                            item.intProsCode = getIntOrZero("intProsCode", obj);
                            item.strProsNotes = getStringOrEmpty("strProsNotes", obj);
                            item.dtmProsDate = getStringOrEmpty("dtmProsDate", obj);
                            item.dtmPsDate = getStringOrEmpty("dtmPsDate", obj);
                            item.dtmCasePanelLastUpdatedDate = getStringOrEmpty("dtmCasePanelLastUpdatedDate", obj);
                            item.intProsYear = getIntOrZero("intProsYear", obj);
                            item.intProsSerial = getIntOrZero("intProsSerial", obj);

                            item.intPsCode = getIntOrZero("intPsCode", obj);
                            item.strPsNumber = getStringOrEmpty("strPsNumber", obj);
                            item.strSourceJudgment = getStringOrEmpty("strSourceJudgment", obj);
                            item.intSourceCourtCode = getIntOrZero("intSourceCourtCode", obj);
                            item.intSourceCourtTypeCode = getIntOrZero("intSourceCourtTypeCode", obj);
                            item.intSourceCourtYear = getIntOrZero("intSourceCourtYear", obj);
                            item.intSourceCourtSerial = getIntOrZero("intSourceCourtSerial", obj);
                            item.intSourceCourtRegBook = getIntOrZero("intSourceCourtRegBook", obj);
                            item.dtmSourceCourtJudgmentDate = getStringOrEmpty("dtmSourceCourtJudgmentDate", obj);
                            item.intSourceCourtJudgmentType = getIntOrZero("intSourceCourtJudgmentType", obj);
                            item.intDeleted = getIntOrZero("intDeleted", obj);

                            // In the list item the status name comes from the JSON. The detail
                            // load instead takes it from its statusName argument.
                            item.strStatusName = getStringOrEmpty("strStatusName", obj);

                            item.strClassName = getStringOrEmpty("strClassName", obj);
                            item.strCaseCaption = getStringOrEmpty("strCaseCaption", obj);
                            item.intOnHoldReasonCode = getIntOrZero("intOnHoldReasonCode", obj);
                            item.intSealedJuvenileCase = getIntOrZero("intSealedJuvenileCase", obj);
                            item.intCourtTypeCode = getIntOrZero("intCourtTypeCode", obj);

                            item.intRenewedFrom = getIntOrZero("intRenewedFrom", obj);
                            item.intRenewedTo = getIntOrZero("intRenewedTo", obj);
                            item.strRenewedFromBk = getStringOrEmpty("strRenewedFromBk", obj);
                            item.strRenewedToBk = getStringOrEmpty("strRenewedToBk", obj);


                            item.strPanelName = getStringOrEmpty("strPanelName", obj);
                            item.strCourtName = getStringOrEmpty("strCourtName", obj);
                            item.strCaseName = getStringOrEmpty("strCaseName", obj);
                            item.intCaseTypeCodeApp = getIntOrZero("intCaseTypeCodeApp", obj);

                            item.intTransferedFrom = getIntOrZero("intTransferedFrom", obj);
                            item.strTransferedFromBk = getStringOrEmpty("strTransferedFromBk", obj);
                            item.strCourtNameTransferedFrom = getStringOrEmpty("strCourtNameTransferedFrom", obj);

                            item.intTransferedFromPros = getIntOrZero("intTransferedFromPros", obj);
                            item.strTransferedFromBkPros = getStringOrEmpty("strTransferedFromBkPros", obj);
                            item.strCourtNameTransfFromPros = getStringOrEmpty("strCourtNameTransfFromPros", obj);

                            item.dtmCourtStartDate = getStringOrEmpty("dtmCourtStartDate", obj);
                            item.dtmObjectionJudgmentDate = getStringOrEmpty("dtmObjectionJudgmentDate", obj);
                            item.dtmRetrialJudgmentDate = getStringOrEmpty("dtmRetrialJudgmentDate", obj);
                            item.intCourtCategoryCode = getIntOrZero("intCourtCategoryCode", obj);
                            item.intAllowDelete = getIntOrZero("intAllowDelete", obj);
                            item.intAllowRenewal = getIntOrZero("intAllowRenewal", obj);
                            item.intTransferedFromMotion = getIntOrZero("intTransferedFromMotion", obj);
                            item.strTransferedFromBkMotion = getStringOrEmpty("strTransferedFromBkMotion", obj);
                            item.strCourtNameTransfFromMotion = getStringOrEmpty("strCourtNameTransfFromMotion", obj);
                            item.intProsCaseId = getIntOrZero("intProsCaseId", obj);
                            item.intJudgeCode = getIntOrZero("intJudgeCode", obj);
                            item.intAllowAppealRegistration = getIntOrZero("intAllowAppealRegistration", obj);
                            item.intCaseProcessCode = getIntOrZero("intCaseProcessCode", obj);
                            item.strCaseProcessName = getStringOrEmpty("strCaseProcessName", obj);
                            item.strProsTransferType = getStringOrEmpty("strProsTransferType", obj);
                            item.strJudgeName = getStringOrEmpty("strJudgeName", obj);
                            item.intCaseIdInAppealRegistration = getIntOrZero("intCaseIdInAppealRegistration", obj);
                            item.intMotionIdInAppealRegistration = getIntOrZero("intMotionIdInAppealRegistration", obj);
                            item.intAppGetTransferFromPros = getIntOrZero("intAppGetTransferFromPros", obj);
                            item.strAppGetBkTransferFromPros = getStringOrEmpty("strAppGetBkTransferFromPros", obj);
                            item.strAppGetCnTransferFromPros = getStringOrEmpty("strAppGetCnTransferFromPros", obj);
                            item.strSourceCaseName = getStringOrEmpty("strSourceCaseName", obj);
                            item.intAllowLinkMotionToCase = getIntOrZero("intAllowLinkMotionToCase", obj);
                            item.intManualCaseSerial = getIntOrZero("intManualCaseSerial", obj);
                            item.intAllowDeleteRenewal = getIntOrZero("intAllowDeleteRenewal", obj);
                            item.strJudgmentSummary = getStringOrEmpty("strJudgmentSummary", obj);
                            item.intProsRegBookCode = getIntOrZero("intProsRegBookCode", obj);
                            item.dtmReturnDate = getStringOrEmpty("dtmReturnDate", obj);
                            item.intTransferedTo = getIntOrZero("intTransferedTo", obj);
                            item.strTypistName = getStringOrEmpty("strTypistName", obj);
                            item.intTypistCode = getIntOrZero("intTypistCode", obj);
                            item.intCaseNameCodeForSorting = getIntOrZero("intCaseNameCodeForSorting", obj);
                            item.dtmDistributionDate = getStringOrEmpty("dtmDistributionDate", obj);
                            item.intOriginalCaseType = getIntOrZero("intOriginalCaseType", obj);
                            item.intAllowResetEndType = getIntOrZero("intAllowResetEndType", obj);
                            // Keys prefixed bln go through getBooleanOrFalse, so the field is true
                            // only when the JSON holds true or the string true.
                            item.blnHasHearing = getBooleanOrFalse("blnHasHearing", obj);
                            item.intAgCode = getIntOrZero("intAgCode", obj);
                            item.intAgYear = getIntOrZero("intAgYear", obj);
                            item.intAgSerial = getIntOrZero("intAgSerial", obj);
                            item.intAgRegBookCode = getIntOrZero("intAgRegBookCode", obj);
                            item.dtmAgDate = getStringOrEmpty("dtmAgDate", obj);
                            item.strAgNotes = getStringOrEmpty("strAgNotes", obj);
                            item.dtmAssgintionDate = getStringOrEmpty("dtmAssgintionDate", obj);
                            item.dtmLastAssginationPanelHistory = getStringOrEmpty("dtmLastAssginationPanelHistory", obj);
                            item.intCaseValue = getIntOrZero("intCaseValue", obj);
                            item.blnAllHearingsCancelled = getBooleanOrFalse("blnAllHearingsCancelled", obj);
                            item.strVillageName = getStringOrEmpty("strVillageName", obj);
                            item.strPlotName = getStringOrEmpty("strPlotName", obj);
                            item.strBasinName = getStringOrEmpty("strBasinName", obj);
                            item.strBasinNumber = getStringOrEmpty("strBasinNumber", obj);
                            item.strSheetNumber = getStringOrEmpty("strSheetNumber", obj);
                            item.strSubBasinNumber = getStringOrEmpty("strSubBasinNumber", obj);
                            item.intSourceCaseId = getIntOrZero("intSourceCaseId", obj);
                            item.dtmOffenseDate = getStringOrEmpty("dtmOffenseDate", obj);
                            item.dtmInvestigationDate = getStringOrEmpty("dtmInvestigationDate", obj);
                            item.intPrisonCode = getIntOrZero("intPrisonCode", obj);
                            item.intMediatorTypeCode = getIntOrZero("intMediatorTypeCode", obj);
                            item.strMediatorName = getStringOrEmpty("strMediatorName", obj);
                            item.intCriminalJuvCaseId = getIntOrZero("intCriminalJuvCaseId", obj);
                            item.strCriminalJuvCaseName = getStringOrEmpty("strCriminalJuvCaseName", obj);
                            item.strCrimJuvCourtName = getStringOrEmpty("strCrimJuvCourtName", obj);
                            item.intAllowChangeCaseType = getIntOrZero("intAllowChangeCaseType", obj);
                            item.intPartyAllowObjection = getIntOrZero("intPartyAllowObjection", obj);
                            item.intExistActiveObjection = getIntOrZero("intExistActiveObjection", obj);
                            item.intObjectionCaseFromCaseId = getIntOrZero("intObjectionCaseFromCaseId", obj);
                            item.intRetrialCaseFromCaseId = getIntOrZero("intRetrialCaseFromCaseId", obj);
                            item.intApplicationFeeTypeCode = getIntOrZero("intApplicationFeeTypeCode", obj);
                            item.intOriginalCaseIdForObjection = getIntOrZero("intOriginalCaseIdForObjection", obj);
                            item.intOriginalCaseIdForRetrial = getIntOrZero("intOriginalCaseIdForRetrial", obj);
                            item.intObjectionCaseTypeValue = getIntOrZero("intObjectionCaseTypeValue", obj);
                            item.intRetrialCaseTypeValue = getIntOrZero("intRetrialCaseTypeValue", obj);
                            item.strOldJudgmentSummary = getStringOrEmpty("strOldJudgmentSummary", obj);
                            item.intPartyAllowExecutionAmbiguity = getIntOrZero("intPartyAllowExecutionAmbiguity", obj);
                            item.intExistActiveExecutionAmbiguity = getIntOrZero("intExistActiveExecutionAmbiguity", obj);
                            item.strCivilCaseName = getStringOrEmpty("strCivilCaseName", obj);
                            item.strCaseFlowCaseName = getStringOrEmpty("strCaseFlowCaseName", obj);
                            item.intCaseFlowCaseId = getIntOrZero("intCaseFlowCaseId", obj);
                            item.strSourceCourtTypeName = getStringOrEmpty("strSourceCourtTypeName", obj);
                            item.strSourceRegBook = getStringOrEmpty("strSourceRegBook", obj);
                            item.blnPushToMediation = getBooleanOrFalse("blnPushToMediation", obj);
                            item.intMediationCaseId = getIntOrZero("intMediationCaseId", obj);
                            item.intPartyTypeCode = getIntOrZero("intPartyTypeCode", obj);
                            item.intPartyAllowRetrial = getIntOrZero("intPartyAllowRetrial", obj);
                            item.IntAllowCaseRetrial = getStringOrEmpty("IntAllowCaseRetrial", obj);
                            item.intTranscationType = getIntOrZero("intTranscationType", obj);
                            item.intPartyType = getIntOrZero("intPartyType", obj);
                            item.decApplicationValue = getStringOrEmpty("decApplicationValue", obj);
                            item.intRequestId = getIntOrZero("intRequestId", obj);
                            item.intAppSeqInAppealregistration = getIntOrZero("intAppSeqInAppealregistration", obj);
                            item.strCaseTypeName = getStringOrEmpty("strCaseTypeName", obj);
                            item.strLstCaseTypeCode = getStringOrEmpty("strLstCaseTypeCode", obj);
                            item.intSourceCourtLocation = getIntOrZero("intSourceCourtLocation", obj);
                            item.intCrimExceBehviour = getIntOrZero("intCrimExceBehviour", obj);
                            item.intExecCaseFromCaseId = getIntOrZero("intExecCaseFromCaseId", obj);
                            item.intPartialExecCaseFromCaseId = getIntOrZero("intPartialExecCaseFromCaseId", obj);
                            item.strExecCaseFromCaseName = getStringOrEmpty("strExecCaseFromCaseName", obj);
                            item.intMizanSourceCourtCode = getIntOrZero("intMizanSourceCourtCode", obj);
                            item.strMizanSourceCourtName = getStringOrEmpty("strMizanSourceCourtName", obj);
                            item.intChangeOfVenueCourtCode = getIntOrZero("intChangeOfVenueCourtCode", obj);
                            item.intMizanSourceCtypeCode = getIntOrZero("intMizanSourceCtypeCode", obj);
                            item.intExecChangeOfVanue = getIntOrZero("intExecChangeOfVanue", obj);
                            item.intAllowTranferChangeVenue = getIntOrZero("intAllowTranferChangeVenue", obj);
                            item.intIsIsSubstitutionRegBook = getIntOrZero("intIsIsSubstitutionRegBook", obj);
                            item.dtmLastTransactionDate = getStringOrEmpty("dtmLastTransactionDate", obj);
                            item.intIsExpensesInIntrest = getIntOrZero("intIsExpensesInIntrest", obj);
                            item.intAccountType = getIntOrZero("intAccountType", obj);
                            item.intAuctionId = getIntOrZero("intAuctionId", obj);
                            item.intJudgmentClosed = getIntOrZero("intJudgmentClosed", obj);
                            item.intTransferYear = getIntOrZero("intTransferYear", obj);
                            item.intNumberOfHearings = getIntOrZero("intNumberOfHearings", obj);
                            item.intIsExecManualCase = getIntOrZero("intIsExecManualCase", obj);
                            item.intApplicationId = getIntOrZero("intApplicationId", obj);
                            item.intParticpantId = getIntOrZero("intParticpantId", obj);
                            item.intAccountExist = getIntOrZero("intAccountExist", obj);
                            item.intGroupCode = getIntOrZero("intGroupCode", obj);
                            item.intHaveSolitary = getIntOrZero("intHaveSolitary", obj);
                            item.intTransferNumber = getIntOrZero("intTransferNumber", obj);
                            item.intValidForTransfer = getIntOrZero("intValidForTransfer", obj);
                            item.decPaidAmount = getStringOrEmpty("decPaidAmount", obj);
                            item.dblRequiredAmount = getStringOrEmpty("dblRequiredAmount", obj);
                            item.intForPrint = getIntOrZero("intForPrint", obj);
                            item.intTransferedFromMotionSameCourt = getIntOrZero("intTransferedFromMotionSameCourt", obj);
                            item.intOriginalCaseIdForMotion = getIntOrZero("intOriginalCaseIdForMotion", obj);
                            item.intOriginalMotionIdForMotion = getIntOrZero("intOriginalMotionIdForMotion", obj);
                            item.intSourceMotionRegBook = getIntOrZero("intSourceMotionRegBook", obj);
                            item.strCourtNameTransfFromMotionSameCourt = getStringOrEmpty("strCourtNameTransfFromMotionSameCourt", obj);
                            item.strTransferedFromBkMotionSameCourt = getStringOrEmpty("strTransferedFromBkMotionSameCourt", obj);
                            item.strMotionName = getStringOrEmpty("strMotionName", obj);
                            item.dtmMotionJudgmentDate = getStringOrEmpty("dtmMotionJudgmentDate", obj);
                            item.intAppealedTransferedFrom = getIntOrZero("intAppealedTransferedFrom", obj);
                            item.intOrgTransferedFrom = getIntOrZero("intOrgTransferedFrom", obj);
                            item.intMotionAppealedTransferedFrom = getIntOrZero("intMotionAppealedTransferedFrom", obj);
                            item.intMotionOrgTransferedFrom = getIntOrZero("intMotionOrgTransferedFrom", obj);
                            item.intIsTreasury = getIntOrZero("intIsTreasury", obj);
                            item.intMotionCaseId = getIntOrZero("intMotionCaseId", obj);
                            item.strTrackingNo = getStringOrEmpty("strTrackingNo", obj);
                            item.intChangeOfVenueCaseFrom = getIntOrZero("intChangeOfVenueCaseFrom", obj);
                            item.intIsJointOwnerShipCase = getIntOrZero("intIsJointOwnerShipCase", obj);
                            item.intRelinkCaseId = getIntOrZero("intRelinkCaseId", obj);
                            item.dtmRelinkLastUpdatedDate = getStringOrEmpty("dtmRelinkLastUpdatedDate", obj);
                            item.intAppealSeqId = getIntOrZero("intAppealSeqId", obj);
                            item.intExecutionAmbiguityCaseFromCaseId = getIntOrZero("intExecutionAmbiguityCaseFromCaseId", obj);
                            item.intOriginalCaseIdForExecutionAmbiguity = getIntOrZero("intOriginalCaseIdForExecutionAmbiguity", obj);
                            item.dtmExecutionAmbiguityJudgmentDate = getStringOrEmpty("dtmExecutionAmbiguityJudgmentDate", obj);
                            item.intExecutionAmbiguityCaseTypeValue = getIntOrZero("intExecutionAmbiguityCaseTypeValue", obj);
                            item.strCaseEndTypeName = getStringOrEmpty("strCaseEndTypeName", obj);
                            item.strOtherCaseEndTypeName = getStringOrEmpty("strOtherCaseEndTypeName", obj);
                            item.intHaveExecAmbiguityDispositionType = getIntOrZero("intHaveExecAmbiguityDispositionType", obj);
                            item.intDesCourtTypeId = getIntOrZero("intDesCourtTypeId", obj);
                            item.intDesCourtLocationId = getIntOrZero("intDesCourtLocationId", obj);
                            item.intOldEndTypeCode = getIntOrZero("intOldEndTypeCode", obj);
                            item.blnjuvenileChecked = getBooleanOrFalse("blnjuvenileChecked", obj);
                            item.intOldCaseType = getIntOrZero("intOldCaseType", obj);
                            item.intOldRegBookCode = getIntOrZero("intOldRegBookCode", obj);
                            item.intRenewalOnDefaultRegistry = getIntOrZero("intRenewalOnDefaultRegistry", obj);
                            item.dtmTransferredToJudgmentDate = getStringOrEmpty("dtmTransferredToJudgmentDate", obj);
                            item.dtmStartPaymentDate = getStringOrEmpty("dtmStartPaymentDate", obj);
                            item.intAllowUpdateFirstDeed = getIntOrZero("intAllowUpdateFirstDeed", obj);
                            item.intAllowAddNewDeed = getIntOrZero("intAllowAddNewDeed", obj);
                            item.intPaymentRequestId = getIntOrZero("intPaymentRequestId", obj);
                            item.intRequestSerial = getIntOrZero("intRequestSerial", obj);
                            item.intRequestYear = getIntOrZero("intRequestYear", obj);
                            item.intIncludedFifthOfDebt = getIntOrZero("intIncludedFifthOfDebt", obj);
                            item.intAllowDisposeCivilCase = getIntOrZero("intAllowDisposeCivilCase", obj);
                            item.strParticpantName = getStringOrEmpty("strParticpantName", obj);
                            item.strPartyTypeName = getStringOrEmpty("strPartyTypeName", obj);
                            item.strPsdCaseId = getStringOrEmpty("strPsdCaseId", obj);
                            item.strCaseCyclicNo = getStringOrEmpty("strCaseCyclicNo", obj);
                            item.decCaseCheckValue = getStringOrEmpty("decCaseCheckValue", obj);
                            item.strAllCaseClaims = getStringOrEmpty("strAllCaseClaims", obj);
                            item.intIsJudgmentClosed = getIntOrZero("intIsJudgmentClosed", obj);
                            item.dtmClosedDate = getStringOrEmpty("dtmClosedDate", obj);
                            item.dtmDisposedHearingDate = getStringOrEmpty("dtmDisposedHearingDate", obj);
                            item.intIsShekatCase = getIntOrZero("intIsShekatCase", obj);
                            item.intFineTypeCode = getIntOrZero("intFineTypeCode", obj);
                            item.strSTCaseName = getStringOrEmpty("strSTCaseName", obj);
                            item.dtmLastJudgeAssgintionDate = getStringOrEmpty("dtmLastJudgeAssgintionDate", obj);
                            item.intCauseOfHonor = getIntOrZero("intCauseOfHonor", obj);
                            item.intDomesticViolence = getIntOrZero("intDomesticViolence", obj);
                            item.intSTSystemType = getIntOrZero("intSTSystemType", obj);
                            item.intPostponedFees = getIntOrZero("intPostponedFees", obj);
                            item.intPenaltyFees = getIntOrZero("intPenaltyFees", obj);
                            item.intSTCourtCode = getIntOrZero("intSTCourtCode", obj);
                            item.strSTCourtName = getStringOrEmpty("strSTCourtName", obj);
                            item.strStStatusName = getStringOrEmpty("strStStatusName", obj);
                            item.intSTCaseSerial = getIntOrZero("intSTCaseSerial", obj);
                            item.intSTCaseYear = getIntOrZero("intSTCaseYear", obj);
                            item.intSTCaseRegBookCode = getIntOrZero("intSTCaseRegBookCode", obj);
                            item.intSTCourtLocationCode = getIntOrZero("intSTCourtLocationCode", obj);
                            item.intSTCourtTypeCode = getIntOrZero("intSTCourtTypeCode", obj);
                            item.intExistObjectionOra = getIntOrZero("intExistObjectionOra", obj);
                            item.intFifthOfDebtTransferred = getIntOrZero("intFifthOfDebtTransferred", obj);
                            item.intPostponedFeesTransferred = getIntOrZero("intPostponedFeesTransferred", obj);
                            item.intSourceSystemId = getIntOrZero("intSourceSystemId", obj);
                            item.strMajorCaseClaim = getStringOrEmpty("strMajorCaseClaim", obj);
                            item.intIsAccelerationCase = getIntOrZero("intIsAccelerationCase", obj);
                            item.intOriginalCFlowCaseId = getIntOrZero("intOriginalCFlowCaseId", obj);
                            item.intTransferToCaseFlowCaseId = getIntOrZero("intTransferToCaseFlowCaseId", obj);
                            item.strDistrectCode = getStringOrEmpty("strDistrectCode", obj);
                            item.strDeptCode = getStringOrEmpty("strDeptCode", obj);
                            item.strVillCode = getStringOrEmpty("strVillCode", obj);
                            item.strHodCode = getStringOrEmpty("strHodCode", obj);
                            item.strSectCode = getStringOrEmpty("strSectCode", obj);
                            item.intLandCode = getIntOrZero("intLandCode", obj);
                            item.strAcquisionDecisionNo = getStringOrEmpty("strAcquisionDecisionNo", obj);
                            item.dtmAcquisionDecisionNo = getStringOrEmpty("dtmAcquisionDecisionNo", obj);
                            item.intProcedureStatusCode = getIntOrZero("intProcedureStatusCode", obj);
                            item.intIsMoneyLaundering = getIntOrZero("intIsMoneyLaundering", obj);
                            item.intIsFinancialCrime = getIntOrZero("intIsFinancialCrime", obj);
                            // JSON keys are matched case-sensitively. ModifiedBy, CLOCATION_NAME,
                            // CTYPE_DESC and IntAllowCaseRetrial must arrive with exactly this
                            // casing, or the fields stay empty.
                            item.ModifiedBy = getStringOrEmpty("ModifiedBy", obj);
                            item.ModificationDate = getStringOrEmpty("ModificationDate", obj);
                            item.strRegBookName = getStringOrEmpty("strRegBookName", obj);
                            item.intCourtLocation = getIntOrZero("intCourtLocation", obj);
                            item.CLOCATION_NAME = getStringOrEmpty("CLOCATION_NAME", obj);
                            item.CTYPE_DESC = getStringOrEmpty("CTYPE_DESC", obj);
                            item.intUserTypeCode = getIntOrZero("intUserTypeCode", obj);
                            item.strCourtTypeName = getStringOrEmpty("strCourtTypeName", obj);
                            item.strLstCourtTypeCode = getStringOrEmpty("strLstCourtTypeCode", obj);
                            item.strFeeTypeName = getStringOrEmpty("strFeeTypeName", obj);
                            item.strCourtLocationName = getStringOrEmpty("strCourtLocationName", obj);
                            // decFeeAmount is read as a number in the list item and defaults to
                            // 0.0 when the key is absent or null.
                            item.decFeeAmount = getDoubleOrZero("decFeeAmount", obj);
                            item.strReceiptNumber = getStringOrEmpty("strReceiptNumber", obj);
                            item.strRequestRejectReason = getStringOrEmpty("strRequestRejectReason", obj);
                            item.strValueStatusName = getStringOrEmpty("strValueStatusName", obj);
                            item.strExecStatusName = getStringOrEmpty("strExecStatusName", obj);
                            item.intApplicationSerial = getIntOrZero("intApplicationSerial", obj);
                            item.intApplicationYear = getIntOrZero("intApplicationYear", obj);
                            item.intMizanCaseNumber = getIntOrZero("intMizanCaseNumber", obj);
                            item.intEntryYear = getIntOrZero("intEntryYear", obj);
                            item.intCaseIdForRenewal = getIntOrZero("intCaseIdForRenewal", obj);
                            item.strMizanCaseNumber = getStringOrEmpty("strMizanCaseNumber", obj);
                            item.strBaseCaseNumber = getStringOrEmpty("strBaseCaseNumber", obj);
                            item.strBaseRegistryBook = getStringOrEmpty("strBaseRegistryBook", obj);
                            item.strBaseCourtName = getStringOrEmpty("strBaseCourtName", obj);
                            item.intChangeOfVenueCaseSerial = getIntOrZero("intChangeOfVenueCaseSerial", obj);
                            item.intChangeOfVenueCaseYear = getIntOrZero("intChangeOfVenueCaseYear", obj);
                            item.strAttestationIds = getStringOrEmpty("strAttestationIds", obj);

                            item.intClassCode = getIntOrZero("intClassCode", obj);
                            item.strCaseNumber = getStringOrEmpty("strCaseNumber", obj);
                            item.blnMustAgent = getBooleanOrFalse("blnMustAgent", obj);
                            // decInfractionAmount stays as text in the list item. The detail load
                            // reads the same key as a double, because buildPenaltyList formats it
                            // with %.3f.
                            item.decInfractionAmount = getStringOrEmpty("decInfractionAmount", obj);
                            item.intTotalCases = getIntOrZero("intTotalCases", obj);
                            item.intSpecialCaseTypeCode = getIntOrZero("intSpecialCaseTypeCode", obj);
                            item.strSpecialCaseTypeName = getStringOrEmpty("strSpecialCaseTypeName", obj);
                            item.intIsPaid = getIntOrZero("intIsPaid", obj);
                            item.blnIsChequeCase = getBooleanOrFalse("blnIsChequeCase", obj);
                            item.blnIsCompanyExist = getIntOrZero("blnIsCompanyExist", obj);
                            item.intCreatedBy = getIntOrZero("intCreatedBy", obj);
                            item.strCreatedBy = getStringOrEmpty("strCreatedBy", obj);
                            item.dtmCreationDate = getStringOrEmpty("dtmCreationDate", obj);
                            item.intLastUpdateBy = getIntOrZero("intLastUpdateBy", obj);
                            item.strLastUpdateBy = getStringOrEmpty("strLastUpdateBy", obj);
                            item.dtmLastUpdateDate = getStringOrEmpty("dtmLastUpdateDate", obj);
                            item.strApplicantMobile = getStringOrEmpty("strApplicantMobile", obj);
                            item.strApplicantEmail = getStringOrEmpty("strApplicantEmail", obj);
                            // Keys in an element that are not copied above are dropped, so the
                            // item carries only these fields.
                            item.intUserType = getIntOrZero("intUserType", obj);


                            // Items are appended in objData order, so callers receive the server's
                            // ordering unchanged.
                            penaltyItems.add(item);

                        }

                        // intAckStatus is 1 on this branch, so list callers receive 1 for success,
                        // not the 200 that the detail load uses.
                        callback.onCasesLoaded(intAckStatus, penaltyItems);


                    } else {
                        // No list is built for any other acknowledgement; the caller gets 4 and
                        // null.
                        callback.onCasesLoaded(4, null);
                    }
                } catch (JSONException e) {

                    // getClass runs inside the anonymous Listener here, so the log entry is tagged
                    // with that anonymous class rather than PenaltyService.
                    Logger.debug(getClass(), "error parsing penalties ");
                    e.printStackTrace();
                    // Parse failures share status 4 with a non-1 acknowledgement, so callers
                    // cannot tell the two apart from the status alone.
                    callback.onCasesLoaded(4, null);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every error Volley delivers here becomes -10, whether a timeout, a connection
                // failure or an error status. The VolleyError itself is not passed on to the
                // caller.
                callback.onCasesLoaded(-10, null);
            }
        }) {
            // Sends the JSON object as UTF-8 bytes. Both branches produce the same bytes. The
            // version check only chooses StandardCharsets, which exists from API 19, over a lookup
            // by name on older devices.
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        return requestBody.toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        return requestBody.toString().getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception uee) {
                    uee.printStackTrace();
                    // On failure getBody returns null, so the request is sent without a body
                    // instead of failing here.
                    return null;
                }
            }

            // Declares the body as JSON so the server reads the bytes from getBody as an object.
            // Without this override, StringRequest would label the body as form-encoded data.
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // Replaces Volley's default policy. Each attempt may take 50 seconds, and retry rethrows,
        // so the first timeout or failure goes straight to the error listener without a second
        // attempt.
        jsonObjectRequest.setRetryPolicy(new com.android.volley.RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // 50000 milliseconds, used by Volley as the timeout for the single attempt.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                // Whether a retry happens is decided by retry below, not by this count, and retry
                // rethrows every error it is given.
                return 50000;
            }

            @Override
            public void retry(com.android.volley.VolleyError error) throws com.android.volley.VolleyError {
                // Rethrowing ends the request. Volley then delivers the error to the
                // ErrorListener, which reports -10.
                throw error;
            }
        });

        // Adding request to request queue
        jsonObjectRequest.setShouldCache(false); //used to disable caching
        // Queuing returns at once and results arrive only through callback. Nothing about the
        // cases is known when loadCriminalCases returns.
        rq.add(jsonObjectRequest);
    }

    /**
     * Fetches one case by id with a GET and parses its fields and six nested arrays into
     * penaltyDetail and the instance lists. It then builds display rows with buildPenaltyList and
     * reports them. statusName is shown as the case status instead of any status text in the
     * response. Like the list load, it returns as soon as the request is queued.
     */
    public void loadPenaltyDetail(Context context, final PenaltyDetailCallback callback, int penaltyId, final String statusName) {

        // Shared state is reset before the request is sent. The response handler appends to these
        // instance lists and buildPenaltyList reads them, so without this a second load would show
        // the previous case's parties and claims beside the new ones. Each response resets them
        // again before parsing, so overlapping loads do not mix their rows.
        penaltyDetail = new CriminalPenaltyDetailItem();
        parties.clear();
        attachments.clear();
        attorneys.clear();
        claims.clear();
        partyClaims.clear();
        trackings.clear();


        // As with the list load, the shared RequestQueue is used.
        RequestQueue rq = Controller.getInstance().requestQueue;

        // The id is appended as a plain query parameter. An int needs no URL escaping, and a
        // negative id is sent with its minus sign.
        String url = "https://service.example/NCRC2/api/penalties/GetFullCaseInfo?intCaseId=" + String.valueOf(penaltyId);
        // A one-element array is used because the anonymous request can only capture effectively
        // final locals. parseNetworkResponse writes the HTTP status into it and onResponse reads
        // it back. Each call gets its own array, so separate detail loads do not share a status.
        final int[] statusCode = {0};

        // A GET sends no body, so unlike the list load there is no getBody override.
        // parseNetworkResponse is overridden instead, to capture the status code.
        Request<String> jsonObjectRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // This reset runs before the status and body are checked. Even a non-200 or
                // unparseable response leaves penaltyDetail and the lists empty or at their
                // defaults.
                penaltyDetail = new CriminalPenaltyDetailItem();
                parties.clear();
                attachments.clear();
                attorneys.clear();
                claims.clear();
                partyClaims.clear();
                trackings.clear();

                try {

                    // The body is parsed before the status is checked. A non-JSON body therefore
                    // reports 4 through the catch, whatever the HTTP status was.
                    JSONObject obj = new JSONObject(response);
                    // Only exactly 200 counts as success. Any other status that reaches this
                    // listener reports 4.
                    if (statusCode[0] == 200) {

                        // The row list is created for each response and handed to the caller,
                        // unlike the instance lists, which are reused across loads.
                        ArrayList<PenaltyDetailItem> penaltyDetailItems = new ArrayList<>();


                        // Top-level case fields are copied into penaltyDetail with the same
                        // defaulting helpers as the list load. intCaseId is the number printed in
                        // the order-number row, and 0 shows when it is missing.
                        penaltyDetail.intCaseId = getIntOrZero("intCaseId", obj);
                        penaltyDetail.intFccCaseId = getIntOrZero("intFccCaseId", obj);
                        penaltyDetail.intCourtCode = getIntOrZero("intCourtCode", obj);
                        penaltyDetail.intCaseYear = getIntOrZero("intCaseYear", obj);
                        penaltyDetail.intCaseSerial = getIntOrZero("intCaseSerial", obj);
                        penaltyDetail.intRegBookCode = getIntOrZero("intRegBookCode", obj);
                        // This value is passed later as penaltyStatus. It is set early, so it is
                        // already in place if a later array read throws.
                        penaltyDetail.intStatusCode = getIntOrZero("intStatusCode", obj);

                        penaltyDetail.intEndTypeCode = getIntOrZero("intEndTypeCode", obj);
                        penaltyDetail.intCaseTypeCode = getIntOrZero("intCaseTypeCode", obj);
                        penaltyDetail.intSourcePlaceCode = getIntOrZero("intSourcePlaceCode", obj);
                        penaltyDetail.intPanelCode = getIntOrZero("intPanelCode", obj);
                        penaltyDetail.intClocationCode = getIntOrZero("intClocationCode", obj);

                        // Kept as raw text here. buildPenaltyList later cuts it at the first T for
                        // the registration-date row.
                        penaltyDetail.dtmCaseDate = getStringOrEmpty("dtmCaseDate", obj);
                        penaltyDetail.dtmProsCaseLastUpdateDate = getStringOrEmpty("dtmProsCaseLastUpdateDate", obj);


                        penaltyDetail.dtmCaseDateFrom = getStringOrEmpty("dtmCaseDateFrom", obj);
                        penaltyDetail.dtmCaseDateTo = getStringOrEmpty("dtmCaseDateTo", obj);
                        penaltyDetail.dtmJudgmentDate = getStringOrEmpty("dtmJudgmentDate", obj);
                        penaltyDetail.decCaseValue = getStringOrEmpty("decCaseValue", obj);
                        penaltyDetail.intFeeTypeCode = getIntOrZero("intFeeTypeCode", obj);
                        penaltyDetail.strCaseNote = getStringOrEmpty("strCaseNote", obj);
                        penaltyDetail.strFccCaseNote = getStringOrEmpty("strFccCaseNote", obj);
                        penaltyDetail.intValueStatusCode = getIntOrZero("intValueStatusCode", obj);
                        penaltyDetail.strDlNumber = getStringOrEmpty("strDlNumber", obj);

                        penaltyDetail.strVehicleNumber = getStringOrEmpty("strVehicleNumber", obj);
                        penaltyDetail.intProsCode = getIntOrZero("intProsCode", obj);
                        penaltyDetail.strProsNotes = getStringOrEmpty("strProsNotes", obj);
                        penaltyDetail.dtmProsDate = getStringOrEmpty("dtmProsDate", obj);
                        penaltyDetail.dtmPsDate = getStringOrEmpty("dtmPsDate", obj);
                        penaltyDetail.dtmCasePanelLastUpdatedDate = getStringOrEmpty("dtmCasePanelLastUpdatedDate", obj);
                        penaltyDetail.intProsYear = getIntOrZero("intProsYear", obj);
                        penaltyDetail.intProsSerial = getIntOrZero("intProsSerial", obj);

                        penaltyDetail.intPsCode = getIntOrZero("intPsCode", obj);
                        penaltyDetail.strPsNumber = getStringOrEmpty("strPsNumber", obj);
                        penaltyDetail.strSourceJudgment = getStringOrEmpty("strSourceJudgment", obj);
                        penaltyDetail.intSourceCourtCode = getIntOrZero("intSourceCourtCode", obj);
                        penaltyDetail.intSourceCourtTypeCode = getIntOrZero("intSourceCourtTypeCode", obj);
                        penaltyDetail.intSourceCourtYear = getIntOrZero("intSourceCourtYear", obj);
                        penaltyDetail.intSourceCourtSerial = getIntOrZero("intSourceCourtSerial", obj);
                        penaltyDetail.intSourceCourtRegBook = getIntOrZero("intSourceCourtRegBook", obj);
                        penaltyDetail.dtmSourceCourtJudgmentDate = getStringOrEmpty("dtmSourceCourtJudgmentDate", obj);
                        penaltyDetail.intSourceCourtJudgmentType = getIntOrZero("intSourceCourtJudgmentType", obj);
                        penaltyDetail.intDeleted = getIntOrZero("intDeleted", obj);

                        // Replaces any strStatusName in the JSON with the caller's statusName. A
                        // null argument makes the status row show the text null, because string
                        // concatenation prints null that way.
                        penaltyDetail.strStatusName = statusName;

                        penaltyDetail.strClassName = getStringOrEmpty("strClassName", obj);
                        penaltyDetail.strCaseCaption = getStringOrEmpty("strCaseCaption", obj);
                        penaltyDetail.intOnHoldReasonCode = getIntOrZero("intOnHoldReasonCode", obj);
                        penaltyDetail.intSealedJuvenileCase = getIntOrZero("intSealedJuvenileCase", obj);
                        penaltyDetail.intCourtTypeCode = getIntOrZero("intCourtTypeCode", obj);

                        penaltyDetail.intRenewedFrom = getIntOrZero("intRenewedFrom", obj);
                        penaltyDetail.intRenewedTo = getIntOrZero("intRenewedTo", obj);
                        penaltyDetail.strRenewedFromBk = getStringOrEmpty("strRenewedFromBk", obj);
                        penaltyDetail.strRenewedToBk = getStringOrEmpty("strRenewedToBk", obj);


                        penaltyDetail.strPanelName = getStringOrEmpty("strPanelName", obj);
                        // strCourtName feeds the court-name row. A missing key leaves the row with
                        // only its label.
                        penaltyDetail.strCourtName = getStringOrEmpty("strCourtName", obj);
                        penaltyDetail.strCaseName = getStringOrEmpty("strCaseName", obj);
                        penaltyDetail.intCaseTypeCodeApp = getIntOrZero("intCaseTypeCodeApp", obj);

                        penaltyDetail.intTransferedFrom = getIntOrZero("intTransferedFrom", obj);
                        penaltyDetail.strTransferedFromBk = getStringOrEmpty("strTransferedFromBk", obj);
                        penaltyDetail.strCourtNameTransferedFrom = getStringOrEmpty("strCourtNameTransferedFrom", obj);

                        penaltyDetail.intTransferedFromPros = getIntOrZero("intTransferedFromPros", obj);
                        penaltyDetail.strTransferedFromBkPros = getStringOrEmpty("strTransferedFromBkPros", obj);
                        penaltyDetail.strCourtNameTransfFromPros = getStringOrEmpty("strCourtNameTransfFromPros", obj);

                        penaltyDetail.dtmCourtStartDate = getStringOrEmpty("dtmCourtStartDate", obj);
                        penaltyDetail.dtmObjectionJudgmentDate = getStringOrEmpty("dtmObjectionJudgmentDate", obj);
                        penaltyDetail.dtmRetrialJudgmentDate = getStringOrEmpty("dtmRetrialJudgmentDate", obj);
                        penaltyDetail.intCourtCategoryCode = getIntOrZero("intCourtCategoryCode", obj);
                        penaltyDetail.intAllowDelete = getIntOrZero("intAllowDelete", obj);
                        penaltyDetail.intAllowRenewal = getIntOrZero("intAllowRenewal", obj);
                        penaltyDetail.intTransferedFromMotion = getIntOrZero("intTransferedFromMotion", obj);
                        penaltyDetail.strTransferedFromBkMotion = getStringOrEmpty("strTransferedFromBkMotion", obj);
                        penaltyDetail.strCourtNameTransfFromMotion = getStringOrEmpty("strCourtNameTransfFromMotion", obj);
                        penaltyDetail.intProsCaseId = getIntOrZero("intProsCaseId", obj);
                        penaltyDetail.intJudgeCode = getIntOrZero("intJudgeCode", obj);
                        penaltyDetail.intAllowAppealRegistration = getIntOrZero("intAllowAppealRegistration", obj);
                        penaltyDetail.intCaseProcessCode = getIntOrZero("intCaseProcessCode", obj);
                        penaltyDetail.strCaseProcessName = getStringOrEmpty("strCaseProcessName", obj);
                        penaltyDetail.strProsTransferType = getStringOrEmpty("strProsTransferType", obj);
                        penaltyDetail.strJudgeName = getStringOrEmpty("strJudgeName", obj);
                        penaltyDetail.intCaseIdInAppealRegistration = getIntOrZero("intCaseIdInAppealRegistration", obj);
                        penaltyDetail.intMotionIdInAppealRegistration = getIntOrZero("intMotionIdInAppealRegistration", obj);
                        penaltyDetail.intAppGetTransferFromPros = getIntOrZero("intAppGetTransferFromPros", obj);
                        penaltyDetail.strAppGetBkTransferFromPros = getStringOrEmpty("strAppGetBkTransferFromPros", obj);
                        penaltyDetail.strAppGetCnTransferFromPros = getStringOrEmpty("strAppGetCnTransferFromPros", obj);
                        penaltyDetail.strSourceCaseName = getStringOrEmpty("strSourceCaseName", obj);
                        penaltyDetail.intAllowLinkMotionToCase = getIntOrZero("intAllowLinkMotionToCase", obj);
                        penaltyDetail.intManualCaseSerial = getIntOrZero("intManualCaseSerial", obj);
                        penaltyDetail.intAllowDeleteRenewal = getIntOrZero("intAllowDeleteRenewal", obj);
                        penaltyDetail.strJudgmentSummary = getStringOrEmpty("strJudgmentSummary", obj);
                        penaltyDetail.intProsRegBookCode = getIntOrZero("intProsRegBookCode", obj);
                        penaltyDetail.dtmReturnDate = getStringOrEmpty("dtmReturnDate", obj);
                        penaltyDetail.intTransferedTo = getIntOrZero("intTransferedTo", obj);
                        penaltyDetail.strTypistName = getStringOrEmpty("strTypistName", obj);
                        penaltyDetail.intTypistCode = getIntOrZero("intTypistCode", obj);
                        penaltyDetail.intCaseNameCodeForSorting = getIntOrZero("intCaseNameCodeForSorting", obj);
                        penaltyDetail.dtmDistributionDate = getStringOrEmpty("dtmDistributionDate", obj);
                        penaltyDetail.intOriginalCaseType = getIntOrZero("intOriginalCaseType", obj);
                        penaltyDetail.intAllowResetEndType = getIntOrZero("intAllowResetEndType", obj);
                        penaltyDetail.blnHasHearing = getBooleanOrFalse("blnHasHearing", obj);
                        penaltyDetail.intAgCode = getIntOrZero("intAgCode", obj);
                        penaltyDetail.intAgYear = getIntOrZero("intAgYear", obj);
                        penaltyDetail.intAgSerial = getIntOrZero("intAgSerial", obj);
                        penaltyDetail.intAgRegBookCode = getIntOrZero("intAgRegBookCode", obj);
                        penaltyDetail.dtmAgDate = getStringOrEmpty("dtmAgDate", obj);
                        penaltyDetail.strAgNotes = getStringOrEmpty("strAgNotes", obj);
                        penaltyDetail.dtmAssgintionDate = getStringOrEmpty("dtmAssgintionDate", obj);
                        penaltyDetail.dtmLastAssginationPanelHistory = getStringOrEmpty("dtmLastAssginationPanelHistory", obj);
                        penaltyDetail.intCaseValue = getIntOrZero("intCaseValue", obj);
                        penaltyDetail.blnAllHearingsCancelled = getBooleanOrFalse("blnAllHearingsCancelled", obj);
                        penaltyDetail.strVillageName = getStringOrEmpty("strVillageName", obj);
                        penaltyDetail.strPlotName = getStringOrEmpty("strPlotName", obj);
                        penaltyDetail.strBasinName = getStringOrEmpty("strBasinName", obj);
                        penaltyDetail.strBasinNumber = getStringOrEmpty("strBasinNumber", obj);
                        penaltyDetail.strSheetNumber = getStringOrEmpty("strSheetNumber", obj);
                        penaltyDetail.strSubBasinNumber = getStringOrEmpty("strSubBasinNumber", obj);
                        penaltyDetail.intSourceCaseId = getIntOrZero("intSourceCaseId", obj);
                        penaltyDetail.dtmOffenseDate = getStringOrEmpty("dtmOffenseDate", obj);
                        penaltyDetail.dtmInvestigationDate = getStringOrEmpty("dtmInvestigationDate", obj);
                        penaltyDetail.intPrisonCode = getIntOrZero("intPrisonCode", obj);
                        penaltyDetail.intMediatorTypeCode = getIntOrZero("intMediatorTypeCode", obj);
                        penaltyDetail.strMediatorName = getStringOrEmpty("strMediatorName", obj);
                        penaltyDetail.intCriminalJuvCaseId = getIntOrZero("intCriminalJuvCaseId", obj);
                        penaltyDetail.strCriminalJuvCaseName = getStringOrEmpty("strCriminalJuvCaseName", obj);
                        penaltyDetail.strCrimJuvCourtName = getStringOrEmpty("strCrimJuvCourtName", obj);
                        penaltyDetail.intAllowChangeCaseType = getIntOrZero("intAllowChangeCaseType", obj);
                        penaltyDetail.intPartyAllowObjection = getIntOrZero("intPartyAllowObjection", obj);
                        penaltyDetail.intExistActiveObjection = getIntOrZero("intExistActiveObjection", obj);
                        penaltyDetail.intObjectionCaseFromCaseId = getIntOrZero("intObjectionCaseFromCaseId", obj);
                        penaltyDetail.intRetrialCaseFromCaseId = getIntOrZero("intRetrialCaseFromCaseId", obj);
                        penaltyDetail.intApplicationFeeTypeCode = getIntOrZero("intApplicationFeeTypeCode", obj);
                        penaltyDetail.intOriginalCaseIdForObjection = getIntOrZero("intOriginalCaseIdForObjection", obj);
                        penaltyDetail.intOriginalCaseIdForRetrial = getIntOrZero("intOriginalCaseIdForRetrial", obj);
                        penaltyDetail.intObjectionCaseTypeValue = getIntOrZero("intObjectionCaseTypeValue", obj);
                        penaltyDetail.intRetrialCaseTypeValue = getIntOrZero("intRetrialCaseTypeValue", obj);
                        penaltyDetail.strOldJudgmentSummary = getStringOrEmpty("strOldJudgmentSummary", obj);
                        penaltyDetail.intPartyAllowExecutionAmbiguity = getIntOrZero("intPartyAllowExecutionAmbiguity", obj);
                        penaltyDetail.intExistActiveExecutionAmbiguity = getIntOrZero("intExistActiveExecutionAmbiguity", obj);
                        penaltyDetail.strCivilCaseName = getStringOrEmpty("strCivilCaseName", obj);
                        penaltyDetail.strCaseFlowCaseName = getStringOrEmpty("strCaseFlowCaseName", obj);
                        penaltyDetail.intCaseFlowCaseId = getIntOrZero("intCaseFlowCaseId", obj);
                        penaltyDetail.strSourceCourtTypeName = getStringOrEmpty("strSourceCourtTypeName", obj);
                        penaltyDetail.strSourceRegBook = getStringOrEmpty("strSourceRegBook", obj);
                        penaltyDetail.blnPushToMediation = getBooleanOrFalse("blnPushToMediation", obj);
                        penaltyDetail.intMediationCaseId = getIntOrZero("intMediationCaseId", obj);
                        penaltyDetail.intPartyTypeCode = getIntOrZero("intPartyTypeCode", obj);
                        penaltyDetail.intPartyAllowRetrial = getIntOrZero("intPartyAllowRetrial", obj);
                        penaltyDetail.IntAllowCaseRetrial = getStringOrEmpty("IntAllowCaseRetrial", obj);
                        penaltyDetail.intTranscationType = getIntOrZero("intTranscationType", obj);
                        penaltyDetail.intPartyType = getIntOrZero("intPartyType", obj);
                        penaltyDetail.decApplicationValue = getStringOrEmpty("decApplicationValue", obj);
                        penaltyDetail.intRequestId = getIntOrZero("intRequestId", obj);
                        penaltyDetail.intAppSeqInAppealregistration = getIntOrZero("intAppSeqInAppealregistration", obj);
                        penaltyDetail.strCaseTypeName = getStringOrEmpty("strCaseTypeName", obj);
                        penaltyDetail.strLstCaseTypeCode = getStringOrEmpty("strLstCaseTypeCode", obj);
                        penaltyDetail.intSourceCourtLocation = getIntOrZero("intSourceCourtLocation", obj);
                        penaltyDetail.intCrimExceBehviour = getIntOrZero("intCrimExceBehviour", obj);
                        penaltyDetail.intExecCaseFromCaseId = getIntOrZero("intExecCaseFromCaseId", obj);
                        penaltyDetail.intPartialExecCaseFromCaseId = getIntOrZero("intPartialExecCaseFromCaseId", obj);
                        penaltyDetail.strExecCaseFromCaseName = getStringOrEmpty("strExecCaseFromCaseName", obj);
                        penaltyDetail.intMizanSourceCourtCode = getIntOrZero("intMizanSourceCourtCode", obj);
                        penaltyDetail.strMizanSourceCourtName = getStringOrEmpty("strMizanSourceCourtName", obj);
                        penaltyDetail.intChangeOfVenueCourtCode = getIntOrZero("intChangeOfVenueCourtCode", obj);
                        penaltyDetail.intMizanSourceCtypeCode = getIntOrZero("intMizanSourceCtypeCode", obj);
                        penaltyDetail.intExecChangeOfVanue = getIntOrZero("intExecChangeOfVanue", obj);
                        penaltyDetail.intAllowTranferChangeVenue = getIntOrZero("intAllowTranferChangeVenue", obj);
                        penaltyDetail.intIsIsSubstitutionRegBook = getIntOrZero("intIsIsSubstitutionRegBook", obj);
                        penaltyDetail.dtmLastTransactionDate = getStringOrEmpty("dtmLastTransactionDate", obj);
                        penaltyDetail.intIsExpensesInIntrest = getIntOrZero("intIsExpensesInIntrest", obj);
                        penaltyDetail.intAccountType = getIntOrZero("intAccountType", obj);
                        penaltyDetail.intAuctionId = getIntOrZero("intAuctionId", obj);
                        penaltyDetail.intJudgmentClosed = getIntOrZero("intJudgmentClosed", obj);
                        penaltyDetail.intTransferYear = getIntOrZero("intTransferYear", obj);
                        penaltyDetail.intNumberOfHearings = getIntOrZero("intNumberOfHearings", obj);
                        penaltyDetail.intIsExecManualCase = getIntOrZero("intIsExecManualCase", obj);
                        penaltyDetail.intApplicationId = getIntOrZero("intApplicationId", obj);
                        penaltyDetail.intParticpantId = getIntOrZero("intParticpantId", obj);
                        penaltyDetail.intAccountExist = getIntOrZero("intAccountExist", obj);
                        penaltyDetail.intGroupCode = getIntOrZero("intGroupCode", obj);
                        penaltyDetail.intHaveSolitary = getIntOrZero("intHaveSolitary", obj);
                        penaltyDetail.intTransferNumber = getIntOrZero("intTransferNumber", obj);
                        penaltyDetail.intValidForTransfer = getIntOrZero("intValidForTransfer", obj);
                        penaltyDetail.decPaidAmount = getStringOrEmpty("decPaidAmount", obj);
                        penaltyDetail.dblRequiredAmount = getStringOrEmpty("dblRequiredAmount", obj);
                        penaltyDetail.intForPrint = getIntOrZero("intForPrint", obj);
                        penaltyDetail.intTransferedFromMotionSameCourt = getIntOrZero("intTransferedFromMotionSameCourt", obj);
                        penaltyDetail.intOriginalCaseIdForMotion = getIntOrZero("intOriginalCaseIdForMotion", obj);
                        penaltyDetail.intOriginalMotionIdForMotion = getIntOrZero("intOriginalMotionIdForMotion", obj);
                        penaltyDetail.intSourceMotionRegBook = getIntOrZero("intSourceMotionRegBook", obj);
                        penaltyDetail.strCourtNameTransfFromMotionSameCourt = getStringOrEmpty("strCourtNameTransfFromMotionSameCourt", obj);
                        penaltyDetail.strTransferedFromBkMotionSameCourt = getStringOrEmpty("strTransferedFromBkMotionSameCourt", obj);
                        penaltyDetail.strMotionName = getStringOrEmpty("strMotionName", obj);
                        penaltyDetail.dtmMotionJudgmentDate = getStringOrEmpty("dtmMotionJudgmentDate", obj);
                        penaltyDetail.intAppealedTransferedFrom = getIntOrZero("intAppealedTransferedFrom", obj);
                        penaltyDetail.intOrgTransferedFrom = getIntOrZero("intOrgTransferedFrom", obj);
                        penaltyDetail.intMotionAppealedTransferedFrom = getIntOrZero("intMotionAppealedTransferedFrom", obj);
                        penaltyDetail.intMotionOrgTransferedFrom = getIntOrZero("intMotionOrgTransferedFrom", obj);
                        penaltyDetail.intIsTreasury = getIntOrZero("intIsTreasury", obj);
                        penaltyDetail.intMotionCaseId = getIntOrZero("intMotionCaseId", obj);
                        penaltyDetail.strTrackingNo = getStringOrEmpty("strTrackingNo", obj);
                        penaltyDetail.intChangeOfVenueCaseFrom = getIntOrZero("intChangeOfVenueCaseFrom", obj);
                        penaltyDetail.intIsJointOwnerShipCase = getIntOrZero("intIsJointOwnerShipCase", obj);
                        penaltyDetail.intRelinkCaseId = getIntOrZero("intRelinkCaseId", obj);
                        penaltyDetail.dtmRelinkLastUpdatedDate = getStringOrEmpty("dtmRelinkLastUpdatedDate", obj);
                        penaltyDetail.intAppealSeqId = getIntOrZero("intAppealSeqId", obj);
                        penaltyDetail.intExecutionAmbiguityCaseFromCaseId = getIntOrZero("intExecutionAmbiguityCaseFromCaseId", obj);
                        penaltyDetail.intOriginalCaseIdForExecutionAmbiguity = getIntOrZero("intOriginalCaseIdForExecutionAmbiguity", obj);
                        penaltyDetail.dtmExecutionAmbiguityJudgmentDate = getStringOrEmpty("dtmExecutionAmbiguityJudgmentDate", obj);
                        penaltyDetail.intExecutionAmbiguityCaseTypeValue = getIntOrZero("intExecutionAmbiguityCaseTypeValue", obj);
                        penaltyDetail.strCaseEndTypeName = getStringOrEmpty("strCaseEndTypeName", obj);
                        penaltyDetail.strOtherCaseEndTypeName = getStringOrEmpty("strOtherCaseEndTypeName", obj);
                        penaltyDetail.intHaveExecAmbiguityDispositionType = getIntOrZero("intHaveExecAmbiguityDispositionType", obj);
                        penaltyDetail.intDesCourtTypeId = getIntOrZero("intDesCourtTypeId", obj);
                        penaltyDetail.intDesCourtLocationId = getIntOrZero("intDesCourtLocationId", obj);
                        penaltyDetail.intOldEndTypeCode = getIntOrZero("intOldEndTypeCode", obj);
                        penaltyDetail.blnjuvenileChecked = getBooleanOrFalse("blnjuvenileChecked", obj);
                        penaltyDetail.intOldCaseType = getIntOrZero("intOldCaseType", obj);
                        penaltyDetail.intOldRegBookCode = getIntOrZero("intOldRegBookCode", obj);
                        penaltyDetail.intRenewalOnDefaultRegistry = getIntOrZero("intRenewalOnDefaultRegistry", obj);
                        penaltyDetail.dtmTransferredToJudgmentDate = getStringOrEmpty("dtmTransferredToJudgmentDate", obj);
                        penaltyDetail.dtmStartPaymentDate = getStringOrEmpty("dtmStartPaymentDate", obj);
                        penaltyDetail.intAllowUpdateFirstDeed = getIntOrZero("intAllowUpdateFirstDeed", obj);
                        penaltyDetail.intAllowAddNewDeed = getIntOrZero("intAllowAddNewDeed", obj);
                        penaltyDetail.intPaymentRequestId = getIntOrZero("intPaymentRequestId", obj);
                        penaltyDetail.intRequestSerial = getIntOrZero("intRequestSerial", obj);
                        penaltyDetail.intRequestYear = getIntOrZero("intRequestYear", obj);
                        penaltyDetail.intIncludedFifthOfDebt = getIntOrZero("intIncludedFifthOfDebt", obj);
                        penaltyDetail.intAllowDisposeCivilCase = getIntOrZero("intAllowDisposeCivilCase", obj);
                        penaltyDetail.strParticpantName = getStringOrEmpty("strParticpantName", obj);
                        penaltyDetail.strPartyTypeName = getStringOrEmpty("strPartyTypeName", obj);
                        penaltyDetail.strPsdCaseId = getStringOrEmpty("strPsdCaseId", obj);
                        penaltyDetail.strCaseCyclicNo = getStringOrEmpty("strCaseCyclicNo", obj);
                        penaltyDetail.decCaseCheckValue = getIntOrZero("decCaseCheckValue", obj);
                        penaltyDetail.strAllCaseClaims = getStringOrEmpty("strAllCaseClaims", obj);
                        penaltyDetail.intIsJudgmentClosed = getIntOrZero("intIsJudgmentClosed", obj);
                        penaltyDetail.dtmClosedDate = getStringOrEmpty("dtmClosedDate", obj);
                        penaltyDetail.dtmDisposedHearingDate = getStringOrEmpty("dtmDisposedHearingDate", obj);
                        penaltyDetail.intIsShekatCase = getIntOrZero("intIsShekatCase", obj);
                        penaltyDetail.intFineTypeCode = getIntOrZero("intFineTypeCode", obj);
                        penaltyDetail.strSTCaseName = getStringOrEmpty("strSTCaseName", obj);
                        penaltyDetail.dtmLastJudgeAssgintionDate = getStringOrEmpty("dtmLastJudgeAssgintionDate", obj);
                        penaltyDetail.intCauseOfHonor = getIntOrZero("intCauseOfHonor", obj);
                        penaltyDetail.intDomesticViolence = getIntOrZero("intDomesticViolence", obj);
                        penaltyDetail.intSTSystemType = getIntOrZero("intSTSystemType", obj);
                        penaltyDetail.intPostponedFees = getIntOrZero("intPostponedFees", obj);
                        penaltyDetail.intPenaltyFees = getIntOrZero("intPenaltyFees", obj);
                        penaltyDetail.intSTCourtCode = getIntOrZero("intSTCourtCode", obj);
                        penaltyDetail.strSTCourtName = getStringOrEmpty("strSTCourtName", obj);
                        penaltyDetail.strStStatusName = getStringOrEmpty("strStStatusName", obj);
                        penaltyDetail.intSTCaseSerial = getIntOrZero("intSTCaseSerial", obj);
                        penaltyDetail.intSTCaseYear = getIntOrZero("intSTCaseYear", obj);
                        penaltyDetail.intSTCaseRegBookCode = getIntOrZero("intSTCaseRegBookCode", obj);
                        penaltyDetail.intSTCourtLocationCode = getIntOrZero("intSTCourtLocationCode", obj);
                        penaltyDetail.intSTCourtTypeCode = getIntOrZero("intSTCourtTypeCode", obj);
                        penaltyDetail.intExistObjectionOra = getIntOrZero("intExistObjectionOra", obj);
                        penaltyDetail.intFifthOfDebtTransferred = getIntOrZero("intFifthOfDebtTransferred", obj);
                        penaltyDetail.intPostponedFeesTransferred = getIntOrZero("intPostponedFeesTransferred", obj);
                        penaltyDetail.intSourceSystemId = getIntOrZero("intSourceSystemId", obj);
                        penaltyDetail.strMajorCaseClaim = getStringOrEmpty("strMajorCaseClaim", obj);
                        penaltyDetail.intIsAccelerationCase = getIntOrZero("intIsAccelerationCase", obj);
                        penaltyDetail.intOriginalCFlowCaseId = getIntOrZero("intOriginalCFlowCaseId", obj);
                        penaltyDetail.intTransferToCaseFlowCaseId = getIntOrZero("intTransferToCaseFlowCaseId", obj);
                        penaltyDetail.strDistrectCode = getStringOrEmpty("strDistrectCode", obj);
                        penaltyDetail.strDeptCode = getStringOrEmpty("strDeptCode", obj);
                        penaltyDetail.strVillCode = getStringOrEmpty("strVillCode", obj);
                        penaltyDetail.strHodCode = getStringOrEmpty("strHodCode", obj);
                        penaltyDetail.strSectCode = getStringOrEmpty("strSectCode", obj);
                        penaltyDetail.intLandCode = getIntOrZero("intLandCode", obj);
                        penaltyDetail.strAcquisionDecisionNo = getStringOrEmpty("strAcquisionDecisionNo", obj);
                        penaltyDetail.dtmAcquisionDecisionNo = getStringOrEmpty("dtmAcquisionDecisionNo", obj);
                        penaltyDetail.intProcedureStatusCode = getIntOrZero("intProcedureStatusCode", obj);
                        penaltyDetail.intIsMoneyLaundering = getIntOrZero("intIsMoneyLaundering", obj);
                        penaltyDetail.intIsFinancialCrime = getIntOrZero("intIsFinancialCrime", obj);
                        penaltyDetail.ModifiedBy = getStringOrEmpty("ModifiedBy", obj);
                        penaltyDetail.ModificationDate = getStringOrEmpty("ModificationDate", obj);
                        penaltyDetail.strRegBookName = getStringOrEmpty("strRegBookName", obj);
                        penaltyDetail.intCourtLocation = getIntOrZero("intCourtLocation", obj);
                        penaltyDetail.CLOCATION_NAME = getStringOrEmpty("CLOCATION_NAME", obj);
                        penaltyDetail.CTYPE_DESC = getStringOrEmpty("CTYPE_DESC", obj);
                        penaltyDetail.intUserTypeCode = getIntOrZero("intUserTypeCode", obj);
                        penaltyDetail.strCourtTypeName = getStringOrEmpty("strCourtTypeName", obj);
                        penaltyDetail.strLstCourtTypeCode = getStringOrEmpty("strLstCourtTypeCode", obj);
                        penaltyDetail.strFeeTypeName = getStringOrEmpty("strFeeTypeName", obj);
                        penaltyDetail.strCourtLocationName = getStringOrEmpty("strCourtLocationName", obj);
                        penaltyDetail.decFeeAmount = getStringOrEmpty("decFeeAmount", obj);
                        penaltyDetail.strReceiptNumber = getStringOrEmpty("strReceiptNumber", obj);
                        penaltyDetail.strRequestRejectReason = getStringOrEmpty("strRequestRejectReason", obj);
                        penaltyDetail.strValueStatusName = getStringOrEmpty("strValueStatusName", obj);
                        penaltyDetail.strExecStatusName = getStringOrEmpty("strExecStatusName", obj);
                        penaltyDetail.intApplicationSerial = getIntOrZero("intApplicationSerial", obj);
                        penaltyDetail.intApplicationYear = getIntOrZero("intApplicationYear", obj);
                        penaltyDetail.intMizanCaseNumber = getIntOrZero("intMizanCaseNumber", obj);
                        penaltyDetail.intEntryYear = getIntOrZero("intEntryYear", obj);
                        penaltyDetail.intCaseIdForRenewal = getIntOrZero("intCaseIdForRenewal", obj);
                        penaltyDetail.strMizanCaseNumber = getStringOrEmpty("strMizanCaseNumber", obj);
                        penaltyDetail.strBaseCaseNumber = getStringOrEmpty("strBaseCaseNumber", obj);
                        penaltyDetail.strBaseRegistryBook = getStringOrEmpty("strBaseRegistryBook", obj);
                        penaltyDetail.strBaseCourtName = getStringOrEmpty("strBaseCourtName", obj);
                        penaltyDetail.intChangeOfVenueCaseSerial = getIntOrZero("intChangeOfVenueCaseSerial", obj);
                        penaltyDetail.intChangeOfVenueCaseYear = getIntOrZero("intChangeOfVenueCaseYear", obj);
                        penaltyDetail.strAttestationIds = getStringOrEmpty("strAttestationIds", obj);

                        penaltyDetail.intClassCode = getIntOrZero("intClassCode", obj);
                        penaltyDetail.strCaseNumber = getStringOrEmpty("strCaseNumber", obj);
                        penaltyDetail.blnMustAgent = getBooleanOrFalse("blnMustAgent", obj);
                        // getDouble also accepts numeric text, so a server string such as 15.750
                        // is formatted the same as a JSON number.
                        penaltyDetail.decInfractionAmount = getDoubleOrZero("decInfractionAmount", obj);
                        penaltyDetail.intTotalCases = getIntOrZero("intTotalCases", obj);
                        penaltyDetail.intSpecialCaseTypeCode = getIntOrZero("intSpecialCaseTypeCode", obj);
                        penaltyDetail.strSpecialCaseTypeName = getStringOrEmpty("strSpecialCaseTypeName", obj);
                        penaltyDetail.intIsPaid = getIntOrZero("intIsPaid", obj);
                        penaltyDetail.blnIsChequeCase = getBooleanOrFalse("blnIsChequeCase", obj);
                        penaltyDetail.blnIsCompanyExist = getBooleanOrFalse("blnIsCompanyExist", obj);

                        // These lst keys are stored as text. getString turns a nested array or
                        // object into its JSON text, so they remain unparsed strings, and a JSON
                        // null or missing key leaves them empty.
                        penaltyDetail.lstPetitionDataModel = getStringOrEmpty("lstPetitionDataModel", obj);
                        penaltyDetail.lstCaseHearingDataModel = getStringOrEmpty("lstCaseHearingDataModel", obj);
                        penaltyDetail.lstNMSNotificationDataModel = getStringOrEmpty("lstNMSNotificationDataModel", obj);
                        penaltyDetail.lstRelatedMotionDataModel = getStringOrEmpty("lstRelatedMotionDataModel", obj);
                        penaltyDetail.lstRelatedCourtCaseDataModel = getStringOrEmpty("lstRelatedCourtCaseDataModel", obj);

                        penaltyDetail.intCreatedBy = getIntOrZero("intCreatedBy", obj);
                        penaltyDetail.strCreatedBy = getStringOrEmpty("strCreatedBy", obj);
                        penaltyDetail.dtmCreationDate = getStringOrEmpty("dtmCreationDate", obj);
                        penaltyDetail.intLastUpdateBy = getIntOrZero("intLastUpdateBy", obj);
                        penaltyDetail.strLastUpdateBy = getStringOrEmpty("strLastUpdateBy", obj);
                        penaltyDetail.dtmLastUpdateDate = getStringOrEmpty("dtmLastUpdateDate", obj);
                        penaltyDetail.strApplicantMobile = getStringOrEmpty("strApplicantMobile", obj);
                        penaltyDetail.strApplicantEmail = getStringOrEmpty("strApplicantEmail", obj);
                        penaltyDetail.intUserType = getIntOrZero("intUserType", obj);

                        // From here the six arrays are read with getJSONArray, which throws when a
                        // key is missing, null or not an array. Any such failure ends the load
                        // with status 4, and the rows that earlier arrays added stay in the
                        // instance lists until the next reset.
                        JSONArray partiesArray = obj.getJSONArray("lstCasePartyData");

                        for (int i = 0; i < partiesArray.length(); i++) {

                            // Each party element must be an object. A non-object throws and ends
                            // the parse the same way as a missing array.
                            JSONObject obj2 = partiesArray.getJSONObject(i);
                            CasePartyDataItem item = new CasePartyDataItem();

                            item.intCaseId = getIntOrZero("intCaseId", obj2);
                            item.intParticipantId = getIntOrZero("intParticipantId", obj2);
                            item.intOldParticipantId = getIntOrZero("intOldParticipantId", obj2);
                            item.intPartyTypeCode = getIntOrZero("intPartyTypeCode", obj2);
                            item.intOrgPartyTypeCode = getIntOrZero("intOrgPartyTypeCode", obj2);
                            item.intRelatedTo = getIntOrZero("intRelatedTo", obj2);
                            // strFullName, and further down strNationalNo and strPartyTypeName,
                            // are the three party fields buildPenaltyList prints. The remaining
                            // fields are only carried on the item.
                            item.strFullName = getStringOrEmpty("strFullName", obj2);
                            item.strFullNameArabicSound = getStringOrEmpty("strFullNameArabicSound", obj2);
                            item.strCourtName = getStringOrEmpty("strCourtName", obj2);
                            item.intAddressCode = getIntOrZero("intAddressCode", obj2);
                            item.strPartyTypeName = getStringOrEmpty("strPartyTypeName", obj2);
                            item.strDefendantNote = getStringOrEmpty("strDefendantNote", obj2);
                            item.strCaseName = getStringOrEmpty("strCaseName", obj2);
                            item.dtmCaseDate = getStringOrEmpty("dtmCaseDate", obj2);
                            item.strCaseTypeName = getStringOrEmpty("strCaseTypeName", obj2);
                            item.strCaseClaims = getStringOrEmpty("strCaseClaims", obj2);
                            item.strStatusName = getStringOrEmpty("strStatusName", obj2);
                            item.strEndTypeName = getStringOrEmpty("strEndTypeName", obj2);
                            item.dtmJudjmentDate = getStringOrEmpty("dtmJudjmentDate", obj2);
                            item.strExecPartyTypeName = getStringOrEmpty("strExecPartyTypeName", obj2);
                            item.strGroupName = getStringOrEmpty("strGroupName", obj2);
                            item.strGroupJudgedAmount = getStringOrEmpty("strGroupJudgedAmount", obj2);
                            item.intGroupCode = getIntOrZero("intGroupCode", obj2);
                            item.intGroupTypeCode = getIntOrZero("intGroupTypeCode", obj2);
                            item.intExecPartyTypeCode = getIntOrZero("intExecPartyTypeCode", obj2);
                            item.intSerial = getIntOrZero("intSerial", obj2);
                            item.strNationalNo = getStringOrEmpty("strNationalNo", obj2);
                            item.dtmBirthEstDate = getStringOrEmpty("dtmBirthEstDate", obj2);
                            item.strOccupation = getStringOrEmpty("strOccupation", obj2);
                            item.intCityCode = getIntOrZero("intCityCode", obj2);
                            item.strCityName = getStringOrEmpty("strCityName", obj2);
                            item.intNationCode = getIntOrZero("intNationCode", obj2);
                            item.strNationName = getStringOrEmpty("strNationName", obj2);
                            item.strAddress = getStringOrEmpty("strAddress", obj2);
                            item.strPoBox = getStringOrEmpty("strPoBox", obj2);
                            item.strPhone = getStringOrEmpty("strPhone", obj2);
                            item.strMobile = getStringOrEmpty("strMobile", obj2);
                            item.IsExist = getBooleanOrFalse("IsExist", obj2);
                            item.strEmail = getStringOrEmpty("strEmail", obj2);
                            item.strLeaderAttornyName = getStringOrEmpty("strLeaderAttornyName", obj2);
                            item.strClassName = getStringOrEmpty("strClassName", obj2);
                            item.intBailTypeCode = getIntOrZero("intBailTypeCode", obj2);
                            item.decBailValue = getStringOrEmpty("decBailValue", obj2);
                            item.dtmBailDate = getStringOrEmpty("dtmBailDate", obj2);
                            item.strBailNote = getStringOrEmpty("strBailNote", obj2);
                            item.intJudgmentTypeCode = getIntOrZero("intJudgmentTypeCode", obj2);
                            item.intOldJudgmentTypeCode = getIntOrZero("intOldJudgmentTypeCode", obj2);
                            item.strJudgmentTypeText = getStringOrEmpty("strJudgmentTypeText", obj2);
                            item.intIsPerson = getIntOrZero("intIsPerson", obj2);
                            item.intCourtTypeCode = getIntOrZero("intCourtTypeCode", obj2);
                            item.intOldAddressCode = getIntOrZero("intOldAddressCode", obj2);
                            item.intRelationshipId = getIntOrZero("intRelationshipId", obj2);
                            item.intEducationLevelCode = getIntOrZero("intEducationLevelCode", obj2);
                            item.intSocialLevelCode = getIntOrZero("intSocialLevelCode", obj2);
                            item.intOffenseWayCode = getIntOrZero("intOffenseWayCode", obj2);
                            item.intRelatedParticipantId = getIntOrZero("intRelatedParticipantId", obj2);
                            item.intJudgmentTypeAllowRetrial = getIntOrZero("intJudgmentTypeAllowRetrial", obj2);
                            item.intJudgmentTypeAllowExecutionAmbiguity = getIntOrZero("intJudgmentTypeAllowExecutionAmbiguity", obj2);
                            item.intParentParticipantId = getIntOrZero("intParentParticipantId", obj2);
                            item.intAddPartyDirectToCase = getIntOrZero("intAddPartyDirectToCase", obj2);
                            item.intOriginalJudgmentTypeCode = getIntOrZero("intOriginalJudgmentTypeCode", obj2);
                            item.strMotherName = getStringOrEmpty("strMotherName", obj2);
                            item.strFirstName = getStringOrEmpty("strFirstName", obj2);
                            item.strSecondName = getStringOrEmpty("strSecondName", obj2);
                            item.strThirdName = getStringOrEmpty("strThirdName", obj2);
                            item.strFamilyName = getStringOrEmpty("strFamilyName", obj2);

                            item.strPartyNote = getStringOrEmpty("strPartyNote", obj2);
                            item.strOffensePlace = getStringOrEmpty("strOffensePlace", obj2);
                            item.strProbationOfficerNote = getStringOrEmpty("strProbationOfficerNote", obj2);

                            item.intSelected = getIntOrZero("intSelected", obj2);
                            item.intJudgmentTypeAllowObjection = getIntOrZero("intJudgmentTypeAllowObjection", obj2);
                            item.intValueChanged = getIntOrZero("intValueChanged", obj2);

                            item.blnAddedAsGroup = getBooleanOrFalse("blnAddedAsGroup", obj2);
                            item.intPrimaryParticipantId = getIntOrZero("intPrimaryParticipantId", obj2);
                            item.intIsPrimary = getIntOrZero("intIsPrimary", obj2);

                            item.blnFlagChecked = getBooleanOrFalse("blnFlagChecked", obj2);
                            item.intOldNationNumber = getIntOrZero("intOldNationNumber", obj2);
                            item.intDocumentTypeCode = getIntOrZero("intDocumentTypeCode", obj2);
                            item.strFormatedFullName = getStringOrEmpty("strFormatedFullName", obj2);
                            item.blnIsReplaceParticipantScreen = getBooleanOrFalse("blnIsReplaceParticipantScreen", obj2);
                            item.intJuvenile = getIntOrZero("intJuvenile", obj2);
                            item.intGender = getIntOrZero("intGender", obj2);
                            item.intFireForUpdate = getIntOrZero("intFireForUpdate", obj2);
                            item.intJuvEducationLevelCode = getIntOrZero("intJuvEducationLevelCode", obj2);
                            item.intFamilyStatus = getIntOrZero("intFamilyStatus", obj2);
                            item.strHealthStatus = getStringOrEmpty("strHealthStatus", obj2);
                            item.strOffensAddress = getStringOrEmpty("strOffensAddress", obj2);
                            item.intOffensPlace = getIntOrZero("intOffensPlace", obj2);
                            item.intDeletedDmsRefNo = getIntOrZero("intDeletedDmsRefNo", obj2);
                            item.intUploadChunkIdentifier = getIntOrZero("intUploadChunkIdentifier", obj2);
                            // arrDocumentScannedImage is kept as whatever text getString yields,
                            // which is the JSON text when the server sends an array.
                            item.arrDocumentScannedImage = getStringOrEmpty("arrDocumentScannedImage", obj2);
                            item.intDmsRefNoDocument = getIntOrZero("intDmsRefNoDocument", obj2);
                            item.strPartyRepresent = getStringOrEmpty("strPartyRepresent", obj2);
                            item.intAttorneyRequiredId = getIntOrZero("intAttorneyRequiredId", obj2);
                            item.strAttorneyRequired = getStringOrEmpty("strAttorneyRequired", obj2);
                            item.blnAttorneyRequiredChecked = getBooleanOrFalse("blnAttorneyRequiredChecked", obj2);
                            item.intProbationOfficerId = getIntOrZero("intProbationOfficerId", obj2);
                            item.strProbationOfficer = getStringOrEmpty("strProbationOfficer", obj2);
                            item.blnProbationOfficerChecked = getBooleanOrFalse("blnProbationOfficerChecked", obj2);
                            item.intProbationOfficerReport = getIntOrZero("intProbationOfficerReport", obj2);
                            item.intJuvenileDispositionDataSaved = getIntOrZero("intJuvenileDispositionDataSaved", obj2);
                            item.blnFormated = getBooleanOrFalse("blnFormated", obj2);
                            item.intProsConfinedPeriod = getIntOrZero("intProsConfinedPeriod", obj2);
                            item.intProsConfinedPeriodMax = getIntOrZero("intProsConfinedPeriodMax", obj2);
                            item.intProsExtensionPeriod = getIntOrZero("intProsExtensionPeriod", obj2);
                            item.intProsConfinedExtensionMax = getIntOrZero("intProsConfinedExtensionMax", obj2);
                            item.intMaxPunishmentPeriod = getIntOrZero("intMaxPunishmentPeriod", obj2);
                            item.intProsCaseId = getIntOrZero("intProsCaseId", obj2);
                            item.intProsCourtId = getIntOrZero("intProsCourtId", obj2);
                            item.intProsConfinedNotAllow = getIntOrZero("intProsConfinedNotAllow", obj2);
                            item.intCourtsConfinedNotAllow = getIntOrZero("intCourtsConfinedNotAllow", obj2);
                            item.intCourtCaseId = getIntOrZero("intCourtCaseId", obj2);
                            item.intCaseSerial = getIntOrZero("intCaseSerial", obj2);
                            item.intRegBookCode = getIntOrZero("intRegBookCode", obj2);
                            item.intCaseYear = getIntOrZero("intCaseYear", obj2);
                            item.intCourtId = getIntOrZero("intCourtId", obj2);
                            item.intIsOfficer = getIntOrZero("intIsOfficer", obj2);
                            item.intOfficerNumber = getIntOrZero("intOfficerNumber", obj2);

                            item.intIsPartyConfined = getIntOrZero("intIsPartyConfined", obj2);

                            item.intIsExtensionMotion = getIntOrZero("intIsExtensionMotion", obj2);
                            item.strJudgment = getStringOrEmpty("strJudgment", obj2);
                            item.intTakafolGroupTypeCode = getIntOrZero("intTakafolGroupTypeCode", obj2);
                            item.intRepresesntedByStateLawyer = getIntOrZero("intRepresesntedByStateLawyer", obj2);
                            item.intExtraPartyTypeCode = getIntOrZero("intExtraPartyTypeCode", obj2);
                            item.intActive = getIntOrZero("intActive", obj2);

                            item.intNpPartyRepresentCode = getIntOrZero("intNpPartyRepresentCode", obj2);
                            item.strNpPartyRepresentNote = getStringOrEmpty("strNpPartyRepresentNote", obj2);
                            item.decNoOfShares = getStringOrEmpty("decNoOfShares", obj2);
                            item.strNpPartyRepresentName = getStringOrEmpty("strNpPartyRepresentName", obj2);
                            item.intSignerRoleCode = getIntOrZero("intSignerRoleCode", obj2);
                            item.strSignerRoleName = getStringOrEmpty("strSignerRoleName", obj2);
                            item.intSignerParticipantId = getIntOrZero("intSignerParticipantId", obj2);
                            item.strSignerParticipantName = getStringOrEmpty("strSignerParticipantName", obj2);
                            item.intNpPartyCapacityId = getIntOrZero("intNpPartyCapacityId", obj2);
                            item.strNpPartyCapacityName = getStringOrEmpty("strNpPartyCapacityName", obj2);
                            item.strNpPartyCapacityOtherName = getStringOrEmpty("strNpPartyCapacityOtherName", obj2);
                            item.decCaseValue = getStringOrEmpty("decCaseValue", obj2);
                            item.intAddressType = getIntOrZero("intAddressType", obj2);
                            item.strAddressTypeName = getStringOrEmpty("strAddressTypeName", obj2);
                            item.intItemStatus = getIntOrZero("intItemStatus", obj2);
                            item.strJudgeGroupName = getStringOrEmpty("strJudgeGroupName", obj2);
                            item.intGroupJudgedIntrestRate = getIntOrZero("intGroupJudgedIntrestRate", obj2);
                            item.dtmGroupStartDateIntrest = getStringOrEmpty("dtmGroupStartDateIntrest", obj2);
                            item.decGroupAttorneyExpenses = getStringOrEmpty("decGroupAttorneyExpenses", obj2);
                            item.decGroupOtherExpenses = getStringOrEmpty("decGroupOtherExpenses", obj2);
                            item.intParentGroupCode = getIntOrZero("intParentGroupCode", obj2);
                            item.intIsDead = getIntOrZero("intIsDead", obj2);
                            item.intParentTotalShares = getIntOrZero("intParentTotalShares", obj2);
                            item.strGroupTaxableAmount = getStringOrEmpty("strGroupTaxableAmount", obj2);
                            item.dtmLastIntrestDate = getStringOrEmpty("dtmLastIntrestDate", obj2);
                            item.strRemainTaxableAmount = getStringOrEmpty("strRemainTaxableAmount", obj2);
                            item.decOriginalAttorneyExpenses = getStringOrEmpty("decOriginalAttorneyExpenses", obj2);
                            item.decOriginalJudgedExpenses = getStringOrEmpty("decOriginalJudgedExpenses", obj2);
                            item.decOriginalOtherExpenses = getStringOrEmpty("decOriginalOtherExpenses", obj2);
                            item.blnAlloweToRemovedFromList = getBooleanOrFalse("blnAlloweToRemovedFromList", obj2);
                            item.intCreatedBy = getIntOrZero("intCreatedBy", obj2);
                            item.strCreatedBy = getStringOrEmpty("strCreatedBy", obj2);
                            item.dtmCreationDate = getStringOrEmpty("dtmCreationDate", obj2);
                            item.intLastUpdateBy = getIntOrZero("intLastUpdateBy", obj2);
                            item.strLastUpdateBy = getStringOrEmpty("strLastUpdateBy", obj2);
                            item.dtmLastUpdateDate = getStringOrEmpty("dtmLastUpdateDate", obj2);
                            item.strApplicantMobile = getStringOrEmpty("strApplicantMobile", obj2);
                            item.strApplicantEmail = getStringOrEmpty("strApplicantEmail", obj2);
                            item.intUserType = getIntOrZero("intUserType", obj2);

                            // Parties are appended in array order, and that order becomes the
                            // numbering (1), (2) and so on in buildPenaltyList.
                            parties.add(item);
                        }

                        // Attachments are parsed into their own list and do not feed
                        // buildPenaltyList. A missing array still fails the load here, before
                        // attorneys and claims are read.
                        JSONArray attachmentsArray = obj.getJSONArray("lstCaseAttachmentData");

                        for (int i = 0; i < attachmentsArray.length(); i++) {

                            JSONObject obj3 = attachmentsArray.getJSONObject(i);
                            CaseAttachmentDataItem item = new CaseAttachmentDataItem();

                            item.intCaseId = getIntOrZero("intCaseId", obj3);
                            item.intUserId = getIntOrZero("intUserId", obj3);
                            item.intAttachSerial = getIntOrZero("intAttachSerial", obj3);
                            item.intDmsRefNoScannedProBody = getIntOrZero("intDmsRefNoScannedProBody", obj3);

                            item.intAttachTypeCode = getIntOrZero("intAttachTypeCode", obj3);
                            item.intHearingSerial = getIntOrZero("intHearingSerial", obj3);
                            item.intCategoryFlag = getIntOrZero("intCategoryFlag", obj3);
                            item.intMotionId = getIntOrZero("intMotionId", obj3);
                            item.intStepNumber = getIntOrZero("intStepNumber", obj3);

                            item.strAttachNote = getStringOrEmpty("strAttachNote", obj3);
                            item.dtmAttachDate = getStringOrEmpty("dtmAttachDate", obj3);
                            item.intPartyTypeCode = getIntOrZero("intPartyTypeCode", obj3);
                            item.strPartyTypeName = getStringOrEmpty("strPartyTypeName", obj3);
                            item.strAttachmentFor = getStringOrEmpty("strAttachmentFor", obj3);

                            item.strAttachTypeName = getStringOrEmpty("strAttachTypeName", obj3);
                            item.intIsTransfered = getIntOrZero("intIsTransfered", obj3);
                            // arrCaseAttachmentImage, and later ObjDocument and
                            // lstDocumentReferenceDataModel, are likewise stored as text rather
                            // than decoded.
                            item.arrCaseAttachmentImage = getStringOrEmpty("arrCaseAttachmentImage", obj3);
                            item.intFireForUpdate = getIntOrZero("intFireForUpdate", obj3);
                            item.intDeletedDmsRefNo = getIntOrZero("intDeletedDmsRefNo", obj3);

                            item.intUploadChunkIdentifier = getIntOrZero("intUploadChunkIdentifier", obj3);
                            item.intStatusSerial = getIntOrZero("intStatusSerial", obj3);
                            item.intDocCourtCode = getIntOrZero("intDocCourtCode", obj3);
                            item.intDocSerial = getIntOrZero("intDocSerial", obj3);
                            item.intDocYear = getIntOrZero("intDocYear", obj3);

                            item.intDocClocation = getIntOrZero("intDocClocation", obj3);
                            item.intDocReg = getIntOrZero("intDocReg", obj3);
                            item.intAttachmentType = getIntOrZero("intAttachmentType", obj3);
                            item.intDeletedDocumentDmsRefNo = getIntOrZero("intDeletedDocumentDmsRefNo", obj3);
                            item.intIsStopingDocument = getIntOrZero("intIsStopingDocument", obj3);

                            item.intDocApplicationId = getIntOrZero("intDocApplicationId", obj3);
                            item.intRelatedDocApplicationId = getIntOrZero("intRelatedDocApplicationId", obj3);
                            item.intDocumentStatus = getIntOrZero("intDocumentStatus", obj3);
                            item.intManualDocumentStatus = getIntOrZero("intManualDocumentStatus", obj3);
                            item.intManualDocumentTypeCode = getIntOrZero("intManualDocumentTypeCode", obj3);

                            item.dtmDocumentDate = getStringOrEmpty("dtmDocumentDate", obj3);
                            item.dtmManualDocumentDate = getStringOrEmpty("dtmManualDocumentDate", obj3);
                            item.strDocumentNumber = getStringOrEmpty("strDocumentNumber", obj3);
                            item.intNjDocumentTypeCode = getIntOrZero("intNjDocumentTypeCode", obj3);
                            item.intNjDocumentValue = getIntOrZero("intNjDocumentValue", obj3);

                            item.intNjNoOfTranslatedPages = getIntOrZero("intNjNoOfTranslatedPages", obj3);
                            item.intNjPublicPowerAttorney = getIntOrZero("intNjPublicPowerAttorney", obj3);
                            item.intNjPrivatePowerAttorney = getIntOrZero("intNjPrivatePowerAttorney", obj3);
                            item.intNjNoOfSegnatures = getIntOrZero("intNjNoOfSegnatures", obj3);
                            item.dtmLastUpdateDate = getStringOrEmpty("dtmLastUpdateDate", obj3);

                            item.intCreatedBy = getIntOrZero("intCreatedBy", obj3);
                            item.intAttachmentForType = getIntOrZero("intAttachmentForType", obj3);
                            item.strAttchmentForNationalNumber = getStringOrEmpty("strAttchmentForNationalNumber", obj3);
                            item.intItemStatus = getIntOrZero("intItemStatus", obj3);
                            item.intLastUpdatedBy = getIntOrZero("intLastUpdatedBy", obj3);

                            item.lstDocumentReferenceDataModel = getStringOrEmpty("lstDocumentReferenceDataModel", obj3);
                            item.intApplicationID = getIntOrZero("intApplicationID", obj3);
                            item.intExperClassCode = getIntOrZero("intExperClassCode", obj3);
                            item.intExpertProviderCode = getIntOrZero("intExpertProviderCode", obj3);
                            item.intDmsRefNo = getIntOrZero("intDmsRefNo", obj3);

                            item.intPageIndex = getIntOrZero("intPageIndex", obj3);
                            item.ObjDocument = getStringOrEmpty("ObjDocument", obj3);
                            item.intDocumentTypeCode = getIntOrZero("intDocumentTypeCode", obj3);
                            item.intDocumentCategoryCode = getIntOrZero("intDocumentCategoryCode", obj3);
                            item.intAssessmentTypeCategoryID = getIntOrZero("intAssessmentTypeCategoryID", obj3);

                            item.strDocumentTypeName = getStringOrEmpty("strDocumentTypeName", obj3);
                            item.strLocalFileName = getStringOrEmpty("strLocalFileName", obj3);
                            item.strDocumentPath = getStringOrEmpty("strDocumentPath", obj3);
                            item.strDocumentSharedPath = getStringOrEmpty("strDocumentSharedPath", obj3);
                            item.strDocumentExtention = getStringOrEmpty("strDocumentExtention", obj3);

                            item.strCreatedBy = getStringOrEmpty("strCreatedBy", obj3);
                            item.dtmCreationDate = getStringOrEmpty("dtmCreationDate", obj3);
                            item.intLastUpdateBy = getIntOrZero("intLastUpdateBy", obj3);
                            item.strLastUpdateBy = getStringOrEmpty("strLastUpdateBy", obj3);
                            item.strApplicantMobile = getStringOrEmpty("strApplicantMobile", obj3);
                            item.strApplicantEmail = getStringOrEmpty("strApplicantEmail", obj3);
                            item.intUserType = getIntOrZero("intUserType", obj3);

                            // Attachments keep the array's order.
                            attachments.add(item);
                        }

                        // Attorney rows are parsed in the same way into the attorneys list, each
                        // element with the same defaulting as the other item types.
                        JSONArray attorneysArray = obj.getJSONArray("lstPartyAttorneyData");

                        for (int i = 0; i < attorneysArray.length(); i++) {

                            JSONObject obj4 = attorneysArray.getJSONObject(i);
                            PartyAttorneyDataItem item = new PartyAttorneyDataItem();

                            item.intCaseId = getIntOrZero("intCaseId", obj4);
                            item.intParticipantId = getIntOrZero("intParticipantId", obj4);
                            item.intAttorneyCode = getIntOrZero("intAttorneyCode", obj4);
                            item.intAttorneyParticipantId = getIntOrZero("intAttorneyParticipantId", obj4);
                            item.intIsLeader = getIntOrZero("intIsLeader", obj4);

                            item.intIsLegalAid = getIntOrZero("intIsLegalAid", obj4);
                            item.intPartyTypeCode = getIntOrZero("intPartyTypeCode", obj4);
                            item.strPartyTypeName = getStringOrEmpty("strPartyTypeName", obj4);
                            item.strFullName = getStringOrEmpty("strFullName", obj4);
                            item.strAttorneyFullName = getStringOrEmpty("strAttorneyFullName", obj4);

                            item.strAttorneyNationalNo = getStringOrEmpty("strAttorneyNationalNo", obj4);
                            item.strAttorneyAddress = getStringOrEmpty("strAttorneyAddress", obj4);
                            item.strPanelName = getStringOrEmpty("strPanelName", obj4);
                            item.strPartyName = getStringOrEmpty("strPartyName", obj4);
                            item.strPartyAddress = getStringOrEmpty("strPartyAddress", obj4);

                            item.intPartyAge = getIntOrZero("intPartyAge", obj4);
                            item.strPartyJob = getStringOrEmpty("strPartyJob", obj4);
                            item.intPartyNationCode = getIntOrZero("intPartyNationCode", obj4);
                            item.strAddress = getStringOrEmpty("strAddress", obj4);
                            item.intSelectedParty = getIntOrZero("intSelectedParty", obj4);

                            item.intOrignalAddressCode = getIntOrZero("intOrignalAddressCode", obj4);
                            item.strOrignalAddress = getStringOrEmpty("strOrignalAddress", obj4);
                            item.intAddressCode = getIntOrZero("intAddressCode", obj4);
                            item.strAttorneyCityName = getStringOrEmpty("strAttorneyCityName", obj4);
                            item.strAttorneyAddressName = getStringOrEmpty("strAttorneyAddressName", obj4);

                            item.intCourtMethod = getIntOrZero("intCourtMethod", obj4);
                            item.intNotifDep = getIntOrZero("intNotifDep", obj4);
                            item.intNotifMethod = getIntOrZero("intNotifMethod", obj4);
                            item.intByAramex = getIntOrZero("intByAramex", obj4);
                            item.intISAttorneyAddressCode = getIntOrZero("intISAttorneyAddressCode", obj4);

                            item.intIsAddressCode = getIntOrZero("intIsAddressCode", obj4);
                            item.intAttorneyStatus = getIntOrZero("intAttorneyStatus", obj4);
                            item.strAttorneyStatusName = getStringOrEmpty("strAttorneyStatusName", obj4);
                            item.intActiveIBANExistForAttorney = getIntOrZero("intActiveIBANExistForAttorney", obj4);
                            item.strBarAssociationId = getStringOrEmpty("strBarAssociationId", obj4);

                            item.intExtraPartyTypeCode = getIntOrZero("intExtraPartyTypeCode", obj4);
                            item.intCreatedBy = getIntOrZero("intCreatedBy", obj4);
                            item.intServiceID = getIntOrZero("intServiceID", obj4);
                            item.intRequestID = getIntOrZero("intRequestID", obj4);
                            item.intApplicationID = getIntOrZero("intApplicationID", obj4);

                            item.intExperClassCode = getIntOrZero("intExperClassCode", obj4);
                            item.intExpertProviderCode = getIntOrZero("intExpertProviderCode", obj4);
                            item.intDmsRefNo = getIntOrZero("intDmsRefNo", obj4);
                            item.intPageIndex = getIntOrZero("intPageIndex", obj4);
                            item.intDocumentTypeCode = getIntOrZero("intDocumentTypeCode", obj4);

                            item.intDocumentCategoryCode = getIntOrZero("intDocumentCategoryCode", obj4);
                            item.intAssessmentTypeCategoryID = getIntOrZero("intAssessmentTypeCategoryID", obj4);
                            item.strDocumentTypeName = getStringOrEmpty("strDocumentTypeName", obj4);
                            item.strLocalFileName = getStringOrEmpty("strLocalFileName", obj4);
                            item.strDocumentPath = getStringOrEmpty("strDocumentPath", obj4);

                            item.strDocumentSharedPath = getStringOrEmpty("strDocumentSharedPath", obj4);
                            item.strDocumentExtention = getStringOrEmpty("strDocumentExtention", obj4);
                            item.strCreatedBy = getStringOrEmpty("strCreatedBy", obj4);
                            item.dtmCreationDate = getStringOrEmpty("dtmCreationDate", obj4);
                            item.intLastUpdateBy = getIntOrZero("intLastUpdateBy", obj4);

                            item.strLastUpdateBy = getStringOrEmpty("strLastUpdateBy", obj4);
                            item.dtmLastUpdateDate = getStringOrEmpty("dtmLastUpdateDate", obj4);
                            item.strApplicantMobile = getStringOrEmpty("strApplicantMobile", obj4);
                            item.strApplicantEmail = getStringOrEmpty("strApplicantEmail", obj4);
                            item.intUserType = getIntOrZero("intUserType", obj4);

                            attorneys.add(item);
                        }

                        // Claims are the last data buildPenaltyList needs. Every claim becomes one
                        // row, in array order.
                        JSONArray claimsArray = obj.getJSONArray("lstCaseClaimData");

                        for (int i = 0; i < claimsArray.length(); i++) {

                            JSONObject obj5 = claimsArray.getJSONObject(i);
                            CaseClaimDataItem item = new CaseClaimDataItem();

                            item.intCaseId = getIntOrZero("intCaseId", obj5);
                            item.intParticipantId = getIntOrZero("intParticipantId", obj5);
                            item.intClassCode = getIntOrZero("intClassCode", obj5);
                            // strClassName is the claim field buildPenaltyList prints. An absent
                            // or null value gives a row with empty text.
                            item.strClassName = getStringOrEmpty("strClassName", obj5);
                            item.strLowNo = getStringOrEmpty("strLowNo", obj5);

                            item.intValidateCaseValue = getIntOrZero("intValidateCaseValue", obj5);
                            item.intIsMajor = getIntOrZero("intIsMajor", obj5);
                            item.intOldClassCode = getIntOrZero("intOldClassCode", obj5);
                            item.intClassActive = getIntOrZero("intClassActive", obj5);
                            item.intCreatedBy = getIntOrZero("intCreatedBy", obj5);
                            item.intPClassCode = getIntOrZero("intPClassCode", obj5);
                            item.strPClassName = getStringOrEmpty("strPClassName", obj5);

                            claims.add(item);
                        }

                        // Party claims are parsed into partyClaims. A missing
                        // lstCasePartyClaimData array fails the whole load, even though the built
                        // rows do not use it.
                        JSONArray partyClaimsArray = obj.getJSONArray("lstCasePartyClaimData");

                        for (int i = 0; i < partyClaimsArray.length(); i++) {

                            JSONObject obj6 = partyClaimsArray.getJSONObject(i);
                            CasePartyClaimDataItem item = new CasePartyClaimDataItem();

                            item.intCaseId = getIntOrZero("intCaseId", obj6);
                            item.intParticipantId = getIntOrZero("intParticipantId", obj6);
                            item.intClassCode = getIntOrZero("intClassCode", obj6);
                            item.intDispositionTypeCode = getIntOrZero("intDispositionTypeCode", obj6);
                            item.strDispositionTypeName = getStringOrEmpty("strDispositionTypeName", obj6);
                            item.strClassName = getStringOrEmpty("strClassName", obj6);
                            item.strFullName = getStringOrEmpty("strFullName", obj6);

                            item.intPartyTypeCode = getIntOrZero("intPartyTypeCode", obj6);
                            item.strPartyTypeName = getStringOrEmpty("strPartyTypeName", obj6);
                            item.strDefendantNote = getStringOrEmpty("strDefendantNote", obj6);
                            item.intIsMajor = getIntOrZero("intIsMajor", obj6);
                            item.intOldDispositionTypeCode = getIntOrZero("intOldDispositionTypeCode", obj6);

                            item.strOldDispositionTypeName = getStringOrEmpty("strOldDispositionTypeName", obj6);
                            item.intValueChanged = getIntOrZero("intValueChanged", obj6);
                            item.intOldValueChanged = getIntOrZero("intOldValueChanged", obj6);
                            item.intOriginalDispositionTypeCode = getIntOrZero("intOriginalDispositionTypeCode", obj6);
                            item.intCreatedBy = getIntOrZero("intCreatedBy", obj6);
                            item.dtmLastUpdateDate = getStringOrEmpty("dtmLastUpdateDate", obj6);

                            partyClaims.add(item);
                        }

                        // Tracking rows are the last array read, so a missing
                        // lstCaseTrackingDataModel fails the load after every other list has been
                        // filled.
                        JSONArray trackingsArray = obj.getJSONArray("lstCaseTrackingDataModel");

                        for (int i = 0; i < trackingsArray.length(); i++) {

                            JSONObject obj7 = trackingsArray.getJSONObject(i);
                            CaseTrackingDataModelItem item = new CaseTrackingDataModelItem();

                            item.intCaseId = getIntOrZero("intCaseId", obj7);
                            item.intStatusCode = getIntOrZero("intStatusCode", obj7);
                            item.strStatusName = getStringOrEmpty("strStatusName", obj7);
                            item.dtmTrackingDate = getStringOrEmpty("dtmTrackingDate", obj7);

                            item.intOrderRequestSerial = getIntOrZero("intOrderRequestSerial", obj7);
                            item.intOrderRequestYear = getIntOrZero("intOrderRequestYear", obj7);
                            item.decAmount = getIntOrZero("decAmount", obj7);
                            item.strPayingReference = getStringOrEmpty("strPayingReference", obj7);

                            trackings.add(item);
                        }


                        // Runs only after every array is parsed, so the rows reflect this
                        // response's penaltyDetail, parties and claims together.
                        buildPenaltyList(penaltyDetailItems);

                        // Success is reported as the constant 200, which matches the HTTP status
                        // checked above.
                        callback.onDetailLoaded(200, penaltyDetailItems, penaltyDetail.intStatusCode);


                    } else {
                        // A non-200 status produces no rows. penaltyStatus here comes from the
                        // object reset at the start of this handler.
                        callback.onDetailLoaded(4, null, penaltyDetail.intStatusCode);
                    }
                } catch (JSONException e) {

                    Logger.debug(getClass(), "error parsing penalty Details ");
                    e.printStackTrace();
                    // On a parse failure, the third argument is whatever intStatusCode had been
                    // set to before the throw: the parsed value if it was reached, otherwise the
                    // reset default.
                    callback.onDetailLoaded(4, null, penaltyDetail.intStatusCode);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This handler does not reset state. penaltyStatus comes from the object this call
                // installed before queuing, or from any response handled since then.
                callback.onDetailLoaded(-10, null, penaltyDetail.intStatusCode);
            }
        }) {
            // In Volley this runs on a network thread before the listener is invoked, so
            // statusCode[0] is set by the time onResponse reads it.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                statusCode[0] = response.statusCode;

                // The parent call decodes the body using the charset from the response headers,
                // and falls back to Volley's default when the headers name none.
                return super.parseNetworkResponse(response);
            }
        };

        // Same policy as the list load: one attempt of up to 50 seconds and no retries, because
        // retry rethrows.
        jsonObjectRequest.setRetryPolicy(new com.android.volley.RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(com.android.volley.VolleyError error) throws com.android.volley.VolleyError {
                throw error;
            }
        });

        // Adding request to request queue
        jsonObjectRequest.setShouldCache(false); //used to disable caching
        // Queued on the shared queue. penaltyDetail and the lists hold this case's data only after
        // the callback has fired.
        rq.add(jsonObjectRequest);

    }
}
