/*
 * Lets a user look up an enquiry by nationality, national or document number, and reference
 * number. onCreate wires the form, then loadNationalities either fetches lookups from
 * NcrcRepository or reuses cached ones, and onLookups fills the spinner with a placeholder entry
 * followed by the "Country" lookups. Picking a nationality sets selectedNationality and
 * isJordanian and switches which input container shows. The enquiry button validates the form,
 * builds a JSON body and calls searchRequests, whose result comes back to onRequest. The language
 * field, taken from Controller.lookup, chooses English (ID 2) or Arabic names and messages
 * throughout.
 */
package com.galrenor.moj.UI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.Lookup;
import com.galrenor.moj.bean.NCRCRequestObj;

import app.experts.api.NcrcRepository;
import app.util.PreferenceStore;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as its own callback for both repository calls, so responses arrive at onRequest and
 * onLookups of this instance.
 */
public class NCRCEnquiryRequest extends AppCompatActivity implements NcrcRepository.RequestCallback,NcrcRepository.LookupsCallback{
    /**
     * The progress dialog shown while a repository call runs; each callback dismisses it when it
     * is set.
     */
    private AlertDialog progressDialog;
    Spinner nationalitySpinner;
    Controller controller;
    /**
     * ID 2 selects English display names; other IDs select Arabic names, while onRequest picks
     * Arabic messages only for ID 1.
     */
    Lookup language;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ncrc_enquiry_app);
        nationalitySpinner = (Spinner)findViewById(R.id.spn_nationality);
        controller = Controller.getInstance();
        language = new Lookup();
        language = Controller.lookup;
        jordanianContainer = (LinearLayout)findViewById(R.id.lnr_jordainian_container);
        nonJordanianContainer = (LinearLayout)findViewById(R.id.lnr_non_jordainian_container);
        documentNumberField = (EditText)findViewById(R.id.edt_document_number);
        referenceNumberField = (EditText)findViewById(R.id.edt_reference_number);
        socialNumberField = (EditText)findViewById(R.id.edt_social_number);
        enquiryButton = (Button)findViewById(R.id.btn_enqiry);
        forgetReferenceButton = (Button)findViewById(R.id.btn_forget_refrence_number);
        enquiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateInputs checks every required field and marks each empty one, so the user
                // sees all the gaps at once.
                boolean valid = validateInputs();
                if (valid){
                    if (isJordanian){
                        // Jordanian national numbers need at least 10 characters; for example, 9
                        // digits gets the red border and returns before any request is built.
                        if (socialNumberField.getText().toString().length() < 10){
                            socialNumberField.setBackgroundResource(R.drawable.required_red_border);
                            socialNumberField.requestFocus();
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.ncrc_socalNumber10digites), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    int refrenceNumber;
                    // Digits-only text that fits an int is sent as a number; letters, or digits
                    // that overflow such as 99999999999, become -1 instead of throwing. Empty text
                    // cannot reach here because validateInputs rejects it.
                    if (TextUtils.isDigitsOnly(referenceNumberField.getText().toString())){
                        try {
                            refrenceNumber =  Integer.parseInt(referenceNumberField.getText().toString());
                        } catch (NumberFormatException e) {
                            refrenceNumber = -1;
                        }
                    }else{
                        refrenceNumber = -1;
                    }
                    String  documentNumber= documentNumberField.getText().toString();
                    String  socialNumber= socialNumberField.getText().toString();
                    JSONObject jsonObj = new JSONObject();
                    try {
                            // Jordanians send the social number as NationalNo; every other
                            // nationality sends the document number under the same key.
                            if (isJordanian){
                                jsonObj.put("NationalNo", socialNumber);
                            }else{
                                jsonObj.put("NationalNo", documentNumber);
                            }
                        // selectedCountryName is captured here so onRequest can label the result
                        // with the nationality chosen when the search was sent.
                        if (language.ID == 2){
                            selectedCountryName = selectedNationality.DisplayNameEn;
                        }else{
                            selectedCountryName = selectedNationality.DisplayNameAr;
                        }
                        jsonObj.put("ReferenceNo", refrenceNumber);
                        jsonObj.put("NationalityId", selectedNationality.ID);
                        // The server language id is the reverse of the local one: local ID 1 sends
                        // 0, any other ID sends 1.
                        jsonObj.put("LanguageId", language.ID==1? 0:1);
                    }catch (Exception ex){ }
                    // Without a network the request is never sent, and showConnectionError shows
                    // the alert instead.
                    if (controller.isNetworkConnected()){
                        if (progressDialog != null){
                            progressDialog = null;
                        }
                        showProgressDialog();
                        // The response arrives at onRequest, which dismisses the dialog shown just
                        // before.
                        NcrcRepository.getInstance(getApplicationContext()).searchRequests(NCRCEnquiryRequest.this,jsonObj);
                    }else{
                        showConnectionError();
                    }
                }else{
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.ncrc_emptyfields), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Opens the advance search screen with the nationality id, whether it is Jordanian (ID 1),
        // its display name in the current language and, when typed, the matching number so that
        // screen can prefill it.
        forgetReferenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent advanceSearch = new Intent(NCRCEnquiryRequest.this, NCRCAdvanceSearch.class);
                advanceSearch.putExtra("nationalId",selectedNationality.ID);
                if (selectedNationality.ID == 1){
                    advanceSearch.putExtra("isJordanian",true);
                    if (language.ID == 2){
                        advanceSearch.putExtra("nationalityName",selectedNationality.DisplayNameEn);
                    }else{
                        advanceSearch.putExtra("nationalityName",selectedNationality.DisplayNameAr);
                    }
                    if (!TextUtils.isEmpty(socialNumberField.getText().toString())){
                        advanceSearch.putExtra("nationalNumber",socialNumberField.getText().toString());
                    }
                }else{
                    advanceSearch.putExtra("isJordanian",false);
                    if (language.ID == 2){
                        advanceSearch.putExtra("nationalityName",selectedNationality.DisplayNameEn);
                    }else{
                        advanceSearch.putExtra("nationalityName",selectedNationality.DisplayNameAr);
                    }
                    if (!TextUtils.isEmpty(documentNumberField.getText().toString())){
                        advanceSearch.putExtra("documentNumber",documentNumberField.getText().toString());
                    }
                }
                startActivity(advanceSearch);
            }
        });
        // Each selection hides the keyboard, stores the chosen lookup and reshapes the form;
        // position 0 is the placeholder added in onLookups.
        nationalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
                selectedNationality = nationalityList.get(position);
                updateFieldVisibility();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Runs after the listeners are attached, so they are in place before the spinner is
        // filled.
        loadNationalities();
    }
    Button enquiryButton;
    Button forgetReferenceButton;
    EditText referenceNumberField;
    EditText socialNumberField;
    EditText documentNumberField;
    LinearLayout jordanianContainer;
    LinearLayout nonJordanianContainer;
    String selectedCountryName;
    /**
     * Handles the lookup load result: 1 means the lookups are available, 2 and -10 close the
     * screen with an error toast, and any other code only dismisses the dialog.
     */
    @Override
    public void onLookups(int code) {
        if (progressDialog != null){
            progressDialog.dismiss();
        }
        if (code == 1){
            // The placeholder has ID -1, which validateInputs rejects and updateFieldVisibility
            // treats as no choice.
            Lookup selectNationality = new Lookup();
            selectNationality.ID = -1;
            selectNationality.DisplayNameEn = "Nationality";
            selectNationality.DisplayNameAr = "الجنسية";
            nationalityList = new ArrayList<Lookup>();
            nationalityList.add(selectNationality);
            // The countries come from loadLookups on every call, whether it follows a fresh fetch
            // or the cached path in loadNationalities.
            nationalityList.addAll(NcrcRepository.getInstance(getApplicationContext()).loadLookups("Country"));
            populateSpinner(nationalitySpinner,nationalityList);
        }
        else {
             if (code == 2){
                Toast.makeText(getApplicationContext(),
                        getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();
                this.finish();
            }
            else if (code == -10){
                Toast.makeText(getApplicationContext(),
                        getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();
                this.finish();
            }
        }
    }
    Lookup selectedNationality;
    ArrayList<Lookup> nationalityList;
    @Override
    public void onRequest(int status, NCRCRequestObj request, String msgEn, String msgAr) {
        if (progressDialog != null){
            progressDialog.dismiss();
        }
        if (status == 1){
            Intent details = new Intent(this,NCRCRequestDetails.class);
            if (language.ID == 2){
                request.Country = selectedNationality.DisplayNameEn;
            }else{
                request.Country = selectedNationality.DisplayNameAr;
            }
            // The Country shown on the details screen ends up as selectedCountryName, set in the
            // enquiry click handler.
            request.Country = selectedCountryName;
            details.putExtra("RequestData",request);
            startActivity(details);
        }
        else if (status == 2){
            // Local language ID 1 reads the Arabic message; every other ID reads the English one.
            if (language.ID == 1){
                if (!TextUtils.isEmpty(msgAr)){
                    Toast.makeText(getApplicationContext(),msgAr, Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
                }
            }else{
                if (!TextUtils.isEmpty(msgEn)){
                    Toast.makeText(getApplicationContext(),msgEn, Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
                }
            }
        }
        else if (status == -10){
            Toast.makeText(getApplicationContext(),
                    getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();
        }
        else if (status == 4){
            if (language.ID == 1){
                if (!TextUtils.isEmpty(msgAr)){
                    Toast.makeText(getApplicationContext(),msgAr, Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
                }
            }else{
                if (!TextUtils.isEmpty(msgEn)){
                    Toast.makeText(getApplicationContext(),msgEn, Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
                }
            }
        }else{
            Toast.makeText(getApplicationContext(),
                    getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();
        }
    }
    boolean isJordanian;
    /**
     * A stored time of 0 means the lookups were never fetched, so it fetches behind a progress
     * dialog. Example: with the last sync at 08:00, a visit at 07:59 the next day calls
     * onLookups(1) at once, while a visit at 08:01 fetches again.
     */
    private void loadNationalities(){
        long time = PreferenceStore.getLong(getApplicationContext(), "getLookupLastTime", 0);
        if (time == 0) {
            showProgressDialog();
            NcrcRepository.getInstance(NCRCEnquiryRequest.this).fetchLookups(this);
        }else{
            // Reload the lookups once the cached copy is older than 24 hours
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            calendar.add(Calendar.HOUR, 24);
            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTimeInMillis(System.currentTimeMillis());
            long millisecondsLastSync = calendar.getTimeInMillis();
            long millisecondsCurrentDate = currentCalendar.getTimeInMillis();
            // A fetch happens only when the current time is strictly later than the sync time plus
            // 24 hours; exactly equal still uses the cache.
            boolean moreTime = millisecondsCurrentDate > millisecondsLastSync;
            if (moreTime) {
                showProgressDialog();
                NcrcRepository.getInstance(NCRCEnquiryRequest.this).fetchLookups(this);
            }else{
                // Called directly, so onLookups fills the spinner at once without a dialog.
                onLookups(1);
            }
        }
    }
    /**
     * Checks every required field rather than stopping at the first, and gives each empty one a
     * red border. Because each failure calls requestFocus, focus ends on the last failing field,
     * so an empty reference number takes focus over earlier gaps.
     */
    private boolean validateInputs(){
        hideKeyboard();
        boolean valid = true;
        // The border goes on the spinner's parent, and the cast requires that parent to be a
        // LinearLayout.
        if ((selectedNationality == null) || (selectedNationality.ID == -1)){
            valid = false;
            nationalitySpinner.requestFocus();
            ((LinearLayout)nationalitySpinner.getParent()).setBackgroundResource(R.drawable.required_red_border);
        }
        // When the choice is not Jordanian, including when nothing is chosen, the document number
        // is the required identity field.
        if (selectedNationality != null && selectedNationality.ID == 1){
            if (TextUtils.isEmpty(socialNumberField.getText().toString())){
                valid = false;
                socialNumberField.setBackgroundResource(R.drawable.required_red_border);
                socialNumberField.requestFocus();
            }
        }else{
            if (TextUtils.isEmpty(documentNumberField.getText().toString())){
                valid = false;
                documentNumberField.setBackgroundResource(R.drawable.required_red_border);
                documentNumberField.requestFocus();
            }
        }
        if (TextUtils.isEmpty(referenceNumberField.getText().toString())){
            valid = false;
            referenceNumberField.setBackgroundResource(R.drawable.required_red_border);
            referenceNumberField.requestFocus();
        }
        return valid;
    }
    public void hideKeyboard() {
        // Uses the decor view's window token, so the keyboard hides whichever field holds focus.
        if (getWindow() != null && getWindow().getDecorView() != null){
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }
    /**
     * Shows the reference field and both buttons first, then the branches adjust them: ID 1 shows
     * the Jordanian container, ID -1 hides all inputs and buttons, and any other ID shows the
     * non-Jordanian container. It also updates isJordanian, which the enquiry handler reads.
     */
    private void updateFieldVisibility(){
        referenceNumberField.setVisibility(View.VISIBLE);
        enquiryButton.setVisibility(View.VISIBLE);
        forgetReferenceButton.setVisibility(View.VISIBLE);
        if (selectedNationality.ID == 1) {
            isJordanian = true;
            jordanianContainer.setVisibility(View.VISIBLE);
            nonJordanianContainer.setVisibility(View.GONE);
        } else if (selectedNationality.ID == -1) {
            isJordanian = false;
            referenceNumberField.setVisibility(View.GONE);
            jordanianContainer.setVisibility(View.GONE);
            nonJordanianContainer.setVisibility(View.GONE);
            enquiryButton.setVisibility(View.GONE);
            forgetReferenceButton.setVisibility(View.GONE);
        } else {
            isJordanian = false;
            jordanianContainer.setVisibility(View.GONE);
            nonJordanianContainer.setVisibility(View.VISIBLE);
        }
    }
    private void showConnectionError() {
        // Checks the network again: a disconnected device gets the controller's alert, and a
        // connected one gets a plain toast.
        if (!controller.isNetworkConnected()) {
            controller.showConnectionAlert(this, getString(R.string.internetconnectionerror),
                    getString(R.string.sure), false);
        }
        else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.internt_connection_error), Toast.LENGTH_LONG).show();
        }
    }
    private void populateSpinner(Spinner spinner, List<Lookup> items) {
        // The closed spinner uses a centred text layout, and the open list uses the platform
        // dropdown layout.
        ArrayAdapter <Lookup> adapter = new ArrayAdapter<Lookup>(this, R.layout.spinner_text_center) {
            @Override
            public int getCount() {
                int count = super.getCount();
                return count ;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (position == getCount()) {
                    ((TextView)v.findViewById(R.id.text1)).setText("");
                    ((TextView)v.findViewById(R.id.text1)).setHint(getItem(getCount()).toString());
                }
                return v;
            }

        };

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.addAll(items);
        spinner.setAdapter(adapter);
        // Starts on the placeholder at position 0, the entry that updateFieldVisibility treats as
        // no choice.
        spinner.setSelection(0);
    }
    /**
     * Replaces any earlier dialog reference with a new non-cancelable one, so the user waits for a
     * callback to dismiss it; failures while showing are only printed.
     */
    private void showProgressDialog(){
        try {
            if(progressDialog != null){
                progressDialog = null;
            }
            progressDialog = new SpotsDialog(this, R.style.Custom);
            progressDialog.setMessage(getString(R.string.ncrc_pleasewait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
