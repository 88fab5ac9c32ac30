package cz.jalrivik.vascak.assessment.preference;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Tridni metody. */
public class UtilityObrazky {
	/** Je mozna pripona obrazku o znamem formatu.
	 * @param nazev nazev souboru
	 * @return je pripona o znamem formatu */
	public static boolean priponaObrazku(final String nazev) {
		// The check ignores case, so "A.JPG" matches. .gif is not accepted here, unlike
		// priponaObrazkuVse.
		String nazevL = nazev.toLowerCase();
		return  (nazevL.endsWith(".jpg")) ||
				(nazevL.toLowerCase().endsWith(".jpeg")) ||
				(nazevL.toLowerCase().endsWith(".png"));
	}
    
    /** Je mozna pripona obrazku o znamem formatu 
     * ([.jpg)|(.jpeg)|(.png)|(.gif)]).
     * @param nazev nazev souboru
     * @return je pripona o znamem formatu */
    public static boolean priponaObrazkuVse(final String nazev) {
        String nazevL = nazev.toLowerCase();
        return  (nazevL.endsWith(".jpg"))           ||
                (nazevL.toLowerCase().endsWith(".jpeg")) ||
                (nazevL.toLowerCase().endsWith(".png"))  ||
                (nazevL.toLowerCase().endsWith(".gif"));
    }
	
    /** Vrat priponu obrazku. 
     * @param nazev nazev souboru
     * @return pripona */
    public static String dejPriponuObrazku(final String nazev) {
        String nazevL = nazev.toLowerCase();
        // The dot must lie past index 1. "ab.PNG" gives "png", while "a.png" and names without a
        // dot give "".
        if (nazevL.lastIndexOf(".")>1)
                return nazevL.substring(nazevL.lastIndexOf(".")+1);
        return "";
    }

    /** Vrat novy nazev rostoucim poradim cisla. 
     * @param cesta cesta k adresari
     * @param soubor nazev souboru s cestou a priponou
     * @return novy nazev */
    public static String dejNovyNazev(final String cesta, final String soubor) {
    	ArrayList<String> alist = new ArrayList<String>();
    	ArrayList<Integer> alistcisla = new ArrayList<Integer>();
    	File f = new File(cesta);
    	f.listFiles();
    	FileFilter fileFilter = new FileFilter() {
    		@Override
    		public boolean accept(File file) {
    			return !file.isHidden() && !file.isDirectory();
    		}
    	};
    	// cesta must name a readable directory. listFiles returns null otherwise, and the sort
    	// would then throw.
    	File[] soubory = f.listFiles(fileFilter);
    	Arrays.sort(soubory);
    	int pocet = soubory.length;
    	// soubor must start with cesta and contain a dot, and cesta must end with a separator,
    	// because names are appended directly to it. For example, "/obr/" with "/obr/foto.png"
    	// gives the base "foto".
    	String nazevBezPripSoubor = soubor.substring(cesta.length(),soubor.lastIndexOf("."));
    	String nazevBezPripSoubory;
    	for (int i =0; i<pocet; i ++ ) {
    		// The name without its last extension; a name without a dot is taken whole.
    		nazevBezPripSoubory = soubory[i].getName().replaceFirst("\\.[^.]*$", "");
    		if (nazevBezPripSoubory.length()>=nazevBezPripSoubor.length()) {
    			// Keeps the suffix after a matching prefix. With base "foto", the files foto.png,
    			// foto1.png, foto12.jpg and fotoalbum.png give "1", "12" and "album"; an empty
    			// suffix is skipped.
    			if (nazevBezPripSoubory.substring(0, (nazevBezPripSoubor).length()).compareTo(nazevBezPripSoubor) == 0) {
    				//Shoda na nazevBezPripSoubor - tj. nalezen podobny soubor
    				String zbytek = nazevBezPripSoubory.substring(nazevBezPripSoubor.length());
    				if (zbytek.compareTo("")!=0) alist.add(zbytek);
    			}
    		}
    	}
    	String s;
    	if (alist.size()==0) {
    		// With no suffixed file the result is base plus 1 and the lowercased extension of
    		// soubor, e.g. "/obr/foto1.png".
    		s = new StringBuffer(cesta).append(nazevBezPripSoubor).append("1.").append(dejPriponuObrazku(soubor)).toString();
    	} else {
    		//Rozbalit do cisel
    		for (int i =0; i< alist.size(); i++){
				try {
					// Non-numeric suffixes such as "album" are dropped, and "-3" parses as -3.
					int cislo = Integer.parseInt(alist.get(i));
					alistcisla.add(cislo);
				} catch (NumberFormatException e) {
				}  
    		}
    		Collections.sort(alistcisla);
    		//Vyber nejvyssi a pricti jednicku
    		int dalsi = alistcisla.isEmpty() ? 1 : alistcisla.get(alistcisla.size()-1)+1;
    		s = new StringBuffer(cesta).append(nazevBezPripSoubor).append(String.valueOf(dalsi)).append(".").append(dejPriponuObrazku(soubor)).toString();
    	}
    	
    	return s;
    }

} // UtilityObrazky class
