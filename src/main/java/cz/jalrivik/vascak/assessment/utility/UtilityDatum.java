package cz.jalrivik.vascak.assessment.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cz.jalrivik.vascak.assessment.GlobalniData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class UtilityDatum {


	/**
	 * Utila konvertuje datum z databáze do určeného formátu
	 * @param datum určuje prováděné datum v ISO formátu
	 * @param context aktuální kontext
	 * @param pouze_den - pokud je parametr true, tak se nastavi pouze den a nikoliv čas
	 * @return datum v výsledném určeném formátu
	 */
	public static String setDatum(String datum, Context context, boolean pouze_den) {
		String den, cas;
		Date datumcas;

    	SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(context);
        boolean am_pm = false;
        // A "display_time" preference of "1" switches times to the 12-hour "KK:mm a" form. Any
        // other value, or no value, gives 24-hour times.
        if (prefType.getString("display_time", String.valueOf(0)).compareTo("1") == 0) {
        	am_pm = true;
        }

		// datumcas starts as the current time and parse errors are ignored, so an unparsable datum
		// shows today's date and the current time.
		datumcas = new Date();
		if (datum.compareTo("") == 0) {
			// An empty datum yields "   " (three spaces).
			den = " ";
			cas = " ";
		} else {
			// změna formátu data podle národního prostředí
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", GlobalniData.locale);
			// Accepts "yyyy-MM-dd HH:mm:ss" and the same text with "T" between date and time.
			String s = datum.replace("T", " ");
    	    try { datumcas = df.parse(s); } catch (ParseException ignored) { }
			df = DateFormat.getDateInstance(DateFormat.MEDIUM, GlobalniData.locale);
    	    Calendar cal = Calendar.getInstance(); 
    	    cal.setTimeZone(TimeZone.getDefault());
    	    // Date.getYear() counts from 1900 and getMonth() is 0-based like Calendar. The time of
    	    // day stays at now; only the weekday is read.
    	    cal.set(datumcas.getYear() + 1900, datumcas.getMonth(), datumcas.getDate());
    	    // Calendar.SUNDAY is 1, so nazvy_dnu[0] is used for Sunday.
    	    String nazev_den = GlobalniData.nazvy_dnu[cal.get(Calendar.DAY_OF_WEEK) - 1];
    	    // Names longer than two characters become two letters plus ". ", and the append then
    	    // adds one more space.
    	    if (nazev_den.length() > 2) { nazev_den = nazev_den.substring(0, 2) + ". "; }
    	    den = new StringBuffer(nazev_den).append(" ").append(df.format(datumcas)).toString();
    	    // změna formátu času
    	    if (pouze_den == false) {
	    	    if (am_pm) {
					// With no locale argument, the AM/PM marker follows the device default locale
					// rather than GlobalniData.locale. KK runs from 00 to 11.
					df = new SimpleDateFormat("KK:mm a"); // am/pm formát
	    	    } else {
					df = new SimpleDateFormat("HH:mm"); // 24-hodinový formát
	    	    }
    	    	cas = df.format(datumcas);
    	    } else {
    	    	cas = "";
    	    }
		}
		
		return den + " " + cas;
	}
	
	/**
	 * Utila konvertuje datum z databáze do určeného formátu
	 * @param datum určuje prováděné datum v ISO formátu
	 * @param context aktuální kontext
	 * @return datum v formátu pole (den#datum#čas)
	 */
	public static String setDatumPole(String datum, Context context) {
		String den = "", cas = "", nazev_den = "";
		Date datumcas;

    	SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(context);
        boolean am_pm = false;
        if (prefType.getString("display_time", String.valueOf(0)).compareTo("1") == 0) {
        	am_pm = true;
        }

		datumcas = new Date();
		// An empty datum yields "# # " because nazev_den stays "".
		if (datum.compareTo("") == 0) {
			den = " ";
			cas = " ";
		} else {
			// změna formátu data podle národního prostředí
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", GlobalniData.locale);
			String s = datum.replace("T", " ");
    	    try { datumcas = df.parse(s); } catch (ParseException ignored) {}
			df = DateFormat.getDateInstance(DateFormat.SHORT, GlobalniData.locale);
    	    Calendar cal = Calendar.getInstance(); 
    	    cal.setTimeZone(TimeZone.getDefault());
    	    cal.set(datumcas.getYear() + 1900, datumcas.getMonth(), datumcas.getDate());
    	    nazev_den = GlobalniData.nazvy_dnu[cal.get(Calendar.DAY_OF_WEEK) - 1];
    	    // Here names are cut at five characters instead of two, and the time is always
    	    // included.
    	    if (nazev_den.length() > 5) { nazev_den = nazev_den.substring(0, 5) + ". "; }
    	    den = df.format(datumcas);
    	    // změna formátu času
	    	if (am_pm) {
				df = new SimpleDateFormat("KK:mm a"); // am/pm formát
    	    } else {
				df = new SimpleDateFormat("HH:mm"); // 24-hodinový formát
    	    }
    	    cas = df.format(datumcas);
		}
		
		return nazev_den + "#" + den + "#" + cas;
	}

	/**
	 * Utila. Metoda sestaví datum ze dne a měsíce a ze školního roku. Pokud některý údaj chybí, použije se aktuální datum.
	 * @param year určuje školní rok
	 * @param datum určuje výhradně den a měsíc
	 * @return datum ve formátu ISO
	 */
	public static String setDatum(String datum, String year) {
		boolean chybaRok = false, chybaDatum = false;
		int mesic = 0, rok = 0, pozice;
		String smesic = "", sden = "", s;

		if (year.length() > 10) {
			// Takes the four characters that end three before the end, e.g. the start year of a
			// value ending in "YYYY/YY". Strings of ten characters or fewer count as missing.
			s = year.substring(year.length() - 7, year.length() - 3); 
			try { rok = Integer.parseInt(s); } catch (NumberFormatException nfe) { chybaRok = true; }
		} else {
			chybaRok = true;
		}
		
		if (datum.length() > 2) {
			pozice = datum.indexOf(".");
			// The dot must be at index 2 or later, and the last character is dropped as the
			// closing dot. So "05.9." gives day "05" and month "9", while "5.9." is rejected.
			if (pozice > 1) {
				sden = datum.substring(0, pozice);
				smesic = datum.substring(pozice + 1, datum.length() - 1);
				try { 
					// kontrola zda jde o číslice
					mesic = Integer.parseInt(smesic);
					Integer.parseInt(sden); 
				} catch (NumberFormatException nfe) { chybaDatum = true; }
			} else {
				chybaDatum = true;
			}
		} else { 
			chybaDatum = true;
		} 
		
		// Months 1–7 fall in the second calendar year of the school year; August to December keep
		// the start year. When parsing failed mesic is 0, but rok is then not used.
		if (mesic < 8) { rok++; }

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dnesni_datum = dateFormat.format(calendar.getTime());
		SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy");
		String dnesni_rok = dateFormat1.format(calendar.getTime());
		
		// If either part fails, the current date and time come back unchanged; the chybaRok branch
		// rebuilds the same string from the current year.
		if (chybaRok && chybaDatum) {
		} else if (chybaRok) {
			dnesni_datum = dnesni_rok + "-" + dnesni_datum.substring(5);
		} else if (chybaDatum) { 
		} else {
			// Day and month are padded to two digits and the time is fixed at noon.
			if (smesic.length() == 1) { smesic = "0" + smesic; }
			if (sden.length() == 1) { sden = "0" + sden; }
			dnesni_datum = new StringBuffer(String.valueOf(rok)).append("-").append(smesic).append("-").append(sden).append(" 12:00:00").toString();
		}

		return dnesni_datum;
	}

}
