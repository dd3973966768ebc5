/*
 * Wraps the remote lawsuit service in one singleton whose public methods each build a JSON body,
 * post it through Volley to one endpoint, and report the outcome to a caller-supplied callback as
 * an integer status plus parsed data. Responses become LawsuitCaseData objects through parseCase
 * and the optLong/optString/optDouble/optInt helpers, which fall back to zero or an empty string
 * instead of throwing. fetchAccountId must succeed first: it sets AppState.loggedInUser, which the
 * listing, fee and payment methods read while building their bodies. Every request carries a fresh
 * Authorization header from authHeaders, which uses the static cipher made when getInstance first
 * runs.
 */
package app.experts.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.bean.Fees;
import com.galrenor.moj.bean.LawsuitCaseData;
import com.galrenor.moj.bean.UserLogin;

import app.common.AppState;
import app.crypto.AesCipher;
import app.util.Logger;
import app.util.PreferenceStore;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawsuitApi {

    /**
     * Static, but assigned only in the private constructor. authHeaders is an instance method, so
     * by the time it runs getInstance has already created the cipher.
     */
    private static AesCipher encoder = null;
    /**
     * Created lazily by getInstance and then reused; the first caller's Context is the one passed
     * to the constructor.
     */
    private static LawsuitApi instance = null;

    /**
     * Private so that instances are made only through getInstance; the only work done here is
     * creating the shared cipher.
     */
    private LawsuitApi(Context context) {
        encoder = new AesCipher();
    }

    /**
     * Returns the long stored under key, or 0 when the key is absent or its value cannot be read
     * as a long. org.json coerces numeric strings, so {"intCaseId":"12"} gives 12, while
     * {"intCaseId":null} or {"intCaseId":"abc"} make getLong throw and give 0. Callers therefore
     * cannot tell a missing id from a real 0.
     */
    private long optLong(String key, JSONObject data) {
        if (data.has(key)) {
            try {
                return data.getLong(key);
            } catch (JSONException e) {
                // Ignored
            }
        }
        return 0;
    }

    /**
     * Normalises three cases to "": the key is missing, the key holds JSON null, or the key holds
     * the literal text "null". Other values are coerced to text, so {"strReferenceNo":5} yields
     * "5".
     */
    private String optString(String key, JSONObject data) {
        String value = "";
        if (data.has(key) && !data.isNull(key)) {
            try {
                value = data.getString(key);
                if ("null".equals(value)) {
                    value = "";
                }
            } catch (JSONException e) {
                // Ignored
            }
        }
        return value;
    }

    /**
     * Builds a new header map for each request. The plaintext is a fixed prefix followed by the
     * current time in milliseconds, so two requests sent a millisecond apart carry different
     * ciphertexts. If encrypt throws, the empty map is returned and the request goes out with no
     * Authorization header.
     */
    private Map<String, String> authHeaders() {
        Map<String, String> headers = new HashMap<>();
        try {
            String key = "USERNAME:PASSWORD_" + System.currentTimeMillis();
            headers.put("Authorization", "Basic " + encoder.encrypt(key));
        } catch (Exception e) {
        }
        return headers;
    }

    /**
     * Lazy creation with no synchronisation; any Context passed after the first call has no
     * effect.
     */
    public static LawsuitApi getInstance(Context context) {
        if (instance == null) {
            instance = new LawsuitApi(context);
        }
        return instance;
    }

    /**
     * Receives 1 on success; 2 when the body could not be built, the response was empty, or no
     * positive account id came back; -10 on a network or JSON failure; otherwise the server's own
     * StatusCode unchanged.
     */
    public interface AccountCallback {
        void onAccountId(int statusCode);
    }

    /**
     * Collects the user's identity and device fields into the body. On success it stores the
     * account id on the same UserLogin object and publishes that object as the logged-in user.
     */
    public void fetchAccountId(final UserLogin userLogin, final AccountCallback callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("NationalId", userLogin.getNationalId());
            data.put("FirstName", userLogin.getFirstName());
            // A mobile number of 0 or below is sent as JSON null rather than as a number.
            data.put("Mobile", userLogin.getMobile() > 0 ? userLogin.getMobile() : JSONObject.NULL);
            // An empty birth date is sent as null, and so is one whose conversion below throws.
            if (TextUtils.isEmpty(userLogin.getBirthDate())) {
                data.put("BirthdayDate", JSONObject.NULL);
            } else {
                try {
                    // Only swaps the separator and keeps the field order, so "01/02/1990" becomes
                    // "01-02-1990".
                    String birthDate = TextUtils.join("-", Arrays.asList(userLogin.getBirthDate().split("/")));
                    data.put("BirthdayDate", birthDate);
                } catch (Exception e) {
                    data.put("BirthdayDate", JSONObject.NULL);
                }
            }
            data.put("Email", !TextUtils.isEmpty(userLogin.getEmail()) ? userLogin.getEmail() : JSONObject.NULL);
            // Device identifiers come from shared AppState fields; empty values are sent as JSON
            // null.
            data.put("IMEI", !TextUtils.isEmpty(AppState.defaultErrorCode) ? AppState.defaultErrorCode : JSONObject.NULL);
            // Trimmed before both the emptiness test and the put, so a value made only of spaces
            // is sent as null.
            data.put("DeviceId", !TextUtils.isEmpty(AppState.alternateErrorCode.trim()) ? AppState.alternateErrorCode.trim() : JSONObject.NULL);
            data.put("DeviceType", 1);
        } catch (Exception e) {
            callback.onAccountId(2);
            return;
        }
        Request<String> request = new StringRequest(Request.Method.POST, "https://service.example/NCRC2/api/lawsuit/GetAccountId", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    // An empty body is treated as a failed lookup (2) rather than a network error
                    // (-10).
                    if (TextUtils.isEmpty(response)) {
                        callback.onAccountId(2);
                        return;
                    }

                    JSONObject result = new JSONObject(response);
                    // getInt throws when StatusCode is missing; the catch below turns that into
                    // -10.
                    int statusCode = result.getInt("StatusCode");
                    // Server-side rejections are passed through with the server's own code and no
                    // state change.
                    if (statusCode != 1) {
                        callback.onAccountId(statusCode);
                        return;
                    }

                    // The account id sits under Result; a missing or non-numeric Result reads as
                    // 0.
                    long accountId = optLong("Result", result);
                    // Only a positive id counts as a login: it is stored on the UserLogin, the
                    // push-notification reference is registered, the user is published to
                    // AppState, and Controller is enabled.
                    if (accountId > 0) {
                        userLogin.setAccountId(accountId);
                        // Fire-and-forget registration keyed by national id plus "_1"; its outcome
                        // does not affect the status reported here.
                        LawsuitApi.getInstance(Controller.getInstance()).setExternalId(userLogin.getNationalId() + "_1");
                        AppState.loggedInUser = userLogin;
                        Controller.setEnabled(true);
                    } else {
                        // The server said 1 but returned no usable id, so the caller gets 2; for
                        // example, Result 0 gives onAccountId(2).
                        statusCode = 2;
                    }
                    callback.onAccountId(statusCode);

                } catch (JSONException e) {
                    // Covers malformed JSON and a missing StatusCode.
                    e.printStackTrace();
                    callback.onAccountId(-10);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // Volley errors, including timeouts, end here because the retry policy below
                // rethrows at once.
                error.printStackTrace();
                callback.onAccountId(-10);
            }
        }) {
            // Serialises the body captured when the request was built; both branches produce the
            // same UTF-8 bytes, and StandardCharsets is used only from API 19, where that class
            // exists.
            @Override
            public byte[] getBody() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        return data.toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        return data.toString().getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null body makes Volley send the POST without any content.
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                // Called by Volley when the request is sent, so the timestamp inside the header
                // reflects send time, not build time.
                return authHeaders();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Allows 50 seconds per attempt. Because retry rethrows, the first timeout or retryable
        // error goes straight to the error listener, and the retry-count value never leads to a
        // second attempt.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(final VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // Requests go through the application-wide queue that Controller owns; this method returns
        // before any callback fires.
        Controller.getInstance().requestQueue.add(request);
    }

    /**
     * On status 1 the list is non-empty and already sorted, and message is null. On other server
     * codes the list is null and message holds strAckMessage. The codes 4, 2 and -10 come with
     * null message and null list.
     */
    public interface CasesCallback {
        void onCasesLoaded(int statusCode, String message, ArrayList<LawsuitCaseData> cases);
    }

    /**
     * Shared by the criminal and cheque listings; the server returns every case for the user, and
     * courtTypeCode decides which of them are kept.
     */
    private void requestCases(final CasesCallback callback, final int courtTypeCode) {
        JSONObject data = new JSONObject();
        try {
            // If no user is logged in, the NullPointerException is swallowed by the empty catch
            // and the request still goes out without these fields.
            data.put("strNationalNumber", AppState.loggedInUser.getNationalId());
            data.put("intNationCode", 1);
        } catch (Exception e) {
        }
        Request<String> request = new StringRequest(Request.Method.POST, "https://service.example/NCRC2/api/lawsuit/ListAllCases", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    // An empty array literal or an empty body both mean "no cases" (4) instead of
                    // a parse error.
                    if ("[]".equals(response) || TextUtils.isEmpty(response)) {
                        callback.onCasesLoaded(4, null, null);
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(response);
                    // A missing IntAckStatus reads as 0 and is passed to the caller as is.
                    int statusCode = optInt("IntAckStatus", jsonObject);
                    String message = null;
                    ArrayList<LawsuitCaseData> cases = null;
                    if (statusCode == 1) {
                        // Keeps only the cases whose intCourtTypeCode equals courtTypeCode.
                        cases = parseCaseList(jsonObject, courtTypeCode);
                        // Success with no matching case is reported as 4, the same code as an
                        // empty response.
                        if (cases == null || cases.isEmpty()) {
                            statusCode = 4;
                        } else {
                            // Newest cases first by id: ids 5, 9, 7 come out as 9, 7, 5.
                            Collections.sort(cases, new Comparator<LawsuitCaseData>() {
                                @Override
                                public int compare(LawsuitCaseData first, LawsuitCaseData second) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        return Long.compare(second.intCaseId, first.intCaseId);// sort descending
                                    } else {
                                        return Long.valueOf(second.intCaseId).compareTo(Long.valueOf(first.intCaseId));// sort descending
                                    }
                                }
                            });
                        }
                    } else {
                        // Only non-success replies carry the server's message to the caller.
                        message = optString("strAckMessage", jsonObject);
                    }
                    callback.onCasesLoaded(statusCode, message, cases);

                } catch (JSONException e) {
                    // Malformed JSON, or an objData element that is not an object, ends here as 2.
                    e.printStackTrace();
                    callback.onCasesLoaded(2, null, null);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                error.printStackTrace();
                // Network failures and timeouts are reported as -10 with no message.
                callback.onCasesLoaded(-10, null, null);
            }
        }) {
            @Override
            public byte[] getBody() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        return data.toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        return data.toString().getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                return authHeaders();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Same single-attempt policy as the other calls: 50 seconds, and no retry.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(final VolleyError error) throws VolleyError {
                throw error;
            }
        });
        Controller.getInstance().requestQueue.add(request);
    }

    public void listCriminalCases(CasesCallback callback) {
        // Court type 11 selects criminal cases; parseCaseList also logs any of these that have no
        // reference number.
        requestCases(callback, 11);
    }

    public void listChequeCases(CasesCallback callback) {
        // Court type 22 selects cheque cases, the same code checkStopRequest uses to pick its
        // endpoint.
        requestCases(callback, 22);
    }

    /**
     * Gets the same 1/4/2/-10 statuses as CasesCallback but no server message; the list is
     * non-null only when the status is 1.
     */
    public interface PaidCasesCallback {
        void onPaidCases(int statusCode, ArrayList<LawsuitCaseData> cases);
    }

    /**
     * Same request shape as requestCases against the paid-cases endpoint. Passing 0 to
     * parseCaseList keeps every returned case, whatever its court type.
     */
    public void listPaidCases(final PaidCasesCallback callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("strNationalNumber", AppState.loggedInUser.getNationalId());
            data.put("intNationCode", 1);
        } catch (Exception e) {
        }
        Request<String> request = new StringRequest(Request.Method.POST, "https://service.example/NCRC2/api/lawsuit/ListAllPaidCases", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    // "[]" and empty bodies both mean nothing has been paid (4).
                    if ("[]".equals(response) || TextUtils.isEmpty(response)) {
                        callback.onPaidCases(4, null);
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(response);
                    // Any status other than 1 is handed through as is, with a null list.
                    int statusCode = optInt("IntAckStatus", jsonObject);
                    ArrayList<LawsuitCaseData> cases = null;
                    if (statusCode == 1) {
                        cases = parseCaseList(jsonObject, 0);
                        if (cases == null || cases.isEmpty()) {
                            statusCode = 4;
                        } else {
                            // Sorted like the unpaid lists: highest intCaseId first.
                            Collections.sort(cases, new Comparator<LawsuitCaseData>() {
                                @Override
                                public int compare(LawsuitCaseData first, LawsuitCaseData second) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        return Long.compare(second.intCaseId, first.intCaseId);// sort descending
                                    } else {
                                        return Long.valueOf(second.intCaseId).compareTo(Long.valueOf(first.intCaseId));// sort descending
                                    }
                                }
                            });
                        }
                    }
                    callback.onPaidCases(statusCode, cases);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure is reported as 2 here, while network failures below are
                    // reported as -10.
                    callback.onPaidCases(2, null);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                error.printStackTrace();
                callback.onPaidCases(-10, null);
            }
        }) {
            @Override
            public byte[] getBody() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        return data.toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        return data.toString().getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                return authHeaders();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(final VolleyError error) throws VolleyError {
                throw error;
            }
        });
        Controller.getInstance().requestQueue.add(request);
    }

    /**
     * On status 1, fees holds one entry for each objData element. On other server codes fees is
     * null. On a network error feeRequest is null as well.
     */
    public interface FeesCallback {
        void onFees(int statusCode, FeeRequest feeRequest, List<Fees> fees);
    }


    /**
     * Snapshot of one case's identifiers and amounts, taken by fromCase. toJson turns it into the
     * body for calculateFees, and issuePaymentOrderCriminal reads its fields directly to build the
     * payment order.
     */
    public static class FeeRequest {
        long courtCode;
        long courtTypeCode;
        long participantId;
        long nationCode;
        long caseId;
        String nationalNumber;
        long sourceCaseId;
        /**
         * Set from the case's fine amount; zero is sent as null by toJson.
         */
        double feeAmount;
        /**
         * Set from decExpensesAmount; zero is sent as null by toJson, and zero or less is sent as
         * null by the payment order.
         */
        double expensesAmount;

        long classCode;

        String participantName;
        String mobile;
        boolean isChequeCase;

        /**
         * Starts equal to feeAmount. issuePaymentOrderCriminal sends it as txtAmount and sets
         * tblAmount when it is positive.
         */
        double calculatedFee;


        /**
         * Reads AppState.loggedInUser outside any try, so calling it with no logged-in user throws
         * straight to the caller of calculateFees.
         */
        public static FeeRequest fromCase(LawsuitCaseData lawsuitCaseData) {
            FeeRequest feeRequest = new FeeRequest();
            // The fine amount fills both feeAmount and calculatedFee, so both start with the same
            // value.
            double fees = lawsuitCaseData.decFineAmount;
            feeRequest.isChequeCase = lawsuitCaseData.blnIsChequeCase;

            feeRequest.caseId = lawsuitCaseData.intCaseId;
            feeRequest.courtCode = lawsuitCaseData.intCourtCode;
            feeRequest.courtTypeCode = lawsuitCaseData.intCourtTypeCode;
            feeRequest.participantId = lawsuitCaseData.intParticipantId;
            feeRequest.nationCode = lawsuitCaseData.intNationCode;
            feeRequest.nationalNumber = lawsuitCaseData.strNationalNumber;
            feeRequest.participantName = lawsuitCaseData.strParticipantName;
            // Stored as text by appending an empty string; toJson reads the mobile from AppState
            // again rather than using this field.
            feeRequest.mobile = AppState.loggedInUser.getMobile() + "";
            feeRequest.feeAmount = fees;
            feeRequest.expensesAmount = lawsuitCaseData.decExpensesAmount;
            feeRequest.calculatedFee = fees;
            feeRequest.sourceCaseId = lawsuitCaseData.intSourceCaseId;
            feeRequest.classCode = lawsuitCaseData.intClassCode;

            return feeRequest;
        }


        /**
         * Zero values of the optional amounts and ids become JSON null, while calculatedFee is
         * always sent as a number. For example, feeAmount 0 and expensesAmount 12.5 give
         * "decFeeAmount":null and "decOtherFeeAmount":12.5.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("blnIsChequeCase", isChequeCase);

                // The case id is sent under the key intApplicationId.
                json.put("intApplicationId", caseId);
                json.put("intCourtCode", courtCode);
                json.put("intCourtTypeCode", courtTypeCode);
                json.put("intParticipantId", participantId);
                json.put("intNationCode", nationCode);
                json.put("strNationalNo", nationalNumber);
                json.put("strFullName", participantName);
                json.put("strMobileNumber", AppState.loggedInUser.getMobile());
                json.put("decFeeAmount", feeAmount != 0 ? feeAmount : JSONObject.NULL);
                json.put("decOtherFeeAmount", expensesAmount != 0 ? expensesAmount : JSONObject.NULL);
                json.put("decCalculatedFeeAmount", calculatedFee);
                json.put("intSourceCaseId", sourceCaseId != 0 ? sourceCaseId : JSONObject.NULL);
                json.put("intClassCode", classCode != 0 ? classCode : JSONObject.NULL);
            } catch (Exception e) {
                // ignored
            }
            return json;
        }
    }

    /**
     * Builds the fee body before queuing, so FeeRequest.fromCase runs synchronously and its
     * exceptions reach the caller.
     */
    public void calculateFees(Context context, final FeesCallback callback, LawsuitCaseData lawsuitCaseData) {
        final FeeRequest feeRequest = FeeRequest.fromCase(lawsuitCaseData);
        final JSONObject data = feeRequest.toJson();

        String url = "https://service.example/NCRC2/api/lawsuit/CalculateFeesCriminalCase";

        Request<String> request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        List<Fees> feesArray = null;
                        try {

                            // An empty body gives 2 and still hands back the FeeRequest, so the
                            // caller keeps the case context.
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject jsonObject = new JSONObject(response);

                                // A missing IntAckStatus reads as 0 and is reported as 0, with a
                                // null fee list.
                                int statusCode = optInt("IntAckStatus", jsonObject);
                                if (statusCode == 1) {
                                    // getJSONArray throws when objData is missing or is not an
                                    // array; the catch then reports -10.
                                    JSONArray jsonArray = jsonObject.getJSONArray("objData");
                                    feesArray = new ArrayList<>();
                                    Logger.debug(getClass(), "Fees: " + jsonArray);
                                    // Each element becomes one Fees entry: intAmount is read as a
                                    // double, strAssessmentTypeName fills both display names, and
                                    // intFeeId fills ID. Missing keys give 0 or "".
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject js = jsonArray.getJSONObject(i);
                                        Fees fees = new Fees();
                                        fees.Amount = optDouble("intAmount", js);
                                        fees.DisplayNameAr = optString("strAssessmentTypeName", js);
                                        fees.DisplayNameEn = optString("strAssessmentTypeName", js);
                                        fees.ID = optInt("intFeeId", js);
                                        feesArray.add(fees);
                                    }
                                }
                                // Reached for any server status; the list is non-null only when
                                // the status was 1.
                                callback.onFees(statusCode, feeRequest, feesArray);
                            } else {
                                callback.onFees(2, feeRequest, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The list may be partly filled here: if the third element is not an
                            // object, the first two entries are still delivered with -10.
                            callback.onFees(-10, feeRequest, feesArray);
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                error.printStackTrace();
                // Unlike the other failure paths, the FeeRequest is not passed back on a network
                // error.
                callback.onFees(-10, null, null);
            }
        }) {
            @Override
            public byte[] getBody() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String body = data.toString();
                        // Logs the exact JSON sent, including the participant's name and mobile.
                        Logger.debug(getClass(), "Data: " + body);
                        return body.getBytes(StandardCharsets.UTF_8);
                    } else {
                        return data.toString().getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                return authHeaders();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Single attempt with a 50-second timeout, like every other call except setExternalId.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(final VolleyError error) throws VolleyError {
                throw error;
            }
        });
        Controller.getInstance().requestQueue.add(request);
    }

    /**
     * Receives 1 when the returned case has a non-zero dblPaymentAmount; otherwise -10, sometimes
     * with the parsed case attached.
     */
    public interface ImplementFeesCallback {
        void onImplementFees(int statusCode, LawsuitCaseData data);
    }

    /**
     * Reuses the case exactly as the server first sent it (originalData) as the request body,
     * overriding the amount and phone and dropping three keys.
     */
    public void calculateImplementationFees(final ImplementFeesCallback callback, final LawsuitCaseData lawsuitCaseData) {
        JSONObject data = null;
        try {
            // If originalData does not parse, data stays null and the request is sent with an
            // empty body.
            data = new JSONObject(lawsuitCaseData.originalData);
            // The payment amount sent is the case's required amount;
            // issuePaymentOrderImplementRights sends totalAmount instead.
            data.put("dblPaymentAmount", lawsuitCaseData.dblRequiredAmount);
            data.put("strPhoneNumber", AppState.loggedInUser.getMobile());
            // These three keys are removed before sending; the implementation-rights payment order
            // removes intUserID as well.
            data.remove("intServiceType");
            data.remove("dtmIssueDate");
            data.remove("dtmPaymentDate");
        } catch (Exception e) {
        }
        final JSONObject jsonBody = data;
        Request<String> request = new StringRequest(Request.Method.POST, "https://service.example/NCRC2/api/lawsuit/CalculateFeesImplementationRights/", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                LawsuitCaseData result = null;
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject data = new JSONObject(response);
                        // parseCase returns null only for null input, so a non-empty response
                        // always yields an object, possibly one full of defaults.
                        result = parseCase(data);
                        // A zero payment amount, including a missing dblPaymentAmount, counts as
                        // failure, and the parsed case is still handed back.
                        if (result == null || result.dblPaymentAmount == 0) {
                            callback.onImplementFees(-10, result);
                        } else {
                            callback.onImplementFees(1, result);
                        }
                    } else {
                        callback.onImplementFees(-10, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onImplementFees(-10, result);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                error.printStackTrace();
                callback.onImplementFees(-10, null);
            }
        }) {
            @Override
            public byte[] getBody() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // jsonBody is null when originalData failed to parse; an empty byte array
                        // is then sent instead of null.
                        return jsonBody != null ? jsonBody.toString().getBytes(StandardCharsets.UTF_8) : new byte[0];
                    } else {
                        return jsonBody != null ? jsonBody.toString().getBytes(Charset.forName("UTF-8")) : new byte[0];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                return authHeaders();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(final VolleyError error) throws VolleyError {
                throw error;
            }
        });
        Controller.getInstance().requestQueue.add(request);
    }

    /**
     * result means the case already has a stop request or fetch command; message is the server's
     * strAckMessage when the reply parsed.
     */
    public interface StopRequestCallback {
        void onStopRequest(int statusCode, String message, boolean result);
    }

    /**
     * Court type 22 uses the cheque endpoint, and every other type uses the other-parties
     * endpoint. Some cases are answered locally without any request.
     */
    public void checkStopRequest(final StopRequestCallback callback, final LawsuitCaseData lawsuitCaseData) {
        String url = "https://service.example/NCRC2/api/" + (lawsuitCaseData.intCourtTypeCode == 22 ? "lawsuit/GetParticipantStopRequestCaseIsCheques" : "lawsuit/GetCaseHasAnotherParties");
        final JSONObject data = new JSONObject();
        try {
            if (lawsuitCaseData.intCourtTypeCode == 22) {
                // For cheque-court cases, an existing fetch command or a case not flagged as a
                // cheque case is answered at once with status 1. For example, intHasFetchCommand 0
                // with blnIsChequeCase false gives (1, null, false).
                if (lawsuitCaseData.intHasFetchCommand > 0 || !lawsuitCaseData.blnIsChequeCase) {
                    callback.onStopRequest(1, null, lawsuitCaseData.intHasFetchCommand > 0);
                    return;
                }
                data.put("intCaseId", lawsuitCaseData.intCaseId);
                data.put("intParticipantId", lawsuitCaseData.intParticipantId);
                // The cheque endpoint also needs the case's request id, sent as
                // intReferenceNumber.
                data.put("intReferenceNumber", lawsuitCaseData.intRequestId);
            } else {
                // For other court types only an existing fetch command short-circuits, and it
                // always answers true.
                if (lawsuitCaseData.intHasFetchCommand > 0) {
                    callback.onStopRequest(1, null, true);
                    return;
                }
                data.put("intCaseId", lawsuitCaseData.intCaseId);
                data.put("intParticipantId", lawsuitCaseData.intParticipantId);
            }

        } catch (Exception e) {
            callback.onStopRequest(2, null, false);
            return;
        }
        Request<String> request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject result = new JSONObject(response);
                        // getInt throws on a missing IntAckStatus, which ends as -10, unlike the
                        // listings where optInt gives 0.
                        int statusCode = result.getInt("IntAckStatus");
                        String message = optString("strAckMessage", result);
                        boolean hasStopRequest = false;
                        if (statusCode == 1) {
                            // The two endpoints answer in different shapes: a boolean objData for
                            // other court types, and an array for cheque cases, where a non-empty
                            // array means a stop request exists.
                            if (lawsuitCaseData.intCourtTypeCode != 22) {
                                hasStopRequest = result.optBoolean("objData", false);
                            } else {
                                JSONArray array = result.optJSONArray("objData");
                                hasStopRequest = array != null && array.length() > 0;
                            }
                        }
                        callback.onStopRequest(statusCode, message, hasStopRequest);
                    } else {
                        // An empty body gives 2 with an empty message rather than null.
                        callback.onStopRequest(2, "", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onStopRequest(-10, null, false);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                error.printStackTrace();
                callback.onStopRequest(-10, null, false);
            }
        }) {
            @Override
            public byte[] getBody() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        return data.toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        return data.toString().getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                return authHeaders();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(final VolleyError error) throws VolleyError {
                throw error;
            }
        });
        Controller.getInstance().requestQueue.add(request);
    }

    /**
     * Returns null when objData is missing, is not an array, or is empty, so callers must check
     * for both null and an empty list. courtTypeCode 0 keeps every element; any other value keeps
     * only matching cases.
     */
    private ArrayList<LawsuitCaseData> parseCaseList(final JSONObject data, int courtTypeCode) throws JSONException {
        JSONArray jsonArray = data.optJSONArray("objData");
        ArrayList<LawsuitCaseData> result = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            result = new ArrayList<>();
            LawsuitCaseData caseData;
            for (int i = 0; i < jsonArray.length(); i++) {
                // Throws JSONException when an element is not an object, which aborts the whole
                // list.
                caseData = parseCase(jsonArray.getJSONObject(i));
                if (courtTypeCode == 0) {
                    result.add(caseData);
                } else {
                    if (caseData.intCourtTypeCode == courtTypeCode) {
                        // Criminal cases with no reference number are only logged, and they are
                        // still kept in the result.
                        if (courtTypeCode == 11 && TextUtils.isEmpty(caseData.strReferenceNo)) {
                            String caseName = caseData.strCaseName;
                            String courtName = caseData.strCourtName;
                            Logger.debug(LawsuitApi.class, "Empty strReferenceNo: " + caseName + " " + courtName);
                        }
                        result.add(caseData);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Maps one server case object field by field, using defaults for anything missing. The raw
     * JSON is kept in originalData so calculateImplementationFees and
     * issuePaymentOrderImplementRights can send it back.
     */
    private LawsuitCaseData parseCase(final JSONObject data) {
        if (data == null) {
            return null;
        }
        LawsuitCaseData caseData = new LawsuitCaseData();
        // Taken before any field is read, so it always mirrors exactly what the server sent.
        caseData.originalData = data.toString();
        caseData.intCaseId = optLong("intCaseId", data);
        caseData.intCourtCode = optLong("intCourtCode", data);
        caseData.strCourtName = optString("strCourtName", data);
        caseData.strCaseCaption = optString("strCaseCaption", data);
        caseData.strCaseTypeName = optString("strCaseTypeName", data);
        caseData.strPartyTypeName = optString("strPartyTypeName", data);
        caseData.dblRequiredAmount = optDouble("dblRequiredAmount", data);
        caseData.dblPaymentAmount = optDouble("dblPaymentAmount", data);
        caseData.dblInterestAmount = optDouble("dblInterestAmount", data);
        caseData.dblInterestFeesAmount = optDouble("dblInterestFeesAmount", data);
        caseData.strReferenceNo = optString("strReferenceNo", data);
        caseData.intRequestId = optLong("intRequestId", data);
        caseData.intParticipantId = optLong("intParticipantId", data);
        caseData.intGroupCode = optLong("intGroupCode", data);
        caseData.intNationCode = optLong("intNationCode", data);
        caseData.intServiceType = optLong("intServiceType", data);
        caseData.strNationalNumber = optString("strNationalNumber", data);
        caseData.strParticipantName = optString("strParticipantName", data);
        caseData.strRequiredPeriod = optString("strRequiredPeriod", data);
        caseData.strCaseName = optString("strCaseName", data);
        caseData.intStatusCode = optLong("intStatusCode", data);
        caseData.intUserID = optLong("intUserID", data);
        caseData.dtmExpiryDate = optString("dtmExpiryDate", data);
        caseData.dtmIssueDate = optString("dtmIssueDate", data);
        caseData.dtmPaymentDate = optString("dtmPaymentDate", data);
        caseData.intAllowViewInApp = optLong("intAllowViewInApp", data);
        caseData.intBankCode = optLong("intBankCode", data);
        caseData.strCourtIBANNumber = optString("strCourtIBANNumber", data);
        caseData.strCourtSuspenseIBANNumber = optString("strCourtSuspenseIBANNumber", data);
        caseData.strJoebppsTrx = optString("strJoebppsTrx", data);
        caseData.strReceiptNo = optString("strReceiptNo", data);
        caseData.intExistsPendingAccInMizan = optLong("intExistsPendingAccInMizan", data);
        // Read as an int, unlike the neighbouring codes, which are read as longs.
        caseData.intErrorExists = optInt("intErrorExists", data);
        caseData.strErrorMsg = optString("strErrorMsg", data);
        caseData.dblRentFeesAmount = optDouble("dblRentFeesAmount", data);
        caseData.intRequestStatusCode = optLong("intRequestStatusCode", data);
        caseData.strRequestStatusMessage = optString("strRequestStatusMessage", data);
        caseData.intNoticeSerial = optLong("intNoticeSerial", data);
        caseData.intValueStatus = optLong("intValueStatus", data);
        caseData.strValueStatusName = optString("strValueStatusName", data);
        caseData.intAttorneyCode = optLong("intAttorneyCode", data);
        caseData.strNotes = optString("strNotes", data);
        caseData.intHasFetchCommand = optLong("intHasFetchCommand", data);
        caseData.intCaseSerial = optLong("intCaseSerial", data);
        caseData.intCaseYear = optLong("intCaseYear", data);
        caseData.intRegBookCode = optLong("intRegBookCode", data);
        // Uses org.json's own optBoolean, which also accepts the strings "true" and "false".
        caseData.blnIsChequeCase = data.optBoolean("blnIsChequeCase", false);
        // Read as a number, although the field name begins with bln.
        caseData.blnIsCompanyExist = optLong("blnIsCompanyExist", data);
        caseData.strJudgmentSummary = optString("strJudgmentSummary", data);
        caseData.strStatusName = optString("strStatusName", data);
        caseData.strClassName = optString("strClassName", data);
        caseData.dtmJudgmentDate = optString("dtmJudgmentDate", data);
        caseData.intCourtTypeCode = optLong("intCourtTypeCode", data);
        caseData.intClassCode = optLong("intClassCode", data);
        caseData.decCompanyFees = optDouble("decCompanyFees", data);
        caseData.strSourceCaseName = optString("strSourceCaseName", data);
        caseData.intIsNeedToGenerateStopRequest = optLong("intIsNeedToGenerateStopRequest", data);
        caseData.intIsGenerateStopRequest = optLong("intIsGenerateStopRequest", data);
        caseData.intStatusId = optLong("intStatusId", data);
        caseData.strNationality = optString("strNationality", data);
        caseData.strEmployeeComment = optString("strEmployeeComment", data);
        caseData.strPaymentStatus = optString("strPaymentStatus", data);
        caseData.intPaymentStatusCode = optLong("intPaymentStatusCode", data);
        caseData.decFineAmount = optDouble("decFineAmount", data);
        caseData.decExpensesAmount = optDouble("decExpensesAmoune", data);
        caseData.decFeesAmount = optDouble("decFeesAmount", data);
        caseData.decJudgment_ChequeValue = optDouble("decJudgment_ChequeValue", data);
        caseData.intIsPerson = optLong("intIsPerson", data);
        caseData.intNotificationSerial = optLong("intNotificationSerial", data);
        caseData.dtmGenerateStopRequestDate = optString("dtmGenerateStopRequestDate", data);
        // Filled from the same key as decJudgment_ChequeValue, so the two fields are always equal.
        caseData.decCaseCheckValue = optDouble("decJudgment_ChequeValue", data);
        caseData.intSourceCaseId = optLong("intSourceCaseId", data);
        caseData.intSourceCourtCode = optLong("intSourceCourtCode", data);
        caseData.intSourceCourtTypeCode = optLong("intSourceCourtTypeCode", data);
        caseData.decExpensesAmoune = optDouble("decExpensesAmoune", data);

        return caseData;
    }

    /**
     * On status 1 the details object is non-null; status 4 means an empty reply or no objData; -10
     * covers any exception or network error.
     */
    public interface CaseDetailsCallback {
        void onCaseDetails(int statusCode, LawsuitCaseData data);
    }

    /**
     * Asks for the full details of a case already listed and merges in a few fields from that list
     * entry.
     */
    public void fetchCaseDetails(final CaseDetailsCallback callback, final LawsuitCaseData caseData) {
        JSONObject data = new JSONObject();
        try {
            data.put("intCaseId", caseData.intCaseId);
            data.put("intParticipantId", caseData.intParticipantId);
            data.put("intCourtTypeCode", caseData.intCourtTypeCode);
        } catch (Exception e) {
        }
        Request<String> request = new StringRequest(Request.Method.POST, "https://service.example/NCRC2/api/lawsuit/GetCriminalCaseDetails", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    // An empty array literal or an empty body means the case has no details (4).
                    if ("[]".equals(response) || TextUtils.isEmpty(response)) {
                        callback.onCaseDetails(4, null);
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(response);
                    int statusCode = optInt("IntAckStatus", jsonObject);
                    LawsuitCaseData details = null;
                    if (statusCode == 1) {
                        // optJSONObject returns null when objData is missing or is not an object,
                        // and parseCase then returns null.
                        JSONObject objData = jsonObject.optJSONObject("objData");
                        details = parseCase(objData);
                        // The server acknowledged 1 but sent no object, so the caller is told 4
                        // instead.
                        if (details != null) {
                            // keep the values of the case the details were requested for
                            details.intCaseSerial = caseData.intCaseSerial;
                            details.intCaseYear = caseData.intCaseYear;
                            details.intClassCode = caseData.intClassCode;
                            details.intSourceCaseId = caseData.intSourceCaseId;
                            details.intStatusCode = caseData.intStatusCode;
                        } else {
                            statusCode = 4;
                        }
                    }
                    callback.onCaseDetails(statusCode, details);

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onCaseDetails(-10, null);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                error.printStackTrace();
                callback.onCaseDetails(-10, null);
            }
        }) {
            @Override
            public byte[] getBody() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        return data.toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        return data.toString().getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                return authHeaders();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(final VolleyError error) throws VolleyError {
                throw error;
            }
        });
        Controller.getInstance().requestQueue.add(request);
    }

    /**
     * On status 1 the last argument is objData.strReferenceNumber; on other server codes it is "",
     * with the server's message. Empty replies give 2 with empty strings; failures give -10 with
     * nulls.
     */
    public interface PaymentOrderCallback {
        void onPaymentOrder(int statusCode, String message, String referenceNumberString);
    }

    /**
     * Turns a FeeRequest, normally one already shown to the user through calculateFees, into a
     * payment-order request with the fee parameters nested in objAccParametersForComputing.
     */
    public void issuePaymentOrderCriminal(final PaymentOrderCallback callback, final FeeRequest feeRequest) {
        JSONObject data = new JSONObject();
        try {
            data.put("blnIsChequeCase", feeRequest.isChequeCase);

            JSONObject objAccParametersForComputing = new JSONObject();
            // A zero case id is sent as null.
            objAccParametersForComputing.put("intCaseMotionId", feeRequest.caseId != 0 ? feeRequest.caseId : JSONObject.NULL);
            objAccParametersForComputing.put("intParticipantId", feeRequest.participantId);
            objAccParametersForComputing.put("intCourtTypeCode", feeRequest.courtTypeCode);
            objAccParametersForComputing.put("rbElectronicPayment", true);
            objAccParametersForComputing.put("strParticipantName", feeRequest.participantName);
            objAccParametersForComputing.put("intNationCode", feeRequest.nationCode);
            objAccParametersForComputing.put("intCourtCode", feeRequest.courtCode);

            // The amount and its flag go together: calculatedFee 25.5 gives txtAmount 25.5 and
            // tblAmount true, while 0 gives txtAmount 0 and tblAmount false.
            objAccParametersForComputing.put("txtAmount", feeRequest.calculatedFee);
            objAccParametersForComputing.put("tblAmount", feeRequest.calculatedFee > 0);

            // Expenses of zero or less are sent as null with the flag false, so 12.5 gives
            // txtPenalExpenses 12.5 and tblPenalExpenses true.
            objAccParametersForComputing.put("txtPenalExpenses", feeRequest.expensesAmount > 0 ? feeRequest.expensesAmount : JSONObject.NULL);
            objAccParametersForComputing.put("tblPenalExpenses", feeRequest.expensesAmount > 0);

            // Read from AppState at build time; a missing user throws inside the try and leaves a
            // partly built body that is still sent.
            objAccParametersForComputing.put("strParticipantMobile", AppState.loggedInUser.getMobile());

            objAccParametersForComputing.put("intSourceCaseId", feeRequest.sourceCaseId > 0 ? feeRequest.sourceCaseId : JSONObject.NULL);

            data.put("objAccParametersForComputing", objAccParametersForComputing);

            // A fixed value required by the endpoint, sent the same way for every order.
            data.put("objEnumAccFeesScreenBehavior", 3);
            data.put("intClassCode", feeRequest.classCode > 0 ? feeRequest.classCode : JSONObject.NULL);
        } catch (Exception e) {
        }
        Request<String> request = new StringRequest(Request.Method.POST, "https://service.example/NCRC2/api/lawsuit/IssuingPaymentOrderCriminalCase", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        callback.onPaymentOrder(2, "", "");
                        return;
                    }

                    JSONObject result = new JSONObject(response);
                    // getInt throws on a missing IntAckStatus, which the catch reports as -10.
                    int statusCode = result.getInt("IntAckStatus");
                    String message = optString("strAckMessage", result);
                    String referenceNumber = "";
                    if (statusCode == 1) {
                        // getJSONObject throws when a success reply has no objData, which also
                        // ends as -10.
                        JSONObject objData = result.getJSONObject("objData");
                        referenceNumber = optString("strReferenceNumber", objData);

                    }
                    callback.onPaymentOrder(statusCode, message, referenceNumber);

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onPaymentOrder(-10, null, null);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                error.printStackTrace();
                callback.onPaymentOrder(-10, null, null);
            }
        }) {
            @Override
            public byte[] getBody() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        return data.toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        return data.toString().getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                return authHeaders();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(final VolleyError error) throws VolleyError {
                throw error;
            }
        });
        Controller.getInstance().requestQueue.add(request);
    }

    /**
     * The first string is ReferenceNumberString and the second is ReferenceNumber; both are ""
     * unless the status is 1.
     */
    public interface ImplementPaymentCallback {
        void onImplementPaymentOrder(int statusCode, String referenceNumberString, String referenceNumber);
    }


    /**
     * Like calculateImplementationFees, this sends the stored originalData back, but with
     * totalAmount as the payment amount and intUserID removed as well.
     */
    public void issuePaymentOrderImplementRights(final ImplementPaymentCallback callback, final LawsuitCaseData lawsuitCaseData) {
        // Starts as an empty object, so when originalData fails to parse the body sent is "{}".
        JSONObject data = new JSONObject();
        try {
            data = new JSONObject(lawsuitCaseData.originalData);
            // totalAmount is whatever the caller put on the case; this class never sets it.
            data.put("dblPaymentAmount", lawsuitCaseData.totalAmount);
            data.put("strPhoneNumber", AppState.loggedInUser.getMobile());
            data.remove("intServiceType");
            data.remove("dtmIssueDate");
            data.remove("dtmPaymentDate");
            data.remove("intUserID");
        } catch (Exception e) {
        }
        // Never null here, because data begins non-null and is replaced only by a successfully
        // parsed object.
        final JSONObject jsonBody = data;
        Request<String> request = new StringRequest(Request.Method.POST, "https://service.example/NCRC2/api/lawsuit/IssuingPaymentOrderImplementRights", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    // An empty reply gives 2 with empty strings rather than nulls.
                    if (TextUtils.isEmpty(response)) {
                        callback.onImplementPaymentOrder(2, "", "");
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(response);
                    int statusCode = jsonObject.getInt("IntAckStatus");
                    String referenceNumber = "";
                    String referenceNumberString = "";
                    if (statusCode == 1) {
                        JSONObject data = jsonObject.getJSONObject("objData");
                        referenceNumber = optString("ReferenceNumber", data);
                        referenceNumberString = optString("ReferenceNumberString", data);
                    }
                    // Passes ReferenceNumberString before ReferenceNumber, in the order the
                    // callback declares.
                    callback.onImplementPaymentOrder(statusCode, referenceNumberString, referenceNumber);

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onImplementPaymentOrder(-10, null, null);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                error.printStackTrace();
                callback.onImplementPaymentOrder(-10, null, null);
            }
        }) {
            @Override
            public byte[] getBody() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        return jsonBody.toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        return jsonBody.toString().getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                return authHeaders();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(final VolleyError error) throws VolleyError {
                throw error;
            }
        });
        Controller.getInstance().requestQueue.add(request);
    }

    /**
     * data is the request id from objData when the status is 1, and 0 otherwise.
     */
    public interface RequestBanCallback {
        void onRequestBan(int statusCode, String message, long data);

    }

    /**
     * Sends a ban request. For court type 11 it adds the group code; for every other type it
     * splits strReferenceNo into a year and a serial.
     */
    public void issueRequestBan(final RequestBanCallback callback, final LawsuitCaseData caseData) {
        JSONObject data = new JSONObject();
        try {
            data.put("intCaseId", caseData.intCaseId);
            data.put("intParticipantId", caseData.intParticipantId);
            data.put("intCourtTypeCode", caseData.intCourtTypeCode);
            // A source case id of zero or below is sent as null.
            data.put("intSourceCaseId", caseData.intSourceCaseId > 0 ? caseData.intSourceCaseId : JSONObject.NULL);
            int intOrderRequestYear = 0;
            int intOrderRequestSerial = 0;
            if (caseData.intCourtTypeCode == 11) {
                data.put("intGroupCode", caseData.intGroupCode);
            } else {
                // References shorter than four characters, or empty ones, leave both values at 0,
                // and the zeros are still sent.
                if (!TextUtils.isEmpty(caseData.strReferenceNo) && caseData.strReferenceNo.length() >= 4) {
                    // a leading 9 is skipped before the four-digit year
                    if (caseData.strReferenceNo.startsWith("9")) {
                        // For "912345678" the digit 9 is skipped, giving year 1234 and serial
                        // 5678. A reference of exactly four characters makes these substring or
                        // parse calls throw, and the catch turns that into status 2.
                        intOrderRequestYear = Integer.valueOf(caseData.strReferenceNo.substring(1, 5));
                        intOrderRequestSerial = Integer.valueOf(caseData.strReferenceNo.substring(5));
                    } else {
                        // For "123456" this gives year 1234 and serial 56; non-digit characters
                        // make Integer.valueOf throw, which is reported as 2.
                        intOrderRequestYear = Integer.valueOf(caseData.strReferenceNo.substring(0, 4));
                        intOrderRequestSerial = Integer.valueOf(caseData.strReferenceNo.substring(4));
                    }
                }
                data.put("intOrderRequestYear", intOrderRequestYear);
                data.put("intOrderRequestSerial", intOrderRequestSerial);
            }
        } catch (Exception e) {
            callback.onRequestBan(2, null, 0);
            return;
        }
        Request<String> request = new StringRequest(Request.Method.POST, "https://service.example/NCRC2/api/lawsuit/IssuanceOfRequestBan", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject result = new JSONObject(response);
                        int statusCode = result.getInt("IntAckStatus");
                        String message = optString("strAckMessage", result);
                        // objData is read only on success; a missing or non-numeric value gives 0.
                        long requestId = statusCode == 1 ? optLong("objData", result) : 0;
                        callback.onRequestBan(statusCode, message, requestId);
                    } else {
                        // An empty reply gives 2 with an empty message and id 0.
                        callback.onRequestBan(2, "", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onRequestBan(-10, null, 0);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                error.printStackTrace();
                callback.onRequestBan(-10, null, 0);
            }
        }) {
            @Override
            public byte[] getBody() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        return data.toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        return data.toString().getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                return authHeaders();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(final VolleyError error) throws VolleyError {
                throw error;
            }
        });
        Controller.getInstance().requestQueue.add(request);
    }

    /**
     * Registers this device's push token and device id under a reference string; fetchAccountId
     * calls it after each successful login.
     */
    public void setExternalId(final String caseReference) {
        JSONObject data = new JSONObject();
        try {
            // The device UUID comes from Controller and the token from stored preferences; a token
            // never stored is sent as "".
            String userId = Controller.getInstance().getDeviceUuid();
            String gcmCode = PreferenceStore.getString(Controller.getInstance().getApplicationContext(), "deviceToken", "");
            data.put("ReferenceNumber", caseReference);
            data.put("DeviceToken", gcmCode);
            data.put("DeviceUserId", userId);
            // The platform is sent as the string "2", not as a number.
            data.put("DevicePlatform", "2");
        } catch (Exception e) {
        }
        StringRequest request = new StringRequest(Request.Method.POST, "https://service.example/NCRC2/api/notifications/SetExternalId/", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // There is no callback: the reply is only logged and errors are only printed.
                Logger.debug(getClass(), "SetExternalDeviceTokenResp:" + response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            public byte[] getBody() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        return data.toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        return data.toString().getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                return authHeaders();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // No custom retry policy is set, so Volley's default timeout and retry policy apply to
        // this request only.
        Controller.getInstance().requestQueue.add(request);
    }

    /**
     * Like optLong but for doubles: a missing key, JSON null or non-numeric text gives 0.0, and
     * numeric strings such as "12.5" are parsed.
     */
    private double optDouble(String name, JSONObject data) {
        if (data.has(name)) {
            try {
                return data.getDouble(name);
            } catch (JSONException e) {
            }
        }
        return 0;
    }

    /**
     * A missing or unreadable key gives 0. Doubles are truncated by org.json, so 3.7 reads as 3;
     * this helper supplies the IntAckStatus value the listing and fee calls compare with 1.
     */
    private int optInt(String name, JSONObject data) {
        if (data.has(name)) {
            try {
                return data.getInt(name);
            } catch (JSONException e) {
            }
        }
        return 0;
    }
}
