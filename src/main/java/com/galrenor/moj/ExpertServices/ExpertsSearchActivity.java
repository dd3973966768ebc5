/*
 * Drives a three-step expert search form: an expert-type spinner, an experience-type spinner and a
 * classification spinner, with each lower row revealed after a non-hint choice in the one above,
 * then a search button that opens ExpertsListActivity with the chosen codes. Experience types come
 * from the static ExpertRepository.experienceTypes list or, when it is empty, from a request
 * answered in onExperienceTypesResult. Classifications for an experience code come from
 * ExpertRepository.classificationsByType or from a request answered in onClassificationsResult. In
 * every spinner, position 0 is a hint meaning no selection. The lists held in experienceItems and
 * classificationItems stay in the same order as the spinner labels, so a position maps straight to
 * an item. A single non-cancelable progress dialog covers a pending request and is removed by the
 * result callbacks or by pause, stop and destroy.
 */
package com.galrenor.moj.ExpertServices;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.ExpertItems.ExpertSreachClassificationItem;
import com.galrenor.moj.bean.ExpertItems.ExpertsSearchExperienceItem;

import app.experts.api.ExpertRepository;
import app.util.Logger;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExpertsSearchActivity extends AppCompatActivity implements ExpertRepository.ExperienceTypesCallback, ExpertRepository.ClassificationsCallback {
    /**
     * Localized labels read in onCreate; the expert-type listener compares the chosen spinner
     * label against normalExpertTypeName to tell code 1 from code 2.
     */
    public String normalExpertTypeName;
    public String moralExpertTypeName;
    /**
     * Current choices passed to ExpertsListActivity, where 0 means nothing chosen;
     * selectedExpertType is 1 for the normal label and 2 for any other non-hint label, and the
     * other two hold the code and lookup id of the items at the chosen positions.
     */
    private int selectedExperienceTypeCode, selectedClassificationId, selectedExpertType;
    /**
     * Set only when a non-hint experience type is picked and not cleared by the resets, so it
     * keeps the last picked name.
     */
    private String selectedExperienceName = null;
    Spinner expertTypeSpinner;
    Spinner experienceTypeSpinner;
    Spinner classificationSpinner;
    Button searchButton;
    private Controller appController;

    /**
     * Hold the lists last given to the populate methods; index i is the item shown at spinner
     * position i, with index 0 the hint, so the listeners look items up by position.
     */
    ArrayList<ExpertsSearchExperienceItem> experienceItems = new ArrayList<>();
    ArrayList<ExpertSreachClassificationItem> classificationItems = new ArrayList<>();
    private AlertDialog progressDialog;


    /**
     * Sorts the list in place from index 1 on by the items' natural order, so the hint stays
     * first; e.g. [hint, C, A, B] becomes [hint, A, B, C], and the labels are built from that
     * sorted order to keep positions and items aligned. A cached list passed in is sorted in place
     * as well. An empty list skips the sort, since subList(1, 0) would throw, and leaves the
     * spinner empty.
     */
    private void populateClassificationSpinner(Context context, Spinner spinner, int apiCode, ArrayList<ExpertSreachClassificationItem> classificationItems) {
        this.classificationItems = classificationItems;
        // the first item is the hint and keeps its place
        if (!classificationItems.isEmpty()) {
            Collections.sort(classificationItems.subList(1, classificationItems.size()));
        }

        List<String> spinnerArray = new ArrayList<>();
        for (int i = 0; i < classificationItems.size(); i++) {
            spinnerArray.add(classificationItems.get(i).strLookupText);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_text_ar, spinnerArray);
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
    }

    /**
     * Same steps as the classification version, for experience types: in-place sort from index 1,
     * list kept in experienceItems, and strExperienceTypeName shown for each item.
     */
    private void populateExperienceSpinner(Context context, Spinner spinner, int apiCode, ArrayList<ExpertsSearchExperienceItem> experinceItems) {
        this.experienceItems = experinceItems;
        // the first item is the hint and keeps its place
        if (!experinceItems.isEmpty()) {
            Collections.sort(experinceItems.subList(1, experinceItems.size()));
        }

        List<String> spinnerArray = new ArrayList<>();
        for (int i = 0; i < experinceItems.size(); i++) {
            spinnerArray.add(experinceItems.get(i).strExperienceTypeName);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_text_ar, spinnerArray);
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
    }

    /**
     * Expert types come from a fixed string-array resource whose entry 0 acts as the hint, so no
     * request is needed.
     */
    private void populateExpertTypeSpinner(Context context, Spinner spinner) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.expert_types, R.layout.spinner_text_ar);
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
    }

    /**
     * Clears everything below the expert-type spinner: both dependent spinners go back to their
     * hint, and the rows holding them and the search button are hidden. The casts require each of
     * these views to sit directly inside a LinearLayout.
     */
    private void resetExperienceSelections() {
        experienceTypeSpinner.setSelection(0);
        classificationSpinner.setSelection(0);
        ((LinearLayout) experienceTypeSpinner.getParent()).setVisibility(View.GONE);
        ((LinearLayout) classificationSpinner.getParent()).setVisibility(View.GONE);
        ((LinearLayout) searchButton.getParent()).setVisibility(View.GONE);
        selectedExperienceTypeCode = 0;
        selectedClassificationId = 0;
    }

    /**
     * When offline, rolls the form back to the experience-type step and shows a connection alert
     * instead of the progress dialog. Callers send their request right after in either case, so
     * only the dialog and the form state depend on this check.
     */
    private void checkConnectionThenShowProgress() {
        if (!appController.isNetworkConnected()) {
            ((LinearLayout) classificationSpinner.getParent()).setVisibility(View.GONE);
            ((LinearLayout) searchButton.getParent()).setVisibility(View.GONE);
            selectedClassificationId = 0;
            selectedExperienceTypeCode = 0;
            experienceTypeSpinner.setSelection(0);
            appController.showConnectionAlert(this, getString(com.galrenor.moj.R.string.internetconnectionerror), getString(R.string.sure), false);
        } else {
            showProgressDialog();
        }
    }

    /**
     * Used by the search button: when offline it shows the connection alert and returns true, so
     * the caller can stop before opening the next screen.
     */
    private boolean isOfflineWithError() {
        if (!appController.isNetworkConnected()) {
            appController.showConnectionAlert(this, getString(com.galrenor.moj.R.string.internetconnectionerror), getString(R.string.sure), false);
            return true;
        }
        return false;
    }

    /**
     * Dismissing first keeps at most one dialog referenced by progressDialog; setCancelable(false)
     * keeps it up until a result callback or a lifecycle method removes it.
     */
    private void showProgressDialog() {
        dismissProgressIfShowing();
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setMessage(getString(R.string.ncrc_pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Nulling the field makes repeated calls harmless, which matters because both the result
     * callbacks and onPause, onStop and onDestroy call this.
     */
    private void dismissProgressIfShowing() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Code 1 fills the spinner, and a null or empty list is swapped for a new empty list so the
     * populate method never receives null. Any other code shows the generic failure toast and
     * leaves the spinner as it was.
     */
    @Override
    public void onExperienceTypesResult(int resultCode, ArrayList<ExpertsSearchExperienceItem> list) {
        dismissProgressIfShowing();
        if (resultCode == 1) {
            if (list == null || list.isEmpty()) {
                populateExperienceSpinner(this, experienceTypeSpinner, resultCode, new ArrayList<ExpertsSearchExperienceItem>());
            } else {
                populateExperienceSpinner(this, experienceTypeSpinner, resultCode, list);
            }
        } else if (resultCode == 2) {
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same handling for the classification request: code 1 fills the classification spinner, and
     * any other code shows the failure toast.
     */
    @Override
    public void onClassificationsResult(int resultCode, ArrayList<ExpertSreachClassificationItem> list) {
        dismissProgressIfShowing();
        if (resultCode == 1) {
            if (list == null || list.isEmpty()) {
                populateClassificationSpinner(this, classificationSpinner, resultCode, new ArrayList<ExpertSreachClassificationItem>());
            } else {
                populateClassificationSpinner(this, classificationSpinner, resultCode, list);
            }
        } else if (resultCode == 2) {
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experts_search);
        appController = Controller.getInstance();

        normalExpertTypeName = getResources().getString(R.string.expert_normal);
        moralExpertTypeName = getResources().getString(R.string.expert_moral);

        experienceTypeSpinner = (Spinner) findViewById(R.id.spn_experiences_type);
        expertTypeSpinner = (Spinner) findViewById(R.id.spn_experts_type);
        classificationSpinner = (Spinner) findViewById(R.id.spn_classification_of_experience);

        //  listeners
        expertTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Any choice, the hint included, first clears the lower steps, so changing the
                // expert type forces the experience type and classification to be picked again.
                resetExperienceSelections();
                // An item was selected. You can retrieve the selected item using parent.getItemAtPosition(pos)

                if (pos == 0) {
                    // first item is hint (no selection)
                    selectedExpertType = 0;
                } else {

                    // Matches by label, not by position: e.g. if the array entry at pos equals the
                    // expert_normal string the type is 1, and any other non-hint entry gives 2.
                    if (parent.getItemAtPosition(pos).toString().equals(normalExpertTypeName)) {
                        selectedExpertType = 1;

                    } else {
                        selectedExpertType = 2;

                    }
                    ((LinearLayout) experienceTypeSpinner.getParent()).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });

        experienceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // A new experience type returns the classification to its hint and hides the
                // search row before anything else.
                classificationSpinner.setSelection(0);
                ((LinearLayout) searchButton.getParent()).setVisibility(View.GONE);
                // An item was selected. You can retrieve the selected item using parent.getItemAtPosition(pos)
                if (pos == 0) {
                    // first item is hint (no selection)
                    selectedExperienceTypeCode = 0;
                } else {
                    ((LinearLayout) classificationSpinner.getParent()).setVisibility(View.VISIBLE);
                    // send request to get classification by experince id
                    selectedExperienceTypeCode = experienceItems.get(pos).intExperienceTypeCode;

                    // experienceItems.get(pos) relies on the spinner labels having been built from
                    // experienceItems in the same order.
                    selectedExperienceName = experienceItems.get(pos).strExperienceTypeName;
                    // no need to call this request everytime, once is enough ( Cache )
                    ArrayList<ExpertSreachClassificationItem> classifications = ExpertRepository.classificationsByType.get(experienceItems.get(pos).intExperienceTypeCode);
                    // A cached list for this code fills the spinner at once; otherwise a request
                    // is sent and onClassificationsResult fills it later.
                    if (classifications != null) {
                        populateClassificationSpinner(ExpertsSearchActivity.this, classificationSpinner, 1, classifications);
                    } else {
                        ExpertsSearchActivity.this.checkConnectionThenShowProgress();
                        appController.accountStore.fetchClassificationTypes(ExpertsSearchActivity.this, ExpertsSearchActivity.this, selectedExperienceTypeCode);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });

        classificationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // An item was selected. You can retrieve the selected item using parent.getItemAtPosition(pos)
                if (pos == 0) {
                    // first item is hint (no selection)
                    selectedClassificationId = 0;
                } else {
                    // Position maps directly into classificationItems, because the labels were
                    // built from that list in order; the search row appears once a non-hint
                    // classification is chosen.
                    selectedClassificationId = classificationItems.get(pos).intLookupId;
                    ((LinearLayout) searchButton.getParent()).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });

        // The spinner listeners above read searchButton, so it must be assigned before any of them
        // runs.
        searchButton = (Button) findViewById(R.id.btn_search_req);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Logger.info(getClass(), "" + selectedExpertType);
                Logger.info(getClass(), "" + selectedExperienceTypeCode);
                Logger.info(getClass(), "" + selectedClassificationId);
                // When offline, the alert is shown and the form stays as it is.
                if (ExpertsSearchActivity.this.isOfflineWithError()) {
                    return;
                }
                // The extra keys are plain strings that ExpertsListActivity must read with exactly
                // the same text; finish() removes this form from the back stack, so going back
                // does not return to it.
                Intent intent = new Intent(ExpertsSearchActivity.this, ExpertsListActivity.class);
                intent.putExtra("expert type selected id", selectedExpertType);
                intent.putExtra("expert experience type selected id", selectedExperienceTypeCode);
                intent.putExtra("expert classification type selected id", selectedClassificationId);
                intent.putExtra("expert experience type selected name", selectedExperienceName);
                startActivity(intent);
                finish();


            }
        });
        populateExpertTypeSpinner(ExpertsSearchActivity.this, expertTypeSpinner);

        // ExpertRepository.experienceTypes must be non-null here; a non-empty list is used
        // directly, otherwise the types are requested and arrive in onExperienceTypesResult.
        ArrayList<ExpertsSearchExperienceItem> expItems = ExpertRepository.experienceTypes;
        if (!expItems.isEmpty()) {
            populateExperienceSpinner(this, experienceTypeSpinner, 1, expItems);
        } else {
            checkConnectionThenShowProgress();
            appController.accountStore.fetchExperienceTypes(this, this);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressIfShowing();
    }

    /**
     * Dismissing in onPause, onStop and onDestroy keeps the dialog from outliving the visible
     * activity; a result that arrives later finds progressDialog null and only updates the
     * spinner.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissProgressIfShowing();
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissProgressIfShowing();
    }

}
