package cz.jalrivik.vascak.assessment.utility;

import android.content.Context;

import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class UtilityZvuk {

	/**
	 * Metoda zajistí vyslovnost (přepsání) dané fráze na jinou - ve školním adresáři na sdílené kartě v souboru pronunciation.txt lze zadat přepis.
	 * @param jmeno určuje přepisovanou frázi
	 * @return přepis fráze
	 */
	public static String vyslovnost(String jmeno) {
		// Each "phrase=replacement" line is applied in file order as a literal replacement, so
		// later lines act on the output of earlier ones. A missing file leaves jmeno as it was; a
		// read error keeps the replacements made so far.
		int stavKarty; 
		String soubor;
		String[] jmena;
		BufferedReader br;
		
		// The file is read only when Utility.jeKartaPouzitelna() returns 0.
		stavKarty = Utility.jeKartaPouzitelna();
		if (stavKarty == 0) {
			Utility.vytvorAdresarnaKarte("");
			soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/").append("/pronunciation.txt").toString();
			try {
				br = new BufferedReader(new FileReader(soubor));
				String line;
				while ((line = br.readLine()) != null) {
					if (line.length() > 0) {
						// indexOf > 0 skips lines whose phrase before "=" is empty.
						if (line.indexOf("=") > 0) {
							// limit -1 zachová prázdný přepis za "="
							jmena = line.split("=", -1); 
							// When a line has more than one "=", the text after the second "=" is
							// ignored.
							jmeno = jmeno.replace(jmena[0], jmena[1]);
						}
					}
				}
				br.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
		
		return jmeno;
	}

	/**
	 * Metoda vrátí texty začátku nebo konce věty - výchozí texty se přepíší obsahem souboru na kartě.
	 * @param context určuje kontext
	 * @param cislo určuje, zda jde o začátek věty (1) nebo její konec
	 * @return pole textů
	 */
	public static String[] zajistitLABEL(Context context, int cislo) {
		int stavKarty; 
		String soubor;
		ArrayList<String> alist = new ArrayList<String>();
		BufferedReader br;

		// výchozí texty; pokud je karta dostupná, nahradí se obsahem souboru
			if (cislo == 1) {
				// Three defaults each, the last a single space. The Czech texts are used when the
				// locale country is CZ; otherwise the numbered string resources are used.
				if (GlobalniData.locale.getCountry().compareToIgnoreCase("CZ") == 0) {
					alist.add("K tabuli půjde");
					alist.add("Vyzkoušen bude");
					alist.add(" ");
				} else {
					alist.add(context.getResources().getString(R.string.beginning_of_the_sentence) + " 1");
					alist.add(context.getResources().getString(R.string.beginning_of_the_sentence) + " 2");
					alist.add(" ");
				}
			} else {
				if (GlobalniData.locale.getCountry().compareToIgnoreCase("CZ") == 0) {
					alist.add("a střemhbitě");
					alist.add("a svižně");
					alist.add(" ");
				} else {
					alist.add(context.getResources().getString(R.string.end_of_the_sentence) + " 1");
					alist.add(context.getResources().getString(R.string.end_of_the_sentence) + " 2");
					alist.add(" ");
				}
			}
			

		stavKarty = Utility.jeKartaPouzitelna();
		if (stavKarty == 0) {
			Utility.vytvorAdresarnaKarte("");
			// cislo 1 reads header.txt; any other value reads footer.txt.
			if (cislo == 1) {
				soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/").append("/header.txt").toString();
			} else {
				soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/").append("/footer.txt").toString();
			}
			File f = new File(soubor);
			boolean exists = f.exists();
			if (exists) {
				try {
					br = new BufferedReader(new FileReader(soubor));
					String line; 
					int i = 0;
					// Once the file has a line, its non-empty lines replace every default. A line
					// of spaces is kept, since only length 0 is skipped. An IOException leaves the
					// lines read so far. An empty file keeps the defaults and gets them written.
					while ((line = br.readLine()) != null) {
						if (i == 0) alist.clear();
						if (line.length() > 0) {
							alist.add(line);
						}
						i++;
					}
					br.close();
					
					if (i == 0) {
						File file = new File(soubor);
						FileWriter outFile = new FileWriter(file);
						PrintWriter out = new PrintWriter(outFile);
						for (i = 0; i < alist.size(); i++) {
							out.println(alist.get(i));
						}
						out.close();
						outFile.close();
					}
				} catch (IOException e) {
				}
			} else {
				// A missing file is created holding the default lines, and the defaults are
				// returned.
				File file = new File(soubor);
				try {
					file.createNewFile();
					FileWriter outFile = new FileWriter(file);
					PrintWriter out = new PrintWriter(outFile);
					for (int i = 0; i < alist.size(); i++) {
						out.println(alist.get(i));
					}
					out.close();
					outFile.close();
				} catch (IOException e) {
				}
			}
		}
		
		return alist.toArray(new String[alist.size()]);
	}

}
