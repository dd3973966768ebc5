/*
 * Lists the user's paid cases and opens a selected one in CasePaidDetailsActivity. loadPaidCases
 * sends listPaidCases behind a spinner, and onPaidCases fills the list and switches the no-items
 * layout. The list is requested again on create, on pull-to-refresh and each time the details
 * screen returns under request code 10. A configuration change restarts the activity, which loads
 * the list afresh.
 */
package com.galrenor.moj.MOJServices;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.LawsuitCaseData;

import app.adapter.LawsuitCaseAdapter;
import app.experts.api.LawsuitApi;
import app.util.AppUtils;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

/*
    Lists the paid cases; selecting a case opens its details in CasePaidDetailsActivity.
*/

public class CasePaidListActivity extends AppCompatActivity implements LawsuitApi.PaidCasesCallback {
    /**
     * Single spinner shared by the list request and its callback; lifecycle methods dismiss it as
     * well.
     */
    private Controller controller;
    private AlertDialog progressDialog;
    LinearLayout noItemsLayout;
    TextView caseCountText;
    ListView casesList;
    /**
     * Created on the first successful reply and reused for later reloads.
     */
    LawsuitCaseAdapter casesAdapter;
    SwipeRefreshLayout refreshLayout;
    LawsuitCaseData selectedCase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_case_paid_list);

            controller = Controller.getInstance();

            noItemsLayout = (LinearLayout)findViewById(R.id.no_items);
            caseCountText = (TextView)findViewById(R.id.number_of_case);
            casesList = (ListView)findViewById(R.id.listCases);

            refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
                @Override
                public void onRefresh() {
                    // The swipe indicator is stopped at once, because the blocking progress dialog
                    // shows the loading state instead.
                    refreshLayout.setRefreshing(false);
                    loadPaidCases();
                }
            });
            casesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The selected case goes to the details screen under "eCase", the key
                    // CasePaidDetailsActivity reads.
                    selectedCase = (LawsuitCaseData)adapterView.getAdapter().getItem(i);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("eCase", selectedCase);

                    Intent intent=new Intent(CasePaidListActivity.this, CasePaidDetailsActivity.class);
                    intent.putExtras(bundle);
                    // Request code 10 ties the return to the reload in onActivityResult.
                    startActivityForResult(intent, 10);
                }
            });

            loadPaidCases();

    }

    // Method: onActivityResult --> reload the list when returning from the case details
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code is checked, so the list reloads whatever resultCode the details
        // screen returns, including a back press.
        if(requestCode==10){
            loadPaidCases();
        }
    }

    /*Request the list of paid cases*/
    private void loadPaidCases() {

        // Offline, no request is sent and the list keeps its last contents.
        if(controller.isNetworkConnected()){
            if(progressDialog != null){
                progressDialog.dismiss();
                progressDialog =null;
            }
            showProgressDialog();

            controller.lookupStore.listPaidCases(this);
        }
        else
        {
            showConnectionError();
        }
    }
    private void showConnectionError() {
        if(!controller.isNetworkConnected()){
            // Checks the connection again: still offline gives the controller's alert, and a
            // connection that came back in between gives a toast.
            controller.showConnectionAlert(this,getString(R.string.internetconnectionerror),getString(R.string.sure),Boolean.FALSE);
        }
        else
        {
            Toast.makeText(getApplicationContext(),getString(R.string.internt_connection_error),Toast.LENGTH_LONG).show();
        }
    }
    private void showProgressDialog() {

        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog =null;
        }
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setMessage(getString(R.string.ncrc_pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    /*
        OnConfigurationChanged --> restart the activity without animation
            @arg objIntent --> the intent that started this activity
    *  */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        // Android calls this only for configuration changes the activity handles itself. It reuses
        // the launching intent, turns off the transition animation, finishes and starts again, so
        // onCreate reloads the list.
        super.onConfigurationChanged(newConfig);
        Intent objIntent = getIntent();
        objIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(objIntent);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Reapplies the app locale through AppUtils whenever state is saved.
        AppUtils.setAppLocale(CasePaidListActivity.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissing here, in onStop and in onPause keeps the spinner from outliving the window; a
        // reply arriving later finds it null.
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog =null;
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog =null;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog =null;
        }
    }

    @Override
    public void onPaidCases(int result, ArrayList<LawsuitCaseData> lawsuitCasesData) {
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
        if(result == 1) {

            if(casesAdapter == null){
                casesAdapter = new LawsuitCaseAdapter(CasePaidListActivity.this, R.layout.paid_case_item, lawsuitCasesData);
                casesList.setAdapter(casesAdapter);
            }
            else{
                // On reload the same adapter is emptied and refilled, so rows from the previous
                // load do not remain.
                casesAdapter.clear();
                casesAdapter.addAll(lawsuitCasesData);
                casesList.setAdapter(casesAdapter);
                casesAdapter.notifyDataSetChanged();

            }
            if(lawsuitCasesData != null || lawsuitCasesData.size() > 0){
                noItemsLayout.setVisibility(View.GONE);
            }

            // An empty or missing list leaves the no-items layout visible, e.g. a refresh that
            // returns 0 cases after an earlier load returned some.
            if(lawsuitCasesData == null || lawsuitCasesData.size() == 0){
              noItemsLayout.setVisibility(View.VISIBLE);
            }
        }
        else if(result == 4){
            // Shows only the empty layout and keeps the adapter's previous rows.
            noItemsLayout.setVisibility(View.VISIBLE);
        }
        else if(result == -10){
            Toast.makeText(getApplicationContext(),getString(R.string.general_Failed_error),Toast.LENGTH_LONG).show();

            noItemsLayout.setVisibility(View.VISIBLE);
            CasePaidListActivity.this.finish();
        }
        else{
            Toast.makeText(getApplicationContext(),getString(R.string.general_Failed_error),Toast.LENGTH_LONG).show();
            noItemsLayout.setVisibility(View.VISIBLE);
            CasePaidListActivity.this.finish();
        }
    }
}
