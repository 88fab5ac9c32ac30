/*
 * Converts between Android color ints and six-digit hex strings. It picks black or white for text
 * from the green channel alone, choosing black above 127. kontrolaBarvy accepts only the 0 and 1
 * codes that FormatovaniBarvy produces.
 */
package cz.jalrivik.vascak.assessment.utility;

import android.graphics.Color;

public class UtilityBarvy {
	
	public static int dejCernouBilouColor(int barva) {
		if (Color.green(barva) > 127) {
			return Color.BLACK ;
		} else {
			return Color.WHITE ;
		}
	}

	public static String dejCernouBilouHTML(int barva, boolean hash) {
		// Both branches below overwrite this starting value.
		String cb = "ffffff";
		if (Color.green(barva) > 127) {
			cb = "000000";
		} else {
			cb = "ffffff";
		}
		if (hash == true) { cb = "#" + cb; }
		return cb;
	}

	public static String barvaDoHTML(int color, boolean hash) {
	    // Each channel is 0 to 255, so toHexString gives one or two lowercase digits. The padding
	    // below makes it two: red 10 gives "a", then "0a".
	    String r = Integer.toHexString(Color.red(color));
	    String g = Integer.toHexString(Color.green(color));
	    String b = Integer.toHexString(Color.blue(color));

	    if (r.length() == 1) {
	        r = "0" + r;
	    }
	    if (g.length() == 1) {
	        g = "0" + g;
	    }
	    if (b.length() == 1) {
	        b = "0" + b;
	    }

	    return hash ? "#" + r + g + b :  r + g + b;
	}
	
	/**
	 * On success this returns the decimal text of the color int, not hex. "#FF0000" gives
	 * Color.rgb(255, 0, 0), which is 0xFFFF0000, returned as "-65536". Any failure returns the
	 * input itself.
	 */
	public static String barvaZHTML(String sbarva) {
		int barvaRed = 0; 
		int barvaGreen = 0; 
		int barvaBlue = 0;
		boolean chyba = false;
		
		// The input must hold at least one character for substring(0, 1).
		if (sbarva.substring(0, 1).compareTo("#") == 0) {
			if (sbarva.length() == 7) {
				// When a pair then fails to parse, the string returned is this upper-cased copy.
				sbarva = sbarva.toUpperCase();
				try { barvaRed = Integer.parseInt(sbarva.substring(1, 3), 16); } catch (NumberFormatException nfe) { chyba = true; }
				try { barvaGreen = Integer.parseInt(sbarva.substring(3, 5), 16); } catch (NumberFormatException nfe) { chyba = true; }
				try { barvaBlue = Integer.parseInt(sbarva.substring(5, 7), 16); } catch (NumberFormatException nfe) { chyba = true; }
			} else {
				chyba = true;
			}
			} else {
				chyba = true;
		}
		
		if (chyba == false) {
			return String.valueOf(Color.rgb(barvaRed, barvaGreen, barvaBlue));
		} else {
			return sbarva;
		}
	}

	/**
	 * Metoda, která kontroluje, zda je předaná barva platná (0 nebo 1).
	 * 
	 * @param barva určuje barvu
	 * @return true, pokud je barva v pořádku
	 */
	public static boolean kontrolaBarvy(int barva) {
		if (barva == 0 || barva == 1) {
			return true;
		} else {
			return false;
		}
	}
}
