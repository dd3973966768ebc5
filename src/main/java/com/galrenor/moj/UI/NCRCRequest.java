/*
 * Collects one certificate request on a single scrolling form and, once it passes validation,
 * turns it into a JSON object that is handed to NCRCPrivacyAndPolicy as the "RequestData" extra.
 * onCreate binds the views, wires the listeners, shows a blocking dialog and loads two data sets
 * through NcrcRepository: lookups and delivery agents. Their callbacks fill the spinners and
 * dismiss the dialog once both have arrived. The chosen certificate language reveals the
 * nationality spinner, and the nationality splits the form. Nationality ID 1 takes a national
 * number and birth date that Continue verifies through fetchPersonalInfo, whose onPersonalInfo
 * callback fills in the names; any other nationality types its names and document data by hand.
 * Spinner listeners write the selected* fields that validateFullForm and the Submit handler read
 * later, and resetForm clears them whenever the nationality changes.
 */
package com.galrenor.moj.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.galrenor.moj.R;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.bean.Country;
import com.galrenor.moj.bean.CountryMobile;
import com.galrenor.moj.bean.DeliveryAgents;
import com.galrenor.moj.bean.Fees;
import com.galrenor.moj.bean.Lookup;
import com.galrenor.moj.bean.NCRCRequestObj;
import com.galrenor.moj.bean.NCRCUser;

import app.experts.api.NcrcRepository;
import app.shared.core.util.ReservationLoader;
import app.util.PreferenceStore;
import app.util.AppUtils;

import dmax.dialog.SpotsDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements three NcrcRepository callbacks, each of which delivers an int status. The code treats
 * 1 as success, and treats 2 and -10 as failures that close this screen for lookups and delivery
 * methods. onPersonalInfo also reacts to 4 by showing the server's message. There is one instance
 * of each list and each selected* field, and the listeners, validators and Submit handler all read
 * and write those same fields.
 */
public class NCRCRequest extends AppCompatActivity implements NcrcRepository.LookupsCallback, NcrcRepository.DeliveryMethodsCallback, NcrcRepository.PersonalInfoCallback {

    /**
     * Set to true by onPersonalInfo for any status-1 result, before the birth-date comparison, and
     * cleared by resetForm. While it is true, changing the certificate language replays
     * onPersonalInfo with verifiedUser, so the name fields switch script without another network
     * call.
     */
    boolean isUserVerified;
    NCRCUser verifiedUser;

    Controller controller;
    /**
     * Becomes true when nationality ID 1 is chosen and false when any other non-prompt nationality
     * is chosen; choosing the prompt entry (ID -1) leaves the previous value. It decides which
     * validation branch Submit runs and which JSON fields it writes.
     */
    boolean isJordanian;
    /**
     * Derived in updateNationalityVisibility from certificate language ID 1 (true) or 2 (false).
     * Submit forces it to false for nationalities flagged IsNameInEnglishOnly. It decides whether
     * non-Jordanian names must be Arabic only or must contain no Arabic.
     */
    boolean isArabicCertificate;
    /**
     * Chooses between messageAr and messageEn when onPersonalInfo shows a server message; it is
     * set once in onCreate.
     */
    boolean isArabicUi;
    /**
     * The loading dialog is dismissed by whichever of loadLookups and onDeliveryMethods finishes
     * second, so each one sets its own flag and then checks the other.
     */
    boolean lookupsLoaded;
    boolean deliveryAgentsLoaded = false;

    ScrollView scrollView;
    Spinner nationalitySpinner;
    Spinner genderSpinner;
    Spinner languageSpinner;
    Spinner birthPlaceSpinner;
    Spinner documentTypeSpinner;
    Spinner nonJordGenderSpinner;
    Spinner nonJordBirthPlaceSpinner;
    Spinner purposeSpinner;
    Spinner issuingCourtSpinner;
    Spinner deliveryAgentSpinner;
    Spinner countryCodeSpinner;
    Button continueButton;
    Button submitButton;
    Button cancelButton;

    LinearLayout jordanianContainer;
    LinearLayout deliveryAgentInfoContainer;
    LinearLayout calendarContainer;
    LinearLayout nonJordanianContainer;
    LinearLayout receivingContainer;
    LinearLayout continueContainer;
    LinearLayout notifyByContainer;
    LinearLayout phoneNumberContainer;
    LinearLayout emailContainer;
    LinearLayout receiveInfoContainer;
    LinearLayout pricingListContainer;
    LinearLayout receiveAgentContainer;
    TextView paymentHintView;

    TextView birthDateView;
    TextView issuingDateView;
    TextView nonJorBirthDateView;
    EditText socialNumberInput;
    EditText firstNameInput;
    EditText fatherNameInput;
    EditText grandFatherNameInput;
    EditText familyNameInput;
    EditText motherNameInput;
    EditText documentNumberInput;
    EditText issuingPlaceInput;
    EditText nonJorFirstNameInput;
    EditText nonJorFatherNameInput;
    EditText nonJorGrandFatherNameInput;
    EditText nonJorFamilyNameInput;
    EditText nonJorCityInput;
    EditText addressInput;
    EditText detailedAddressInput;
    EditText zipCodeInput;
    EditText boxNumberInput;
    EditText phoneNumberInput;
    EditText emailInput;
    EditText mobileNumberInput;

    /**
     * Months are stored zero-based as DatePicker returns them. A year or day of 0 means no date has
     * been picked since the last reset.
     */
    int birthYear = 0;
    int birthMonth = 0;
    int birthDay = 0;
    int issuingYear = 0;
    int issuingMonth = 0;
    int issuingDay = 0;
    int nonJorBirthYear = 0;
    int nonJorBirthMonth = 0;
    int nonJorBirthDay = 0;

    /**
     * Each list below holds a prompt entry with ID -1 at index 0, followed by repository data.
     * Spinner position i is therefore the same index i in its list, and ID -1 means nothing has
     * been chosen.
     */
    ArrayList<Lookup> nationalities;
    ArrayList<Lookup> genders;
    List<Lookup> languages;
    /**
     * Starts with a prompt entry followed by the agents from Controller. The first
     * setupDeliveryAgentSpinner call removes the agent with ID 50 from this same list object and
     * keeps it in defaultDeliveryAgent, so list indices still match the spinner positions.
     */
    List<DeliveryAgents> deliveryAgents;
    ArrayList<Lookup> courts;
    ArrayList<Lookup> notifyTypes;
    ArrayList<Lookup> purposes;
    ArrayList<Lookup> documentTypes;
    ArrayList<Country> birthCountries;
    /**
     * Filled once in onCreate; setupCountryCodeSpinner copies it into a fresh countryCodes list
     * every time the spinner is rebuilt.
     */
    CountryMobile[] countryMobileArray;
    List<CountryMobile> countryCodes;

    /**
     * Written by the spinner listeners and by onPersonalInfo, and read by validateFullForm and
     * Submit. resetForm sets most of them back to null but keeps selectedNationality,
     * selectedLanguage and selectedNonJorGender.
     */
    Lookup selectedNationality;
    Lookup selectedGender;
    Lookup selectedLanguage;
    Lookup selectedContactType;
    Lookup selectedDocumentType;
    CountryMobile selectedCountryMobile;
    Lookup selectedCourt;
    Lookup selectedNonJorGender;
    Lookup selectedPurpose;
    Country selectedBirthCountry;
    Country selectedNonJorBirthCountry;
    DeliveryAgents selectedDeliveryAgent;
    /**
     * Null until setupDeliveryAgentSpinner first runs. After that it is either the agent with ID
     * 50 or an empty DeliveryAgents, so the search happens only once. Its listOfFees fill the Fees
     * array for purposes that are not IsPaper.
     */
    DeliveryAgents defaultDeliveryAgent = null;

    /**
     * Copied from the verified user in onPersonalInfo. Submit sends these English parts when the
     * certificate language ID is 2, and the Arabic set below otherwise.
     */
    String firstNameEn;
    String fatherNameEn;
    String familyNameEn;
    String grandFatherNameEn;


    /**
     * Filled from the verified user's FirstName, FatherName, FamilyName and GrandFatherName, and
     * sent when the certificate language is anything other than ID 2.
     */
    String firstNameAr;
    String fatherNameAr;
    String familyNameAr;
    String grandFatherNameAr;
    /**
     * Starts empty and takes the verified user's PlaceOfBirthCity; Submit sends it as
     * JoPlaceOfBirth through the request model.
     */
    String birthCity = "";

    /**
     * The verified user's BirthCountryCSPD. It is sent as PlaceOfBirthCountryId for Jordanian
     * requests and matched against Country.CSDBID to preselect the birth place.
     */
    int birthCountryCode;

    /**
     * Inflated once in onCreate and re-added at the top of pricingListContainer after each
     * removeAllViews, so only this one header instance is ever attached.
     */
    View feesHeaderView;

