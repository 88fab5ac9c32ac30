/*
 * Text helpers that turn numbers into two-digit strings and convert dates to and from numbers.
 */
package cz.jalrivik.vascak.assessment.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class UtilityText {

	/**
	 * Returns a two-character string. Values below 10 get a leading "0", and values above 99 keep
	 * their first two digits, so 123 gives "12".
	 */
	public static String dva_znaky(int cislo) {
		String odeslat = "0";
		// převod na údaj s dvěma ciframi
		if (cislo < 10) {
			odeslat += String.valueOf(cislo);
		} else if (cislo > 99){
			odeslat = String.valueOf(cislo).substring(0, 2);
		} else {
			odeslat = String.valueOf(cislo);
		}
		return odeslat;
	}

	public static long datumNaCisloDne(String datum) {
		SimpleDateFormat dateFormat;
		String s;
		long l = 0;

		// převod data ve tvaru yyyy-MM-dd na milisekundy, při chybě 0
		s = datum.trim();
		// The string must be longer than 10 characters, so a bare yyyy-MM-dd date returns 0. Only
		// the first 10 characters are parsed, giving local midnight in milliseconds.
		if (s.length() > 10) {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = dateFormat.parse(s.substring(0, 10));
				l = date.getTime();
			} catch (ParseException e) {
			}
		}
		return l;
	}
	
	public static String cisloNaDatum(int cislo) {
		String mesic, den;

	    Calendar cal = Calendar.getInstance(); 
	    cal.setTimeZone(TimeZone.getDefault());
	    // The input is seconds. Casting to long before multiplying by 1000 keeps large values from
	    // overflowing int.
	    cal.setTimeInMillis(((long) cislo) * 1000);
	    mesic = String.valueOf(dva_znaky(cal.get(Calendar.MONTH) + 1));
	    den = String.valueOf(dva_znaky(cal.get(Calendar.DAY_OF_MONTH)));
	    return den + "." + mesic + ".";
	}

}
