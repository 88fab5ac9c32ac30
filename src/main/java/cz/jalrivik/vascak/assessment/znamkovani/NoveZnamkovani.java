/*
 * Activity that lets the user enter or edit a grading text with an ascending-sort flag and returns
 * them to the caller as a result. It reads the new flag, the name and the sort flag from the
 * launching intent's extras, pre-fills the text field and checkbox, and sizes its main layout from
 * the global screen dimensions. Save returns RESULT_OK with the flag, sort state and text, or
 * RESULT_CANCELED when the text is blank. Undo only finishes.
 */
package cz.jalrivik.vascak.assessment.znamkovani;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;

public class NoveZnamkovani extends Activity {
	public static String KEY_NOVY = "novy";
	public static String KEY_DATA = "data";
	public static String KEY_NAZEV = "nazev";
	public static String KEY_SORT = "sort";

	private EditText editTextZnamky;
	private CheckBox checkBoxSort;
	private boolean novy;
	private String nazev;
	private boolean sort;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nove_znamkovani);
		getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL); 

		// OKRAJ PROCENT
		RelativeLayout linearLayoutHlavni = (RelativeLayout) findViewById(R.id.LinearLayoutHlavni);
		int okrajProcent = 92;
		int sirkaprovelikost;
		// In portrait (width smaller than height) the layout takes 92% of the smaller dimension,
		// e.g. 720x1280 gives 92*720/100 = 662 px; otherwise it takes the full smaller dimension,
		// which is the height.
		if (GlobalniData.SIRKA_OBRAZOVKY < GlobalniData.VYSKA_OBRAZOVKY) { 
			sirkaprovelikost = (okrajProcent * 
					Math.min(GlobalniData.SIRKA_OBRAZOVKY, GlobalniData.VYSKA_OBRAZOVKY)) / 100;
		} else {
			sirkaprovelikost = Math.min(GlobalniData.SIRKA_OBRAZOVKY, GlobalniData.VYSKA_OBRAZOVKY); 
		}
		LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams( 
				sirkaprovelikost,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutHlavni.setLayoutParams(okraj);

		
		// pokud se jedna o uprav znamky, tak je nastav stavajici znamky 
		Bundle extras = getIntent().getExtras();
		// Without extras the screen opens as not new, with empty text and sorting off.
		if (extras != null) {
			novy = extras.getBoolean(KEY_NOVY);
			nazev = extras.getString(KEY_NAZEV);
			sort = extras.getBoolean(KEY_SORT); 
		} else {
			novy = false;
			nazev = "";
			sort = false;
		}

		ImageButton imageButtonSave = (ImageButton) findViewById(R.id.imageButtonSave);
		ImageButton imageButtonUndo = (ImageButton) findViewById(R.id.imageButtonUndo);
		checkBoxSort = (CheckBox) findViewById(R.id.checkBoxSort);
		checkBoxSort.setText(" " + this.getResources().getString(R.string.ascending) + " 1, 2, 3");
		editTextZnamky = (EditText) findViewById(R.id.editTextZnamky);
		editTextZnamky.setText(nazev);
		// The checkbox label is built in code from the localized "ascending" string plus a sample
		// order.
		checkBoxSort.setChecked(sort);
		
		imageButtonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				
				// Text that is empty or only whitespace cancels, even when editing, and the result
				// intent then carries no extras.
				if (editTextZnamky.getText().toString().trim().compareTo("") == 0) {
					setResult(RESULT_CANCELED, intent);
				} else {
					// The new flag is returned exactly as it was received at launch, and the text
					// is returned untrimmed.
					intent.putExtra(KEY_NOVY, novy);
					intent.putExtra(KEY_SORT, checkBoxSort.isChecked());
					intent.putExtra(KEY_DATA, editTextZnamky.getText().toString());
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});

		imageButtonUndo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No result is set here, so the caller receives the Activity default,
				// RESULT_CANCELED.
				finish();
			}
		});
	}
	
}
