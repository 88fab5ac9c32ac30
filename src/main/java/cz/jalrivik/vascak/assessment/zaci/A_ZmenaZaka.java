/*
 * Shows an editing form for one record of the selected GlobalniData.VYBRANE_ZNAMKOVANI, found by
 * the integer passed in the launching Intent under Assessment.KEY_ID. onCreate reads four string
 * columns into fields, fills the form and wires a two-cell grid from TlacitkaAdapter, so that cell
 * 0 runs tlacitkoSave and cell 1 runs tlacitkoUndo. tlacitkoSave rewrites the record under the
 * same number, moves it to a free number, replaces the record already holding the typed number
 * after a yes in a dialog, or shows an error for a bad number. Every save path ends in hotovo with
 * RESULT_OK, and leaving returns RESULT_CANCELED. Each database step opens and closes mDbHelper
 * around its calls.
 */
package cz.jalrivik.vascak.assessment.zaci;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.Assessment;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.utility.EditTextPopis;
import cz.jalrivik.vascak.assessment.utility.OddelovacBright;

public class A_ZmenaZaka extends Activity {
    /**
     * Created in onCreate and reused by tlacitkoSave; it is closed between uses, so every use here
     * calls open first.
     */
    private A_AssessmentDbAdapter mDbHelper;

    private LinearLayout lajoutHlavni;

    private TextView textViewID;
    private EditText editTextPopisID;
    private EditTextPopis editTextPopisPrijmeni;
    private EditTextPopis editTextPopisJmeno;
    private EditTextPopis editTextPopisCode;
    private EditTextPopis editTextPopisNote;

    /**
     * Values as loaded, with null turned into the empty string so that tlacitkoUndo can call
     * compareTo on them without failing.
     */
    private String prijmeni;
    private String jmeno;
    private String code;
    private String note;
    /**
     * Number of the record being edited, read from the Intent; it stays fixed even after the user
     * types a different number.
     */
    private int ID;

    private int sirkaProVelikost = 0;

    /**
     * Copy of the number parsed in tlacitkoSave, kept in a field so the dialog's yes listener,
     * which runs later, can read it; -1 when parsing failed.
     */
    private int CISLO = -1;

    /**
     * Once tlacitkoUndo sets this to true it is never reset, so every later undo press asks for
     * confirmation.
     */
    private boolean ZMENA = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);    // musi byt pred setcontentview
        setContentView(R.layout.a_zmenazaka);
        getWindow().setGravity(Gravity.CENTER);

        // zjisteni rozmeru a dalsich vlastnosti displeje
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen size goes into shared GlobalniData fields, replacing earlier values, and is used
        // below to size the dialog.
        GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;
        GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;

        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the Intent carries no extras, so this activity must be
        // started with KEY_ID set.
        ID = extras.getInt(Assessment.KEY_ID);

        mDbHelper = new A_AssessmentDbAdapter(getApplicationContext());
        mDbHelper.open();

        Cursor cursor = mDbHelper.dejZaka(GlobalniData.VYBRANE_ZNAMKOVANI, ID);
        // The result of moveToFirst is not checked, so a record with this number must exist;
        // columns 0 to 3 feed prijmeni, jmeno, code and note in that order.
        cursor.moveToFirst();

        prijmeni = cursor.getString(0);
        jmeno = cursor.getString(1);
        code = cursor.getString(2);
        note = cursor.getString(3);

        if (prijmeni == null) prijmeni = "";
        if (jmeno == null) jmeno = "";
        if (note == null) note = "";
        if (code == null) code = "";

        cursor.close();

        // The adapter is closed right after loading; tlacitkoSave reopens it for each step.
        mDbHelper.close();

        // Dialog width is the shorter screen side minus 42 pixels; on a 720 x 1280 screen this
        // gives 720 - 32 - 10 = 678.
        sirkaProVelikost = Math.min(GlobalniData.SIRKA_OBRAZOVKY, GlobalniData.VYSKA_OBRAZOVKY) - 32 - 10;

        lajoutHlavni = (LinearLayout) findViewById(R.id.LinearLayoutHlavniZmena);