    /**
     * Replaced with a new SpotsDialog by each showLoadingDialog call; callbacks dismiss whichever
     * dialog is current.
     */
    private AlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ncrc_request_send);

        // A stored value of "ar" turns on Arabic server messages. When nothing is stored, the
        // device locale decides: for example, "ar_JO" lowercases to "ar_jo", which starts with
        // "ar".
        String currentLang = PreferenceStore.getString(this, "", "");

        if (!TextUtils.isEmpty(currentLang)) {
            if (currentLang.equals("ar")) {
                isArabicUi = true;
            }

        } else {

            if (getResources().getConfiguration().locale.toString().toLowerCase().startsWith("ar")) {
                isArabicUi = true;
            }
        }


        controller = Controller.getInstance();
        countryCodeSpinner = findViewById(R.id.spn_edt_phone_number_info);
        String ncrc_country_code_platform = getResources().getString(R.string.ncrc_country_code_platform);

        countryCodeSpinner.setPrompt(ncrc_country_code_platform);
        // Must be loaded before setupCountryCodeSpinner, which copies countryMobileArray into
        // countryCodes.
        countryMobileArray = AppUtils.getCountryMobiles(this, true);
        setupCountryCodeSpinner(countryCodeSpinner);
        nationalitySpinner = findViewById(R.id.spn_nationality);
        languageSpinner = findViewById(R.id.spn_cirtifcate_lang);
        genderSpinner = findViewById(R.id.spn_gender);
        birthPlaceSpinner = findViewById(R.id.spn_place_of_birth);
        documentTypeSpinner = findViewById(R.id.spn_document_type);
        nonJordGenderSpinner = findViewById(R.id.spn_non_jordinian_gender);
        nonJordBirthPlaceSpinner = findViewById(R.id.spn_non_jordinian_place_of_birth);
        purposeSpinner = findViewById(R.id.spn_purpose_of_certificate);
        issuingCourtSpinner = findViewById(R.id.spn_recieving_certificate_from);
        deliveryAgentSpinner = findViewById(R.id.spn_receive_certificate_by);

        scrollView = findViewById(R.id.scrollView);

        continueButton = findViewById(R.id.btn_continue);
        submitButton = findViewById(R.id.btn_submit_request);
        cancelButton = findViewById(R.id.btn_cancel_request);

        socialNumberInput = findViewById(R.id.socalNumber);
        firstNameInput = findViewById(R.id.edt_firstname);
        fatherNameInput = findViewById(R.id.edt_fathername);
        grandFatherNameInput = findViewById(R.id.edt_grand_father_name);
        familyNameInput = findViewById(R.id.edt_familyname);
        motherNameInput = findViewById(R.id.edt_mother_name);
        documentNumberInput = findViewById(R.id.edt_document_number);
        issuingPlaceInput = findViewById(R.id.edt_issuing_place);
        nonJorFirstNameInput = findViewById(R.id.edt_non_jor_first_name);
        nonJorFatherNameInput = findViewById(R.id.edt_non_jor_father_name);
        nonJorGrandFatherNameInput = findViewById(R.id.edt_non_jor_grandfather_name);
        nonJorFamilyNameInput = findViewById(R.id.edt_non_jor_family_name);
        nonJorCityInput = findViewById(R.id.edt_non_jor_city);
        addressInput = findViewById(R.id.edt_address_certifcate_info);
        detailedAddressInput = findViewById(R.id.edt__detailes_address_certifcate_info);
        zipCodeInput = findViewById(R.id.edt_zip_code_info);
        boxNumberInput = findViewById(R.id.edt_box_number_info);
        phoneNumberInput = findViewById(R.id.edt_phone_number_info);
        emailInput = findViewById(R.id.edt_notify_email);
        mobileNumberInput = findViewById(R.id.edt_notify_mobile_number);

        birthDateView = findViewById(R.id.birthdate);
        issuingDateView = findViewById(R.id.clndr_document_issuing_date);
        nonJorBirthDateView = findViewById(R.id.clndr_non_jordinain_birth_date);

        jordanianContainer = findViewById(R.id.lnr_jordainian_container);
        deliveryAgentInfoContainer = findViewById(R.id.lnr_deleviry_agent_info);
        calendarContainer = findViewById(R.id.calendarContainer);
        nonJordanianContainer = findViewById(R.id.lnr_non_jordinian_container);
        receivingContainer = findViewById(R.id.lnr_receiving_certificate_container);
        continueContainer = findViewById(R.id.lnr_continue_container);
        notifyByContainer = findViewById(R.id.lnr_notify_by_container);
        phoneNumberContainer = findViewById(R.id.lnr_spn_edt_phone_number_info);
        emailContainer = findViewById(R.id.emailContainer);
        receiveInfoContainer = findViewById(R.id.lnr_receive_certificate_informantion_conainer);
        pricingListContainer = findViewById(R.id.lnr_list_pricing);
        receiveAgentContainer = findViewById(R.id.lnr_spn_receive_certificate_by);

        paymentHintView = findViewById(R.id.txt_hint_payment);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Delivery agents are cached on the Controller singleton. When they are absent they are
        // fetched and onDeliveryMethods builds the list; otherwise the same list is built here
        // straight away.
        if (Controller.getInstance().deliveryAgents == null) {
            NcrcRepository.getInstance(this).fetchDeliveryMethods(this);
        } else {
            deliveryAgentsLoaded = true;

            // Prompt entry with ID -1 at index 0, labelled with the same resource string in both
            // languages, so validateFullForm can treat ID -1 as no agent chosen.
            DeliveryAgents defaultAgent = new DeliveryAgents();
            defaultAgent.ID = -1;
            defaultAgent.DisplayNameEn = getString(R.string.ncrc_receive_certificate_by);
            defaultAgent.DisplayNameAr = getString(R.string.ncrc_receive_certificate_by);
            deliveryAgents = new ArrayList<>();
            deliveryAgents.add(defaultAgent);
            deliveryAgents.addAll(Controller.getInstance().deliveryAgents);

            // lookupsLoaded is still false while onCreate runs, because lookups are requested at
            // its end. This condition therefore fails here, and loadLookups later dismisses the
            // dialog when it sees deliveryAgentsLoaded already true.
            if (deliveryAgentsLoaded && lookupsLoaded) {
                loadingDialog.dismiss();
            }
            // This first call searches for the agent with ID 50 and removes it from deliveryAgents
            // before binding.
            setupDeliveryAgentSpinner(deliveryAgentSpinner, deliveryAgents);

        }

        // The nationality row stays hidden until a certificate language with ID 1 or 2 is picked;
        // updateNationalityVisibility then shows both the spinner and its parent row.
        nationalitySpinner.setVisibility(View.GONE);
        {
            LinearLayout parent = (LinearLayout) nationalitySpinner.getParent();
            parent.setVisibility(View.GONE);
        }

        // Each watcher below clears the red error border set by a validator as soon as the text
        // changes. Fields that validators mark on their own background reset that background;
        // fields marked on their parent row reset the row.
        socialNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                socialNumberInput.setBackgroundResource(R.drawable.round_edittext_default);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The birth date is a TextView inside a bordered row, so its error border lives on the
        // parent LinearLayout. This watcher fires when a picker writes a new date.
        birthDateView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                LinearLayout parent = (LinearLayout) birthDateView.getParent();
                parent.setBackgroundResource(R.drawable.round_edittext_default);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        documentNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                documentNumberInput.setBackgroundResource(R.drawable.round_edittext_default);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // filterEnglishInput judges each inserted chunk as a whole. Typing "AB-12" one key at a
        // time passes, but a space or any other character outside the allowed class drops the
        // whole keystroke or paste.
        documentNumberInput.setFilters(new InputFilter[]{(charSequence, i, i1, spanned, i2, i3) -> filterEnglishInput(charSequence, i, i1, spanned, i2, i3)});

        issuingPlaceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                issuingPlaceInput.setBackgroundResource(R.drawable.round_edittext_default);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        nonJorFirstNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                nonJorFirstNameInput.setBackgroundResource(R.drawable.round_edittext_default);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        nonJorFatherNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                nonJorFatherNameInput.setBackgroundResource(R.drawable.round_edittext_default);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        nonJorGrandFatherNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                nonJorGrandFatherNameInput.setBackgroundResource(R.drawable.round_edittext_default);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        nonJorFamilyNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                nonJorFamilyNameInput.setBackgroundResource(R.drawable.round_edittext_default);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Each name field gets its own filter array. The filter accepts Latin letters, digits,
        // Arabic letters, spaces and apostrophes, so the required script is decided later by
        // Submit according to isArabicCertificate.
        nonJorFirstNameInput.setFilters(createEnglishInputFilters());
        nonJorFatherNameInput.setFilters(createEnglishInputFilters());
        nonJorGrandFatherNameInput.setFilters(createEnglishInputFilters());
        nonJorFamilyNameInput.setFilters(createEnglishInputFilters());
        nonJorCityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                nonJorCityInput.setBackgroundResource(R.drawable.round_edittext_default);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                addressInput.setBackgroundResource(R.drawable.round_edittext_default);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        detailedAddressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                detailedAddressInput.setBackgroundResource(R.drawable.round_edittext_default);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        zipCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                zipCodeInput.setBackgroundResource(R.drawable.round_edittext_default);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        boxNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                boxNumberInput.setBackgroundResource(R.drawable.round_edittext_default);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                phoneNumberInput.setBackgroundResource(R.drawable.round_edittext_default);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The email error border sits on the parent row, and this watcher resets that row to the
        // gray required border rather than the default background used by plain inputs.
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                LinearLayout parent = (LinearLayout) emailInput.getParent();
                parent.setBackgroundResource(R.drawable.required_gray_border);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mobileNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mobileNumberInput.setBackgroundResource(R.drawable.round_edittext_default);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Submit runs its checks in a fixed order and stops at the first failure: required fields,
        // issue date, name script, birth date, email, mobile number, then delivery phone. Each
        // later failure marks the field red, focuses it, scrolls to it and shows a toast. Only a
        // full pass builds the JSON and opens the next screen.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validateFullForm marks every empty required field at once; the format checks
                // below run only when all required fields are present.
                if (validateFullForm()) {

                    if (!isJordanian) {
                        // This write persists: a nationality flagged IsNameInEnglishOnly keeps
                        // isArabicCertificate false even if Arabic was chosen, until the language
                        // spinner fires again.
                        if (selectedNationality.IsNameInEnglishOnly) {
                            isArabicCertificate = false;
                        }

                        // The issue date must be strictly before now. The text parses to local
                        // midnight, so today's date passes and tomorrow's fails. The issuing
                        // picker sets no maximum date, so this is where future dates are caught.
                        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                        try {
                            long currentDate = System.currentTimeMillis();
                            // An empty or unparsable date makes parse throw; the catch swallows
                            // the exception and this check is skipped.
                            long selectedDate = dateFormat.parse(issuingDateView.getText().toString()).getTime();
                            if (selectedDate >= currentDate) {
                                LinearLayout parent = (LinearLayout) issuingDateView.getParent();
                                parent.setBackgroundResource(R.drawable.required_red_border);
                                issuingDateView.requestFocus();

                                scrollToTextView(issuingDateView);
                                Toast.makeText(getApplicationContext(), getString(R.string.ncrc_correct_date_error), Toast.LENGTH_LONG).show();

                                return;
                            }
                        } catch (Exception e) {

                        }

                    }


                    // For an Arabic certificate, every character of the first and family names
                    // must be an Arabic letter in U+0621–U+064A, an ASCII digit or a space, so
                    // "John" fails. Father and grandfather names are checked only when they are
                    // filled in.
                    if (!isJordanian && isArabicCertificate) {

                        if (!matchesPattern("^[\\u0621-\\u064A0-9 ]+$", nonJorFirstNameInput.getText().toString())) {

                            nonJorFirstNameInput.setBackgroundResource(R.drawable.required_red_border);
                            scrollToEditText(nonJorFirstNameInput);
                            scrollToEditText(nonJorFirstNameInput);
                            nonJorFirstNameInput.requestFocus();
                            Toast.makeText(getApplicationContext(), getString(R.string.ncrc_arabic_enter) +
                                    " " + nonJorFirstNameInput.getHint() + " " + getString(R.string.ncrc_value_in_arabic), Toast.LENGTH_LONG).show();

                            return;
                        }
                        if (!TextUtils.isEmpty(nonJorFatherNameInput.getText())) {
                            if (!matchesPattern("^[\\u0621-\\u064A0-9 ]+$", nonJorFatherNameInput.getText().toString())) {
                                nonJorFatherNameInput.setBackgroundResource(R.drawable.required_red_border);
                                nonJorFatherNameInput.requestFocus();
                                scrollToEditText(nonJorFatherNameInput);
                                Toast.makeText(getApplicationContext(), getString(R.string.ncrc_arabic_enter) + " " + nonJorFatherNameInput.getHint() + " " + getString(R.string.ncrc_value_in_arabic), Toast.LENGTH_LONG).show();

                                return;
                            }
                        }
                        if (!TextUtils.isEmpty(nonJorGrandFatherNameInput.getText())) {
                            if (!matchesPattern("^[\\u0621-\\u064A0-9 ]+$", nonJorGrandFatherNameInput.getText().toString())) {
                                nonJorGrandFatherNameInput.setBackgroundResource(R.drawable.required_red_border);
                                nonJorGrandFatherNameInput.requestFocus();
                                scrollToEditText(nonJorGrandFatherNameInput);
                                Toast.makeText(getApplicationContext(), getString(R.string.ncrc_arabic_enter) +
                                        " " + nonJorGrandFatherNameInput.getHint() + " " + getString(R.string.ncrc_value_in_arabic), Toast.LENGTH_LONG).show();

                                return;
                            }
                        }
                        if (!matchesPattern("^[\\u0621-\\u064A0-9 ]+$", nonJorFamilyNameInput.getText().toString())) {

                            nonJorFamilyNameInput.setBackgroundResource(R.drawable.required_red_border);
                            nonJorFamilyNameInput.requestFocus();
                            scrollToEditText(nonJorFamilyNameInput);
                            Toast.makeText(getApplicationContext(), getString(R.string.ncrc_arabic_enter) +
                                    " " + nonJorFamilyNameInput.getHint() + " " + getString(R.string.ncrc_value_in_arabic), Toast.LENGTH_LONG).show();

                            return;
                        }

                    } else if (!isJordanian && !isArabicCertificate) {
                        if (containsArabic(nonJorFirstNameInput.getText().toString())) {
                            nonJorFirstNameInput.setBackgroundResource(R.drawable.required_red_border);
                            scrollToEditText(nonJorFirstNameInput);
                            scrollToTextView(nonJorBirthDateView);
                            nonJorFirstNameInput.requestFocus();
                            Toast.makeText(getApplicationContext(), getString(R.string.ncrc_arabic_enter) +
                                    " " + nonJorFirstNameInput.getHint() + " " + getString(R.string.ncrc_value_in_english), Toast.LENGTH_LONG).show();

                            return;
                        } else if (containsArabic(nonJorFatherNameInput.getText().toString())) {
                            nonJorFatherNameInput.setBackgroundResource(R.drawable.required_red_border);
                            nonJorFatherNameInput.requestFocus();
                            scrollToEditText(nonJorFatherNameInput);
                            Toast.makeText(getApplicationContext(), getString(R.string.ncrc_arabic_enter) +
                                    " " + nonJorFatherNameInput.getHint() + " " + getString(R.string.ncrc_value_in_english), Toast.LENGTH_LONG).show();

                            return;
                        } else if (containsArabic(nonJorGrandFatherNameInput.getText().toString())) {
                            nonJorGrandFatherNameInput.setBackgroundResource(R.drawable.required_red_border);
                            nonJorGrandFatherNameInput.requestFocus();
                            scrollToEditText(nonJorGrandFatherNameInput);
                            Toast.makeText(getApplicationContext(), getString(R.string.ncrc_arabic_enter) +
                                    " " + nonJorGrandFatherNameInput.getHint() + " " + getString(R.string.ncrc_value_in_english), Toast.LENGTH_LONG).show();

                            return;
                        } else if (containsArabic(nonJorFamilyNameInput.getText().toString())) {
                            nonJorFamilyNameInput.setBackgroundResource(R.drawable.required_red_border);
                            nonJorFamilyNameInput.requestFocus();
                            scrollToEditText(nonJorFamilyNameInput);
                            Toast.makeText(getApplicationContext(), getString(R.string.ncrc_arabic_enter) +
                                    " " + nonJorFamilyNameInput.getHint() + " " + getString(R.string.ncrc_value_in_english), Toast.LENGTH_LONG).show();

                            return;
                        }
                    }
                    // The non-Jordanian birth date follows the same strictly-before-now rule and
                    // is skipped the same way when parsing fails; its picker also caps the maximum
                    // at the current time.
                    if (!isJordanian) {
                        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                        try {
                            long currentDate = System.currentTimeMillis();
                            long selectedDate = dateFormat.parse(nonJorBirthDateView.getText().toString()).getTime();
                            if (selectedDate >= currentDate) {
                                LinearLayout parent = (LinearLayout) nonJorBirthDateView.getParent();
                                parent.setBackgroundResource(R.drawable.required_red_border);
                                nonJorBirthDateView.requestFocus();
                                scrollToTextView(nonJorBirthDateView);
                                Toast.makeText(getApplicationContext(), getString(R.string.ncrc_correct_date_error), Toast.LENGTH_LONG).show();

                                return;
                            }
                        } catch (Exception e) {

                        }
                    }

                    if (!TextUtils.isEmpty(emailInput.getText().toString())) {
                        if (!matchesPattern("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+", emailInput.getText().toString())) {
                            LinearLayout parent = (LinearLayout) emailInput.getParent();
                            parent.setBackgroundResource(R.drawable.required_red_border);
                            emailInput.requestFocus();
                            Toast.makeText(getApplicationContext(), getString(R.string.ncrc_reg_email_error), Toast.LENGTH_LONG).show();
                            scrollToEditText(emailInput);
                            return;
                        }

                    } else if (!selectedCountryMobile.ISOCode.equalsIgnoreCase("jo")) {
                        LinearLayout parent = (LinearLayout) emailInput.getParent();
                        parent.setBackgroundResource(R.drawable.required_red_border);
                        emailInput.requestFocus();
                        Toast.makeText(getApplicationContext(), getString(R.string.ncrc_emptyfields), Toast.LENGTH_LONG).show();
                        scrollToEditText(emailInput);
                        return;
                    }

                    // libphonenumber parses the mobile text using the chosen ISOCode as the
                    // default region, so a number written without "+" is read in that country's
                    // numbering plan. Unparsable text throws NumberParseException and leaves
                    // isValidPhoneNumber false.
                    PhoneNumberUtil validator = PhoneNumberUtil.getInstance();
                    boolean isValidPhoneNumber = false;
                    try {
                        isValidPhoneNumber = validator.isValidNumber(validator.parse(mobileNumberInput.getText().toString(), selectedCountryMobile.ISOCode));
                    } catch (NumberParseException e) {
                    }
                    if (!isValidPhoneNumber) {
                        mobileNumberInput.setBackgroundResource(R.drawable.required_red_border);
                        mobileNumberInput.requestFocus();
                        Toast.makeText(getApplicationContext(), getString(R.string.ncrc_inavlid_phone_number), Toast.LENGTH_LONG).show();
                        scrollToEditText(mobileNumberInput);
                        return;
                    }
                    // Delivery agents 41 and 37 need a delivery phone of at least 9 characters,
                    // and any characters count. For example, "07912345" (8 characters) fails and
                    // "079123456" passes.
                    if ((selectedDeliveryAgent.ID == 41) || (selectedDeliveryAgent.ID == 37)) {
                        String phoneNumber = phoneNumberInput.getText().toString();
                        if (phoneNumber.length() < 9) {
                            phoneNumberInput.setBackgroundResource(R.drawable.required_red_border);
                            phoneNumberInput.requestFocus();
                            Toast.makeText(getApplicationContext(), getString(R.string.ncrc_inavlid_phone_number), Toast.LENGTH_LONG).show();
                            scrollToEditText(phoneNumberInput);
                            return;
                        }

                    }
                    NcrcRepository.getInstance(getApplicationContext()).prepareRequest();

                    // NCRCRequestObj gathers the values first; the JSON below is built from it
                    // and, for a few keys, straight from the views.
                    NCRCRequestObj ncrcJordenianModel = new NCRCRequestObj();
                    ncrcJordenianModel.NationalityID = selectedNationality.ID;
                    ncrcJordenianModel.CertLanguage = selectedLanguage.ID;

                    // Jordanian requests take names from the verified-user fields rather than the
                    // visible inputs, and take the national number and birth date from the fields
                    // locked after verification.
                    if (isJordanian) {
                        ncrcJordenianModel.NationalID = socialNumberInput.getText().toString();
                        ncrcJordenianModel.DateOfBirth = ReservationLoader.normalize(birthDateView.getText().toString());
                        ncrcJordenianModel.FirstName = firstNameEn;
                        ncrcJordenianModel.FatherName = fatherNameEn;
                        ncrcJordenianModel.FamilyName = familyNameEn;
                        ncrcJordenianModel.GrandfatherName = grandFatherNameEn;

                        ncrcJordenianModel.FirstNameAr = firstNameAr;
                        ncrcJordenianModel.FatherNameAr = fatherNameAr;
                        ncrcJordenianModel.FamilyNameAr = familyNameAr;
                        ncrcJordenianModel.GrandfatherNameAr = grandFatherNameAr;

                        ncrcJordenianModel.MotherName = motherNameInput.getText().toString();
                        ncrcJordenianModel.FirstNameAr = firstNameAr;
                        ncrcJordenianModel.FatherNameAr = fatherNameAr;
                        ncrcJordenianModel.FamilyNameAr = familyNameAr;
                        ncrcJordenianModel.GrandfatherNameAr = grandFatherNameAr;
                        ncrcJordenianModel.GenderId = selectedGender.ID;
                        ncrcJordenianModel.JoPlaceOfBirth = birthCity;

                    } else {
                        // Non-Jordanian requests take names, gender, document data and birth city
                        // from the manually typed inputs.
                        ncrcJordenianModel.DateOfBirth = ReservationLoader.normalize(nonJorBirthDateView.getText().toString());
                        ncrcJordenianModel.FirstName = nonJorFirstNameInput.getText().toString();
                        ncrcJordenianModel.FatherName = nonJorFatherNameInput.getText().toString();
                        ncrcJordenianModel.FamilyName = nonJorFamilyNameInput.getText().toString();
                        ncrcJordenianModel.GrandfatherName = nonJorGrandFatherNameInput.getText().toString();
                        ncrcJordenianModel.GenderId = selectedNonJorGender.ID;
                        ncrcJordenianModel.DocID = documentNumberInput.getText().toString();
                        ncrcJordenianModel.DocType = String.valueOf(selectedDocumentType.ID);
                        ncrcJordenianModel.DocIssuingDate = ReservationLoader.normalize(issuingDateView.getText().toString());
                        ncrcJordenianModel.DocIssuingPlace = issuingPlaceInput.getText().toString();
                        ncrcJordenianModel.PlaceOfBirthCity = nonJorCityInput.getText().toString();

                    }
                    ncrcJordenianModel.CertPurpose = selectedPurpose.ID;
                    ncrcJordenianModel.CourtID = selectedCourt.ID;
                    ncrcJordenianModel.Phone = ReservationLoader.normalize(phoneNumberInput.getText().toString());
                    ncrcJordenianModel.DeliveryAgnetID = selectedDeliveryAgent.ID;
                    ncrcJordenianModel.City = detailedAddressInput.getText().toString();
                    ncrcJordenianModel.Country = "1";
                    ncrcJordenianModel.Mobile = mobileNumberInput.getText().toString();
                    ncrcJordenianModel.Email = emailInput.getText().toString();
                    JSONObject requestObject = new JSONObject();
                    try {
                        // Jordanian requests carry IsCspdSource true, the birth country from the
                        // verified user, and explicit JSON nulls for document type and issue
                        // place; NationalNo carries the national number. In the non-Jordanian
                        // branch, NationalNo carries the document number instead.
                        if (isJordanian) {

                            requestObject.put("IsCspdSource", true);
                            requestObject.put("PlaceOfBirthCountryId", birthCountryCode);
                            requestObject.put("DocumentTypeId", JSONObject.NULL);
                            requestObject.put("DocumentIssuePlace", JSONObject.NULL);

                            // Language ID 2 sends the English name parts, and any other language
                            // sends the Arabic ones. FullName joins the four parts with single
                            // spaces, so "A", "B", "C", "D" gives "A B C D".
                            if (selectedLanguage.ID == 2) {
                                requestObject.put("FirstName", ncrcJordenianModel.FirstName);
                                requestObject.put("FatherName", ncrcJordenianModel.FatherName);
                                requestObject.put("GrandfatherName", ncrcJordenianModel.GrandfatherName);
                                requestObject.put("FamilyName", ncrcJordenianModel.FamilyName);

                                requestObject.put("FullName", ncrcJordenianModel.FirstName + " " +
                                        ncrcJordenianModel.FatherName + " " + ncrcJordenianModel.GrandfatherName +
                                        " " + ncrcJordenianModel.FamilyName);
                            } else {
                                requestObject.put("FirstName", ncrcJordenianModel.FirstNameAr);
                                requestObject.put("FatherName", ncrcJordenianModel.FatherNameAr);
                                requestObject.put("GrandfatherName", ncrcJordenianModel.GrandfatherNameAr);
                                requestObject.put("FamilyName", ncrcJordenianModel.FamilyNameAr);

                                requestObject.put("FullName", ncrcJordenianModel.FirstNameAr + " " +
                                        ncrcJordenianModel.FatherNameAr + " " + ncrcJordenianModel.GrandfatherNameAr +
                                        " " + ncrcJordenianModel.FamilyNameAr);
                            }


                            // JSONObject.put with a null value would remove the key, so
                            // JSONObject.NULL keeps MotherName present as an explicit null.
                            requestObject.put("MotherName", ncrcJordenianModel.MotherName == null ?
                                    JSONObject.NULL : ncrcJordenianModel.MotherName);
                            requestObject.put("NationalNo", ncrcJordenianModel.NationalID);
                        } else {
                            // An issue date that fails to parse falls back to the current time
                            // instead of aborting the request.
                            DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                            Date issueDate = new Date();
                            try {
                                issueDate = dateFormat.parse(ncrcJordenianModel.DocIssuingDate);
                            } catch (Exception e) {

                            }
                            requestObject.put("DocumentTypeId", selectedDocumentType.ID);
                            requestObject.put("DocumentIssueDate", formatIsoDate(issueDate));
                            requestObject.put("DocIssuePlace", ncrcJordenianModel.DocIssuingPlace);
                            requestObject.put("FirstName", ncrcJordenianModel.FirstName);
                            requestObject.put("FatherName", ncrcJordenianModel.FatherName);
                            requestObject.put("GrandfatherName", ncrcJordenianModel.GrandfatherName);
                            requestObject.put("FamilyName", ncrcJordenianModel.FamilyName);
                            // Empty optional father and grandfather names still add their
                            // separators: "John", "", "", "Smith" gives "John   Smith" with three
                            // spaces.
                            requestObject.put("FullName", ncrcJordenianModel.FirstName + " " +
                                    ncrcJordenianModel.FatherName + " " + ncrcJordenianModel.GrandfatherName +
                                    " " + ncrcJordenianModel.FamilyName);

                            requestObject.put("MotherName", ncrcJordenianModel.MotherName == null ?
                                    JSONObject.NULL : ncrcJordenianModel.MotherName);
                            requestObject.put("NationalNo", ncrcJordenianModel.DocID);
                        }
                        // Despite its name, issueDate here holds the parsed birth date; a parse
                        // failure again falls back to the current time.
                        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                        Date issueDate = new Date();
                        try {
                            issueDate = dateFormat.parse(ncrcJordenianModel.DateOfBirth);
                        } catch (Exception e) {

                        }

                        requestObject.put("NationalityId", ncrcJordenianModel.NationalityID);
                        requestObject.put("LanguageId", ncrcJordenianModel.CertLanguage);
                        // formatIsoDate writes local time with an RFC 822 offset. For example, 3
                        // May 1990 on a device at UTC+3 becomes "1990-05-03T00:00:00+0300" before
                        // normalize is applied.
                        requestObject.put("DateOfBirth", formatIsoDate(issueDate));
                        requestObject.put("Address", detailedAddressInput.getText().toString());
                        requestObject.put("GenderId", ncrcJordenianModel.GenderId);
                        requestObject.put("PlaceOfBirth", String.valueOf(ncrcJordenianModel.PlaceOfBirth));
                        requestObject.put("PurposeId", ncrcJordenianModel.CertPurpose);
                        requestObject.put("CourtId", ncrcJordenianModel.CourtID);
                        requestObject.put("Email", ncrcJordenianModel.Email);
                        // Leading zeros are stripped, though an all-zero string keeps its last
                        // zero; then the country code is prefixed with "00" if missing. With
                        // countryCode "44" and input "07700900123", stripping gives "7700900123",
                        // which lacks "44", so it becomes "00447700900123". Input "447700900123"
                        // already has the code and gets its "00" from the next step.
                        String modifiedPhoneNumber = mobileNumberInput.getText().toString().replaceFirst("^0+(?!$)", "");
                        if (!modifiedPhoneNumber.startsWith(selectedCountryMobile.countryCode)) {
                            modifiedPhoneNumber = "00" + selectedCountryMobile.countryCode + modifiedPhoneNumber;
                        }
                        // After this step the number always starts with a zero.
                        if (!modifiedPhoneNumber.startsWith("0")) {
                            modifiedPhoneNumber = "00" + modifiedPhoneNumber;
                        }


                        requestObject.put("MobileNo", modifiedPhoneNumber);

                        requestObject.put("DeliveryTypeId", ncrcJordenianModel.DeliveryAgnetID);

                        // Only the last fee entry's Amount is sent as AmountPaid, so listOfFees
                        // needs at least one entry. Any exception thrown in this block shows an
                        // error and the privacy screen does not open.
                        List<Fees> fees = selectedDeliveryAgent.listOfFees;                                 //Send Just Amount Paid
                        requestObject.put("AmountPaid", fees.get(fees.size() - 1).Amount);

                        JSONArray feesArray = new JSONArray();
                        // Paper purposes list the selected agent's fees, and other purposes list
                        // defaultDeliveryAgent's fees. Both loops leave fee entries with ID 0 out
                        // of the Fees array.
                        if (selectedPurpose.IsPaper) {
                            for (Fees fee : selectedDeliveryAgent.listOfFees) {
                                Fees feesObj = new Fees();
                                if (fee.ID != 0) {
                                    JSONObject object = new JSONObject();
                                    object.put("Id", fee.ID);
                                    object.put("NameEn", fee.DisplayNameEn);
                                    object.put("NameAr", fee.DisplayNameAr);
                                    object.put("Amount", fee.Amount);
                                    object.put("FeeNo", fee.FeeNo);
                                    feesArray.put(object);
                                }
                            }

                        } else {

                            for (Fees fee : defaultDeliveryAgent.listOfFees) {
                                JSONObject object = new JSONObject();
                                if (fee.ID != 0) {
                                    object.put("Id", fee.ID);
                                    object.put("NameEn", fee.DisplayNameEn);
                                    object.put("NameAr", fee.DisplayNameAr);
                                    object.put("Amount", fee.Amount);
                                    object.put("FeeNo", fee.FeeNo);
                                    feesArray.put(object);
                                }
                            }
                        }
                        requestObject.put("Fees", feesArray);

                        requestObject.put("DeliveryMobileNo", ncrcJordenianModel.Phone);
                        requestObject.put("PlaceOfBirthCity", ncrcJordenianModel.PlaceOfBirthCity);
                        requestObject.put("JoPlaceOfBirth", ncrcJordenianModel.JoPlaceOfBirth);
                        requestObject.put("DevicePlatform", Integer.valueOf("2"));
                        requestObject.put("DeviceUserId", Controller.getInstance().getDeviceUuid());
                        // The device token comes from preferences and is sent as an empty string
                        // when none is stored.
                        requestObject.put("DeviceToken", PreferenceStore.getString(getApplicationContext(), "deviceToken", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The JSON travels as a string extra. finish() removes this form from the back
                    // stack, so leaving the next screen does not return here.
                    Intent intent = new Intent(NCRCRequest.this, NCRCPrivacyAndPolicy.class);
                    intent.putExtra("RequestData", requestObject.toString());
                    startActivity(intent);
                    finish();

                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.ncrc_emptyfields), Toast.LENGTH_LONG).show();
                }

            }
        });

        feesHeaderView = getLayoutInflater().inflate(R.layout.list_item_key_value_header, null);

        // The gender spinners are built here from repository data that is already stored, and
        // built again in onLookups once fresh lookups arrive.
        initGenderSpinners();

        // Continue is the Jordanian path. With a network connection and all four basic fields
        // present, it requires a national number of at least 10 characters and a past birth date,
        // then asks the server for the person's record; onPersonalInfo handles the answer.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (controller.isNetworkConnected()) {

                    if (validateBasicFields()) {

                        String modifiedBirthDate = ReservationLoader.normalize(birthDateView.getText().toString());

                        // Only a minimum length is checked: "123456789" (9 characters) is
                        // rejected, while 10 or more characters go through.
                        if (socialNumberInput.getText().toString().length() < 10) {


                            socialNumberInput.setBackgroundResource(R.drawable.required_red_border);
                            socialNumberInput.requestFocus();
                            Toast.makeText(getApplicationContext(), getString(R.string.ncrc_socalNumber10digites), Toast.LENGTH_LONG).show();
                            return;
                        }

                        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                        Date selectedDate = new Date();
                        try {
                            // If the text cannot be parsed, selectedDate stays at the current time
                            // and the lookup is still sent with that date.
                            selectedDate = dateFormat.parse(modifiedBirthDate);
                            long currentDate = System.currentTimeMillis();

                            if (selectedDate.getTime() >= currentDate) {
                                LinearLayout parent = (LinearLayout) birthDateView.getParent();
                                parent.setBackgroundResource(R.drawable.required_red_border);
                                birthDateView.requestFocus();
                                Toast.makeText(getApplicationContext(), getString(R.string.ncrc_correct_date_error), Toast.LENGTH_LONG).show();
                                return;
                            }
                        } catch (Exception e) {
                        }


                        LinearLayout parent = (LinearLayout) birthDateView.getParent();
                        parent.setBackgroundResource(R.drawable.round_edittext_default);
                        socialNumberInput.setBackgroundResource(R.drawable.round_edittext_default);

                        // Uses the same pattern as formatIsoDate, so the server receives local
                        // midnight with the device's UTC offset.
                        DateFormat formatEn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                        String dateEn = "";

                        try {
                            dateEn = formatEn.format(selectedDate);
                        } catch (Exception e) {
                        }

                        // The dialog shown here is dismissed first thing in onPersonalInfo,
                        // whatever status comes back.
                        showLoadingDialog();
                        NcrcRepository.getInstance(getApplicationContext()).fetchPersonalInfo(NCRCRequest.this, socialNumberInput.getText().toString(), ReservationLoader.normalize(dateEn), selectedNationality.ID);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.ncrc_emptyfields), Toast.LENGTH_LONG).show();

                    }

                } else {
                    showConnectionError();
                }
            }
        });

        // The date views open picker dialogs instead of taking typed input; each click first hides
        // the keyboard and clears any red border on the row.
        birthDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                LinearLayout parent = (LinearLayout) birthDateView.getParent();
                parent.setBackgroundResource(R.drawable.round_edittext_default);
                showBirthDatePicker();
            }
        });


        issuingDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                LinearLayout parent = (LinearLayout) issuingDateView.getParent();
                parent.setBackgroundResource(R.drawable.round_edittext_default);
                showIssuingDatePicker();
            }
        });
        nonJorBirthDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                LinearLayout parent = (LinearLayout) nonJorBirthDateView.getParent();
                parent.setBackgroundResource(R.drawable.round_edittext_default);
                showNonJordanianBirthDatePicker();
            }
        });

        // resetForm runs before the new nationality is stored: it wipes names, dates and most
        // selections and rebinds the dependent spinners. onNationalityChanged then shows the
        // matching section.
        nationalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                hideKeyboard();
                resetForm();
                selectedNationality = nationalities.get(i);
                onNationalityChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The previous agent is cleared first, so updateDeliveryAgentFees restores the address and
        // phone borders; then the new agent's fees are drawn. Position i maps straight into
        // deliveryAgents.
        deliveryAgentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                hideKeyboard();
                resetDeliveryAgent();
                selectedDeliveryAgent = deliveryAgents.get(i);
                LinearLayout parent = (LinearLayout) deliveryAgentSpinner.getParent();
                parent.setBackgroundResource(R.drawable.required_gray_border);


                updateDeliveryAgentFees();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // countryCodes is rebuilt together with the adapter in setupCountryCodeSpinner, so the
        // same index always reaches the same CountryMobile.
        countryCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                hideKeyboard();
                selectedCountryMobile = countryCodes.get(i);
                LinearLayout parent = (LinearLayout) countryCodeSpinner.getParent();
                parent.setBackgroundResource(R.drawable.required_gray_border);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Every purpose change rebinds the delivery agent spinner to its prompt entry. Paper
        // purposes show the agent chooser and clear the chosen agent. Other purposes hide the
        // chooser and use defaultDeliveryAgent, except at position 0 or when no default exists,
        // where the current agent is left as it is.
        purposeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                hideKeyboard();
                LinearLayout parent = (LinearLayout) purposeSpinner.getParent();
                parent.setBackgroundResource(R.drawable.required_gray_border);
                selectedPurpose = purposes.get(i);


                setupDeliveryAgentSpinner(deliveryAgentSpinner, deliveryAgents);

                if (selectedPurpose != null) {
                    if (selectedPurpose.IsPaper) {
                        receiveAgentContainer.setVisibility(View.VISIBLE);
                        resetDeliveryAgent();
                    } else {
                        if (defaultDeliveryAgent == null || i == 0) {

                        } else {
                            selectedDeliveryAgent = defaultDeliveryAgent;
                            updateDeliveryAgentFees();
                        }
                        receiveAgentContainer.setVisibility(View.GONE);
                    }
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The language choice drives isArabicCertificate and the visibility of the nationality
        // row.
        languageSpinner.

                setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected
                            (AdapterView<?> adapterView, View view,int i, long l){
                        hideKeyboard();

                        selectedLanguage = languages.get(i);
                        LinearLayout parent = (LinearLayout) languageSpinner.getParent();
                        parent.setBackgroundResource(R.drawable.required_gray_border);
                        updateNationalityVisibility();

                    }

                    @Override
                    public void onNothingSelected
                            (AdapterView<?> adapterView){

                    }
                });

        // Each remaining listener restores its row's gray border, hides the keyboard and stores
        // the list entry at the same index as the spinner position.
        documentTypeSpinner.

                setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected
                            (AdapterView<?> adapterView, View view,int i, long l){
                        LinearLayout parent = (LinearLayout) documentTypeSpinner.getParent();
                        parent.setBackgroundResource(R.drawable.required_gray_border);
                        hideKeyboard();

                        selectedDocumentType = documentTypes.get(i);
                    }

                    @Override
                    public void onNothingSelected
                            (AdapterView<?> adapterView){

                    }
                });
        issuingCourtSpinner.

                setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected
                            (AdapterView<?> adapterView, View view,int i, long l){
                        LinearLayout parent = (LinearLayout) issuingCourtSpinner.getParent();
                        parent.setBackgroundResource(R.drawable.required_gray_border);
                        hideKeyboard();

                        selectedCourt = courts.get(i);
                    }

                    @Override
                    public void onNothingSelected
                            (AdapterView<?> adapterView){

                    }
                });

        genderSpinner.

                setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected
                            (AdapterView<?> adapterView, View view,int i, long l){
                        LinearLayout parent = (LinearLayout) genderSpinner.getParent();
                        parent.setBackgroundResource(R.drawable.required_gray_border);
                        hideKeyboard();

                        selectedGender = genders.get(i);
                    }

                    @Override
                    public void onNothingSelected
                            (AdapterView<?> adapterView){

                    }
                });
        // The non-Jordanian gender spinner shares the genders list with the Jordanian one, so both
        // index into the same entries.
        nonJordGenderSpinner.

                setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected
                            (AdapterView<?> adapterView, View view,int i, long l){
                        LinearLayout parent = (LinearLayout) nonJordGenderSpinner.getParent();
                        parent.setBackgroundResource(R.drawable.required_gray_border);
                        hideKeyboard();

                        selectedNonJorGender = genders.get(i);
                    }

                    @Override
                    public void onNothingSelected
                            (AdapterView<?> adapterView){

                    }
                });
        birthPlaceSpinner.

                setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected
                            (AdapterView<?> adapterView, View view,int i, long l){
                        LinearLayout parent = (LinearLayout) birthPlaceSpinner.getParent();
                        parent.setBackgroundResource(R.drawable.required_gray_border);
                        hideKeyboard();

                        selectedBirthCountry = birthCountries.get(i);
                    }

                    @Override
                    public void onNothingSelected
                            (AdapterView<?> adapterView){

                    }
                });

        // Both birth-place spinners are backed by the one birthCountries list.
        nonJordBirthPlaceSpinner.

                setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected
                            (AdapterView<?> adapterView, View view,int i, long l){
                        LinearLayout parent = (LinearLayout) nonJordBirthPlaceSpinner.getParent();
                        parent.setBackgroundResource(R.drawable.required_gray_border);
                        hideKeyboard();

                        selectedNonJorBirthCountry = birthCountries.get(i);
                    }

                    @Override
                    public void onNothingSelected
                            (AdapterView<?> adapterView){

                    }
                });

        // This dialog blocks the form until both lookups and delivery agents have reported in, or
        // until a failure closes the screen.
        showLoadingDialog();

        // Lookups are refetched when none were ever fetched (stored time 0) or the last fetch is
        // more than 24 hours old; otherwise onLookups(1) runs at once on the stored data. For
        // example, a fetch at 09:00 followed by reopening at 08:00 the next day uses the stored
        // data, while reopening at 10:00 refetches.
        long getLookupLastTime = PreferenceStore.getLong(getApplicationContext(), "getLookupLastTime", 0l);
        if (getLookupLastTime == 0) {
            NcrcRepository.getInstance(this).fetchLookups(this);
        } else {
            Calendar startDate = Calendar.getInstance();
            startDate.setTimeInMillis(getLookupLastTime);
            startDate.add(Calendar.HOUR, 24);

            Calendar endDate = Calendar.getInstance();
            endDate.setTimeInMillis(System.currentTimeMillis());

            // The comparison is strictly greater, so exactly 24 hours after the last fetch the
            // stored data is still used.
            if (endDate.getTimeInMillis() > startDate.getTimeInMillis()) {
                NcrcRepository.getInstance(this).fetchLookups(this);
            } else {
                onLookups(1);
            }
        }


    }

    /**
     * Checks all four fields without stopping at the first failure, so every empty one is marked;
     * the last failing field ends up with focus.
     */
    private boolean validateBasicFields() {
        hideKeyboard();
        boolean isValidFields = true;

        // Language and nationality errors go on the parent row, matching the gray border that the
        // spinner listeners restore.
        if (selectedLanguage == null || selectedLanguage.ID == -1) {
            languageSpinner.requestFocus();
            LinearLayout parentLayout = (LinearLayout) languageSpinner.getParent();
            parentLayout.setBackgroundResource(R.drawable.required_red_border);
            isValidFields = false;
        }
        if (selectedNationality == null || selectedNationality.ID == -1) {
            LinearLayout parentLayout = (LinearLayout) nationalitySpinner.getParent();
            parentLayout.setBackgroundResource(R.drawable.required_red_border);
            nationalitySpinner.requestFocus();
            isValidFields = false;
        }
        if (socialNumberInput.getText().toString().trim().equals("")) {
            socialNumberInput.setBackgroundResource(R.drawable.required_red_border);
            socialNumberInput.requestFocus();
            isValidFields = false;
        }
        if (birthDateView.getText().toString().trim().equals("")) {
            LinearLayout parent = (LinearLayout) birthDateView.getParent();
            parent.setBackgroundResource(R.drawable.required_red_border);
            birthDateView.requestFocus();
            isValidFields = false;
        }
        return isValidFields;
    }


    /**
     * Like validateBasicFields, every rule is checked and marked before returning, and focus ends
     * on the last invalid field. The branch follows isJordanian, so fields in the hidden section
     * are not required.
     */
    private boolean validateFullForm() {
        hideKeyboard();
        boolean validForm = true;

        if (selectedLanguage == null || selectedLanguage.ID == -1) {
            languageSpinner.requestFocus();
            LinearLayout parentLayout = (LinearLayout) languageSpinner.getParent();
            parentLayout.setBackgroundResource(R.drawable.required_red_border);
            validForm = false;
        }
        if (selectedNationality == null || selectedNationality.ID == -1) {
            nationalitySpinner.setBackgroundResource(R.drawable.required_red_border);
            nationalitySpinner.requestFocus();
            validForm = false;
        }
        // Jordanian requests need the national number and birth date, which are locked after
        // verification.
        if (isJordanian) {
            if (socialNumberInput.getText().toString().trim().equals("")) {
                socialNumberInput.setBackgroundResource(R.drawable.required_red_border);
                socialNumberInput.requestFocus();
                validForm = false;
            }
            if (birthDateView.getText().toString().trim().equals("")) {
                LinearLayout parent = (LinearLayout) birthDateView.getParent();
                parent.setBackgroundResource(R.drawable.required_red_border);
                birthDateView.requestFocus();
                validForm = false;
            }
        } else {
            // Non-Jordanian requests need the document number and type, first and family names,
            // gender and birth date; father and grandfather names are optional.
            if (TextUtils.isEmpty(documentNumberInput.getText().toString())) {
                documentNumberInput.setBackgroundResource(R.drawable.required_red_border);
                documentNumberInput.requestFocus();
                validForm = false;
            }
            if (selectedDocumentType == null ||
                    selectedDocumentType.ID == -1) {
                LinearLayout parent = (LinearLayout) documentTypeSpinner.getParent();
                parent.setBackgroundResource(R.drawable.required_red_border);
                documentTypeSpinner.requestFocus();
                validForm = false;
            }
            if (TextUtils.isEmpty(nonJorFirstNameInput.getText().toString())) {
                nonJorFirstNameInput.setBackgroundResource(R.drawable.required_red_border);
                nonJorFirstNameInput.requestFocus();
                validForm = false;
            }
            if (TextUtils.isEmpty(nonJorFamilyNameInput.getText().toString())) {
                nonJorFamilyNameInput.setBackgroundResource(R.drawable.required_red_border);
                nonJorFamilyNameInput.requestFocus();
                validForm = false;
            }

            if (selectedNonJorGender == null ||
                    selectedNonJorGender.ID == -1) {
                LinearLayout parent = (LinearLayout) nonJordGenderSpinner.getParent();
                parent.setBackgroundResource(R.drawable.required_red_border);
                nonJordGenderSpinner.requestFocus();
                validForm = false;
            }
            if (nonJorBirthDateView.getText().toString().trim().equals("")) {
                LinearLayout parent = (LinearLayout) nonJorBirthDateView.getParent();
                parent.setBackgroundResource(R.drawable.required_red_border);
                nonJorBirthDateView.requestFocus();
                validForm = false;
            }
        }


        // Country code, purpose, court and mobile number are required for both nationalities.
        if (selectedCountryMobile == null ||
                selectedCountryMobile.ID == -1) {
            LinearLayout parent = (LinearLayout) countryCodeSpinner.getParent();
            parent.setBackgroundResource(R.drawable.required_red_border);
            countryCodeSpinner.requestFocus();
            validForm = false;
        }


        if (selectedPurpose == null ||
                selectedPurpose.ID == -1) {
            LinearLayout parent = (LinearLayout) purposeSpinner.getParent();
            parent.setBackgroundResource(R.drawable.required_red_border);
            purposeSpinner.requestFocus();
            validForm = false;
        }

        if (selectedCourt == null ||
                selectedCourt.ID == -1) {
            LinearLayout parent = (LinearLayout) issuingCourtSpinner.getParent();
            parent.setBackgroundResource(R.drawable.required_red_border);
            issuingCourtSpinner.requestFocus();
            validForm = false;
        }

        if (TextUtils.isEmpty(mobileNumberInput.getText().toString())) {
            mobileNumberInput.setBackgroundResource(R.drawable.required_red_border);
            mobileNumberInput.requestFocus();
            validForm = false;
        }


        // A delivery agent is required only for paper purposes; agents 41 and 37 also require the
        // detailed address and the delivery phone.
        if (selectedPurpose.IsPaper) {
            if (selectedDeliveryAgent == null ||
                    selectedDeliveryAgent.ID == -1) {
                LinearLayout parent = (LinearLayout) deliveryAgentSpinner.getParent();
                parent.setBackgroundResource(R.drawable.required_red_border);
                deliveryAgentSpinner.requestFocus();
                validForm = false;
            }


            // The extra address and phone rules apply only once an agent is set, so a missing
            // agent is reported only by the rule above.
            if (selectedDeliveryAgent != null) {
                if (selectedDeliveryAgent.ID == 41) {

                    if (TextUtils.isEmpty(detailedAddressInput.getText().toString())) {
                        detailedAddressInput.setBackgroundResource(R.drawable.required_red_border);
                        detailedAddressInput.requestFocus();
                        validForm = false;
                    }

                    if (TextUtils.isEmpty(phoneNumberInput.getText().toString())) {
                        phoneNumberInput.setBackgroundResource(R.drawable.required_red_border);
                        phoneNumberInput.requestFocus();
                        validForm = false;
                    }
                } else if (selectedDeliveryAgent.ID == 37) {

                    if (TextUtils.isEmpty(detailedAddressInput.getText().toString())) {
                        detailedAddressInput.setBackgroundResource(R.drawable.required_red_border);
                        detailedAddressInput.requestFocus();
                        validForm = false;
                    }

                    if (TextUtils.isEmpty(phoneNumberInput.getText().toString())) {
                        phoneNumberInput.setBackgroundResource(R.drawable.required_red_border);
                        phoneNumberInput.requestFocus();
                        validForm = false;
                    }
                }

            }
        }


        return validForm;
    }


    /**
     * Builds one list, led by a prompt entry, from the repository's "Gender_Type" lookups and
     * binds it to both gender spinners; onPersonalInfo selects positions 1 and 2 of this list.
     */
    private void initGenderSpinners() {

        genders = new ArrayList<>();
        Lookup defaultValue = new Lookup();
        defaultValue.DisplayNameAr = "الجنس";
        defaultValue.DisplayNameEn = "Gender";
        defaultValue.ID = -1;
        genders = new ArrayList<>();
        genders.add(defaultValue);
        // The prompt entry's ID -1 lets validateFullForm treat an untouched gender spinner as
        // empty.
        genders.addAll(NcrcRepository.getInstance(getApplicationContext()).loadLookups("Gender_Type"));

        setupLookupSpinner(genderSpinner, genders);
        setupLookupSpinner(nonJordGenderSpinner, genders);
    }

    /**
     * Checks connectivity again: if still offline, the Controller's alert is shown; if a
     * connection came back in the meantime, a toast is shown instead.
     */
    private void showConnectionError() {
        if (!controller.isNetworkConnected()) {
            controller.showConnectionAlert(NCRCRequest.this, getString(R.string.internetconnectionerror), getString(R.string.sure), false);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.internt_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Language ID 1 means an Arabic certificate and ID 2 a non-Arabic one; both reveal the
     * nationality row. Any other ID, including the prompt entry, changes nothing. A verified user
     * is replayed through onPersonalInfo so the name fields show the new script.
     */
    private void updateNationalityVisibility() {
        if (selectedLanguage != null) {
            if (selectedLanguage.ID == 1) {
                isArabicCertificate = true;

                nationalitySpinner.setVisibility(View.VISIBLE);
                {
                    LinearLayout parent = (LinearLayout) nationalitySpinner.getParent();
                    parent.setVisibility(View.VISIBLE);
                }
                if (isUserVerified) {
                    onPersonalInfo(1, verifiedUser, "", "");
                }
            } else if (selectedLanguage.ID == 2) {
                isArabicCertificate = false;

                nationalitySpinner.setVisibility(View.VISIBLE);
                {
                    LinearLayout parent = (LinearLayout) nationalitySpinner.getParent();
                    parent.setVisibility(View.VISIBLE);
                }
                if (isUserVerified) {
                    onPersonalInfo(1, verifiedUser, "", "");
                }
            }
        }

    }

    // Shows the Jordanian or non-Jordanian sections and narrows the purposes to the selected nationality.
    private void onNationalityChanged() {
        // The full purpose list is reloaded first, so each nationality change filters the complete
        // list rather than the one filtered last time.
        loadPurposes();
        if (selectedNationality != null) {
            if (selectedNationality.ID == 1) {
                isJordanian = true;
                // Jordanians get every purpose, and the copy still starts with the prompt entry.
                ArrayList<Lookup> jordanianPurposes = new ArrayList<>();
                for (Lookup purpose : purposes) {
                    jordanianPurposes.add(purpose);
                }
                purposes = jordanianPurposes;
                setupLookupSpinner(purposeSpinner, jordanianPurposes);
                receivingContainer.setVisibility(View.GONE);
                nonJordanianContainer.setVisibility(View.GONE);
                jordanianContainer.setVisibility(View.VISIBLE);
                continueContainer.setVisibility(View.GONE);
                // The Jordanian path shows only Continue; Submit, Cancel and the receiving and
                // notification sections appear after onPersonalInfo accepts the person.
                continueButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                notifyByContainer.setVisibility(View.GONE);
            } else if (selectedNationality.ID == -1) {
                nonJordanianContainer.setVisibility(View.GONE);
                jordanianContainer.setVisibility(View.GONE);
                receivingContainer.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                notifyByContainer.setVisibility(View.GONE);
            } else {
                isJordanian = false;
                cancelButton.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
                nonJordanianContainer.setVisibility(View.VISIBLE);
                jordanianContainer.setVisibility(View.GONE);
                receivingContainer.setVisibility(View.VISIBLE);
                notifyByContainer.setVisibility(View.VISIBLE);
                // Purposes flagged IsForJordanians are dropped, and purposes is replaced so the
                // purpose listener indexes the filtered list.
                ArrayList<Lookup> nonJordanianPurposes = new ArrayList<>();
                for (Lookup purpose : purposes) {
                    if (!purpose.IsForJordanians) {
                        nonJordanianPurposes.add(purpose);
                    }
                }
                purposes = nonJordanianPurposes;
                setupLookupSpinner(purposeSpinner, nonJordanianPurposes);
            }
        } else {
            nonJordanianContainer.setVisibility(View.GONE);
            jordanianContainer.setVisibility(View.GONE);
            receivingContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Rebuilds the full purpose list without binding it; onNationalityChanged binds the filtered
     * copy. The English prompt label is fixed, while the Arabic one comes from resources.
     */
    private void loadPurposes() {
        Lookup defaultValue = new Lookup();
        defaultValue.ID = -1;
        defaultValue.DisplayNameEn = "Purpose Of Certificate Request";
        defaultValue.DisplayNameAr = getString(R.string.ncrc_purpose);

        purposes = new ArrayList<>();

        purposes.add(defaultValue);
        purposes.addAll(NcrcRepository.getInstance(getApplicationContext()).loadLookups("Certificates_Purpose"));

    }

    /**
     * Builds the lookup-backed lists from the repository's stored data, each led by an ID -1
     * prompt entry, binds them to their spinners and then marks lookups as loaded. It runs from
     * onLookups(1), either after a fetch or straight from the cache check in onCreate.
     */
    private void loadLookups() {
        Lookup temp = new Lookup();
        notifyTypes = new ArrayList<>();
        Lookup defaultNotifiy = new Lookup();
        defaultNotifiy.DisplayNameAr = "ارجو اعلامي من خلال";
        defaultNotifiy.DisplayNameEn = "Notify Me Through";
        defaultNotifiy.ID = -1;
        notifyTypes.add(defaultNotifiy);
        notifyTypes.addAll(NcrcRepository.getInstance(getApplicationContext()).loadLookups("Notification_Type"));

        Lookup defaultCertLang = new Lookup();
        defaultCertLang.DisplayNameAr = "لغة الشهاده";
        defaultCertLang.DisplayNameEn = "Certificate Language";
        defaultCertLang.ID = -1;
        languages = new ArrayList<>();
        languages.add(defaultCertLang);
        languages.addAll(NcrcRepository.getInstance(getApplicationContext()).loadLookups("Language"));
        setupLookupSpinner(languageSpinner, languages);

        Lookup defaultIssuingFrom = new Lookup();
        defaultIssuingFrom.ID = -1;
        defaultIssuingFrom.DisplayNameEn = "Issued From";
        defaultIssuingFrom.DisplayNameAr = "تصدر من";
        courts = new ArrayList<>();
        courts.add(defaultIssuingFrom);
        courts.addAll(NcrcRepository.getInstance(getApplicationContext()).loadLookups("Courts"));
        setupLookupSpinner(issuingCourtSpinner, courts);

        Lookup defaultPurpose = new Lookup();
        defaultPurpose.ID = -1;
        defaultPurpose.DisplayNameEn = "Purpose Of Certificate Request";
        defaultPurpose.DisplayNameAr = getString(R.string.ncrc_purpose);

        purposes = new ArrayList<>();
        purposes.add(defaultPurpose);
        purposes.addAll(NcrcRepository.getInstance(getApplicationContext()).loadLookups("Certificates_Purpose"));
        setupLookupSpinner(purposeSpinner, purposes);

        Country defaultBirthPlace = new Country();
        defaultBirthPlace.ID = -1;
        defaultBirthPlace.DisplayNameEn = "Place of Birth";
        defaultBirthPlace.DisplayNameAr = "مكان الولادة";
        birthCountries = new ArrayList<>();
        birthCountries.add(defaultBirthPlace);
        // Countries come from a separate repository call, loadCountries, and feed both birth-place
        // spinners.
        birthCountries.addAll(NcrcRepository.getInstance(getApplicationContext()).loadCountries("Countries_Ncrc"));

        setupCountrySpinner(birthPlaceSpinner, birthCountries);
        setupCountrySpinner(nonJordBirthPlaceSpinner, birthCountries);

        Lookup defaultNationality = new Lookup();
        defaultNationality.ID = -1;
        defaultNationality.DisplayNameEn = "Nationality";
        defaultNationality.DisplayNameAr = "الجنسية";
        nationalities = new ArrayList<>();
        nationalities.add(defaultNationality);
        nationalities.addAll(NcrcRepository.getInstance(getApplicationContext()).loadLookups("Country"));

        setupLookupSpinner(nationalitySpinner, nationalities);

        Lookup defaultDocType = new Lookup();
        defaultDocType.ID = -1;
        defaultDocType.DisplayNameEn = getString(R.string.ncrc_document_type);
        defaultDocType.DisplayNameAr = getString(R.string.ncrc_document_type);

        documentTypes = new ArrayList<>();
        documentTypes.add(defaultDocType);

         documentTypes.addAll(NcrcRepository.getInstance(getApplicationContext()).loadLookups("Documet_Type"));

        setupLookupSpinner(documentTypeSpinner, documentTypes);

        // Whichever of this method and onDeliveryMethods completes second dismisses the dialog.
        lookupsLoaded = true;
        if (deliveryAgentsLoaded) {
            loadingDialog.dismiss();

        }

    }

    /**
     * An empty pattern accepts any text. Otherwise String.matches requires the whole text to
     * match, so a pattern written without anchors still behaves as anchored.
     */
    public boolean matchesPattern(String pattern, String text) {
        if (TextUtils.isEmpty(pattern)) {
            return true;
        } else {
            return text.matches(pattern);
        }

    }

    /**
     * The adapter copies the list's entries in order, so spinner position i equals list index i,
     * and later changes to the list do not reach the adapter. setSelection(0) shows the prompt
     * entry first.
     */
    private void setupLookupSpinner(Spinner spinner, List<Lookup> lookups) {
        ArrayAdapter<Lookup> adapter = new ArrayAdapter<Lookup>(this, R.layout.spinner_text_center) {
            @Override
            public int getCount() {
                return super.getCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (position == getCount()) {
                    ((TextView) v.findViewById(R.id.text1)).setText("");
                    ((TextView) v.findViewById(R.id.text1)).setHint(getItem(getCount()).toString());

                }
                return v;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.addAll(lookups);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
    }

    /**
     * Works the same way as setupLookupSpinner, but for Country entries.
     */
    private void setupCountrySpinner(Spinner spinner, List<Country> lookups) {
        ArrayAdapter<Country> adapter = new ArrayAdapter<Country>(this, R.layout.spinner_text_center) {
            @Override
            public int getCount() {
                return super.getCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (position == getCount()) {
                    ((TextView) v.findViewById(R.id.text1)).setText("");
                    ((TextView) v.findViewById(R.id.text1)).setHint(getItem(getCount()).toString());

                }
                return v;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.addAll(lookups);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Rebuilds countryCodes from scratch on each call: an ID -1 CountryMobile prompt entry, then a
     * copy of countryMobileArray. Repeated calls therefore never duplicate entries.
     */
    private void setupCountryCodeSpinner(Spinner spinner) {
        ArrayAdapter<CountryMobile> adapter = new ArrayAdapter<CountryMobile>(this, R.layout.spinner_text_center) {
            @Override
            public int getCount() {
                return super.getCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (position == getCount()) {
                    ((TextView) v.findViewById(R.id.text1)).setText("");
                    ((TextView) v.findViewById(R.id.text1)).setHint(getItem(getCount()).toString());

                }
                return v;
            }
        };

        // The prompt entry is created as a CountryMobile but held through a Lookup reference, then
        // cast back when it is added.
        Lookup countryMobileValue = new CountryMobile();
        countryMobileValue.ID = -1;
        countryMobileValue.DisplayNameEn = "Country Code";
        countryMobileValue.DisplayNameAr = "رمز الدولة";

        countryCodes = new ArrayList<>();

        countryCodes.add((CountryMobile) countryMobileValue);

        List<CountryMobile> countryMobile = new ArrayList<CountryMobile>(Arrays.asList(countryMobileArray));

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countryCodes.addAll(countryMobile);
        adapter.addAll(countryCodes);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
    }

    /**
     * On the first call only, finds the agent with ID 50, keeps it as defaultDeliveryAgent and
     * removes it from the passed list, which is the deliveryAgents field. The chooser then never
     * offers that agent, and indices stay aligned. If no agent has ID 50, an empty DeliveryAgents
     * is kept and later calls skip the search.
     */
    private void setupDeliveryAgentSpinner(Spinner spinner, List<DeliveryAgents> deliveryAgents) {
        ArrayAdapter<DeliveryAgents> adapter = new ArrayAdapter<DeliveryAgents>(this, R.layout.spinner_text_center) {
            @Override
            public int getCount() {
                return super.getCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (position == getCount()) {
                    ((TextView) v.findViewById(R.id.text1)).setText("");
                    ((TextView) v.findViewById(R.id.text1)).setHint(getItem(getCount()).toString());

                }
                return v;
            }
        };

        if (defaultDeliveryAgent == null) {
            defaultDeliveryAgent = new DeliveryAgents();
            for (DeliveryAgents deliveryAgent : deliveryAgents) {
                if (deliveryAgent.ID == 50) {
                    defaultDeliveryAgent = deliveryAgent;
                    // Breaking right after remove ends the for-each loop before its iterator could
                    // throw ConcurrentModificationException.
                    deliveryAgents.remove(deliveryAgent);
                    break;
                }
            }

        }


        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.addAll(deliveryAgents);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
    }


    /**
     * The scroll is posted to a Handler so it runs after the current focus and toast work. It
     * scrolls to the field's bottom edge, measured within the field's parent.
     */
    private final void scrollToEditText(final EditText input) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                scrollView.scrollTo(0, input.getBottom());
            }
        });

    }

    private final void scrollToTextView(final TextView textView) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, textView.getBottom());
            }
        });

    }

    /**
     * Formats local time with an RFC 822 offset, for example "1990-05-03T00:00:00+0300"; a
     * formatting failure yields an empty string before normalize is applied.
     */
    private String formatIsoDate(Date date) {
        String isoDate = "";
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            isoDate = format.format(date);
        } catch (Exception e) {
        }
        return ReservationLoader.normalize(isoDate);
    }


    /**
     * Accepts only ASCII letters and digits, the characters ( / - * # ), and the Arabic comma
     * U+060C. A space, or empty text, fails.
     */
    private boolean isEnglishText(String text) {
        return text.matches("^[\\da-zA-Z(/\u060c\\-*#)]+$");
    }

    /**
     * Walks the text by code point, so a surrogate pair is stepped over as one character, and
     * returns at the first character in U+0600–U+06E0; for example, "Ali" gives false.
     */
    public static boolean containsArabic(String text) {
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            if (c >= 0x0600 && c <= 0x06E0)
                return true;
            i += Character.charCount(c);
        }
        return false;
    }

    /**
     * Returning "" drops the inserted chunk, and returning its text keeps it. dest and the
     * positions are ignored, so only the new text is judged.
     */
    private CharSequence filterEnglishInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (!isEnglishText(source.toString())) {
            return "";
        } else {
            return source.toString();
        }
    }

    /**
     * Returns the form to a blank state for a newly chosen nationality. It clears verification,
     * re-enables the locked fields, empties every input and date, restores default borders, nulls
     * most selections and rebinds the dependent spinners. Nationality, language and the
     * non-Jordanian gender selection are kept.
     */
    private void resetForm() {
        isUserVerified = false;
        verifiedUser = null;
        socialNumberInput.setText("");
        socialNumberInput.setEnabled(true);
        birthDateView.setEnabled(true);
        genderSpinner.setEnabled(true);
        birthPlaceSpinner.setEnabled(true);
        firstNameInput.setText("");
        fatherNameInput.setText("");
        grandFatherNameInput.setText("");
        familyNameInput.setText("");
        motherNameInput.setText("");
        documentNumberInput.setText("");
        issuingPlaceInput.setText("");
        nonJorFirstNameInput.setText("");
        nonJorFatherNameInput.setText("");
        nonJorGrandFatherNameInput.setText("");
        nonJorFamilyNameInput.setText("");
        nonJorCityInput.setText("");
        nonJorCityInput.setText("");
        detailedAddressInput.setText("");
        zipCodeInput.setText("");
        boxNumberInput.setText("");
        phoneNumberInput.setText("");
        emailInput.setText("");
        mobileNumberInput.setText("");


        socialNumberInput.setBackgroundResource(R.drawable.round_edittext_default);
        firstNameInput.setBackgroundResource(R.drawable.round_edittext_default);
        fatherNameInput.setBackgroundResource(R.drawable.round_edittext_default);
        grandFatherNameInput.setBackgroundResource(R.drawable.round_edittext_default);
        familyNameInput.setBackgroundResource(R.drawable.round_edittext_default);
        motherNameInput.setBackgroundResource(R.drawable.round_edittext_default);
        documentNumberInput.setBackgroundResource(R.drawable.round_edittext_default);
        issuingPlaceInput.setBackgroundResource(R.drawable.round_edittext_default);
        nonJorFirstNameInput.setBackgroundResource(R.drawable.round_edittext_default);
        nonJorFatherNameInput.setBackgroundResource(R.drawable.round_edittext_default);
        nonJorGrandFatherNameInput.setBackgroundResource(R.drawable.round_edittext_default);
        nonJorFamilyNameInput.setBackgroundResource(R.drawable.round_edittext_default);
        nonJorCityInput.setBackgroundResource(R.drawable.round_edittext_default);
        addressInput.setBackgroundResource(R.drawable.round_edittext_default);
        detailedAddressInput.setBackgroundResource(R.drawable.round_edittext_default);
        zipCodeInput.setBackgroundResource(R.drawable.round_edittext_default);
        boxNumberInput.setBackgroundResource(R.drawable.round_edittext_default);
        phoneNumberInput.setBackgroundResource(R.drawable.round_edittext_default);
        emailInput.setBackgroundResource(R.drawable.round_edittext_default);
        mobileNumberInput.setBackgroundResource(R.drawable.round_edittext_default);
        ((LinearLayout) nonJorBirthDateView.getParent()).setBackgroundResource(R.drawable.required_gray_border);
        ((LinearLayout) issuingDateView.getParent()).setBackgroundResource(R.drawable.required_gray_border);
        ((LinearLayout) nationalitySpinner.getParent()).setBackgroundResource(R.drawable.required_gray_border);
        ((LinearLayout) languageSpinner.getParent()).setBackgroundResource(R.drawable.required_gray_border);
        ((LinearLayout) genderSpinner.getParent()).setBackgroundResource(R.drawable.required_gray_border);
        ((LinearLayout) birthPlaceSpinner.getParent()).setBackgroundResource(R.drawable.required_gray_border);
        ((LinearLayout) documentTypeSpinner.getParent()).setBackgroundResource(R.drawable.required_gray_border);
        ((LinearLayout) nonJordGenderSpinner.getParent()).setBackgroundResource(R.drawable.required_gray_border);
        ((LinearLayout) purposeSpinner.getParent()).setBackgroundResource(R.drawable.required_gray_border);
        ((LinearLayout) issuingCourtSpinner.getParent()).setBackgroundResource(R.drawable.required_gray_border);
        ((LinearLayout) deliveryAgentSpinner.getParent()).setBackgroundResource(R.drawable.required_gray_border);
        ((LinearLayout) countryCodeSpinner.getParent()).setBackgroundResource(R.drawable.required_gray_border);


        if (selectedGender != null) {
            selectedGender = null;
        }
        if (selectedBirthCountry != null) {
            selectedBirthCountry = null;
        }
        if (selectedDeliveryAgent != null) {
            selectedDeliveryAgent = null;
        }
        if (selectedNonJorBirthCountry != null) {
            selectedNonJorBirthCountry = null;
        }
        if (selectedContactType != null) {
            selectedContactType = null;
        }
        if (selectedCourt != null) {
            selectedCourt = null;
        }
        if (selectedDocumentType != null) {
            selectedDocumentType = null;
        }
        if (selectedPurpose != null) {
            selectedPurpose = null;
        }
        if (selectedCountryMobile != null) {
            selectedCountryMobile = null;
        }

        // Hides the sections tied to the old nationality; onNationalityChanged shows the right
        // ones again.
        receiveInfoContainer.setVisibility(View.GONE);
        notifyByContainer.setVisibility(View.GONE);
        nonJordanianContainer.setVisibility(View.GONE);
        deliveryAgentInfoContainer.setVisibility(View.GONE);
        jordanianContainer.setVisibility(View.GONE);
        deliveryAgentInfoContainer.setVisibility(View.GONE);

        // Zero year and day make each picker open at its starting date again.
        birthYear = 0;
        issuingYear = 0;
        nonJorBirthYear = 0;
        issuingMonth = 0;
        nonJorBirthMonth = 0;
        birthMonth = 0;
        issuingDay = 0;
        nonJorBirthDay = 0;
        birthDay = 0;

        issuingDateView.setText("");
        nonJorBirthDateView.setText("");
        birthDateView.setText("");

        // Rebinding puts each rebound spinner back on its prompt entry.
        resetSpinners();
    }

    /**
     * The dialog cannot be cancelled by the user; only the callbacks dismiss it. Exceptions while
     * creating or showing it are printed and swallowed.
     */
    private void showLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog = null;
            }
            loadingDialog = new SpotsDialog(this, R.style.Custom);
            loadingDialog.setMessage(getString(R.string.ncrc_pleasewait));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens at 1 January 1970 (month 0) unless a birth date was picked since the last reset. The
     * picked date is written as MM/dd/yyyy, so year 2001, month 2, day 9 gives "03/09/2001", the
     * same pattern Continue and Submit parse.
     */
    private void showBirthDatePicker() {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.date_time_picker);
        final DatePicker datePicker = (DatePicker) d.findViewById(R.id.date_picker);
        DatePicker datePicker1 = (DatePicker) d.findViewById(R.id.date_picker);
        datePicker1.updateDate(1970, 0, 1);
        // Keeps the picker's inner fields from taking focus, so the keyboard cannot open to edit
        // them.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        d.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar c = new GregorianCalendar(
                        datePicker.getYear(),
                        datePicker.getMonth(),
                        datePicker.getDayOfMonth()
                );

                birthYear = datePicker.getYear();
                birthMonth = datePicker.getMonth();
                birthDay = datePicker.getDayOfMonth();

                DateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                birthDateView.setText(sdf.format(c.getTime()));
                d.dismiss();
            }

        });

        if ((birthYear != 0) && (birthDay != 0)) {
            datePicker.updateDate(birthYear, birthMonth, birthDay);
        }
        // Caps selectable dates at the current time; Continue still rejects a date at or after the
        // current time.
        datePicker.setMaxDate(System.currentTimeMillis());
        d.setCanceledOnTouchOutside(true);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.show();

    }

    /**
     * Unlike the birth-date pickers, there is no 1970 start and no maximum date; Submit rejects
     * future issue dates instead.
     */
    private void showIssuingDatePicker() {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.date_time_picker);
        final DatePicker datePicker = (DatePicker) d.findViewById(R.id.date_picker);
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        d.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar c = new GregorianCalendar(
                        datePicker.getYear(),
                        datePicker.getMonth(),
                        datePicker.getDayOfMonth()
                );

                issuingYear = datePicker.getYear();
                issuingMonth = datePicker.getMonth();
                issuingDay = datePicker.getDayOfMonth();

                DateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                issuingDateView.setText(sdf.format(c.getTime()));
                d.dismiss();
            }

        });

        if ((issuingYear != 0) && (issuingDay != 0)) {
            datePicker.updateDate(issuingYear, issuingMonth, issuingDay);
        }
        d.setCanceledOnTouchOutside(true);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.show();

    }

    /**
     * Works the same way as showBirthDatePicker, but stores into the nonJorBirth fields and the
     * non-Jordanian date view.
     */
    private void showNonJordanianBirthDatePicker() {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.date_time_picker);
        final DatePicker datePicker = (DatePicker) d.findViewById(R.id.date_picker);
        DatePicker datePicker1 = (DatePicker) d.findViewById(R.id.date_picker);
        datePicker1.updateDate(1970, 0, 1);
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        d.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar c = new GregorianCalendar(
                        datePicker.getYear(),
                        datePicker.getMonth(),
                        datePicker.getDayOfMonth()
                );

                nonJorBirthYear = datePicker.getYear();
                nonJorBirthMonth = datePicker.getMonth();
                nonJorBirthDay = datePicker.getDayOfMonth();

                DateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                nonJorBirthDateView.setText(sdf.format(c.getTime()));
                d.dismiss();
            }

        });

        if ((nonJorBirthYear != 0) && (nonJorBirthDay != 0)) {
            datePicker.updateDate(nonJorBirthYear, nonJorBirthMonth, nonJorBirthDay);
        }

        datePicker.setMaxDate(System.currentTimeMillis());
        d.setCanceledOnTouchOutside(true);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.show();

    }

    /**
     * Status 1 builds the lists; it also arrives directly from onCreate when the cache is fresh.
     * Statuses 2 and -10 dismiss the dialog, show a generic error and close the screen. Any other
     * status leaves the dialog showing.
     */
    @Override
    public void onLookups(int statusCode) {
        if (statusCode == 1) {
            loadLookups();
            initGenderSpinners();

        } else if (statusCode == 2) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(), getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();
            finish();
        } else if (statusCode == -10) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(), getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * On status 1 the agents are read from Controller rather than from the callback, led by a
     * prompt entry and bound to the spinner; statuses 2 and -10 close the screen, as in onLookups.
     */
    @Override
    public void onDeliveryMethods(int statusCode) {

        if (statusCode == 1) {
            deliveryAgentsLoaded = true;

            if (lookupsLoaded) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

            }
            // Uses the same prompt-entry layout as onCreate, so both paths give
            // setupDeliveryAgentSpinner a list whose index 0 has ID -1.
            DeliveryAgents defaultAgent = new DeliveryAgents();
            defaultAgent.ID = -1;
            defaultAgent.DisplayNameEn = getString(R.string.ncrc_receive_certificate_by);
            defaultAgent.DisplayNameAr = getString(R.string.ncrc_receive_certificate_by);

            deliveryAgents = new ArrayList<>();
            deliveryAgents.add(defaultAgent);
            deliveryAgents.addAll(Controller.getInstance().deliveryAgents);
            setupDeliveryAgentSpinner(deliveryAgentSpinner, deliveryAgents);

        } else if (statusCode == 2) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(), getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();
            finish();
        } else if (statusCode == -10) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(), getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Hides the soft keyboard using the window's decor view token, so it works whichever view has
     * focus.
     */
    public void hideKeyboard() {
        if (getWindow() != null && getWindow().getDecorView() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

    }

    /**
     * Does nothing when no agent is selected. Otherwise it clears the agent, and
     * updateDeliveryAgentFees, called with a null agent, only restores the four delivery input
     * borders.
     */
    public void resetDeliveryAgent() {
        if (selectedDeliveryAgent != null) {
            selectedDeliveryAgent = null;
            updateDeliveryAgentFees();

        }

    }

    /**
     * Handles both the server's answer to Continue and the replays from
     * updateNationalityVisibility, which pass status 1 with the stored user.
     */
    @Override
    public void onPersonalInfo(int statusCode, NCRCUser ncrcUser, String messageEn, String messageAr) {
        loadingDialog.dismiss();

        // The fields are locked before the date check and unlocked again if the dates do not
        // match.
        if (statusCode == 1) {
            verifiedUser = ncrcUser;
            socialNumberInput.setEnabled(false);

            birthDateView.setEnabled(false);
            isUserVerified = true;


            DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
            DateFormat serverDateFormat = new SimpleDateFormat("yyyy/MM/dd");
            Date userDate = null;
            Date providedDate = null;

            try {
                userDate = dateFormat.parse(birthDateView.getText().toString());
                // Server birth dates are cut at the "T", dashes become slashes, and the result is
                // read as yyyy/MM/dd. "1990-05-03T00:00:00" becomes "1990/05/03", which equals a
                // typed "05/03/1990" because both parse to local midnight.
                String serverDateString = ncrcUser.DateOfBirth.toLowerCase().split("t")[0].replace("-", "/");
                providedDate = serverDateFormat.parse(serverDateString);
            } catch (Exception e) {

            }


            if (!userDate.equals(providedDate)) {
                Toast.makeText(getApplicationContext(), getString(R.string.ncrc_date_not_match), Toast.LENGTH_LONG).show();
                socialNumberInput.setBackgroundResource(R.drawable.required_red_border);
                scrollToEditText(socialNumberInput);
                LinearLayout parent = (LinearLayout) birthDateView.getParent();
                parent.setBackgroundResource(R.drawable.required_red_border);
                socialNumberInput.setEnabled(true);
                birthDateView.setEnabled(true);
                return;

            }
            // A match reveals the rest of the form and swaps Continue for Submit and Cancel.
            continueContainer.setVisibility(View.VISIBLE);
            receivingContainer.setVisibility(View.VISIBLE);
            notifyByContainer.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);


            // Language ID 1, or a missing English part, shows the Arabic name part; otherwise the
            // English one is shown.
            firstNameInput.setText(selectedLanguage.ID == 1
                    || TextUtils.isEmpty(ncrcUser.FirstNameEN) ? ncrcUser.FirstName : ncrcUser.FirstNameEN);
            fatherNameInput.setText(selectedLanguage.ID == 1
                    || TextUtils.isEmpty(ncrcUser.FatherNameEN) ? ncrcUser.FatherName : ncrcUser.FatherNameEN);
            grandFatherNameInput.setText(selectedLanguage.ID == 1
                    || TextUtils.isEmpty(ncrcUser.GrandFatherNameEN) ? ncrcUser.GrandFatherName : ncrcUser.GrandFatherNameEN);
            familyNameInput.setText(selectedLanguage.ID == 1
                    || TextUtils.isEmpty(ncrcUser.FamilyNameEN) ? ncrcUser.FamilyName : ncrcUser.FamilyNameEN);
            // birthCity and birthCountryCode are kept for Submit, which sends them rather than
            // anything typed.
            birthCity = ncrcUser.PlaceOfBirthCity;
            birthCountryCode = ncrcUser.BirthCountryCSPD;

            firstNameEn = ncrcUser.FirstNameEN;
            familyNameEn = ncrcUser.FamilyNameEN;
            fatherNameEn = ncrcUser.FatherNameEN;
            grandFatherNameEn = ncrcUser.GrandFatherNameEN;

            firstNameAr = ncrcUser.FirstName;
            fatherNameAr = ncrcUser.FatherName;
            familyNameAr = ncrcUser.FamilyName;
            grandFatherNameAr = ncrcUser.GrandFatherName;


            motherNameInput.setText(ncrcUser.MotherName);

            // GenderID 3 selects position 1 and any other value selects position 2 of the genders
            // list; selectedGender is then read back from that position.
            genderSpinner.setSelection(ncrcUser.GenderID == 3 ? 1 : 2);

            // The birth country is found by matching CSDBID to BirthCountryCSPD. With no match,
            // the spinner stays editable and selectedBirthCountry is left as it is.
            int countryPosition = -1;

            for (int i = 0; i < birthCountries.size(); i++) {
                if (birthCountries.get(i).CSDBID == ncrcUser.BirthCountryCSPD) {
                    countryPosition = i;
                    break;
                }
            }

            // Locking the spinner after the selection keeps the server's birth country.
            if (countryPosition != -1) {
                birthPlaceSpinner.setSelection(countryPosition);
                birthPlaceSpinner.setEnabled(false);
                selectedBirthCountry = birthCountries.get(countryPosition);
            }

            selectedGender = genders.get(genderSpinner.getSelectedItemPosition());
            genderSpinner.setEnabled(false);


        } else if (statusCode == 2) {
            // Statuses 2 and 4 show the server's message in the UI language; -10 and any other
            // status show a generic error. In every one of these cases the form stays editable.
            if (isArabicUi) {
                Toast.makeText(getApplicationContext(), messageAr, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), messageEn, Toast.LENGTH_LONG).show();
            }
        } else if (statusCode == -10) {
            Toast.makeText(getApplicationContext(), getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();
        } else if (statusCode == 4) {
            if (isArabicUi) {
                Toast.makeText(getApplicationContext(), messageAr, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), messageEn, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Restores the four delivery input borders and shows or hides the delivery sections according
     * to the chosen agent's ID. For any agent other than the prompt entry, it redraws the fee
     * table. With no agent selected, only the borders change.
     */
    void updateDeliveryAgentFees() {
        zipCodeInput.setBackgroundResource(R.drawable.round_edittext_default);
        detailedAddressInput.setBackgroundResource(R.drawable.round_edittext_default);
        phoneNumberInput.setBackgroundResource(R.drawable.round_edittext_default);
        boxNumberInput.setBackgroundResource(R.drawable.round_edittext_default);

        if (selectedDeliveryAgent != null) {

            if (selectedDeliveryAgent.ID == 40) {
                receiveInfoContainer.setVisibility(View.VISIBLE);
                deliveryAgentInfoContainer.setVisibility(View.GONE);
                paymentHintView.setVisibility(View.GONE);

            } else if (selectedDeliveryAgent.ID == 50) {
                // ID 50 is swapped for defaultDeliveryAgent, so the fee table and Submit use that
                // stored object.
                selectedDeliveryAgent = defaultDeliveryAgent;
                receiveInfoContainer.setVisibility(View.VISIBLE);
                deliveryAgentInfoContainer.setVisibility(View.GONE);
                paymentHintView.setVisibility(View.GONE);
            } else if (selectedDeliveryAgent.ID == 41) {
                deliveryAgentInfoContainer.setVisibility(View.VISIBLE);
                receiveInfoContainer.setVisibility(View.VISIBLE);

                // With contact type ID 29, the delivery phone is prefilled from the mobile number,
                // but only when the mobile is filled and the phone is empty, so a typed value is
                // never overwritten.
                if (selectedContactType != null) {
                    if (selectedContactType.ID == 29) {

                        if (!TextUtils.isEmpty(mobileNumberInput.getText().toString())
                                && TextUtils.isEmpty(phoneNumberInput.getText().toString())) {
                            phoneNumberInput.setText(mobileNumberInput.getText().toString());
                        }
                    }
                }
            } else if (selectedDeliveryAgent.ID == 37) {
                receiveInfoContainer.setVisibility(View.VISIBLE);
                deliveryAgentInfoContainer.setVisibility(View.VISIBLE);
                if (selectedContactType != null) {
                    if (selectedContactType.ID == 29) {

                        if (!TextUtils.isEmpty(mobileNumberInput.getText().toString())
                                && TextUtils.isEmpty(phoneNumberInput.getText().toString())) {
                            phoneNumberInput.setText(mobileNumberInput.getText().toString());
                        }
                    }
                }

            } else {
                // Other IDs hide the receive info here, but the check below shows it again for
                // every ID except -1.
                receiveInfoContainer.setVisibility(View.GONE);

            }

            // The fee table and receive info are drawn for every real agent; the prompt entry (ID
            // -1) leaves them untouched.
            if (selectedDeliveryAgent.ID != -1) {
                receiveInfoContainer.setVisibility(View.VISIBLE);
                List<Fees> feesList = new ArrayList<>();
                feesList = selectedDeliveryAgent.listOfFees;

                // The table is rebuilt from scratch: the shared header first, then one inflated
                // row per fee.
                pricingListContainer.removeAllViews();
                pricingListContainer.addView(feesHeaderView);


                for (int j = 0; j < feesList.size(); j++) {
                    View feesItemView = getLayoutInflater().inflate(R.layout.list_item_key_value, null);
                    TextView valueOne = feesItemView.findViewById(R.id.txt_value_one);
                    TextView valueTow = feesItemView.findViewById(R.id.txt_value_tow);

                    Fees fee = feesList.get(j);


                    // Fee names follow Controller.lookup: ID 1 shows Arabic and anything
                    // else English.
                    if (Controller.lookup.ID == 1) {
                        valueTow.setText(fee.DisplayNameAr);
                    } else {
                        valueTow.setText(fee.DisplayNameEn);
                    }
                    valueOne.setText(String.valueOf(fee.Amount));

                    // Rows alternate by index, so three fees get white, light blue, white.
                    if (j % 2 == 0) {
                        feesItemView.setBackgroundColor(Color.parseColor("#ffffff"));
                    } else {
                        feesItemView.setBackgroundColor(Color.parseColor("#c0def4"));
                    }
                    pricingListContainer.addView(feesItemView);
                }

            }
        }

    }

    /**
     * Returns a new one-filter array on each call, so each field holds its own filter. The filter
     * accepts a chunk only if all of it is Latin letters, digits, Arabic letters, spaces or
     * apostrophes; otherwise it drops the chunk.
     */
    InputFilter[] createEnglishInputFilters() {

        InputFilter[] filters = new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int i, int i1, Spanned spanned, int i2, int i3) {
                        if (source.toString().matches("^[a-zA-Z\\d\\u0621-\\u064A ']+$")) {
                            return source.toString();
                        }

                        return "";
                    }

                }
        };
        return filters;
    }
    /**
     * Detaches and rebinds the dependent spinners so each returns to its prompt entry. The
     * nationality and language spinners are not touched, so those choices survive. countryCodes is
     * rebuilt along the way, while deliveryAgents is reused as it is.
     */
    public void resetSpinners() {
        issuingCourtSpinner.setAdapter(null);
        nonJordBirthPlaceSpinner.setAdapter(null);
        purposeSpinner.setAdapter(null);
        documentTypeSpinner.setAdapter(null);
        nonJordGenderSpinner.setAdapter(null);
        genderSpinner.setAdapter(null);
        deliveryAgentSpinner.setAdapter(null);
        birthPlaceSpinner.setAdapter(null);
        countryCodeSpinner.setAdapter(null);

        setupLookupSpinner(issuingCourtSpinner, courts);
        setupLookupSpinner(nonJordGenderSpinner, genders);
        setupLookupSpinner(purposeSpinner, purposes);
        setupCountrySpinner(nonJordBirthPlaceSpinner, birthCountries);
        setupLookupSpinner(documentTypeSpinner, documentTypes);
        setupDeliveryAgentSpinner(deliveryAgentSpinner, deliveryAgents);
        setupLookupSpinner(genderSpinner, genders);
        setupCountrySpinner(birthPlaceSpinner, birthCountries);
        setupCountryCodeSpinner(countryCodeSpinner);

    }
}
