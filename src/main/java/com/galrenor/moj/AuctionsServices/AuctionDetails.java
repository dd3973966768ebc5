/*
 * Shows one auction, received as a serializable "auction" extra, as a two-group expandable list of
 * label/value rows, and opens the auction's media files. onCreate fills the auction's
 * Specifications and CourtInformation maps, stores them in sections keyed by group title, and
 * passes them with an ordered header list to the adapter; a group click resizes the list to fit.
 * The three media buttons go through onClick. When media fields are already set, openAttachments
 * starts AuctionImages. Otherwise requestAttachments shows a blocking progress dialog, records the
 * button id in pendingRequestType and asks the cache to load media, whose result comes back
 * through onMediaLoaded.
 */
package com.galrenor.moj.AuctionsServices;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenor.moj.R;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.bean.Auction;
import com.galrenor.moj.bean.AuctionCategory.AuctionCategoryType;

import app.adapter.ExpandableDetailsAdapter;
import app.experts.api.AuctionService;
import app.util.AppUtils;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Registered as the click listener of all four buttons and passed to the cache loader as the media
 * callback, so both the button path and the load result end in methods of this activity.
 */
public class AuctionDetails extends AppCompatActivity implements View.OnClickListener, AuctionService.MediaCallback {
    ExpandableListView auctionDetailsList;
    ExpandableListAdapter adapter;
    /**
     * Maps each group title to that group's rows; the values are the same map objects the
     * auction's fields held when onCreate stored them.
     */
    HashMap<String, HashMap<String, String>> sections;
    Auction auction;
    LinearLayout notApprovedContainer, infoContainer;
    TextView disapprovedReasonView, notesView;
    Button resendButton, expertReportButton, imagesButton, advertisementButton;
    private AlertDialog progressDialog;
    /**
     * Prints the time first and then the date, with slash-separated date parts; neither formatter
     * sets a time zone, so both print in the device's default zone.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("HH:mm:ss yyyy/MM/dd", Locale.US);
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
    /**
     * Set from the extras; the refusal panel replaces the info panel only when this is true and
     * the auction status is DENIED.
     */
    boolean showRefuseReason = false;

    private String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    /**
     * Holds the view id of the media button that started a fetch, so onMediaLoaded knows which
     * attachment list to open once loading finishes.
     */
    private int pendingRequestType = 0;

    /**
     * Parses the server string through AppUtils in the device's default time zone, then prints it
     * with dateTimeFormat.
     */
    private String formatDateTime(String dateTimeString) {

        Date date = AppUtils.parseDate(dateTimeString, TimeZone.getDefault());
        return  dateTimeFormat.format(date);
    }

    /**
     * Parses through AppUtils.parseUtcDate but prints with dateFormat, which has no zone of its
     * own, so the printed day follows the device's default zone.
     */
    private String formatDate(String dateTimeString) {
        Date date = AppUtils.parseUtcDate(dateTimeString);
        return dateFormat.format(date);
    }

    /**
     * Rebuilds the court rows from the auction's fields, using resource strings as row labels.
     */
    private void fillCourtInformation(Auction auction) {
        // A new LinkedHashMap replaces any earlier contents, and its insertion order is the order
        // of the puts below.
        auction.CourtInformation =   new LinkedHashMap<>();

            auction.CourtInformation.put(getResources().getString(R.string.auction_court_info_name),auction.strCourtName);
            auction.CourtInformation.put(getResources().getString(R.string.auction_case_name),auction.strCaseName);

            auction.CourtInformation.put(getResources().getString(R.string.auction_court_info_annoucement),auction.strAnnouncementName);
            // Start and end times go through formatDateTime, so they show both time and date.
            auction.CourtInformation.put(getResources().getString(R.string.auction_court_info_annoucement_start_date),formatDateTime(auction.dtmAuctionDate));
            auction.CourtInformation.put(getResources().getString(R.string.auction_court_info_annoucement_end_date),formatDateTime(auction.dtmAuctionEndDate));
            // Both amounts are the field's default string form followed by a space and the
            // currency label, built by string concatenation.
            auction.CourtInformation.put(getResources().getString(R.string.auction_initial_value),auction.decAnnouncementStartBidAmount+ " " +getResources().getString(R.string.auction_currency_jod));
            auction.CourtInformation.put(getResources().getString(R.string.auction_estimated_value),auction.decEstimatedValue+ " " +getResources().getString(R.string.auction_currency_jod));
            auction.CourtInformation.put(getResources().getString(R.string.auction_court_info_status),auction.strStatusName);

            // The newspaper name and issue number are copied as stored; only the publication date
            // is reformatted, and it shows the date alone.
            auction.CourtInformation.put(getResources().getString(R.string.auction_court_info_news_paper),auction.strNEWSPAPERNAME);
            auction.CourtInformation.put(getResources().getString(R.string.auction_court_info_news_paper_pup_num),auction.strISSUENUMBER);
            auction.CourtInformation.put(getResources().getString(R.string.auction_court_info_news_paper_pup_date),formatDate(auction.dtmNEWSPAPERDATE));

    }


