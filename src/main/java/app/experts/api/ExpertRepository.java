/*
 * Fetches experts data with GET requests. get sends each URL through the app's Volley queue with
 * caching off and accepts only answers whose StatusCode is 1. It hands the Result text to a
 * handler that parses it with Gson and calls the caller's callback; every failure reaches that
 * same callback with null lists. The spinner lookups are cached in static fields with a hint item
 * first. fetchExpertDetails stores the work experiences statically before buildItems turns the
 * details into one flat list of display items.
 */
package app.experts.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.ExpertItems.DetailExpertItem;
import com.galrenor.moj.bean.ExpertItems.DetailExpertPartyCertificateData;
import com.galrenor.moj.bean.ExpertItems.DetailExpertPartyClassificationData;
import com.galrenor.moj.bean.ExpertItems.DetailExpertPartyData;
import com.galrenor.moj.bean.ExpertItems.DetailExpertPartyExperienceData;
import com.galrenor.moj.bean.ExpertItems.ExpertSreachClassificationItem;
import com.galrenor.moj.bean.ExpertItems.ExpertsListItem;
import com.galrenor.moj.bean.ExpertItems.ExpertsSearchExperienceItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.Logger;

/**
 * Experts registry: experience types and classifications for the search spinners, the expert search,
 * and the details of an expert or of one of its parties. Results: 1 success, 2 the server said no,
 * 4 unreadable answer, -10 network error; callbacks run on the main thread (Volley).
 */
public class ExpertRepository {
    private static final String BASE_URL = "https://mob.registry.example/NCRC2/api/Experts/";
    private static ExpertRepository instance;
    /**
     * The application context, used only for string resources in hints and detail rows.
     */
    private final Context context;

    /** Cached spinner lists; the first item of each is the hint. */
    public static ArrayList<ExpertsSearchExperienceItem> experienceTypes = new ArrayList<>();
    /**
     * Classification lists keyed by experience type code; a later fetch for the same code replaces
     * the entry.
     */
    public static Map<Integer, ArrayList<ExpertSreachClassificationItem>> classificationsByType = new HashMap<>();
    /** Work experiences of the last details fetched; the party rows read their descriptions here. */
    public static ArrayList<DetailExpertPartyExperienceData> experiences = new ArrayList<>();

    public interface ExperienceTypesCallback {
        void onExperienceTypesResult(int resultCode, ArrayList<ExpertsSearchExperienceItem> list);
    }

    public interface ClassificationsCallback {
        void onClassificationsResult(int resultCode, ArrayList<ExpertSreachClassificationItem> list);
    }

    public interface ExpertsCallback {
        void onExpertsResult(int result, ArrayList<ExpertsListItem> experts);
    }

    public interface ExpertDetailCallback {
        void onExpertDetailResult(int result, ArrayList<DetailExpertItem> items, ArrayList<DetailExpertPartyData> parties);
    }

    /** Gets the "Result" of an answer whose StatusCode is 1, or gives failure with the result code. */
    private interface ResultHandler {
        /**
         * Runs inside get's try block. Anything it throws, including from the caller's callback,
         * ends in onFailure(4).
         */
        void onResult(String result) throws Exception;

        void onFailure(int result);
    }

