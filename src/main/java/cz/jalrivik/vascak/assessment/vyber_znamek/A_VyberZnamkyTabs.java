/*
 * Hosts three tabs, each running A_VyberZnamky with sort -1, 0 or 1 and the school and colour
 * extras forwarded from this activity's intent. The saved "TYPE_VYBRANY" preference picks the
 * opening tab: -1 opens tab0 and n opens tab n+1. Each tab change writes the matching value back
 * to GlobalniData.TYPE_VYBRANY and to the preferences, and A_VyberZnamky reads that value to
 * choose its row layout.
 */
package cz.jalrivik.vascak.assessment.vyber_znamek;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TabHost;

import cz.jalrivik.vascak.assessment.Assessment;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;

public class A_VyberZnamkyTabs extends TabActivity implements
		TabHost.OnTabChangeListener {

	public static final String PREFS_NAME = "MyPrefsFile";
	public static final String KEY_SORT = "sort";
	
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);

		// Window features must be requested before content exists, which getTabHost creates.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP
);

		String school = "";
		int barva_fg = 0;
		int barva_bg = Color.BLACK;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			school = extras.getString(Assessment.KEY_SCHOOL);
			barva_fg = extras.getInt(Assessment.KEY_BARVA_FG, barva_fg);
			barva_bg = extras.getInt(Assessment.KEY_BARVA_BG, barva_bg);
		}
		
		TabHost tabHost = getTabHost();

		
		// The field is reassigned for each tab, so every tab receives its own Intent.
		intent = new Intent().setClass(this, A_VyberZnamky.class);
		intent.putExtra(KEY_SORT, -1);
		intent.putExtra(Assessment.KEY_SCHOOL, school);
		intent.putExtra(Assessment.KEY_BARVA_FG, barva_fg);
		intent.putExtra(Assessment.KEY_BARVA_BG, barva_bg);
		tabHost.addTab(tabHost
				.newTabSpec("tab0")
				.setIndicator(
						"",
						getResources().getDrawable(
								R.drawable.i48_sort1)).setContent(
						intent));

		intent = new Intent().setClass(this, A_VyberZnamky.class);
		intent.putExtra(KEY_SORT, 0);
		intent.putExtra(Assessment.KEY_SCHOOL, school);
		intent.putExtra(Assessment.KEY_BARVA_FG, barva_fg);
		intent.putExtra(Assessment.KEY_BARVA_BG, barva_bg);
		tabHost.addTab(tabHost
				.newTabSpec("tab1")
				.setIndicator(
						"",
						getResources().getDrawable(
								R.drawable.i48_sort2)).setContent(
						intent));

		intent = new Intent().setClass(this, A_VyberZnamky.class);
		intent.putExtra(KEY_SORT, 1);
		intent.putExtra(Assessment.KEY_SCHOOL, school);
		intent.putExtra(Assessment.KEY_BARVA_FG, barva_fg);
		intent.putExtra(Assessment.KEY_BARVA_BG, barva_bg);
		tabHost.addTab(tabHost
				.newTabSpec("tab2")
				.setIndicator(
						"",
						getResources().getDrawable(
								R.drawable.i48_sort3)).setContent(
						intent));

		// Read after all three tabs exist, so setCurrentTab has a valid index.
		GlobalniData.TYPE_VYBRANY = settings.getInt("TYPE_VYBRANY", -1);

		if (GlobalniData.TYPE_VYBRANY == -1) {
			tabHost.setCurrentTab(0);
		} else {
			tabHost.setCurrentTab(GlobalniData.TYPE_VYBRANY + 1);
		}





		// Registered after the initial setCurrentTab, so restoring the saved tab does not trigger
		// a preference write.
		tabHost.setOnTabChangedListener(this);
	}

	/**
	 * The inverse of the mapping in onCreate. An unknown tab id leaves the value unchanged, but it
	 * is still written; commit writes synchronously.
	 */
	public void onTabChanged(String tabId) {
		if (tabId.compareTo("tab0") == 0) {
			GlobalniData.TYPE_VYBRANY = -1;
		}
		if (tabId.compareTo("tab1") == 0) {
			GlobalniData.TYPE_VYBRANY = 0;
		}
		if (tabId.compareTo("tab2") == 0) {
			GlobalniData.TYPE_VYBRANY = 1;
		}

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("TYPE_VYBRANY", GlobalniData.TYPE_VYBRANY);

		editor.commit();
	}
}
