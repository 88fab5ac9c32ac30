package cz.jalrivik.vascak.assessment.a_menu;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.utility.Utility;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class A_SubMenuExport extends ListActivity {
	private A_AssessmentDbAdapter mDbHelper;

	// Progress dialog
	ProgressDialog dialog;

	private class ExportNovyTask extends AsyncTask<Integer, String, Integer> {

		private boolean exportZnamkovaniBAK_all() {
			boolean ulozit = true;
			Cursor mCursor = null;

			mDbHelper.open();
			dialog.setMax(mDbHelper.dejPocetZaku());

			// načte všechna známkování a každé uloží zvlášť
			mCursor = mDbHelper.dejZnamkovani("title1, title2, title3");
			while (mCursor.moveToNext()) {
				// A failed item does not stop the loop; the method returns false if any export
				// failed.
				if (!exportZnamkovaniBAK_1(mCursor.getInt(0), false, true))
					ulozit = false;
			}

			mCursor.close();
			mDbHelper.close();
			return ulozit;
		}

		private boolean exportRozpisDB() {
            File dbFile = new File (Environment.getDataDirectory() + "/data/cz.jalrivik.vascak.assessment/databases/assessment");
            String cesta = new StringBuffer()
                .append(GlobalniData.CESTA_SCHOOL)
                .append("/db/")
                .append(GlobalniData.NAZEV_ASSESSMENT)
                .append("/")
                .toString();

            // The returned string goes between the base name and ".db" in the target file name.
            String scislo = Utility.dejNovyNazev(cesta, GlobalniData.NAZEV_ASSESSMENT, "db");

            cesta = new StringBuffer(cesta)
                .append(GlobalniData.NAZEV_ASSESSMENT)
                .append(scislo)
                .append(".db")
                .toString();

            File file = new File(cesta);

            boolean z = false;
            try {
                file.createNewFile();
                Utility.copyFile(dbFile, file);

                Intent intent = new Intent();
                intent.putExtra(A_SubMenu.SUB_MENU_POZICE, 6);
                intent.putExtra(A_SubMenu.KEY_CESTA1, cesta);
                intent.putExtra(A_SubMenu.KEY_CESTA2, "");
                // The result is set only after the copy succeeded; on IOException none is set and
                // false is returned.
                setResult(RESULT_OK, intent);

                z = true;
            }
            catch (IOException e) {
            }
            return z;
        }

		private void exportZnamkovaniHTML_all() {

			// připojí se k databázi
			mDbHelper.open();
			Cursor mCursor = null;
			mCursor = mDbHelper.dejZnamkovani("title1, title2, title3");
			dialog.setProgress(0);
			dialog.setSecondaryProgress(0);

			// The bar covers students plus marks, each counted twice.
			dialog.setMax((mDbHelper.dejPocetZaku() + mDbHelper.dejPocetZnamek()) * 2);
			// Duplicate ids from the cursor are dropped here; the set keeps no order, so the
			// export order need not follow the title sort.
			Set<Integer> znamkovani = new HashSet<Integer>();

			while (mCursor.moveToNext()) {
				int id_class = mCursor.getInt(0);
				znamkovani.add(id_class);
			}
			mCursor.close();
			mDbHelper.close();

			// Vytěžení do listu
			List<Integer> listZnamkovani = new ArrayList<Integer>(znamkovani);
			int pocet = listZnamkovani.size();

			// Vytažení obsahu podle jednotlivých id známkování
			for (int i = 0; i < listZnamkovani.size(); i++) {
				// Only the last id gets the true flag, marking the final export.
				if (i == pocet - 1) // příznak, že ukončuju
					exportZnamkovaniHTML_1(listZnamkovani.get(i), true, true);
				else
					exportZnamkovaniHTML_1(listZnamkovani.get(i), false, true);
			}

		}
	}
}
