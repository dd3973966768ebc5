/*
 * Lists the user's criminal penalty cases and opens the detail screen for the tapped case. The
 * list is fetched at creation, on a swipe refresh and whenever the activity restarts, for example
 * after returning from the detail screen. onCasesLoaded parses each case date, sorts the items,
 * keeps them in penalties and binds an adapter that reports taps back to this activity.
 * onItemClick reads penalties by adapter position and starts CriminalPenaltyDetailActivity with
 * three extras whose keys must match the ones that activity reads. A single progress dialog field
 * is opened before each fetch and dismissed on the result or when the screen leaves view.
 */
package com.galrenor.moj.PenaltiesServices;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.CriminalPenaltyItems.listItems.CriminalPenaltyItem;

import app.adapter.CriminalPenaltyAdapter;
import app.experts.api.PenaltyService;

import dmax.dialog.SpotsDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class PenaltiesListActivity extends AppCompatActivity implements PenaltyService.PenaltyListCallback, CriminalPenaltyAdapter.OnPenaltyClickListener  {
    private AlertDialog progressDialog;
    private Controller controller = null;
    SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private CriminalPenaltyAdapter adapter;
    DividerItemDecoration divider;

    private TextView headerText;
    private TextView noDataText;

    /**
     * The same list object goes to the adapter, so adapter positions index it directly; it stays
     * null until the first successful load.
     */
    ArrayList<CriminalPenaltyItem> penalties;

    /**
     * Called from onCreate, the swipe listener and onRestart; each call replaces any open dialog
     * with a new one before fetching.
     */
    private void loadPenalties() {
        if (this.controller.isNetworkConnected()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            showProgress();
            // The result returns to onCasesLoaded because this activity implements
            // PenaltyListCallback.
            controller.bankStore.loadCriminalCases(this, this);
        } else
            showNoInternetError();
    }

    /**
     * Rechecks connectivity, so the alert appears only if the device is still offline.
     */
    private void showNoInternetError() {
        if (!this.controller.isNetworkConnected()) {
            this.controller.showConnectionAlert(this,
                    getString(R.string.internetconnectionerror),
                    getString(R.string.sure), Boolean.FALSE);
        }
    }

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

    @Override
    public void onItemClick(int position) {

        // The extra keys must stay identical to the getIntExtra and getStringExtra keys in
        // CriminalPenaltyDetailActivity, or the detail screen gets 0 or null.
        Intent intent = new Intent(this, CriminalPenaltyDetailActivity.class);
        intent.putExtra("intCase_id", penalties.get(position).intCaseId);
        intent.putExtra("strCaseStatus", penalties.get(position).strStatusName);
        // String.valueOf turns the receipt number into text whatever its type; a null reference
        // becomes the text "null".
        intent.putExtra("stringPay_num", String.valueOf(penalties.get(position).strReceiptNumber));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_penalties_list);
        controller = Controller.getInstance();

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.penalty_swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                              @Override
                                              public void onRefresh() {
                                                  // The swipe spinner is stopped at once because the
                                                  // progress dialog from loadPenalties takes its
                                                  // place.
                                                  swipeRefresh.setRefreshing(false);
                                                  loadPenalties();
                                              }
                                          }
        );

        headerText = (TextView) findViewById(R.id.penalty_text_head);
        noDataText = (TextView) findViewById(R.id.textView_no_data_message_expList);

        //  RecyclerView
        recyclerView = findViewById(R.id.penalty_recycler_view);
        recyclerView.setHasFixedSize(true);

        // Draws a line between vertical rows.
        divider = new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(divider);

        RecyclerView.LayoutManager l =   new LinearLayoutManager(this);

        recyclerView.setLayoutManager(l);

        loadPenalties();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads each time the activity comes back from being stopped, so the list reflects any
        // change made in the detail or payment screens.
        loadPenalties();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onCasesLoaded(int resultStatus, ArrayList<CriminalPenaltyItem> penaltyItems) {
        // The dialog is cleared before looking at the status, so success and failure alike remove
        // it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // 1 means success; 2 and any other value show the same general failure toast and keep the
        // current list.
        if (resultStatus == 1) {
            if (penaltyItems != null && !penaltyItems.isEmpty()) {
                noDataText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // Only the part before "T" is parsed, so a value shaped like yyyy-MM-ddThh:mm:ss
                // becomes a Date at midnight of that day.
                SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");;
                for (int i = 0; i < penaltyItems.size(); i++){
                    try {
                        Date d = input.parse(penaltyItems.get(i).dtmCaseDate.split("T")[0].trim());
                        penaltyItems.get(i).mDate = d;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Sorting in place by CriminalPenaltyItem's natural order runs after every mDate
                // is set; penalties then holds this sorted order, which the click positions depend
                // on.
                Collections.sort(penaltyItems);
                penalties = penaltyItems;

                adapter = new CriminalPenaltyAdapter(PenaltiesListActivity.this, penaltyItems);
                adapter.setOnItemClickListener(this);
                recyclerView.setAdapter(adapter);

            } else {
                // A success with no items shows the no-data text instead of the list.
                noDataText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else if (resultStatus == 2) {
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        }
    }
}