    private ExpertRepository(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept, turned into the application context so the singleton
     * holds no Activity.
     */
    public static synchronized ExpertRepository getInstance(Context context) {
        if (instance == null)
            instance = new ExpertRepository(context.getApplicationContext());
        return instance;
    }

    private void get(Context ctx, String url, final ResultHandler handler) {
        RequestQueue queue = Controller.getInstance().requestQueue;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject mainObject = new JSONObject(response);
                    // optInt gives 0 for a missing or non-numeric StatusCode, so such answers also
                    // report 2.
                    if (mainObject.optInt("StatusCode") != 1) {
                        handler.onFailure(2);
                        return;
                    }
                    // Result, array or object, is passed on as its JSON text for Gson to parse.
                    handler.onResult(mainObject.get("Result").toString());
                } catch (Exception e) {
                    Logger.debug(getClass(), "error parsing experts answer");
                    // Bad JSON, a missing Result key or a parse error in the handler all end here
                    // as 4.
                    handler.onFailure(4);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, HTTP error codes and timeouts included, is -10.
                handler.onFailure(-10);
            }
        });
        // Volley's cache is bypassed, so each call asks the server again.
        request.setShouldCache(false);
        queue.add(request);
    }

    public void fetchExperienceTypes(Context ctx, final ExperienceTypesCallback cb) {
        get(ctx, BASE_URL + "GetExperienceTypes", new ResultHandler() {
            @Override
            public void onResult(String result) {
                // The hint takes index 0, so the n-th server entry sits at index n. The list
                // replaces experienceTypes only after parsing succeeds; a failed parse leaves the
                // old cache.
                ArrayList<ExpertsSearchExperienceItem> list = new ArrayList<>();
                ExpertsSearchExperienceItem hint = new ExpertsSearchExperienceItem();
                hint.strExperienceTypeName = context.getString(R.string.expert_experience_hint);
                list.add(hint);
                list.addAll(new Gson().<ArrayList<ExpertsSearchExperienceItem>>fromJson(result, new TypeToken<ArrayList<ExpertsSearchExperienceItem>>() {}.getType()));
                experienceTypes = list;
                cb.onExperienceTypesResult(1, list);
            }

            @Override
            public void onFailure(int result) {
                cb.onExperienceTypesResult(result, null);
            }
        });
    }

    public void fetchClassificationTypes(Context ctx, final ClassificationsCallback cb, final int experienceTypeCode) {
        get(ctx, BASE_URL + "GetExperienceClassifications?intExperienceTypeCode=" + experienceTypeCode, new ResultHandler() {
            @Override
            public void onResult(String result) {
                ArrayList<ExpertSreachClassificationItem> list = new ArrayList<>();
                ExpertSreachClassificationItem hint = new ExpertSreachClassificationItem();
                // Same layout as the experience list: the hint first, then the server entries for
                // this type.
                hint.strLookupText = context.getString(R.string.expert_classification_hint);
                list.add(hint);
                list.addAll(new Gson().<ArrayList<ExpertSreachClassificationItem>>fromJson(result, new TypeToken<ArrayList<ExpertSreachClassificationItem>>() {}.getType()));
                // The cache is filled before the callback, so the callback can already read the
                // map.
                classificationsByType.put(experienceTypeCode, list);
                cb.onClassificationsResult(1, list);
            }

            @Override
            public void onFailure(int result) {
                cb.onClassificationsResult(result, null);
            }
        });
    }

    /**
     * expertType fills intIsNormalMoral. The values are ints, so they go into the query as plain
     * digits.
     */
    public void fetchExperts(Context ctx, final ExpertsCallback cb, int expertType, int experienceTypeCode, int classificationId) {
        get(ctx, BASE_URL + "SearchExperts?intIsNormalMoral=" + expertType + "&intExperienceTypeCode=" + experienceTypeCode
                + "&intExperienceClassCode=" + classificationId, new ResultHandler() {
            @Override
            public void onResult(String result) {
                // No hint is added here; the list is exactly the server's entries.
                cb.onExpertsResult(1, new Gson().<ArrayList<ExpertsListItem>>fromJson(result, new TypeToken<ArrayList<ExpertsListItem>>() {}.getType()));
            }

            @Override
            public void onFailure(int result) {
                cb.onExpertsResult(result, null);
            }
        });
    }

    /**
     * selectedId is the expert code of a row of the search result; with selectedId 0, expertCode is
     * the participant id of a party of a corporate expert.
     */
    public void fetchExpertDetails(Context ctx, final ExpertDetailCallback cb, int selectedId, int expertCode) {
        // Example: selectedId 0 with expertCode 42 asks GetExpertParty?intParticipantId=42. Any
        // non-zero selectedId asks GetExpertDetails, and expertCode is then unused.
        String url = selectedId != 0 ? BASE_URL + "GetExpertDetails?intExpertCode=" + selectedId
                : BASE_URL + "GetExpertParty?intParticipantId=" + expertCode;
        get(ctx, url, new ResultHandler() {
            @Override
            public void onResult(String result) throws JSONException {
                Gson gson = new Gson();
                JSONObject details = new JSONObject(result);
                // objExpert is optional. Without it, expert is null and buildItems takes the
                // personal layout.
                ExpertsListItem expert = details.has("objExpert") ? gson.fromJson(details.get("objExpert").toString(), ExpertsListItem.class) : null;
                // The four lists are required: a missing key throws JSONException, which get
                // reports as 4.
                ArrayList<DetailExpertPartyData> parties = gson.fromJson(details.get("lstPartyData").toString(), new TypeToken<ArrayList<DetailExpertPartyData>>() {}.getType());
                ArrayList<DetailExpertPartyCertificateData> certificates = gson.fromJson(details.get("lstCertificateData").toString(), new TypeToken<ArrayList<DetailExpertPartyCertificateData>>() {}.getType());
                ArrayList<DetailExpertPartyClassificationData> classifications = gson.fromJson(details.get("lstClassificationData").toString(), new TypeToken<ArrayList<DetailExpertPartyClassificationData>>() {}.getType());
                // experiences must be set before buildItems, which reads this static field instead
                // of taking it as an argument. The next details fetch replaces it.
                experiences = gson.fromJson(details.get("lstExperienceData").toString(), new TypeToken<ArrayList<DetailExpertPartyExperienceData>>() {}.getType());
                // The raw parties go back beside the built items.
                cb.onExpertDetailResult(1, buildItems(expert, parties, certificates, classifications), parties);
            }

            @Override
            public void onFailure(int result) {
                cb.onExpertDetailResult(result, null, null);
            }
        });
    }

    /**
     * A corporate expert (intIsNormalMoral 2) shows its own data and classifications, its parties
     * being listed apart; a person shows the data of the party, its certificates, classifications and
     * work experience.
     */
    private ArrayList<DetailExpertItem> buildItems(ExpertsListItem expert, ArrayList<DetailExpertPartyData> parties,
                                                   ArrayList<DetailExpertPartyCertificateData> certificates,
                                                   ArrayList<DetailExpertPartyClassificationData> classifications) {
        // Items come out in display order. Each section opens with an item of kind 1, its entries
        // start with a kind 3 line, and a blank kind 4 item precedes each later section. Example
        // for a person with one party, two certificates, one classification and no experiences: 7
        // party items, 2 for the certificate opening, 4 certificate lines, 2 for the
        // classification opening, 2 classification lines and 2 for the empty experience section,
        // 19 in all.
        ArrayList<DetailExpertItem> items = new ArrayList<>();
        // A null expert, as after GetExpertParty without objExpert, takes the personal branch.
        if (expert != null && expert.intIsNormalMoral == 2) {
            items.add(new DetailExpertItem(context.getString(R.string.expert_detail_corporate_info), 1));
            items.add(new DetailExpertItem(context.getString(R.string.corporate_name) + expert.strCorporateName));
            items.add(new DetailExpertItem(context.getString(R.string.expert_detail_address) + expert.strCorporateAddress + " - " + expert.strCorporateAddressCity));
            items.add(new DetailExpertItem(context.getString(R.string.corporate_delegate_name) + expert.strCorporateCommName));
            items.add(new DetailExpertItem(context.getString(R.string.Detail_expert_stutes) + expert.strExpertStatusName));
        } else {
            // Each party repeats the full personal block with its own opening item.
            for (DetailExpertPartyData party : parties) {
                items.add(new DetailExpertItem(context.getString(R.string.expert_detail_personal_info), 1));
                items.add(new DetailExpertItem(context.getString(R.string.expert_name) + party.strParticipantName));
                items.add(new DetailExpertItem(context.getString(R.string.expert_degree) + party.strEducationDegreeName));
                items.add(new DetailExpertItem(context.getString(R.string.expert_detail_occupation) + party.strOccupation));
                items.add(new DetailExpertItem(context.getString(R.string.expert_detail_years) + party.intPartyExperienceYears));
                items.add(new DetailExpertItem(context.getString(R.string.expert_detail_address) + party.strAddress + " - " + party.strAddressCity));
                items.add(new DetailExpertItem(context.getString(R.string.Detail_expert_stutes) + party.strStatusName));
            }
            // Certificates follow all parties, not each one.
            items.add(new DetailExpertItem("", 4));
            items.add(new DetailExpertItem(context.getString(R.string.expert_detail_certificates), 1));
            for (DetailExpertPartyCertificateData certificate : certificates) {
                items.add(new DetailExpertItem(certificate.strCertificateDescription + " - " + certificate.strEducationDegreeName, 3));
                items.add(new DetailExpertItem(certificate.strUniversityName + " (" + certificate.strGraduationCountry + ") " + date(certificate.dtmCertificateDate)));
            }
        }
        items.add(new DetailExpertItem("", 4));
        items.add(new DetailExpertItem(context.getString(R.string.expert_detail_classifications), 1));
        for (DetailExpertPartyClassificationData classification : classifications) {
            items.add(new DetailExpertItem(classification.strExperienceTypeName + " - " + classification.strExperienceClassName, 3));
            items.add(new DetailExpertItem(date(classification.dtmExperinceStartDate) + " - " + date(classification.dtmExperinceEndDate)));
        }
        // Experience is added only in the personal case, matching the branch above.
        if (expert == null || expert.intIsNormalMoral != 2) {
            items.add(new DetailExpertItem("", 4));
            items.add(new DetailExpertItem(context.getString(R.string.expert_detail_experiences), 1));
            for (DetailExpertPartyExperienceData experience : experiences) {
                items.add(new DetailExpertItem(experience.strInstitutionName + " (" + date(experience.dtmWorkPeriodFrom) + " - " + date(experience.dtmWorkPeriodTo) + ")", 3));
                items.add(new DetailExpertItem(experience.strExperienceDescription));
            }
        }
        return items;
    }

    /** The date part of a "yyyy-MM-ddTHH:mm:ss" value; an open end stays empty. */
    private static String date(String value) {
        // Only the text before the first T is kept. Text without T stays whole, and null becomes
        // empty, so an open end date prints nothing.
        return value == null ? "" : value.split("T")[0];
    }
}