    /**
     * Chooses one of five row sets by comparing the int-cast property type code with each
     * category's int value, and the first match wins. When no category matches, Specifications is
     * not reassigned and keeps whatever value the auction already held.
     */
    private void fillSpecifications(Auction auction) {
        // The car branch fills eleven rows in the order of the puts, since each branch starts a
        // fresh LinkedHashMap.
        if ((int) auction.intPropertyTypeCode == AuctionCategoryType.CAR.GetIntValue()) // car
        {            auction.Specifications =   new LinkedHashMap<>();


            auction.Specifications.put
                    (getResources().getString(R.string.auction_car_type),
                    (auction.strVehicle_type));


            auction.Specifications.put(
                    getResources().getString(R.string.auction_car_year_manf),
                    (auction.strVehicle_Date_of_manufacture)
            );

            auction.Specifications.put(
                    getResources().getString(R.string.auction_car_color),
                    (auction.strVehicle_color)
            );

            auction.Specifications.put(
                    getResources().getString(R.string.auction_car_vin_number),
                    (auction.strVehicle_body_number)
            );
            // The plate is built as number, " - ", sub number; a null part shows as the text
            // "null", because that is how Java concatenates it.
            auction.Specifications.put(
                    getResources().getString(R.string.auction_car_plate_number),
                    (auction.strVehicle_number + " - " +auction.strVehicle_sub_number)
            );

            auction.Specifications.put(
                    getResources().getString(R.string.auction_car_usage),
                    (auction.strVehicle_usage_name)
            );
            auction.Specifications.put(
                    getResources().getString(R.string.auction_car_engine_number),
                    (auction.strVehicle_engine_number)
            );


            auction.Specifications.put(
                    getResources().getString(R.string.auction_car_fuel_type),
                    (auction.strEngineTypeName)
            );
            auction.Specifications.put(
                    getResources().getString(R.string.auction_car_transmition_type),
                    (auction.strGearTypeName)
            );


            auction.Specifications.put(
                    getResources().getString(R.string.auction_car_reservation_lot),
                    (auction.strImpoundmentLot)
            );


            auction.Specifications.put(
                    getResources().getString(R.string.auction_car_engine_capacity),
                    (auction.strEngine_Capacity)
            );

        }

        else if ((int) auction.intPropertyTypeCode == AuctionCategoryType.APARTMENT.GetIntValue()) // appartment
        {      auction.Specifications =   new LinkedHashMap<>();


            // Apartments start with apartment number, building number and street, then reuse the
            // six land location rows from district through parcel number.
            auction.Specifications.put(
                    getResources().getString(R.string. auction_appartment_info_num),
                    (auction.strAuction_view_APARTMENT_NUMBER)
            );

            auction.Specifications.put(
                    getResources().getString(R.string.auction_appartment_info_building_no),
                    (auction.strAuction_view_BUILDING_NUMBER)
            );

            auction.Specifications.put(
                    getResources().getString(R.string.auction_appartment_info_street),
                    (auction.strAuction_view_STREET_NAME)
            );


            auction.Specifications.put(
                    getResources().getString(R.string. auction_land_info_distict),
                    (auction.strDistrect_name)
            );
            auction.Specifications.put(
                    getResources().getString(R.string. auction_land_info_department),
                    (auction.strDepartment_name)
            );
            auction.Specifications.put(
                    getResources().getString(R.string. auction_land_info_village),
                    (auction.strVillage_NAME)
            );
            auction.Specifications.put(
                    getResources().getString(R.string. auction_land_info_hod),
                    (auction.strHod_name)
            );
            auction.Specifications.put(
                    getResources().getString(R.string. auction_land_info_sector),
                    (auction.strSector_name)
            );
            auction.Specifications.put(
                    getResources().getString(R.string. auction_land_info_parcel_no)
                    ,
                    (auction.strPLOT_NAME)
            );
        }

        else if ((int) auction.intPropertyTypeCode == AuctionCategoryType.LAND.GetIntValue()) // land
        {           auction.Specifications =   new LinkedHashMap<>();


            // Land uses the same six location rows as apartments, followed by parcel type and
            // parcel area.
            auction.Specifications.put(
                    getResources().getString(R.string. auction_land_info_distict),
                    (auction.strDistrect_name)
            );
            auction.Specifications.put(
                    getResources().getString(R.string. auction_land_info_department),
                    (auction.strDepartment_name)
            );
            auction.Specifications.put(
                    getResources().getString(R.string. auction_land_info_village),
                    (auction.strVillage_NAME)
            );
            auction.Specifications.put(
                    getResources().getString(R.string. auction_land_info_hod),
                    (auction.strHod_name)
            );
            auction.Specifications.put(
                    getResources().getString(R.string. auction_land_info_sector),
                    (auction.strSector_name)
            );
            auction.Specifications.put(
                    getResources().getString(R.string. auction_land_info_parcel_no)
                    ,
                    (auction.strPLOT_NAME)
            );

            auction.Specifications.put(
                    getResources().getString(R.string. auction_land_info_parcel_type)
                    ,
                    (auction.strLand_TYPE)
            );
            auction.Specifications.put(
                    getResources().getString(R.string. auction_land_info_parcel_area)
                    ,
                    (auction.strLand_AREA)
            );
 }

        else if ((int) auction.intPropertyTypeCode == AuctionCategoryType.OTHER.GetIntValue()) // others
        {     auction.Specifications =   new LinkedHashMap<>();


            // Other property types get only a name row and a type row.
            auction.Specifications.put(
                    getResources().getString(R.string.auction_others_info_name),
                    (auction.strAttPropertyOtherName)
            );


            auction.Specifications.put(
                    getResources().getString(R.string.auction_others_info_type),
                    (auction.strOTHER_TYPE)
            );

        }

        else if ((int) auction.intPropertyTypeCode == AuctionCategoryType.COMPANY.GetIntValue()) // company
        {    auction.Specifications =   new LinkedHashMap<>();


            // Companies get five rows: name, type, commercial name, registration number and
            // national number.
            auction.Specifications.put(
                    getResources().getString(R.string.auction_company_name),
                    (auction.strCOMPANY_NAME)
            );


            auction.Specifications.put(
                    getResources().getString(R.string.auction_company_type),
                    (auction.strCOMPANY_TYPE_name)
            );

            auction.Specifications.put(
                    getResources().getString(R.string.auction_commercial_name),
                    (auction.strCOMMERCIAL_NAME)
            );

            auction.Specifications.put(
                    getResources().getString(R.string.auction_company_registration_number),
                    (auction.strCOMPANY_REGISRATION_NUMBER)
            );

            auction.Specifications.put(
                    getResources().getString(R.string. auction_company_national_number),
                    (auction.strCOMPANY_NATIONAL_ID)
            );

        }

    }

