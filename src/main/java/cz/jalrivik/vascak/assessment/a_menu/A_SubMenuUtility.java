/*
 * Static string helpers used to parse SQL text, with no shared state. insertSQL calls
 * odstranitPosledniZnak, vlozitInsert and vlozitValues in that order to normalise an INSERT, then
 * uses pocetZnaku and odstranitApostrofy while splitting out values. odstranitKomentare strips
 * block comments. Each helper returns a new string.
 */
package cz.jalrivik.vascak.assessment.a_menu;

public final class A_SubMenuUtility {
	
	/** Pocet vyskytu retezce ve vete */
	public static int pocetZnaku(String hledam, String veta){
		int pocet = 0;
		
		// Counts non-overlapping matches, resuming just past each hit: searching "aa" in "aaaa"
		// gives 2, and in "aaa" gives 1.
		while (true) {
			int pozice = veta.indexOf(hledam);
			if (pozice > -1){
				
				if (pozice > -1){
					pocet++;
					veta = veta.substring(pozice+hledam.length());
				}		
				
			} else {
				break;
			}
		}		

		return pocet;
	}
	
	/** Odstranit posledni znak (pouze jeden) */
	public static String odstranitPosledniZnak(String veta, String znak){
		veta = veta.trim();
		// Needs at least two characters and drops only one trailing marker: "x;;" becomes "x;",
		// and a lone ";" is left as it is.
		if (veta.length() > 1 && veta.substring(veta.length()-1).compareTo(znak) == 0 ) {
			return veta.substring( 0 , veta.length()-1 );
		}
		
		return veta;
	}
	
	
	public static String vlozitInsert(String veta){
		veta = veta.trim();
		int pozice = veta.toUpperCase().indexOf("INTO");
		// Adds a space after the first INTO, matched without regard to case: "INSERT INTO`t`"
		// becomes "INSERT INTO `t`".
		String vysledek = veta.substring(0, pozice + "INTO".length()) + " " +veta.substring( pozice + "INTO".length() );
			
		// Repeats until no double space is left, so any run of spaces anywhere, including inside
		// quoted values, collapses to one.
		while (true){
			if (vysledek.indexOf("  ") > -1){
				vysledek = vysledek.replaceAll ("  ", " ");
			} else {
				break;
			}
		}
		
		
		return vysledek;
	}
	
	public static String vlozitValues(String veta){
		veta = veta.trim();
		String nahradit = ") VALUES (";
		String hledam = ")VALUES(";
		String velka_veta = veta.toUpperCase();
		// Matching uses an uppercased copy, so "(a)values(1)" becomes "(a) VALUES (1)" with VALUES
		// in upper case.
		int pozice = velka_veta.indexOf(hledam);
		
		// Vlozena mezera za ) a pred (
		if (pozice > -1){
			veta = veta.substring(0, pozice) + nahradit + veta.substring( pozice + hledam.length() );
		}

		hledam = ")VALUES (";
		pozice = velka_veta.indexOf(hledam);
		if (pozice > -1){
			veta = veta.substring(0, pozice) + nahradit + veta.substring( pozice + hledam.length() );
		}

		hledam = ") VALUES(";
		pozice = velka_veta.indexOf(hledam);
		if (pozice > -1){
			veta = veta.substring(0, pozice) + nahradit + veta.substring( pozice + hledam.length() );
		}
		
		// The same three spacings are normalised after a backquoted name: "`t`VALUES(1)" becomes
		// "`t` VALUES (1)".
		nahradit = "` VALUES (";
		hledam = "`VALUES(";
		pozice = velka_veta.indexOf(hledam);
		
		// Vlozena mezera za ` a pred (
		if (pozice > -1){
			veta = veta.substring(0, pozice) + nahradit + veta.substring( pozice + hledam.length() );
		}
		
		hledam = "`VALUES (";
		pozice = velka_veta.indexOf(hledam);
		if (pozice > -1){
			veta = veta.substring(0, pozice) + nahradit + veta.substring( pozice + hledam.length() );
		}

		hledam = "` VALUES(";
		pozice = velka_veta.indexOf(hledam);
		if (pozice > -1){
			veta = veta.substring(0, pozice) + nahradit + veta.substring( pozice + hledam.length() );
		}

		return veta;
	}
	
	
	public static String odstranitApostrofy(String veta){
		veta = veta.trim();
		
		// Strips a trailing quote only when a leading quote was removed: "'abc'" gives "abc",
		// "abc'" stays unchanged, and "''" gives an empty string.
		if (veta.length() > 1 && veta.substring(0, 1).compareTo("'") == 0){
			veta = veta.substring( 1 );
			if ( veta.substring(veta.length()-1).compareTo("'") == 0){
				veta = veta.substring(0, veta.length()-1);
			}
		}
		
		return veta;
	}
	
	
	/** Odstraneni komentaru */
	public static String odstranitKomentare( String dotaz ){
		String retezec = dotaz;
		
		while (true) {
			if (retezec.contains("*/")){
				// Odstraneni prvniho komentare /* ... */
				int pozice1 = retezec.indexOf("/*");
				// Without an opening marker before the first "*/", the comment runs from the start.
				if (pozice1 == -1 || pozice1 > retezec.indexOf("*/")) pozice1 = 0;
				
				int pozice2 = retezec.indexOf("*/");
				if (pozice2 == -1){
					pozice2 =  0;
				} else {
					pozice2 += 2;
				}
				
				retezec = retezec.substring(0, pozice1) + retezec.substring(pozice2);
		    } else {
				break;
			}
		}
		
		return retezec;
	}
	
	
	
} // Konec tridy
