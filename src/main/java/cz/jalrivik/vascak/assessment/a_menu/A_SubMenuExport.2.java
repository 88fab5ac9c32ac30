package cz.jalrivik.vascak.assessment.a_menu;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.GlobalniData;
import java.util.Timer;
import java.util.TimerTask;

public class A_SubMenuExport extends ListActivity {
	//db
	private A_AssessmentDbAdapter mDbHelper;
	private Timer timer;
	ProgressDialog dialog;
	//-------------------------------------------------------------------------------------------------
	//ExportNovyTask
	//-------------------------------------------------------------------------------------------------
	//AsyncTask<TypParams, TypProgress, TypResult>
	private class ExportNovyTask extends AsyncTask<Integer, String, Integer> {
		//---------------------------------------------------------------------------------------------
		private String CHYBA = "";

		@Override
		protected Integer doInBackground(Integer... params) {
			switch (params[0]) {
				case 1: exportZnamkovaniXLS_1(GlobalniData.VYBRANE_ZNAMKOVANI, true, false, ""); break;
				case 2: exportZnamkovaniXLS_all(); break;
				case 3: exportZnamkovaniBAK_1(GlobalniData.VYBRANE_ZNAMKOVANI, true, false); break;
				case 4: exportZnamkovaniBAK_all(); break;
				case 5: exportZnamkovaniCSV_1(); break;
				case 6: exportZnamkovaniCSV_all(); break;
				case 7: exportZnamkovaniSQL(); break;
				case 8: boolean prislo = exportZnamkovaniHTML_1(GlobalniData.VYBRANE_ZNAMKOVANI, true, false);
						if (!prislo) {
							// A failed HTML export turns the selector into -1, so onPostExecute
							// shows the CHYBA toast instead of a notification.
							params[0] = -1;
						}
						break;
				case 9: exportZnamkovaniHTML_all(); break;
				case 10:exportRozpisDB(); break;
			}
			// The selector, or -1 after a failed HTML export, is what onPostExecute switches on to
			// choose the message; other values fall through both switches and only start the
			// timer.
			return params[0];
		}

		protected void onProgressUpdate(String... progress) {
			//zpráva do dialogu (aktualizace z vlákna doInBackground)
			dialog.setMessage(progress[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			dialog.cancel();
			//komunikaty
			switch (result) {
			//neuloženo (něco se pokazilo)
			case -1: Toast.makeText(getApplicationContext(), CHYBA, Toast.LENGTH_LONG).show();
				break;
			// The flag is true for the single-grading exports and SQL, and false for the bulk
			// exports and the DB.
			case 1: notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/xls/")
					.append(GlobalniData.NAZEV_ASSESSMENT).toString(), true); break;
			case 2: notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/xls/")
					.append(GlobalniData.NAZEV_ASSESSMENT).toString(), false); break;
			case 3: notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/bakalari").toString(), true); break;
			case 4: notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/bakalari").toString(), false); break;
			case 5: notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/csv/")
					.append(GlobalniData.NAZEV_ASSESSMENT).toString(), true); break;
			case 6: notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/csv/")
					.append(GlobalniData.NAZEV_ASSESSMENT).toString(), false); break;
			case 7: notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/sql/")
					.append(GlobalniData.NAZEV_ASSESSMENT).toString(), true); break;
			case 8: notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/html/")
					.append(GlobalniData.NAZEV_ASSESSMENT).toString(), true); break;
			case 9: notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/html/")
					.append(GlobalniData.NAZEV_ASSESSMENT).toString(), false); break;
			case 10: notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/db/")
					.append(GlobalniData.NAZEV_ASSESSMENT).toString(), false); break;
			}
			//po minutě oznámení odstranit
			TimerTask task = new TimerTask() {	@Override public void run() {removenotifyMe();} }; 
			// 60000 ms is one minute; the task runs on the Timer thread, not the UI thread.
			timer.schedule(task, 60000);
			dialog.dismiss();
		}

		//dej název souboru, název listu a vnitřní název podle id známkování
		private String[] dejNazevSouboru(int id) {
			String title1 = "", title2 = "", title3 = "";
			//oddělené hodnoty podle id znamkovaní:
			Cursor cursor = mDbHelper.dejNazevBakalari(id);
			// Only the first row of the cursor is read.
			cursor.moveToFirst();
			// Blank or whitespace-only columns leave the title empty; non-blank values are kept
			// untrimmed.
			if (cursor.getString(0).trim() .compareTo("")!=0) title1 = cursor.getString(0);
			if (cursor.getString(1).trim() .compareTo("")!=0) title2 = cursor.getString(1);
			if (cursor.getString(2).trim() .compareTo("")!=0) title3 = cursor.getString(2);
			cursor.close();
			String nazev_souboru, nazev_listu;
			// A title3 longer than 2 characters is cut to its first three letters, e.g.
			// "matematika", "7", "A" gives file "MAT_7A" and sheet "MAT - 7.A".
			if (title3.length() > 2 ) {
				nazev_souboru = title3.substring(0, 3).toUpperCase(GlobalniData.locale) + "_" + title1 + title2;
				nazev_listu = title3.substring(0, 3).toUpperCase(GlobalniData.locale) + " - " + title1 + "." + title2;
				} else if (title3 .trim().compareTo("")!=0) {
				nazev_souboru = title3.toUpperCase(GlobalniData.locale) + "_" + title1 + title2;
				nazev_listu = title3.toUpperCase(GlobalniData.locale) + " - " + title1 + "." + title2;
				} else {
				// Without title3 the id keeps names distinct, e.g. "7", "A", id 12 gives "7A_12"
				// and "7.A12".
				nazev_souboru = title1 + title2 + "_" + String.valueOf(id);
				nazev_listu = title1 + "." + title2 + String.valueOf(id);
				}
					//název vnitřní
			String nazev_uvnitr = title3 + " - " + title1 + "." + title2;
			//výstup
			String[] pole = {
					nazev_souboru,
					nazev_listu,
					nazev_uvnitr
			};
			// The order is file name, sheet name, inner name.
			return pole;
		}
	}//ExportNovyTask
}
