/*
 * Collects identity details for a search request, showing one form for Jordanian applicants
 * (national number) and another for everyone else (document type and number), chosen by the
 * "isJordanian" intent extra. On create it shows the progress dialog and runs loadLookups, which
 * either fetches lookups through NcrcRepository or reuses the cached ones; onLookups then
 * dismisses the dialog and fills the document type spinner. The search button checks the network,
 * validates the visible form, builds a JSONObject and passes it to advancedSearchRequests.
 * onSearch then dismisses the same shared progressDialog and either opens NCRCSubmittedRequest
 * with the results or shows a language-dependent error toast.
 */
package com.galrenor.moj.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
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
import app.shared.core.util.ReservationLoader;

import dmax.dialog.SpotsDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONObject;

public class NCRCAdvanceSearch extends AppCompatActivity implements NcrcRepository.LookupsCallback, NcrcRepository.SearchCallback {
    EditText nationalNumberView;
    EditText firstNameView;
    EditText fatherNameView;
    EditText grandfatherNameView;
    EditText familyNameView;

    EditText documentNumberView;
    EditText nonJordanianFamilyNameView;
    EditText nonJordanianGrandfatherNameView;
    EditText nonJordanianFatherNameView;
    EditText nonJordanianFirstNameView;
    Button searchButton;
    LinearLayout jordanianContainer;
    LinearLayout nonJordanianContainer;
    LinearLayout continueContainer;
    Spinner documentTypeSpinner;
    TextView birthDateView;
    TextView nonJordanianBirthDateView;
    /**
     * Birth date parts from the date picker, with a 0-based month as DatePicker returns it; year
     * and day stay 0 until a date is picked, and the picker uses that to decide whether to restore
     * a previous choice.
     */
    int birthYear = 0, birthMonth = 0, birthDay = 0;
    Controller controller;
    Lookup nationality;
    /**
     * Comes from the intent; it chooses which container is shown, which fields validateInputs
     * checks and which fields the search request is built from.
     */
    boolean isJordanian = false;
    boolean progressDialogPending = false;
    boolean documentTypesLoaded;
    /**
     * Index 0 is always a placeholder with ID -1 and the lookup entries follow, in the same order
     * as the spinner adapter, so a spinner position can index this list directly.
     */
    ArrayList<Lookup> documentTypes;
    /**
     * Set only by the spinner listener and read only when building a non-Jordanian request;
     * choosing position 0 stores the placeholder, whose ID is -1.
     */
    Lookup selectedDocumentType;
    String lastValue = "";
    /**
     * Same scheme as the Jordanian birth date fields, but kept separately for the non-Jordanian
     * form and its own picker.
     */
    int nonJordanianBirthYear = 0, nonJordanianBirthMonth = 0, nonJordanianBirthDay = 0;
    /**
     * Taken from Controller.lookup in onCreate; ID 1 selects Arabic server messages in onSearch
     * and sends LanguageId 0.
     */
    Lookup language;
    private AlertDialog progressDialog;

