package cz.jalrivik.vascak.assessment.a_menu;

import java.util.ArrayList;

public class A_SubMenuDotazSQL {
	
	/** Rozliseni typu SQL dotazu - vratit podtridu, pokud to je zadany dotaz a neni, tak null */ 
	public Object getType(String dotaz){
		// Case-insensitive prefix check. "INSERT" alone and every other statement return null.
		if (dotaz.length() > "INSERT".length() && dotaz.substring(0,  "INSERT".length()).toUpperCase().compareTo("INSERT") == 0 ){
			return new insertSQL(dotaz);
		}
		
		return null;
	}
	
	
	/** Trida INSERT INTO SQL dotazu */
	public class insertSQL {
		private String dotaz;
		
		/**
		 * The order matters: getters split on single spaces and expect "INSERT INTO <table> ...
		 * VALUES (...)" after these three steps.
		 */
		insertSQL(String dotaz){
			// Odstraneni koncoveho znaku ;
			this.dotaz = A_SubMenuUtility.odstranitPosledniZnak(dotaz, ";");
			
			// Vlozit mezeru za INTO
			this.dotaz = A_SubMenuUtility.vlozitInsert(this.dotaz);
			
			// Vlozit mezery kolem VALUES pokud nejsou
			this.dotaz = A_SubMenuUtility.vlozitValues(this.dotaz);
		}
		
		public String getDotaz(){
			return dotaz;
		}
		
		/**
		 * Token 2 after "INSERT INTO", without backticks. For example, "INSERT INTO `zak` (a)
		 * VALUES (1)" gives "zak". Returns an empty string if there are fewer than three tokens.
		 */
		public String getTableName(){
			String nazev = "";
			String delimiter = " ";
			String[] pole = dotaz.split(delimiter);
			
			if (pole.length > 2){
				nazev = pole[2].trim().replaceAll("`", "");
			}
			return nazev;
		}
		
		/**
		 * Returns the listed column names, or "1", "2", ... one per value when there is no column
		 * list. Returns null if there are fewer than three tokens.
		 */
		public String[] getSloupce(){
			String sloupce = "";
			int pozice_values = 0;
			String[] pole = dotaz.split(" ");

			if (pole.length > 2 ){
				for (int i=3 ; i<pole.length ; i++){
					if (pole[i].toUpperCase().trim().compareTo("VALUES") == 0 ){
						pozice_values = i;
						break;
					}
				}
				
				// A value above 3 means tokens stand between the table name and VALUES, i.e. a
				// column list.
				if (pozice_values > 3){
					// Nazvy sloupcu jsou uvedeny pred VALUES
					for ( int i=3 ; i<pozice_values ; i++ ) {
						// Spojeni casti s nazvy sloupcu
						sloupce += pole[i].trim();
					}
					
					// rozdeleni poli
					String[] nazvy = sloupce.split(",");
					
					for ( int j=0 ; j<nazvy.length ; j++ ) {
						// odstraneni zavorky prvniho
						if (j == 0) nazvy[j] = nazvy[j].substring(1);
						
						// odstraneni zavorky posledniho
						if (j == nazvy.length-1) nazvy[j] = nazvy[j].substring(0, nazvy[j].length()-1);
						
						// odstraneni zpetnych apostrofu `
						nazvy[j] = nazvy[j].replaceAll("`", "");
					}
					return nazvy;
					
				} else {
					// Bez nazvu sloupcu - sloupce jsou cislovany podle poctu hodnot
					for ( int i=4 ; i<pole.length ; i++ ) {
						sloupce += pole[i];
					}
					// odstraneni prvniho znaku
					sloupce = sloupce.substring(1);
					
					ArrayList<String> seznam = new ArrayList<String>();
					String cely_sloupec = "";
					int i=0;

					while (true) {
						int pozice = sloupce.indexOf(",");
						if (pozice > -1){
							String sloupec = sloupce.substring(0,pozice);
							sloupce = sloupce.substring(pozice+1);
						
							cely_sloupec += sloupec;
							
							// A comma inside quotes leaves an odd apostrophe count, so pieces are
							// joined until the count is even.
							if (A_SubMenuUtility.pocetZnaku("'", cely_sloupec) % 2 == 0){
								seznam.add(String.valueOf(++i));								
								cely_sloupec = "";
							}
						} else {
							break;
						}
					}
					
					// The last value has no trailing comma, so it is counted here.
					seznam.add(String.valueOf(seznam.size()+1));
					return seznam.toArray(new String[seznam.size()]);
				}
			}
			
			return null;
		}
		
		/**
		 * Returns the values in order, with quoted commas kept and outer apostrophes removed. For
		 * example, "VALUES (1,'a,b')" gives "1" and "a,b".
		 */
		public String[] getHodnoty(){
			String sloupce = "";
			int pozice_values = 0;
			String[] pole = dotaz.split(" ");
						
			if (pole.length > 2) {
				for ( int i=3 ; i<pole.length ; i++ ) {
					if (pole[i].toUpperCase().trim().compareTo("VALUES") == 0 ){
						pozice_values = i;
						break;
					}
				}
				
				for ( int i=pozice_values+1 ; i<pole.length ; i++ ) {
					sloupce += " " + pole[i];
				}
				
				sloupce = sloupce.trim().substring(1);
				
				ArrayList<String> seznam = new ArrayList<String>();
				String cely_sloupec = "";
				
				while (true) {
					int pozice = sloupce.indexOf(",");
					if (pozice > -1){
						// Untrimmed, so a quoted value keeps the spaces around its commas.
						String sloupec = sloupce.substring(0,pozice);
						sloupce = sloupce.substring(pozice+1);
 
						cely_sloupec += sloupec;
						
						if (A_SubMenuUtility.pocetZnaku("'", cely_sloupec) % 2 == 0){
							seznam.add(A_SubMenuUtility.odstranitApostrofy(cely_sloupec.trim()));								
							cely_sloupec = "";
							
						} else {
							// Puts back the comma removed by the split, since it belongs to a
							// quoted value.
							cely_sloupec += ",";
						}
						
					} else {
						// Pridat posledni hodnotu az po )
						sloupce = sloupce.substring( 0 , sloupce.lastIndexOf(")"));
						seznam.add(A_SubMenuUtility.odstranitApostrofy( (cely_sloupec+sloupce).trim() ));
						break;
					}
				}
				
				return seznam.toArray(new String[seznam.size()]);
			}
			
			return null;
		}
		
		
	}
}
