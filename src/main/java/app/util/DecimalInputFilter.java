/*
 * Limits an Android text field to a decimal shape by testing the field's text against a regular
 * expression built from two digit limits.
 */
package app.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter 
{
	Pattern pattern;
	public DecimalInputFilter(int digitsBeforeZero, int dightsAfterZero) {
		// Each limit is one less than its argument: (5, 2) allows up to 4 digits, then optionally
		// a dot and 1 digit. An argument of 0 yields {0,-1}, which throws PatternSyntaxException.
		pattern=Pattern.compile("[0-9]{0,"+(digitsBeforeZero-1)+"}+((\\.[0-9]{0,"+(dightsAfterZero-1)+"})?)||(\\.)?");
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
	{
		// dest is the text before this edit. If it does not match, the edit inserts nothing; null
		// keeps the edit as typed.
		Matcher matcher= pattern.matcher(dest);
		if(!matcher.matches())
			return "";
		return null;
	}
}