    /**
     * Checks every required field of the visible form rather than stopping at the first failure,
     * so each empty field gets a red border. Because each failure requests focus in turn, the last
     * failing field keeps focus. Father and grandfather names are optional. Names use
     * TextUtils.isEmpty, so a name of only spaces passes, while the birth date text is trimmed
     * first. Example: a Jordanian form with only the family name empty returns false, and only
     * that field turns red.
     */
    private boolean validateInputs() {
        hideKeyboard();
        boolean isSuccess = true;
        if (isJordanian) {
            if (TextUtils.isEmpty(nationalNumberView.getText().toString())) {
                nationalNumberView.setBackgroundResource(R.drawable.required_red_border);
                nationalNumberView.requestFocus();
                isSuccess = false;
            }

            // The date is a TextView inside a LinearLayout, so the red border goes on the parent;
            // the click listener in onCreate resets that parent's border.
            if (birthDateView.getText().toString().trim().equals("")) {
                ((LinearLayout) birthDateView.getParent()).setBackgroundResource(R.drawable.required_red_border);
                birthDateView.requestFocus();
                isSuccess = false;
            }

            if (TextUtils.isEmpty(firstNameView.getText().toString())) {
                firstNameView.setBackgroundResource(R.drawable.required_red_border);
                firstNameView.requestFocus();
                isSuccess = false;
            }

            if (TextUtils.isEmpty(familyNameView.getText().toString())) {
                familyNameView.setBackgroundResource(R.drawable.required_red_border);
                familyNameView.requestFocus();
                isSuccess = false;
            }
        } else {
            if (TextUtils.isEmpty(documentNumberView.getText().toString())) {
                documentNumberView.setBackgroundResource(R.drawable.required_red_border);
                documentNumberView.requestFocus();
                isSuccess = false;
            }

            if (nonJordanianBirthDateView.getText().toString().trim().equals("")) {
                ((LinearLayout) nonJordanianBirthDateView.getParent()).setBackgroundResource(R.drawable.required_red_border);
                nonJordanianBirthDateView.requestFocus();
                isSuccess = false;
            }

            if (TextUtils.isEmpty(nonJordanianFirstNameView.getText().toString())) {
                nonJordanianFirstNameView.setBackgroundResource(R.drawable.required_red_border);
                nonJordanianFirstNameView.requestFocus();
                isSuccess = false;
            }

            if (TextUtils.isEmpty(nonJordanianFamilyNameView.getText().toString())) {
                nonJordanianFamilyNameView.setBackgroundResource(R.drawable.required_red_border);
                nonJordanianFamilyNameView.requestFocus();
                isSuccess = false;
            }
        }

        return isSuccess;
    }

