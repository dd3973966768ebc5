/*
 * Builds, in code, a horizontal row with a country spinner taking a third of the width and a phone
 * EditText taking two thirds. selectedCountry follows the spinner and serves as the default region
 * whenever the typed text is parsed; getNumber and isValid both parse the current text again on
 * each call. setNumber parses a given number, may switch the country to the number's own region,
 * and shows it in national format.
 */
package com.galrenor.moj.intlphoneinput;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * A phone number field with a country chooser, checked with libphonenumber.
 */
public class IntlPhoneInput extends LinearLayout {
    /**
     * ISO code picked at construction through indexOfIso; when it is absent, selectCountry ignores
     * the -1 and no country is set.
     */
    private static final String DEFAULT_COUNTRY = "JO";

    /**
     * selectedCountry is written both by selectCountry and by the spinner listener, so it follows
     * programmatic and user choices alike.
     */
    public Country selectedCountry;
    public final EditText phoneEditText;
    private final Spinner countrySpinner;
    private final CountryRepository.CountryList countries;
    private final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

    public IntlPhoneInput(Context context) {
        this(context, null);
    }

    public IntlPhoneInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        countries = CountryRepository.getCountries(context);
        countrySpinner = new Spinner(context);
        // The spinner shows each Country's toString, its display name followed by "(+code)".
        countrySpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, countries));
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // setSelection may fire this listener later, after layout; selectCountry already
                // sets the field itself, so the value is correct at once.
                selectedCountry = countries.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        phoneEditText = new EditText(context);
        phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        // Width 0 with weights 1 and 2 splits the row's width one third to the spinner and two
        // thirds to the field.
        addView(countrySpinner, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(phoneEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
        selectCountry(countries.indexOfIso(DEFAULT_COUNTRY));
    }

    private void selectCountry(int index) {
        // A -1 from either lookup is ignored and the current country is kept.
        if (index < 0)
            return;
        selectedCountry = countries.get(index);
        countrySpinner.setSelection(index);
    }

    public Country getSelectedCountry() {
        return selectedCountry;
    }

    /** Shows the country with this name when the field has no number of its own. */
    public void setEmptyDefault(String countryName) {
        // The comparison is against display names in the device language, so a name in another
        // language matches nothing and the selection is left as it was.
        for (int i = 0; i < countries.size(); i++)
            if (countries.get(i).getName().equalsIgnoreCase(countryName)) {
                selectCountry(i);
                return;
            }
    }

    /** Sets the number, choosing its country when it carries one. */
    public void setNumber(String number) {
        try {
            // Text without a leading "+" is read as a national number of the selected country;
            // with "+" the country code inside the number decides.
            Phonenumber.PhoneNumber parsed = phoneUtil.parse(number, selectedCountry.getIso());
            // libphonenumber returns null when the number fits no single region; the selection
            // then stays.
            String region = phoneUtil.getRegionCodeForNumber(parsed);
            if (region != null)
                selectCountry(countries.indexOfIso(region));
            // The field shows the NATIONAL format, without the country code, since the spinner
            // already shows it; text that fails to parse is shown as given.
            phoneEditText.setText(phoneUtil.format(parsed, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
        } catch (NumberParseException e) {
            phoneEditText.setText(number);
        }
    }

    public void clearNumber() {
        phoneEditText.setText("");
    }

    public Phonenumber.PhoneNumber getPhoneNumber() {
        try {
            // Empty or unparsable text throws NumberParseException, so an empty field yields null
            // here.
            return phoneUtil.parse(phoneEditText.getText().toString(), selectedCountry.getIso());
        } catch (NumberParseException e) {
            return null;
        }
    }

    /** The number in E.164 form, or "" when there is none. */
    public String getNumber() {
        Phonenumber.PhoneNumber number = getPhoneNumber();
        // E.164 is "+", the calling code and the national number with no spaces or punctuation.
        return number == null ? "" : phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    public boolean isValid() {
        Phonenumber.PhoneNumber number = getPhoneNumber();
        // Parsing only checks form, while isValidNumber also checks length and prefix rules for
        // the region, so a parsable number can still be invalid here.
        return number != null && phoneUtil.isValidNumber(number);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // LinearLayout.setEnabled does not pass the state on to its children, so both inner views
        // are set here as well.
        phoneEditText.setEnabled(enabled);
        countrySpinner.setEnabled(enabled);
    }
}
