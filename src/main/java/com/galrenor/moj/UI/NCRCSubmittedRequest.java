/*
 * Shows a list of submitted certificate requests received in the "requests" Intent extra, under a
 * header row. onCreate passes that list straight to handleRequestsResult with result 1, which
 * binds it to the ListView through NcrcRequestAdapter. The other result codes show a message and
 * return to NCRC_Intro, and an invalid token also clears stored user data first.
 */
package com.galrenor.moj.UI;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenor.moj.R;
import com.galrenor.moj.bean.NCRCRequestObj;

import app.adapter.NcrcRequestAdapter;
import app.experts.api.NcrcRepository;
import app.util.Logger;

import java.util.List;

public class NCRCSubmittedRequest extends AppCompatActivity {
    ListView requestList;
    List<NCRCRequestObj> requests;

    private AlertDialog loadingDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ncrc_requests);

        requestList = (ListView) findViewById(R.id.list_submitted);

        // add header manually
        View headerView =getLayoutInflater().inflate(R.layout.list_item_query_header, null);
        // The header is added before an adapter is set, which ListView requires on older platform
        // versions.
        requestList.addHeaderView(headerView);

        // The result code is fixed at 1, so only the success branch runs from here, and the
        // extra's list, null or not, goes directly to the adapter.
        handleRequestsResult(1, (List<NCRCRequestObj>) getIntent().getSerializableExtra("requests"));

    }

    /**
     * Codes handled: 1 binds the list, 4 means no data, 5 means an invalid token, and -10 or any
     * other value is a general failure. Every non-success branch starts NCRC_Intro and finishes
     * this screen. loadingDialog is dismissed only if one exists.
     */
    public void handleRequestsResult(int result, List<NCRCRequestObj> data) {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        if (result == 1) { // success
            requests = data;
            NcrcRequestAdapter adapter = new NcrcRequestAdapter(this, R.layout.list_item_query, data);
            requestList.setAdapter(adapter);

        } else if (result == 4) { // no data
            Toast.makeText(getApplicationContext(), getString(R.string.ncrc_error_no_data), Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, NCRC_Intro.class));
            finish();

        } else if (result == -10) { // general failed error
            Toast.makeText(getApplicationContext(), getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, NCRC_Intro.class));
            finish();

        } else if (result == 5) { // invalid token
            Toast.makeText(getApplicationContext(), getString(R.string.ncrc_invalid_token), Toast.LENGTH_LONG).show();
            // Clears the repository's stored user data before sending the user back to the intro
            // screen.
            NcrcRepository.getInstance(getApplicationContext()).clearUserData();
            Toast.makeText(getApplicationContext(), getString(R.string.ncrc_invalid_token), Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, NCRC_Intro.class));
            finish();

        } else { // general failed error
            Toast.makeText(getApplicationContext(), getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, NCRC_Intro.class));
            finish();
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Restarts the activity with its original Intent and no animation, so the list is rebuilt from
     * the same "requests" extra.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.verbose(getClass(), "jordanianjudicialquery 2015 onConfigurationChanged");
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
    }


}