// nastaveni hlavniho layoutu
	    LinearLayout.LayoutParams sirkaDialogu = new LinearLayout.LayoutParams(sirkaProVelikost, LinearLayout.LayoutParams.WRAP_CONTENT);
	    lajoutHlavni.setLayoutParams(sirkaDialogu);

        textViewID = (TextView) findViewById(R.id.textViewID);
        textViewID.setText(new StringBuffer(getResources().getString(R.string.id_number)).append(": ").toString());
        editTextPopisID = (EditText) findViewById(R.id.editTextID);
        editTextPopisPrijmeni = (EditTextPopis) findViewById(R.id.editTextPrijmeni);
        editTextPopisJmeno = (EditTextPopis) findViewById(R.id.editTextJmeno);
        editTextPopisNote = (EditTextPopis) findViewById(R.id.editTextNote);
        editTextPopisCode = (EditTextPopis) findViewById(R.id.editTextCode);

        editTextPopisPrijmeni.setPopis(getResources().getString(R.string.surname));
        editTextPopisJmeno.setPopis(getResources().getString(R.string.name));
        editTextPopisNote.setPopis(getResources().getString(R.string.note));
        editTextPopisCode.setPopis(getResources().getString(R.string.code));

        // Each text field is 8 pixels narrower than the dialog, which gives 670 in the example
        // above.
        editTextPopisPrijmeni.setWidth(sirkaProVelikost - 8);
        editTextPopisJmeno.setWidth(sirkaProVelikost - 8);
        editTextPopisNote.setWidth(sirkaProVelikost - 8);
        editTextPopisCode.setWidth(sirkaProVelikost - 8);

        // The number is shown as editable text, and typing a different one is how tlacitkoSave
        // renumbers the record.
        editTextPopisID.setText(String.valueOf(ID));
        editTextPopisPrijmeni.setText(prijmeni);
        editTextPopisJmeno.setText(jmeno);
        editTextPopisNote.setText(note);
        editTextPopisCode.setText(code);

        LinearLayout linearLayoutOddelovac0 = (LinearLayout) findViewById(R.id.linearLayoutOddelovac0);
        LinearLayout linearLayoutOddelovac1 = (LinearLayout) findViewById(R.id.linearLayoutOddelovac1);

        LinearLayout linearLayoutOddelovac2 = (LinearLayout) findViewById(R.id.linearLayoutOddelovac2);
        LinearLayout linearLayoutOddelovac3 = (LinearLayout) findViewById(R.id.linearLayoutOddelovac3);

        // Each placeholder gets its own OddelovacBright instance, because a view can have only one
        // parent.
        linearLayoutOddelovac0.addView(new OddelovacBright(A_ZmenaZaka.this));
        linearLayoutOddelovac1.addView(new OddelovacBright(A_ZmenaZaka.this));
        linearLayoutOddelovac2.addView(new OddelovacBright(A_ZmenaZaka.this));
        linearLayoutOddelovac3.addView(new OddelovacBright(A_ZmenaZaka.this));

        GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setAdapter(new TlacitkaAdapter(this));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions follow TlacitkaAdapter's arrays: 0 is the save entry and 1 the undo
                // entry; any other position does nothing.
                switch (position) {
                    case 0:
                        tlacitkoSave();
                        break;
                    case 1:
                        tlacitkoUndo();
                        break;
                    default:
                       break;
                }
            }
        });
    }


    /**
     * Parses the typed number and chooses a path: the same number updates in place, a free number
     * moves the record, a number in use asks before overwriting, and a negative or unparsable
     * number shows an error.
     */
    private void tlacitkoSave(){
        int cislo = -1;
        String scislo = editTextPopisID.getText().toString();

        try {
            // Empty, non-numeric or out-of-int-range text throws NumberFormatException and falls
            // back to -1, which leads to the error dialog below.
            cislo = Integer.parseInt(scislo);
        } catch (NumberFormatException nfe) {
            cislo = -1;
        }

        // Stored for the yes listener below, which runs after this method has returned.
        CISLO = cislo;

        // Zero is accepted; only negative numbers and unparsable text are rejected.
        if (cislo > -1){
            if (cislo == ID) {
                mDbHelper.open();
                // With the number unchanged, the edited texts go to prepsatZaka for the existing
                // record and nothing else is touched.
                mDbHelper.prepsatZaka(GlobalniData.VYBRANE_ZNAMKOVANI, ID, editTextPopisPrijmeni.getText().toString(), editTextPopisJmeno.getText().toString(), editTextPopisCode.getText().toString(), editTextPopisNote.getText().toString());
                mDbHelper.close();

                hotovo();
            }
            else {
                mDbHelper.open();
                // The boolean from najitZaka decides whether the typed number is already used
                // within the selected VYBRANE_ZNAMKOVANI.
                boolean jeZak = mDbHelper.najitZaka(GlobalniData.VYBRANE_ZNAMKOVANI, cislo);
                mDbHelper.close();

                if (jeZak) {
                    mDbHelper.open();
                    Cursor cursor = mDbHelper.dejZaka(GlobalniData.VYBRANE_ZNAMKOVANI, cislo);
                    cursor.moveToFirst();

                    // Display text for the clashing record is column 0, or empty when that column
                    // is null, then a space, then column 1; for example "A" and "B" give "A B".
                    String jmeno = new StringBuffer(cursor.isNull(0) ? "" : cursor.getString(0)).append(" ").append(cursor.getString(1)).toString();
                    cursor.close();

                    mDbHelper.close();

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    String hlaseni = new StringBuffer(jmeno).append(" ").append(getResources().getString(R.string.has_the_same_id_number)).append(".\n\n").append(getResources().getString(R.string.overwrite)).toString();
                    builder.setMessage(hlaseni);
                    builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
                    builder.setTitle(getResources().getString(R.string.overwrite));
                    builder.setCancelable(true);
                    builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        // Order matters: data and the record under CISLO are removed before the
                        // edited record is inserted with that number, zmenZnamky_Data then moves
                        // ID's data onto CISLO, and only after that do the two delete calls run
                        // for ID.
                        public void onClick(DialogInterface dialog, int id) {
                            // upravim ze bude jinym cislem

                            mDbHelper.open();
                            mDbHelper.smazZnamky_Data(GlobalniData.VYBRANE_ZNAMKOVANI, CISLO); // smazu v tabulce znamkovani_data veskera zaznamenana data (vahy, AYS, komentar, datum, cas)
                            mDbHelper.smazatZnamkovaniZaci(GlobalniData.VYBRANE_ZNAMKOVANI, CISLO); // odstranim ze znamkovani zaky a data (moc, vahy, AYS, komentar, datum, cas) kteri se mnou maji kolidovat
                            mDbHelper.vlozZaka(GlobalniData.VYBRANE_ZNAMKOVANI, CISLO ,editTextPopisPrijmeni.getText().toString(), editTextPopisJmeno.getText().toString(), editTextPopisCode.getText().toString(), editTextPopisNote.getText().toString()); // vlozim zaka s cislem ID0

                            // prepisanim cisla se ze vsech znamkovani_data znamky, komentare, datum, cas, vahy, AYS atd stanou znamky opisovaneho zaka
                            mDbHelper.zmenZnamky_Data(GlobalniData.VYBRANE_ZNAMKOVANI, ID, CISLO); // vsem zaznamum kde bylo ID se zmeni na ID0

                            mDbHelper.smazZnamky_Data(GlobalniData.VYBRANE_ZNAMKOVANI, ID);
                            mDbHelper.smazatZnamkovaniZaci(GlobalniData.VYBRANE_ZNAMKOVANI, ID); // smazu vazbu ze znamkovani zaci a znamkovaci data daneho zaka jen pokud neco zaka (ID) nahrazeno jinym (ID0)
                            mDbHelper.close();
                            hotovo();
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // No closes only the dialog, so the form stays open and the user can
                            // change the number again.
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
// JE VOLNO!
                    mDbHelper.open();
                    // For a free number the record is inserted under the new number first, then
                    // zmenZnamky_Data moves ID's data to it, and only then is the entry for ID
                    // removed.
                    mDbHelper.vlozZaka(GlobalniData.VYBRANE_ZNAMKOVANI, cislo ,editTextPopisPrijmeni.getText().toString(), editTextPopisJmeno.getText().toString(), editTextPopisCode.getText().toString(), editTextPopisNote.getText().toString());
                    mDbHelper.zmenZnamky_Data(GlobalniData.VYBRANE_ZNAMKOVANI, ID, cislo); // vsem zaznamum kde bylo ID se zmeni na ID0
                    mDbHelper.smazatZnamkovaniZaci(GlobalniData.VYBRANE_ZNAMKOVANI, ID); // smazu vazbu ze znamkovani zaci a znamkovaci data daneho zaka jen pokud neco zaka (ID) nahrazeno jinym (ID0)
                    mDbHelper.close();
                    hotovo();
                }
            }
        }
        else {
            // Reached for negative or unparsable input; OK closes only the dialog and leaves the
            // form open.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.wrong_id_number));
            builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
            builder.setTitle(getResources().getString(R.string.error));
            builder.setCancelable(true);
            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Shared end of every save path: reports RESULT_OK with an empty Intent and closes the
     * activity.
     */
    private void hotovo() {
        // navratova hodnota s informaci zda ulozeno ci ne
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Compares each field with its loaded value and stops at the first difference; a confirmation
     * dialog appears only if something changed, and either way the caller gets RESULT_CANCELED.
     */
    private void tlacitkoUndo() {
        // The number is compared as text, so typing "07" for ID 7 counts as a change even though
        // it parses to the same value.
        if (!ZMENA) if (String.valueOf(ID).compareTo(editTextPopisID.getText().toString()) != 0) ZMENA = true;
        if (!ZMENA) if (prijmeni.compareTo(editTextPopisPrijmeni.getText().toString()) != 0) ZMENA = true;
        if (!ZMENA) if (jmeno.compareTo(editTextPopisJmeno.getText().toString()) != 0) ZMENA = true;
        if (!ZMENA) if (note.compareTo(editTextPopisNote.getText().toString()) != 0) ZMENA = true;
        if (!ZMENA) if (code.compareTo(editTextPopisCode.getText().toString()) != 0) ZMENA = true;

        if (ZMENA){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_leave_without_saving));
            builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
            builder.setTitle(getResources().getString(R.string.leave));
            builder.setCancelable(true);
            builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent();
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
            });

            builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
        else {
            // With nothing changed, the activity closes at once without a dialog.
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }
}
