package cz.jalrivik.vascak.assessment.a_menu;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.utility.Utility;
import cz.jalrivik.vascak.assessment.utility.UtilityBarvy;
import cz.jalrivik.vascak.assessment.utility.UtilityCisla;
import cz.jalrivik.vascak.assessment.utility.UtilityDatum;
import cz.jalrivik.vascak.assessment.utility.UtilityText;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class A_SubMenuExport extends ListActivity {
	ProgressDialog dialog;
	
	private A_AssessmentDbAdapter mDbHelper;

	private boolean[] export_html;
	private Context context;
	
	private class ExportNovyTask extends AsyncTask<Integer, String, Integer> {
		private String CHYBA = "";
		
		/*
		 * Exportuje aktuální znamkování do prohlížečem čitelného html formátu.
		 */
		private boolean exportZnamkovaniHTML_1(int id_class, boolean otevrit, boolean vsechny) {
			// Reset per call, because one task run may export several classes.
			CHYBA = "";
			String chyba = "";
						
			// nastavení
			SharedPreferences pref_type = PreferenceManager.getDefaultSharedPreferences(A_SubMenuExport.this.context);
			// Defaults to two decimal places when the preference is unset.
			int pocet_desetin = pref_type.getInt("number_of_decimal_places", 2);
			
			// soubory a cesty			
			String cesta = new StringBuffer(GlobalniData.CESTA_SCHOOL)
				.append("/html/")
				.append(GlobalniData.NAZEV_ASSESSMENT)
				.append("/").toString();
			
			mDbHelper.open();
			
			// zjisti jméno třídy
			String[] poleNazvu = dejNazevSouboru(id_class);
			String nazev = poleNazvu[0]; // celý název třídy
			String nazev_souboru = Utility.toAscii(nazev); // název souboru
			if (nazev_souboru.length() == 0) nazev_souboru = GlobalniData.NAZEV_ASSESSMENT; // defaultní název souboru
			
			// k názvu přidá podtržítko a c
			if (export_html[0]) {
				// The "_c" suffix marks the date-column variant. The select below must append the
				// same suffix so its links resolve to the exported files.
				nazev_souboru += "_c";
			}
			publishProgress(new String[] {nazev});
			
			int pokrok, pocet_bunek, prirustek, prekryv;

			pokrok = dialog.getProgress();
			// Each student and each grade is ticked twice, once in the counting pass and once
			// while writing rows, hence the factor 2.
			pocet_bunek = (mDbHelper.dejPocetZaku(id_class) + mDbHelper.dejPocetZnamek(id_class)) * 2;			
			// prekryv is the part of the shared bar reserved for this class, placed so that it
			// ends at the bar's maximum.
			prekryv = dejNasobekVetsiNez(dialog.getMax() - pokrok, pocet_bunek);
			pokrok = dialog.getMax() - prekryv;
			
			// Ticks per cell when all classes are exported, e.g. 120 / 30 = 4.
			prirustek = Math.round(prekryv / pocet_bunek);
			if (vsechny) {
				dialog.setSecondaryProgress(pokrok);	
			}
			else {
				// A single-class export drives the main bar alone, scaled to this class's cell
				// count.
				prirustek = 0;
				dialog.setProgress(0);
				dialog.setMax(pocet_bunek);
			}
			
			// soubory js a css
			Utility.copyFileFromAssets("assessment.css", new StringBuffer(GlobalniData.CESTA_SCHOOL)
				.append("/html/")
				.append(GlobalniData.NAZEV_ASSESSMENT)
				.append("/assessment.css").toString(), A_SubMenuExport.this.context);
			Utility.copyFileFromAssets("assessment.js", new StringBuffer(GlobalniData.CESTA_SCHOOL)
				.append("/html/")
				.append(GlobalniData.NAZEV_ASSESSMENT)
				.append("/assessment.js").toString(), A_SubMenuExport.this.context);
			Utility.copyFileFromAssets("sorttable.js", new StringBuffer(GlobalniData.CESTA_SCHOOL)
				.append("/html/")
				.append(GlobalniData.NAZEV_ASSESSMENT)
				.append("/sorttable.js").toString(), A_SubMenuExport.this.context);
			
			//obrázky
			ulozitObrazek("/html/" + GlobalniData.NAZEV_ASSESSMENT + "/i24_up.png", R.drawable.i24_up);
			ulozitObrazek("/html/" + GlobalniData.NAZEV_ASSESSMENT + "/i24_down.png", R.drawable.i24_down);
		
			// název souboru
			cesta = new StringBuffer(cesta)
				.append(nazev_souboru)
				.append(".html").toString();
			
			int typ_znamkovani = mDbHelper.dejTypZnamkovani(id_class);
			
			// soubor
			File file = new File(cesta);			
			try {
					// An existing file is fine here; the stream below truncates and overwrites it.
					file.createNewFile();
			}
			catch (IOException e) {
				CHYBA = A_SubMenuExport.this.getResources().getString(R.string.error_creating_file);
				return false;
			}
			
			FileOutputStream fos = null;
			
			try {
		        fos = new FileOutputStream(file);
		    } 
			catch (IOException e) { 
		        CHYBA = A_SubMenuExport.this.getResources().getString(R.string.error_writing_to_file);
		        return false;
	        }
							
			try {
				// jmeno_class.html
				// nadpis + css
				String[] html_array = A_SubMenuExport.this.getResources().getStringArray(R.array.html_1);
				for (int i = 0; i < html_array.length; i++) {
					// A "#" line in the html_1 resource is replaced by the class name.
					if (html_array[i].compareTo("#") == 0) {
						fos.write(nazev.getBytes());
					}
					else {
						fos.write(html_array[i].getBytes());
					}
					fos.write("\r\n".getBytes());
				}
				
				// The class names generated here (.cellA_ for average colours, .cell_ for weight
				// colours) must match the names written into the cells with barvaDoHTML(...,
				// false).
				fos.write("<style type=\"text/css\">\r\n".getBytes());
				fos.write("<!--\r\n".getBytes());
				// css pro jednotlivé znamky, barva dle průměrů
				Cursor cursor = mDbHelper.dejDruhyZnamkovaniPrumeryASC(typ_znamkovani);
				while (cursor.moveToNext()) {
					int barva = cursor.getInt(1);
					// cellA
					fos.write((".cellA_" + UtilityBarvy.barvaDoHTML(barva, false) + " {\r\n").getBytes());
					fos.write(("background-color: " + UtilityBarvy.barvaDoHTML(barva, true) + ";\r\n").getBytes());
					fos.write(("color: " + UtilityBarvy.dejCernouBilouHTML(barva, true) + ";\r\n").getBytes());
					fos.write("}\r\n".getBytes());
				}
				cursor.close();
				// css pro jednotlivé známky, barva dle jejich váhy
				cursor = mDbHelper.dejDruhyZnamkovaniVahy(typ_znamkovani);
				while (cursor.moveToNext()) {
					int barva = cursor.getInt(2);
					// cell_
					fos.write((".cell_" + UtilityBarvy.barvaDoHTML(barva, false) + " {\r\n").getBytes());
					fos.write(("color: " + UtilityBarvy.barvaDoHTML(barva, true) + ";\r\n").getBytes());
					fos.write("}\r\n".getBytes());
				}
				cursor.close();
				
				fos.write("-->\r\n".getBytes());
				fos.write("</style>\r\n".getBytes());
				
				html_array = A_SubMenuExport.this.getResources().getStringArray(R.array.html_all);
				for (int i = 0; i < html_array.length; i++) {
					fos.write(html_array[i].getBytes());
					fos.write("\r\n".getBytes());
				}
				fos.write("</head>\r\n".getBytes());
				fos.write("</body>\r\n".getBytes());
				html_array = A_SubMenuExport.this.getResources().getStringArray(R.array.html_2);
				for (int i = 0; i < html_array.length; i++) {
					fos.write(html_array[i].getBytes());
					fos.write("\r\n".getBytes());
				}
				
				// select znamkování
				int index = 0;
				fos.write("<select size=\"1\" id=\"Assessment\" class=\"assessment\" onchange=\"change_Assessment()\">\r\n".getBytes());
				cursor = mDbHelper.dejZnamkovani("title1, title2, title3");
				while (cursor.moveToNext()) {
					int id_vsechny = cursor.getInt(0);
					String poleNazvuVsech[] = dejNazevSouboru(id_vsechny);
					
					fos.write("<option value=\"".getBytes());
					// Same naming rule as for this file, so each option value matches the file
					// name of that class's export.
					poleNazvuVsech[0] = Utility.toAscii(poleNazvuVsech[0]);
					if (poleNazvuVsech[0].length() == 0) {
						poleNazvuVsech[0] = GlobalniData.NAZEV_ASSESSMENT;
					}
					fos.write(poleNazvuVsech[0].getBytes());
					if (export_html[0]) 
						fos.write("_c.html".getBytes()); 
					else 
						fos.write(".html".getBytes());
					if (index % 2 == 1) 
						fos.write("\" class=\"even\"".getBytes()); 
					else 
						fos.write("\" class=\"odd\"".getBytes());
					// The class being exported is preselected in the switcher.
					if (id_vsechny == id_class) 
						fos.write("selected=\"selected\">\r\n".getBytes());
					else 
						fos.write(">\r\n".getBytes());
					fos.write(poleNazvuVsech[2].getBytes());
					fos.write(" ".getBytes());
					fos.write(cursor.getString(4).getBytes());
					fos.write("\r\n".getBytes());
					fos.write("</option>\r\n".getBytes());
					
					index++;
				}
				cursor.close();
				fos.write("</select>\r\n".getBytes());
				
				// žáci ve třídě
				cursor = mDbHelper.dejZaky(id_class);
				int pocet_zaku = cursor.getCount();
				int[] pole_id = new int[pocet_zaku];
				index = 0;
				while (cursor.moveToNext()) {
					int id_zaka = cursor.getInt(0);
					pole_id[index] = id_zaka;
					index++;
				}
				cursor.close();
				
				// druhy vah x barva 
				int pocet_vah = mDbHelper.dejPocetDruhuZnamkovaniVahy(typ_znamkovani);
				cursor = mDbHelper.dejDruhyZnamkovaniVahy(typ_znamkovani);
				String[] popis_vah = new String[pocet_vah];
				int[] hodnoty_vah = new int[pocet_vah];
				int[] barvy_vah = new int[pocet_vah];
				String[] druhy_vah = new String[pocet_vah];
				index = 0;
				while (cursor.moveToNext()) {
					hodnoty_vah[index] = cursor.getInt(1);
					barvy_vah[index] = cursor.getInt(2);
					druhy_vah[index] = cursor.getString(3);
					popis_vah[index] = cursor.getString(4);				
					index++;
				}
				cursor.close();
				
				// druhy známek x hodnota
				cursor = mDbHelper.dejDruhyZnamkovaniZnamkyID(typ_znamkovani);
				// Indexed by the grade value itself, so valid grades are 0..length-1.
				float[] hodnoty_znamek = new float[cursor.getCount()];
				String[] druhy_znamek = new String[cursor.getCount()];
				index = 0;
				while (cursor.moveToNext()) {
					hodnoty_znamek[index] = cursor.getFloat(2);
					druhy_znamek[index] = cursor.getString(1);
					index++;
				}
				cursor.close();
				
				// ASC průměry
				cursor = mDbHelper.dejDruhyZnamkovaniPrumeryASC(typ_znamkovani);
				// Thresholds are in ascending order. An average takes the colour of the first
				// threshold it does not exceed, and keeps -1 if it exceeds them all.
				float[] ASC_prumery = new float[cursor.getCount()];
				int[] ASC_color = new int[cursor.getCount()];
				index = 0;
				while (cursor.moveToNext()) {
					ASC_prumery[index] = cursor.getFloat(0);
					ASC_color[index] = cursor.getInt(1);
					index++;
				}
				cursor.close();
				
				// známky žáka
				float[] prumery_znamek_zaka = new float[pocet_zaku];
				int[] pocty_znamek_zaka = new int[pocet_zaku];
				int pocet_znamek = 0;
				
				String datum;
				int id_vahy, znamka, id_zaka;
				
				// popisky jednotlivých sloupců známek
				String[] nadpisy;
				
				// In this mode each grade column stands for one weight on one day, so grades from
				// the same day line up across students. The other mode just lists each student's
				// grades in query order.
				if (export_html[0]) {
					// Counts the grades of each weight index that one student got on one day.
					class ZnamkaDenVaha {
						int[] vahy;
						
						public ZnamkaDenVaha() {
							vahy = new int[pocet_vah];
							for (int i = 0; i < pocet_vah; i++) {
								vahy[i] = 0;
							}
						}
						
						public void pridat(int index) {
							vahy[index]++;
						}
					}
					
					// pro jednoho žáka napočítá váhy známek, které dostal v jeden den
					TreeMap<Integer, ZnamkaDenVaha> znamkyDenVahaDocasna = new TreeMap<Integer, ZnamkaDenVaha>();
					// pro každý den maximální počet známek každé váhy ve třídě
					TreeMap<Integer, ZnamkaDenVaha> znamkyDenVahaMax = new TreeMap<Integer, ZnamkaDenVaha>();
					znamkyDenVahaMax.clear();
					for (index = 0; index < pocet_zaku; index++) {
						if (vsechny) {
							dialog.incrementSecondaryProgressBy(prirustek);
						}
						// One tick per student here, plus one per counted grade below, matching
						// the counting half of pocet_bunek.
						dialog.incrementProgressBy(1);
						prumery_znamek_zaka[index] = 0;
						pocty_znamek_zaka[index] = 0;
						
						znamkyDenVahaDocasna.clear();
						
						String jmeno_zaka = mDbHelper.dejJmenoZaka(id_class, pole_id[index]);
						cursor = mDbHelper.dejZnamkyZaka(id_class, pole_id[index]);
						while (cursor.moveToNext()) {
							datum = cursor.getString(1);
							id_vahy = cursor.getInt(3);
							znamka = cursor.getInt(2);
							// id_vahy is used directly as an index into the weight arrays, so any
							// value outside 0..pocet_vah-1 is reported as an incorrect grade
							// instead of being counted.
							if (id_vahy < pocet_vah) {
								// jo je to div, ale bere jako long, takže reálně 1000 !!!
								long den = UtilityText.datumNaCisloDne(datum) / 1000;
								if (znamkyDenVahaDocasna.containsKey((int)den)) {
									ZnamkaDenVaha znamkaDenVaha = znamkyDenVahaDocasna.get((int)den);
									znamkaDenVaha.pridat(id_vahy);
								}
								else {
									ZnamkaDenVaha znamkaDenVaha = new ZnamkaDenVaha();
									znamkyDenVahaDocasna.put((int)den, znamkaDenVaha);
									
									znamkaDenVaha.pridat(id_vahy);
								}
								if (znamka < druhy_znamek.length) {
									if (vsechny) {
										dialog.incrementSecondaryProgressBy(prirustek);
									}
									dialog.incrementProgressBy(1);
									// pocty holds the sum of weights and prumery holds the
									// weighted sum of grade values; they are divided later. Grade
									// values 1 (weight 2) and 3 (weight 1) give (2·1 + 1·3) / 3 =
									// 1.67.
									pocty_znamek_zaka[index] += hodnoty_vah[id_vahy];
									prumery_znamek_zaka[index] += hodnoty_vah[id_vahy] * hodnoty_znamek[znamka];
								}
								else {
									chyba += jmeno_zaka + " " +	datum + " " + A_SubMenuExport.this.getResources().getString(R.string.incorrect_grade) +  "<br />\r\n";
								}
							}
							else {
								chyba += jmeno_zaka + " " + datum + " " + A_SubMenuExport.this.getResources().getString(R.string.incorrect_grade) + "<br />\r\n";
							}
						}
						cursor.close();
						
						// přidat žáka do mapy maximálních množství známek
						for (Map.Entry<Integer, ZnamkaDenVaha> entry : znamkyDenVahaDocasna.entrySet()) {
							// The first student with a grade on a day stores their own counter
							// object as that day's maximum. This is possible because each student
							// gets fresh objects, and clear() only drops the map entries.
							if (!znamkyDenVahaMax.containsKey(entry.getKey())) {
								ZnamkaDenVaha znamkaDenVaha = znamkyDenVahaDocasna.get(entry.getKey());
								znamkyDenVahaMax.put(entry.getKey(), znamkaDenVaha);
							}
							
							ZnamkaDenVaha znamkaDenVahaMax = znamkyDenVahaMax.get(entry.getKey());
							for (int j = 0; j < pocet_vah; j++) {
								// ponechat maximum
								if (entry.getValue().vahy[j] > znamkaDenVahaMax.vahy[j]) {
									znamkaDenVahaMax.vahy[j] = entry.getValue().vahy[j];
								}
							}
						}
					}
					
					// celkový počet sloupců známek
					for (Map.Entry<Integer, ZnamkaDenVaha> entry : znamkyDenVahaMax.entrySet()) {
						for (int j = 0; j < pocet_vah; j++) {
							if (entry.getValue().vahy[j] > 0) {
								pocet_znamek += entry.getValue().vahy[j];
							}
						}
					}
					
					int k = 0;
					nadpisy = new String[pocet_znamek];
					// Column headings are built in two passes. The first writes the weight index,
					// and the second appends "#" and the day, giving keys like "2#19000". Columns
					// are ordered by ascending day (TreeMap) and, within a day, by descending
					// weight index. The key format must match klic built for each grade below.
					for (Map.Entry<Integer, ZnamkaDenVaha> entry : znamkyDenVahaMax.entrySet()) {
						for (int j = pocet_vah - 1; j >= 0; j--) {
							if (entry.getValue().vahy[j] > 0) {
								for (int i = 0; i < entry.getValue().vahy[j]; i++) {
									nadpisy[k] = String.valueOf(j);
									k++;
								}
							}
						}
					}
					k = 0;
					for (Map.Entry<Integer, ZnamkaDenVaha> entry : znamkyDenVahaMax.entrySet()) {
						for (int j = pocet_vah - 1; j >= 0; j--) {
							if (entry.getValue().vahy[j] > 0) {
								for (int i = 0; i < entry.getValue().vahy[j]; i++) {
									nadpisy[k] = nadpisy[k] + "#" + String.valueOf(entry.getKey());
									k++;
								}
							}
						}
					}
				}
				else {
					// This mode counts one tick for all students instead of one each.
					dialog.incrementProgressBy(1);
					if (vsechny) {
						dialog.incrementSecondaryProgressBy(prirustek);
					}
										
					// maximální počet známek aktuální třídy
					pocet_znamek = mDbHelper.dejMaxPocetZnamekVeTride(id_class);
					
					// Headings are only matched in date-column mode.
					nadpisy = new String[0];
										
					for (index = 0; index < pocet_zaku; index++) {
						prumery_znamek_zaka[index] = 0;
						pocty_znamek_zaka[index] = 0;
						
						String jmeno_zaka = mDbHelper.dejJmenoZaka(id_class, pole_id[index]);
						cursor = mDbHelper.dejZnamkyZaka(id_class, pole_id[index]);
						while (cursor.moveToNext()) {
							datum = cursor.getString(1);
							id_vahy = cursor.getInt(3);
							znamka = cursor.getInt(2);
							if (id_vahy < pocet_vah) {
								long den = UtilityText.datumNaCisloDne(datum)/1000; // jo je to div, ale bere jako long, takže reálně 1000 !!!
								if (znamka < druhy_znamek.length) {
									if (vsechny) {
										dialog.incrementSecondaryProgressBy(prirustek);
									}
									dialog.incrementProgressBy(1);
									pocty_znamek_zaka[index] += hodnoty_vah[id_vahy];
									prumery_znamek_zaka[index] += hodnoty_vah[id_vahy] * hodnoty_znamek[znamka];
								}
								else {
									chyba += jmeno_zaka + " " +	datum + " " + A_SubMenuExport.this.getResources().getString(R.string.incorrect_grade) +  "<br />\r\n";
								}
							}
							else {
								chyba += jmeno_zaka + " " + datum + " " + A_SubMenuExport.this.getResources().getString(R.string.incorrect_grade) + "<br />\r\n";
							}
						}
						cursor.close();
					}
				}
				
				float[] prumery_znamek = new float[pocet_znamek];
				int[] pocty_znamek = new int[pocet_znamek];
				for (index = 0; index < pocet_znamek; index++) {
					prumery_znamek[index] = 0f;
					pocty_znamek[index] = 0;
				}
				
				// Invalid grades are listed above the table, and the table is still written
				// without them.
				if (chyba.compareTo("") != 0) {
					fos.write("<div class=\"error\">\r\n".getBytes());
					fos.write(chyba.getBytes());
					fos.write("</div>\r\n".getBytes());
				}
									
				fos.write("<table class=\"sortable\">\r\n".getBytes());
				
				// hlavička
				fos.write("<thead>\r\n".getBytes());
				fos.write("<tr class=\"row\">\r\n".getBytes());
				// název prvního_sloupce
				fos.write("<th class=\"sorttable\">\r\n".getBytes());
				// A relative path to the image copied next to the HTML file.
				fos.write("<span id=\"sorttable_sortfwdind\">&nbsp;<img src=\"i24_down.png\" width=\"26\" height=\"24\" style=\"vertical-align:middle;\"></span>".getBytes());
				fos.write("</th>\r\n".getBytes());
				// název druhého sloupce
				fos.write("<th class=\"sorttable_numeric\">\r\n".getBytes());
				fos.write(A_SubMenuExport.this.getResources().getString(R.string.average).getBytes());
				fos.write("&nbsp;\r\n".getBytes());
				fos.write("</th>\r\n".getBytes());
				// název třetího sloupce
				fos.write("<th class=\"sorttable\">\r\n".getBytes());
				fos.write(A_SubMenuExport.this.getResources().getString(R.string.name).getBytes());
				fos.write("\r\n".getBytes());
				fos.write("</th>\r\n".getBytes());
				// popisky známek
				for (int i = 0; i < pocet_znamek; i++) {
					fos.write("<th class=\"sorttable_nosort\">\r\n".getBytes());
					fos.write(String.valueOf(i + 1).getBytes());
					fos.write("\r\n".getBytes());
					fos.write("</th>\r\n".getBytes());
				}
				fos.write("</tr>\r\n".getBytes());
				fos.write("</thead>\r\n".getBytes());
				
				// datové řádky
				fos.write("<tbody>\r\n".getBytes());
				
				// This second query must return the students in the same order as the one that
				// filled pole_id, because averages, counts and ids are matched to its rows only by
				// position.
				cursor = mDbHelper.dejZaky(id_class);
				index = 0;
				while (cursor.moveToNext()) {
					if (vsechny) {
						dialog.incrementSecondaryProgressBy(prirustek);
					}
					dialog.incrementProgressBy(1);
					String lichy_sudy;
					// index starts at 0, so the first row is "cell_odd".
					if (index % 2 == 0) {
						lichy_sudy = "cell_odd";
					} else {
						lichy_sudy = "cell_even";
					}
					
					// -1 stands for the default colour when the student has no grades or no
					// threshold matches.
					int barva_prumeru = -1; // implicitní barva průměru
					if (pocty_znamek_zaka[index] > 0) {
						// Divided in place, so the sum becomes the average exactly once, before it
						// is written.
						prumery_znamek_zaka[index] /= (float)pocty_znamek_zaka[index];
						for (int i = 0; i < ASC_prumery.length; i++) {
							if (prumery_znamek_zaka[index] <= ASC_prumery[i]) {
								barva_prumeru = ASC_color[i];
								break;
							}
						}
					}
					
					fos.write(("<tr class=\"" + lichy_sudy + "\">\r\n").getBytes());
					// první prvek řádku - pořadové číslo
					if (pocty_znamek_zaka[index] == 0) {
						fos.write("<td class=\"cell\">".getBytes());
					}
					else {
						fos.write("<td class=\"cellA_".getBytes());
						fos.write(UtilityBarvy.barvaDoHTML(barva_prumeru, false).getBytes());
						fos.write("\">".getBytes());
					}
					fos.write(String.valueOf(index + 1).getBytes());
					fos.write(".&nbsp;".getBytes());
					fos.write("</td>\r\n".getBytes());
					// průměr žáka
					if (pocty_znamek_zaka[index] == 0) {
						fos.write("<td class=\"cell\">".getBytes());
						fos.write("&nbsp;".getBytes());
					}
					else {
						fos.write("<td class=\"cellA_".getBytes());
						fos.write(UtilityBarvy.barvaDoHTML(barva_prumeru, false).getBytes());
						fos.write("\">".getBytes());
						fos.write(UtilityCisla.pocetDesetin(prumery_znamek_zaka[index], pocet_desetin).getBytes());
					}
					fos.write("</td>\r\n".getBytes());
					// jméno žáka
					String jmeno_zaka = cursor.getString(1) + "&nbsp;" + cursor.getString(2);
					// znamky žáka
					
					class ZnamkaZaka {
						String znamka, datum, vaha, popis;
						int barva;
						
						public ZnamkaZaka(String znamka, int barva) {
							this.znamka = znamka;
							this.barva = barva;
							
							this.datum = "";
							this.vaha = "";
							this.popis = "";
						}
						
						public void setZnamka(String znamka) {
							this.znamka = znamka;
						}
						
						public void setBarva(int barva) {
							this.barva = barva;
						}
						
						public void setDatum(String datum) {
							this.datum = datum;
						}
						
						public void setVaha(String vaha) {
							this.vaha = vaha;
						}
						
						public void setPopis(String popis) {
							this.popis = popis;
						}
					}
					
					ZnamkaZaka[] znamkyZaka = new ZnamkaZaka[pocet_znamek];
					boolean[] je_znamka = new boolean[pocet_znamek];
					for (int i = 0; i < pocet_znamek; i++) {
						je_znamka[i] = false;
						// -16777216 is the int value of opaque black (Color.BLACK). An empty grade
						// string marks an unused slot.
						znamkyZaka[i] = new ZnamkaZaka("", -16777216);
					}
					
					float prumer_zaka = 0;
					int pocet_znamek_zaka = 0;
					
					// žák má pole známek a k nim přiřazené údaje, muže jich mít méně než max známek i třídy
					int poradi = 0;
					Cursor cursor2;
					if (export_html[0]) {
						id_zaka = pole_id[index];
						cursor2 = mDbHelper.dejZnamkyZakaPodleData(id_class, id_zaka);
					}
					else {
						id_zaka = pole_id[index];
						cursor2 = mDbHelper.dejZnamkyZaka(id_class, id_zaka);
					}
					while (cursor2.moveToNext()) {
						znamka = cursor2.getInt(2);
						if (znamka < druhy_znamek.length) {
							if (export_html[0]) {
								datum = cursor2.getString(1);
								id_vahy = cursor2.getInt(3);
								
								long dlong = UtilityText.datumNaCisloDne(datum);
								int den = (int) (dlong/1000);
								
								// The key has the same "weight#day" form as the column headings,
								// so a grade can only land in a column reserved for its weight and
								// day.
								String klic = String.valueOf(id_vahy) + "#" + String.valueOf(den);
								
								// A grade takes the first free column with its key. je_znamka
								// stops two grades of the same weight and day from sharing one
								// column. The per-day maxima guarantee enough columns for the
								// student with the most such grades.
								for (int j = 0; j < pocet_znamek; j++) {
									if (!je_znamka[j] && klic.compareTo(nadpisy[j]) == 0) {
										if (vsechny) {
											dialog.incrementSecondaryProgressBy(prirustek);
										}
										dialog.incrementProgressBy(1);
										je_znamka[j] = true;
										
										prumer_zaka += hodnoty_vah[id_vahy] * hodnoty_znamek[znamka];
										pocet_znamek_zaka += hodnoty_vah[id_vahy];
										prumery_znamek[j] += hodnoty_vah[id_vahy] * hodnoty_znamek[znamka];
										pocty_znamek[j] += hodnoty_vah[id_vahy];
										
										znamkyZaka[j].setZnamka(druhy_znamek[znamka]);
										znamkyZaka[j].setBarva(barvy_vah[id_vahy]);
										znamkyZaka[j].setDatum(datum);
										znamkyZaka[j].setVaha(druhy_vah[id_vahy]);
										znamkyZaka[j].setPopis(popis_vah[id_vahy]);
										
										break;
									}
								}
							}
							else {
								if (vsechny) {
									dialog.incrementSecondaryProgressBy(prirustek);
								}
								dialog.incrementProgressBy(1);
								datum = cursor2.getString(1);
								id_vahy = cursor2.getInt(3);
								
								prumer_zaka += hodnoty_vah[id_vahy] * hodnoty_znamek[znamka];
								pocet_znamek_zaka += hodnoty_vah[id_vahy];
								prumery_znamek[poradi] += hodnoty_vah[id_vahy] * hodnoty_znamek[znamka];
								pocty_znamek[poradi] += hodnoty_vah[id_vahy];
								
								znamkyZaka[poradi].setZnamka(druhy_znamek[znamka]);
								znamkyZaka[poradi].setBarva(barvy_vah[id_vahy]);
								znamkyZaka[poradi].setDatum(datum);
								znamkyZaka[poradi].setVaha(druhy_vah[id_vahy]);
								znamkyZaka[poradi].setPopis(popis_vah[id_vahy]);
								
								poradi++;
							}
						}
					}
					cursor2.close();
					
					fos.write(("<td class=\"" + lichy_sudy + "\"><div class=\"left\">").getBytes());
					fos.write(jmeno_zaka.getBytes());
					fos.write("</div></td>\r\n".getBytes());
					
					for (int i = 0; i < pocet_znamek; i++) {
						// An unfilled slot is written as an empty cell without a tooltip.
						if (znamkyZaka[i].znamka.compareTo("") == 0) {
							fos.write(("<td class=\"" + lichy_sudy + "\">" ).getBytes());
							fos.write("&nbsp;".getBytes());
						}
						else {
							fos.write(("<td class=\"" + lichy_sudy + "\" " ).getBytes());
							fos.write("onmouseover=\"ddrivetip('".getBytes());
							fos.write(("" + jmeno_zaka + "<br />").getBytes());
							fos.write((UtilityDatum.setDatum(znamkyZaka[i].datum, A_SubMenuExport.this.context, false) + "<br />").getBytes());
							fos.write((znamkyZaka[i].vaha + " - ").getBytes());
							fos.write((znamkyZaka[i].popis + "', ").getBytes());
							fos.write(("'#ffffff', '" + UtilityBarvy.barvaDoHTML(znamkyZaka[i].barva, true) + "', 170)\" onmouseout=\"hideddrivetip()\"").getBytes());
							fos.write(">".getBytes());
							fos.write(("<span class=\"cell_" + UtilityBarvy.barvaDoHTML(znamkyZaka[i].barva, false) + "\">" ).getBytes());
							fos.write(znamkyZaka[i].znamka.getBytes());
							fos.write("</span>".getBytes());
						}
						fos.write("</td>\r\n".getBytes());
					}
						
					fos.write("</tr>\r\n".getBytes());
					
					index++;
				}
				cursor.close();
				
				fos.write("</tbody>\r\n".getBytes());
				
				// zápatí
				if (export_html[0]) {
					fos.write("<tfoot>\r\n".getBytes());
					fos.write("<tr class=\"row\">\r\n".getBytes());
					fos.write("<td class=\"cell\" colspan=\"3\">\r\n".getBytes());
					fos.write(A_SubMenuExport.this.getResources().getString(R.string.average).getBytes());
					fos.write("</td>\r\n".getBytes());
		
					for (int i = 0; i < pocet_znamek; i++) {
						int barva_prumeru = -1; // implicitní barva průměru
						if (pocty_znamek[i] > 0) {
							// Each column average is weighted the same way as the student
							// averages.
							prumery_znamek[i] /= (float)pocty_znamek[i];
							for (int j = 0; j < ASC_prumery.length; j++) {
								if (prumery_znamek[i] <= ASC_prumery[j]) {
									barva_prumeru = ASC_color[j];
									break;
								}
							}
						}
			
						if (pocty_znamek[i] == 0) {
							fos.write("<td class=\"cell\" style=\"padding:4px;\">".getBytes());
							fos.write("&nbsp;".getBytes());
						}
						else {
							fos.write("<td class=\"cellA_".getBytes());
							fos.write(UtilityBarvy.barvaDoHTML(barva_prumeru, false).getBytes());
							fos.write("\" style=\"padding:4px;\">".getBytes());
							fos.write(UtilityCisla.pocetDesetin(prumery_znamek[i], pocet_desetin).getBytes());
						}
						fos.write("</td>\r\n".getBytes());
					}
				}
		
				fos.write("</tr>\r\n".getBytes());
				fos.write("</tfoot>\r\n".getBytes());
							 
				fos.write("</table>\r\n".getBytes());
				
				fos.write("</body>\r\n".getBytes());
				fos.write("</html>\r\n".getBytes());
			} 
			catch (IOException e) {
				CHYBA = A_SubMenuExport.this.getResources().getString(R.string.error_writing_to_file);
				return false;
			}
			finally {
				// A return in finally overrides an earlier return, so a failed close reports
				// unknown_error.
				try {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
				} 
				catch (IOException e) {
					CHYBA = A_SubMenuExport.this.getResources().getString(R.string.unknown_error);
					return false;
				}
			}
						
			mDbHelper.close();
			
			// Returns the file path to the caller with sub-menu position 5, and only when asked to
			// open the result.
			if (otevrit) {			
				Intent intent = new Intent();
				intent.putExtra(A_SubMenu.SUB_MENU_POZICE, 5);
				intent.putExtra(A_SubMenu.KEY_CESTA1, cesta);
				intent.putExtra(A_SubMenu.KEY_CESTA2, "");
				A_SubMenuExport.this.setResult(RESULT_OK, intent);
			}
			
			return true;
		}

	}
	
}
