/*
 * Formats a float with a set number of decimals, using the decimal separator of
 * GlobalniData.locale.
 */
package cz.jalrivik.vascak.assessment.utility;

import cz.jalrivik.vascak.assessment.GlobalniData;

import java.text.DecimalFormatSymbols;

public class UtilityCisla {

	// metoda vraci cislo ve zvolenem poctu desetinnych mist ve tvaru retezce
	public static String pocetDesetin(float cislo, int pocet_desetin) {
        float nasobek = (float) Math.pow(10,pocet_desetin);
        // With 2 decimals, 2.5 rounds to round(250) / 100, which gives "2.5". The loop pads it to
        // "2.50", and a Czech locale returns "2,50". With 0 decimals, 2.7 gives "3.0", because
        // padding only adds digits.
        String odeslat = String.valueOf(Math.round(nasobek * cislo) / nasobek);
        int pozice = odeslat.indexOf(".");
        if (pozice > -1) {
        	int pocet = odeslat.length() - pozice - 1;
        	for (int i = pocet; i < pocet_desetin; i++) {
        		odeslat = odeslat + "0";
        	}
        } else {
        	odeslat = odeslat + ".";
        	for (int i = 0; i < pocet_desetin; i++) {
        		odeslat = odeslat + "0";
        	}
        }
        DecimalFormatSymbols tecka = new DecimalFormatSymbols(GlobalniData.locale);
        return odeslat.replace(".", Character.toString(tecka.getDecimalSeparator()));
	}

}
