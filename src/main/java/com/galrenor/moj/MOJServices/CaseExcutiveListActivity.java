/*
 * Lists cases from the lookup store and opens CaseExecutiveDetailsActivity for the one the user
 * taps, using the same flow as the criminal list. loadCases shows a spinner and starts the
 * request, and onCasesLoaded fills or reuses the adapter, then shows either the count or the empty
 * view. The list reloads on swipe-to-refresh and when the details screen started with requestCode
 * returns. This class builds on AccountSettingsActivity.
 */
package com.galrenor.moj.MOJServices;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.UI.AccountSettingsActivity;
import com.galrenor.moj.bean.LawsuitCaseData;

import app.adapter.ExecutiveCaseAdapter;
import app.experts.api.LawsuitApi;
import app.util.AppUtils;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

public class  CaseExcutiveListActivity extends AccountSettingsActivity implements LawsuitApi.CasesCallback {

    LinearLayout countContainer,emptyView;
    TextView caseCountText;
    ListView casesList;
    ExecutiveCaseAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    private Controller controller;
    private AlertDialog progressDialog;
    LawsuitCaseData selectedCase;
    /**
     * The code passed to startActivityForResult and matched again in onActivityResult to trigger a
     * reload.
     */
    int requestCode = 110;

    /**
     * Dismisses any current spinner before showing a new non-cancelable one, so only one is held
     * at a time.
     */
    private void showProgressDialog(){
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setMessage(getString(R.string.ncrc_pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Requests the case list through listCriminalCases when online, and shows a connection error
     * otherwise; the reply is handled in onCasesLoaded.
     */
    private void loadCases() {
        if (controller.isNetworkConnected()) {
            if(progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            showProgressDialog();
            controller.lookupStore.listCriminalCases(this);
        } else {
            showConnectionError();
        }
    }

    /**
     * The toast branch runs only if connectivity returns between the caller's check and this
     * second check.
     */
    private void showConnectionError(){
        if (!controller.isNetworkConnected())
            controller.showConnectionAlert(this, getString(R.string.internetconnectionerror), getString(R.string.sure), Boolean.FALSE);
        else
            Toast.makeText(getApplicationContext(), getString(R.string.internt_connection_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCasesLoaded(int status, String error, ArrayList<LawsuitCaseData> items) {
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if(status == 1) {
            // The adapter is created once, and later successful loads clear and refill it.
            if (adapter == null) {
                adapter = new ExecutiveCaseAdapter(this, R.layout.excutive_case_item, items);
                casesList.setAdapter(adapter);
            } else {
                adapter.clear();
                adapter.addAll(items);
                casesList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            if (items != null || items.size() > 0) {
                countContainer.setVisibility(View.VISIBLE);
                // The "::" in the count string becomes the size in brackets; for example, 5 cases
                // give "( 5 )".
                caseCountText.setText(getString(R.string.lawsuitpaidnumber).replace("::", "( " + items.size() + " )"));
                emptyView.setVisibility(View.GONE);
            }

            // An empty list swaps the count row for the empty view.
            if (items == null || items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                countContainer.setVisibility(View.GONE);
            }

        }else if(status == 4){
            emptyView.setVisibility(View.VISIBLE);
            countContainer.setVisibility(View.GONE);
        }else if(status == -10){
            String message =  getString(R.string.general_Failed_error);
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            emptyView.setVisibility(View.VISIBLE);
            countContainer.setVisibility(View.GONE);
            finish();
        }else{
            String message = getString(R.string.general_Failed_error);
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            emptyView.setVisibility(View.VISIBLE);
            countContainer.setVisibility(View.GONE);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(this.requestCode == requestCode){
            loadCases();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_excutive_list);
        controller = Controller.getInstance();

        countContainer = (LinearLayout)findViewById(R.id.containternumber);
        emptyView = (LinearLayout)findViewById(R.id.no_items);
        caseCountText = (TextView)findViewById(R.id.number_of_case);
        casesList = (ListView)findViewById(R.id.listCases);
        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
                loadCases();
            }
        });

        casesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
                // The tapped case is read from the list's own adapter and sent to the details
                // screen under the "eCase" key.
                LawsuitCaseData item = (LawsuitCaseData)adapter.getAdapter().getItem(position);
                selectedCase = item;
                Bundle bundle = new Bundle();
                bundle.putSerializable("eCase", selectedCase);
                Intent intent = new Intent(CaseExcutiveListActivity.this, CaseExecutiveDetailsActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, requestCode);
            }
        });

        // The initial load starts only after the views that onCasesLoaded updates have been looked
        // up.
        loadCases();


    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // AppUtils.setAppLocale is called after the base class saves state.
        super.onSaveInstanceState(outState);
        AppUtils.setAppLocale(this);
    }

    @Override
    public void onDestroy(){
        // This and the next two callbacks dismiss any showing spinner as the activity leaves the
        // screen.
        super.onDestroy();
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