    /**
     * Maps the clicked button id to a URL list and the message shown when that list has nothing.
     * The images and expert-report buttons use the auction's lists directly. The advertisement
     * button wraps its single URL in a one-element list, and only when that string is non-empty.
     */
    private void openAttachments(int attachmentId) {
        ArrayList<String> urls = null;
        int messageRes = 0;
        if (attachmentId == R.id.btn_auction_images) {
            urls = auction.ListOfImages;
            messageRes = R.string.no_images;
        } else if (attachmentId == R.id.btn_expert_report) {
            urls = auction.ListOfExpertReports;
            messageRes = R.string.no_reports;
        } else if (attachmentId == R.id.btn_auction_advertisement) {
            // A null or empty announcement URL leaves urls null, so this case ends in the
            // no-announcement toast.
            if (!TextUtils.isEmpty(auction.announcementUrl)) {
                urls = new ArrayList<>(Collections.singleton(auction.announcementUrl));
            }
            messageRes = R.string.no_announcement;
        }
        // A null or empty list shows the toast instead of opening a screen with nothing to page
        // through.
        if (urls != null && !urls.isEmpty()) {
            Intent intent = new Intent(this, AuctionImages.class);
            // "Images" is the key AuctionImages reads its URL list from.
            intent.putStringArrayListExtra("Images", urls);
            startActivity(intent);
        } else {
            Toast.makeText(this, messageRes, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_details);

        auctionDetailsList = findViewById(R.id.list_auction_details);
        notApprovedContainer = findViewById(R.id.lnr_container_not_approved);
        infoContainer = findViewById(R.id.lnr_container_info);
        disapprovedReasonView = findViewById(R.id.txt_disapproved_reason);
        notesView = findViewById(R.id.txt_notes);
        resendButton = findViewById(R.id.btn_auction_resend_application);
        expertReportButton = findViewById(R.id.btn_expert_report);
        imagesButton = findViewById(R.id.btn_auction_images);
        advertisementButton = findViewById(R.id.btn_auction_advertisement);
        advertisementButton.setOnClickListener(this);
        imagesButton.setOnClickListener(this);
        expertReportButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);



        // Without extras nothing below runs: the list gets no adapter and auction stays null.
        Bundle bundle=getIntent().getExtras();

        if(bundle!=null)
        {
            auction=(Auction) bundle.getSerializable("auction");

            showRefuseReason = bundle.getBoolean("showRefuseReason", false);

            // The refusal panel and the info panel are mutually exclusive; exactly one is VISIBLE.
            if (auction.intUserAuctionStatus == Auction.AuctionStatus.DENIED.GetIntValue() && showRefuseReason) {
                notApprovedContainer.setVisibility(View.VISIBLE);
                infoContainer.setVisibility(View.GONE);
            } else {
                notApprovedContainer.setVisibility(View.GONE);
                infoContainer.setVisibility(View.VISIBLE);
            }
            // Both fill calls must come before the puts, because each put stores the map object
            // the field holds at that moment. Reversing the order would store the auction's
            // previous maps instead.
            sections = new HashMap<>();
            fillSpecifications(auction);
            fillCourtInformation(auction);
            sections.put(   getString(R.string.auction_specification),       auction.Specifications);

            sections.put(   getString(R.string.auction_court_informations),       auction.CourtInformation);

            // This list fixes the group order: specifications first, then court information. Its
            // strings are the same ones used as keys in sections.
            List<String> headers = new ArrayList<>();
            headers.add(
                    getString(R.string.auction_specification)
            );

            headers.add(getString(R.string.auction_court_informations));

            // The refusal texts are set whether or not their panel is shown.
            disapprovedReasonView.setText(auction.strRefusedReasonName);
            notesView.setText(auction.strRefusedReasonNote);

            adapter = new ExpandableDetailsAdapter(this,  headers, sections);
            auctionDetailsList.setAdapter(adapter);
            // Returning false leaves child clicks unconsumed, so the list's default handling still
            // applies.
            auctionDetailsList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                    return false;
                }
            });


            // The click callback runs before the list toggles the group. Returning false lets the
            // toggle happen afterwards, which is why adjustListHeight measures the state the list
            // is about to enter.
            auctionDetailsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {

                    adjustListHeight(parent, groupPosition);
                    return false;
                }
            });



        }
    }

    /**
     * Sets the list's height to the total height it will have after the clicked group toggles.
     * Each group header is always counted. A group's children are counted when it is expanded and
     * is not the clicked group, or collapsed and is the clicked group. Example: two collapsed
     * groups with 50 px headers, a click on group 0 with ten 40 px children, and 2 px dividers
     * give 50 + 400 + 50 + 2 × 1 = 502.
     */
    private void adjustListHeight(ExpandableListView mListView, int group) {
        ExpandableListAdapter mAdapter = mListView.getExpandableListAdapter();


        int totalHeight = 0;
        // The width is fixed to the list's current width, and the height is left UNSPECIFIED, so
        // each row measures at its natural wrapped height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(mListView.getWidth(), View.MeasureSpec.EXACTLY);
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {

            // Rows are inflated fresh (null convertView) only to be measured; they are never
            // attached to the list.
            View groupItem = mAdapter.getGroupView(i, false, null, mListView);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += groupItem.getMeasuredHeight();
            if (((mListView.isGroupExpanded(i)) && (i != group))
                    || ((!mListView.isGroupExpanded(i)) && (i == group))
            ) {
                for (int j = 0; j < mAdapter.getChildrenCount(i); j++) {
                    View listItem = mAdapter.getChildView(i, j, false, null, mListView);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                    totalHeight += listItem.getMeasuredHeight();
                }
            }

        }

        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        // Divider space is added once between each pair of groups, giving group count minus one
        // dividers.
        int height = (totalHeight + (mListView.getDividerHeight() * (mAdapter.getGroupCount() - 1)));
        // A measured total under 10 px falls back to a fixed 200 px.
        if (height < 10)
            height = 200;
        params.height = height;
        mListView.setLayoutParams(params);
        mListView.requestLayout();

    }

    /**
     * The resend button opens a fixed web page in a Custom Tab. The three media buttons share one
     * path: open directly when media fields are already set, otherwise fetch them first.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_auction_resend_application: {
                final androidx.browser.customtabs.CustomTabsIntent.Builder builder = new androidx.browser.customtabs.CustomTabsIntent.Builder();

                // Only the Custom Tab toolbar colour is customised before launch.
                builder.setToolbarColor(Color.parseColor("#20455B"));
                builder.build()
                        .launchUrl(view.getContext(), Uri.parse("https://auctions.moj.gov.jo/"));
                break;
            }
            case R.id.btn_auction_advertisement:
            case R.id.btn_auction_images:
            case R.id.btn_expert_report: {
                // Any one of the three media fields being non-null sends every media button down
                // the direct-open path.
                if (auction.ListOfImages != null || auction.ListOfExpertReports != null || auction.announcementUrl != null) {
                    // Connectivity is checked here only for the direct-open path;
                    // requestAttachments makes its own check.
                    if (Controller.getInstance().isNetworkConnected()) {
                        openAttachments(view.getId());
                    } else {
                        showNoConnectionError();
                    }
                } else {
                    requestAttachments(view.getId());
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Checks connectivity again when called. If still offline, it shows Controller's connection
     * alert; if the network has come back by then, it shows a toast instead.
     */
    private void showNoConnectionError() {
        if (!Controller.getInstance().isNetworkConnected()) {

            Controller.getInstance().showConnectionAlert(this, getString(R.string.internetconnectionerror), getString(R.string.sure), false);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.internt_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dismisses any open progress dialog before the activity is torn down, so it is not left
     * attached to the destroyed window.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    /**
     * At most one progress dialog exists: any previous one is dismissed before a new one is built.
     * It is not cancelable, so it stays up until onMediaLoaded or onDestroy dismisses it.
     */
    private void showProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setMessage(getString(R.string.ncrc_pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Starts a media fetch for the clicked button, or reports no connection when offline.
     */
    void requestAttachments(int attachmentId) {
        if (Controller.getInstance().isNetworkConnected()) {

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            showProgress();
            // The button id is stored before the load call, so it is already set whenever the
            // cache reports back through onMediaLoaded.
            pendingRequestType = attachmentId;
            Controller.getInstance().cache.loadMediaUrls(getApplicationContext(), this, auction);

        } else {
            showNoConnectionError();
        }
    }

    /**
     * Called by the cache loader with a status code. The progress dialog is dismissed first, so it
     * closes on every outcome. On success, the button id saved by requestAttachments is passed
     * back to openAttachments.
     */
    @Override
    public void onMediaLoaded(int status) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // 1: media loaded; any other status is reported as a failure
        if (status == 1) {
            openAttachments(pendingRequestType);
        } else if (status == 2) {
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        }
    }
}