    /**
     * The dialog is shown before either branch runs, so onLookups can dismiss it whether lookups
     * were fetched or reused.
     */
    private void loadLookups()
    {
        showProgressDialog();

        // lookups are refreshed from the server at most once every 24 hours
        long myTimeMillis = PreferenceStore.getLong(getApplicationContext(), "getLookupLastTime", 0L);
        // A stored value of 0 is the default for a missing key, meaning no fetch time has been
        // saved, so a fetch always runs.
        if(myTimeMillis == 0) {
            NcrcRepository.getInstance(this).fetchLookups(this);
        }
        else
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(myTimeMillis);
            // Example: a fetch saved at 10:00 on one day allows reuse until 10:00 the next day;
            // any later call fetches again.
            calendar.add(Calendar.HOUR, 24);

            long currentTime = System.currentTimeMillis();
            Calendar calendarCurrent = Calendar.getInstance();
            calendarCurrent.setTimeInMillis(currentTime);

            if(calendarCurrent.getTimeInMillis() > calendar.getTimeInMillis()){
                NcrcRepository.getInstance(this).fetchLookups(this);
            }
            else
            {
                // Calls the callback directly with the success code, so the cached path runs
                // synchronously but follows the same route as a fetched success.
                onLookups(1);
            }

        }
    }

    /**
     * Shows exactly one of the two form containers, based on isJordanian, and always shows the
     * search button.
     */
    private void updateContainerVisibility() {
        searchButton.setVisibility(View.VISIBLE);
        if (isJordanian) {
            jordanianContainer.setVisibility(View.VISIBLE);
            nonJordanianContainer.setVisibility(View.GONE);
            searchButton.setVisibility(View.VISIBLE);
        } else {
            jordanianContainer.setVisibility(View.GONE);
            nonJordanianContainer.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a title-less picker dialog that defaults to 1 January 1970, or to the previous choice
     * once one exists. setMaxDate blocks dates after now. On confirm it stores the parts and
     * writes the date as MM/dd/yyyy, the same pattern the search handler parses back. Example:
     * picking 5 March 1990 stores month 2 and shows "03/05/1990".
     */
    private void showBirthDatePicker() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.date_time_picker);
        final DatePicker datePicker = dialog.findViewById(R.id.date_picker);
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(1970, 0, 1);
        // Stops the picker's inner fields from taking focus, so the date can be changed only
        // through the picker's controls.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        dialog.findViewById(R.id.date_time_set)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Calendar calendar = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        birthYear = datePicker.getYear();
                        birthMonth = datePicker.getMonth();
                        birthDay = datePicker.getDayOfMonth();
                        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                        String date = dateFormat.format(calendar.getTime());
                        birthDateView.setText(date);
                        dialog.dismiss();
                    }
                });

        // Month is not checked because 0 is a valid month (January), while day 0 cannot come from
        // the picker.
        if (birthYear != 0 && birthDay != 0 ) {
            ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(birthYear, birthMonth, birthDay);
        }
        ((DatePicker) dialog.findViewById(R.id.date_picker)).setMaxDate(System.currentTimeMillis());
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Same flow as showBirthDatePicker, but it reads and writes the non-Jordanian date fields and
     * view.
     */
    private void showNonJordanianBirthDatePicker() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.date_time_picker);
        final DatePicker datePicker = dialog.findViewById(R.id.date_picker);
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(1970, 0, 1);
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        dialog.findViewById(R.id.date_time_set)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Calendar calendar = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        nonJordanianBirthYear = datePicker.getYear();
                        nonJordanianBirthMonth = datePicker.getMonth();
                        nonJordanianBirthDay = datePicker.getDayOfMonth();
                        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                        String date = dateFormat.format(calendar.getTime());
                        nonJordanianBirthDateView.setText(date);
                        dialog.dismiss();
                    }
                });

        if (nonJordanianBirthYear != 0 && nonJordanianBirthDay != 0 ) {
            ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(nonJordanianBirthYear, nonJordanianBirthMonth, nonJordanianBirthDay);
        }
        ((DatePicker) dialog.findViewById(R.id.date_picker)).setMaxDate(System.currentTimeMillis());
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Tells the two failure causes apart: with no network it shows the controller's alert; with a
     * network present it shows a toast about the failed connection instead.
     */
    private void showConnectionError()
    {
        if(!controller.isNetworkConnected()) {
            controller.showConnectionAlert(NCRCAdvanceSearch.this, getString(R.string.internetconnectionerror),
                    getString(R.string.sure), Boolean.FALSE);
        }
        else
        {
            Toast.makeText(this.getApplicationContext(), getString(R.string.internt_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the list with the prompt placeholder first, then appends the lookups of type
     * "Documet_Type" read through the repository, and binds the result to the spinner.
     */
    private void loadDocumentTypes() {
        Lookup emptyValue = new Lookup();
        emptyValue.ID = -1;
        emptyValue.DisplayNameEn = getString(R.string.ncrc_document_type);
        emptyValue.DisplayNameAr = getString(R.string.ncrc_document_type);
        documentTypes = new ArrayList<>();
        documentTypes.add(emptyValue);
        ArrayList<Lookup> lookups =  NcrcRepository.getInstance(getApplicationContext()).loadLookups("Documet_Type");
        documentTypes.addAll(lookups);
        populateSpinner(documentTypeSpinner, documentTypes);
        documentTypesLoaded = true;
        // Dismisses the shared dialog only when a caller has flagged it as still pending.
        if(progressDialogPending) {
            progressDialog.dismiss();
        }
    }

    /**
     * Binds the lookups to a spinner through a centred text layout, showing each item's toString.
     */
    private void populateSpinner(Spinner spn, final List<Lookup> itemsList) {
        ArrayAdapter<Lookup> adapter =
                new ArrayAdapter<Lookup>(this, R.layout.spinner_text_center) {
                    @Override
                    public int getCount() {
                        return super.getCount();
                    }

                    @Override
                    public View getView(int position,
                                        View convertView, ViewGroup parent) {
                        // final view of each row in the list
                        View view = super.getView(position, convertView, parent);
                        if (position == getCount()) {
                            ((TextView) view.findViewById(R.id.text1)).setText("");
                            ((TextView) view.findViewById(R.id.text1))
                                    .setHint(getItem(getCount()).toString());
                        }
                        return view;
                    }
                };

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.addAll(itemsList);
        spn.setAdapter(adapter);
        // Selecting position 0 shows the placeholder prompt until the user picks a real type.
        spn.setSelection(0);
    }

    /**
     * Formats the date with a numeric zone offset, for example "1990-03-05T00:00:00+0300", and
     * returns whatever ReservationLoader.convertDate makes of it. If formatting throws,
     * convertDate receives the empty string.
     */
    private String formatDate(Date date) {
        String servicesFormat = "";
        try {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            servicesFormat = formatter.format(date);
        } catch (Exception e) {

        }
        return ReservationLoader.convertDate(servicesFormat);
    }

    /**
     * Replaces the shared dialog with a new non-cancelable one, so the user cannot dismiss it
     * while a request is pending. The callbacks dismiss it. Any exception is only printed, leaving
     * the field as it was.
     */
    private void showProgressDialog() {
        try {
            if (progressDialog != null) {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ncrc_activity_advance_search);
        controller = Controller.getInstance();

        Intent intent = getIntent();
        nationality = new Lookup();
        // Defaults to 0 when the caller passes no nationality; the value is sent as NationalityId
        // in every request.
        nationality.ID = intent.getIntExtra("nationalId", 0);
        isJordanian = intent.getBooleanExtra("isJordanian", false);

        documentTypeSpinner = findViewById(R.id.spn_document_type);
        // containers
        jordanianContainer = findViewById(R.id.lnr_jordainian_container);
        nonJordanianContainer = findViewById(R.id.lnr_non_jordainian_container);
        continueContainer = findViewById(R.id.lnr_continue_container);

        documentNumberView = findViewById(R.id.edt_document_number);

        nationalNumberView  = findViewById(R.id.edt_social_number);
        firstNameView = findViewById(R.id.edt_firstname);
        fatherNameView = findViewById(R.id.edt_fathername);
        grandfatherNameView = findViewById(R.id.edt_grand_father_name);
        familyNameView = findViewById(R.id.edt_familyname);
        nonJordanianFirstNameView = findViewById(R.id.edt_non_jor_first_name);
        nonJordanianFatherNameView = findViewById(R.id.edt_non_jor_father_name);
        nonJordanianGrandfatherNameView = findViewById(R.id.edt_non_jor_grandfather_name);
        nonJordanianFamilyNameView = findViewById(R.id.edt_non_jor_family_name);
        nonJordanianBirthDateView = findViewById(R.id.non_jor_birthdate);
        // Optional extras pre-fill the identifier fields so the user does not retype them.
        if (intent.hasExtra("nationalNumber")) {
            nationalNumberView.setText(intent.getStringExtra("nationalNumber"));
        }

        if (intent.hasExtra("documentNumber")) {
            documentNumberView.setText(intent.getStringExtra("documentNumber"));
        }

        language = new Lookup();
        // The new Lookup is replaced at once; the shared Controller.lookup is what decides the
        // language.
        language = Controller.lookup;
        birthDateView = findViewById(R.id.birthdate);
        // Hides the keyboard and resets the red validation border before opening the picker.
        birthDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                ((LinearLayout) birthDateView.getParent()).setBackgroundResource(R.drawable.round_edittext_default);
                showBirthDatePicker();
            }
        });


        nonJordanianBirthDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                ((LinearLayout) nonJordanianBirthDateView.getParent()).setBackgroundResource(R.drawable.round_edittext_default);
                showNonJordanianBirthDatePicker();
            }
        });

        searchButton = findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked before validation, so with no connection the fields are
                // neither checked nor marked.
                if(controller.isNetworkConnected()) {
                    boolean inputsValid = validateInputs();

                    if(inputsValid) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // Maps language ID 1 to LanguageId 0 and every other ID to 1.
                            int languageID = language.ID == 1?0:1;
                            jsonObject.put("LanguageId", languageID);
                            jsonObject.put("NationalityId", nationality.ID);

                            if(isJordanian) {
                                DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                                Date date = new Date();
                                try {
                                    // Parses the MM/dd/yyyy text written by the picker; if parsing
                                    // fails, date keeps the current time from new Date().
                                    date = dateFormat.parse(birthDateView.getText().toString());
                                } catch (Exception e) {

                                }

                                jsonObject.put("NationalNo", nationalNumberView.getText().toString());
                                jsonObject.put("DateOfBirth", formatDate(date));
                                // Jordanian requests send an explicit JSON null for the document
                                // type instead of leaving the key out.
                                jsonObject.put("DocumentTypeId", JSONObject.NULL);
                                jsonObject.put("FirstName", firstNameView.getText().toString());
                                jsonObject.put("FatherName", fatherNameView.getText().toString());
                                jsonObject.put("GrandfatherName", grandfatherNameView.getText().toString());
                                jsonObject.put("FamilyName", familyNameView.getText().toString());
                            } else {
                                DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                                Date date = new Date();
                                try {
                                    date = dateFormat.parse(nonJordanianBirthDateView.getText().toString());
                                } catch (Exception e) {

                                }
                                jsonObject.put("DateOfBirth", formatDate(date));
                                jsonObject.put("DocumentTypeId", selectedDocumentType.ID);
                                // The non-Jordanian document number goes under the same NationalNo
                                // key that Jordanian requests use for the national number.
                                jsonObject.put("NationalNo", documentNumberView.getText().toString());
                                jsonObject.put("FirstName", nonJordanianFirstNameView.getText().toString());
                                jsonObject.put("FatherName", nonJordanianFatherNameView.getText().toString());
                                jsonObject.put("GrandfatherName", nonJordanianGrandfatherNameView.getText().toString());
                                jsonObject.put("FamilyName", nonJordanianFamilyNameView.getText().toString());
                            }
                        } catch (Exception e) {

                        }
                        String nationalityName = getIntent().getStringExtra("nationalityName");
                        // The dialog is shown right before the request; onSearch dismisses it.
                        showProgressDialog();
                        NcrcRepository.getInstance(getApplicationContext()).advancedSearchRequests(NCRCAdvanceSearch.this, jsonObject, nationalityName);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.ncrc_emptyfields), Toast.LENGTH_LONG).show();
                    }
                } else {
                    showConnectionError();
                }
            }
        });

        loadLookups();

        updateContainerVisibility();

      // Clears the validation border and keeps the chosen lookup; the position maps into
      // documentTypes because the adapter was filled from that list in the same order.
      documentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
              ((LinearLayout) documentTypeSpinner.getParent()).setBackgroundResource(R.drawable.required_gray_border);
              hideKeyboard();
              selectedDocumentType = documentTypes.get(position);
          }

          @Override
          public void onNothingSelected(AdapterView<?> parent) {

          }
      });
    }

    /**
     * Hides the soft keyboard using the decor view's window token; it runs before validation and
     * before each date picker opens.
     */
    public void hideKeyboard() {
        if (getWindow() != null && getWindow().getDecorView() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void onSearch(int response, List<NCRCRequestObj> _requests, String errorMessageEn, String errorMessageAr) {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }

        if(response == 1) {
            ArrayList<NCRCRequestObj> r = new ArrayList<>(_requests);
            Intent intent = new Intent(NCRCAdvanceSearch.this, NCRCSubmittedRequest.class);
            intent.putExtra("requests", r);
            startActivity(intent);
        } else if(response == 2) {
            // Language ID 1 selects the Arabic message; any other ID selects the English one.
            if(this.language.ID == 1) {
                if (!TextUtils.isEmpty(errorMessageAr)) {
                    Toast.makeText(this.getApplicationContext(), errorMessageAr, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this.getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                if (!TextUtils.isEmpty(errorMessageEn)) {
                    Toast.makeText(this.getApplicationContext(), errorMessageEn, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this.getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
                }
            }

        } else if(response == -10) {
            Toast.makeText(this.getApplicationContext(), getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();
        } else if(response == 4) {
            if(this.language.ID == 1) {
                if (!TextUtils.isEmpty(errorMessageAr)) {
                    Toast.makeText(this.getApplicationContext(), errorMessageAr, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this.getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                if (!TextUtils.isEmpty(errorMessageEn)) {
                    Toast.makeText(this.getApplicationContext(), errorMessageEn, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this.getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(this.getApplicationContext(), getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLookups(int response) {
        progressDialog.dismiss();
        if(response == 1) {
            loadDocumentTypes();
        } else if(response == 2) {
            Toast.makeText(this.getApplicationContext(), getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();
            finish();
        } else if(response == -10) {
            Toast.makeText(this.getApplicationContext(), getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
