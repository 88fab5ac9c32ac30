/*
 * Lets the user pick one launcher activity installed on the device and hands its activity class
 * name back to the caller as a result extra. onCreate asks the package manager for launcher
 * entries, drops hidden names, sorts the rest by label, and fills four parallel static arrays that
 * the list adapter reads by row position. Row 0 is an undo row that cancels. When the target
 * passed in the extras is among the launcher entries, row 1 shows it with its own label and icon,
 * ahead of the sorted apps. A tap on a row ends the activity with that row's entry.
 */
package cz.jalrivik.vascak.assessment.preference;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class A_VyberIntent extends ListActivity {
	/**
	 * Total row count, including the fixed rows; the adapter's getCount returns it.
	 */
	private int pocet_intentu;
	/**
	 * List width in pixels, computed in onCreate from the widest label.
	 */
	private int sirkaProVelikost = 0;
	private static String[] DATA; //<- Zkracene nazvy programu
	private static int[] DATA_ID; //<- IDcka programu
	private static Drawable[] DATA_icon; //<- Ikony
	private static String[] DATA_intent; //<- Intenty
	/**
	 * Row to scroll to. It is set in onCreate from the entry currently configured by the caller.
	 */
	private static int POZICE=0; //<- Poradi v ramci seznamu s nastavovanym programem
	
	/**
	 * isHidden checks these first, so a match here keeps an entry visible even when a blacklist
	 * prefix also matches.
	 */
	private static final String[] PKG_PREFIX_WHITELIST = {
		"com.google.android.apps." };
	
	/**
	 * Entries starting with these prefixes are left out of the list unless a whitelist prefix
	 * matches first.
	 */
	private static final String[] PKG_PREFIX_BLACKLIST = {
		"com.android.contacts",
		"cz.jalrivik.vascak.schedule" };

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Row 0 is the undo row and returns RESULT_CANCELED with no extra. Any other row returns
		// its DATA_intent entry under KEY_INTENT with RESULT_OK.
		Intent intent = new Intent();
		if (position==0) {
			setResult(RESULT_CANCELED, intent);
		} else {
			intent.putExtra(A_AssessmentOptions.KEY_INTENT, DATA_intent[position]);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vyber_intent_layout);
        getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		
		// Empty defaults are used when the activity is started without extras.
		String odkaz = "";
		String slabel = "";
		String sikona = "";
		String sintent = "";
		
		Bundle extras = getIntent().getExtras();
		if (extras != null){
			odkaz = extras.getString(A_AssessmentOptions.KEY_ODKAZ);
			slabel = extras.getString(A_AssessmentOptions.KEY_LABEL);
			sikona = extras.getString(A_AssessmentOptions.KEY_IKONA);
			sintent = extras.getString(A_AssessmentOptions.KEY_BALICEK_INTENT);
            // The label extra holds the name of a string resource, not the text itself, so it must
            // name an existing string.
            slabel = getResources().getString(getResources().getIdentifier(slabel, "string", getPackageName()));
		}
		
		PackageManager packageManager = getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		// Only activities answering MAIN with the LAUNCHER category are offered, which are the
		// entries an app launcher shows.
		List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(mainIntent, 0);
		
		ArrayList<ProgramInfo> labels_packages = new ArrayList<ProgramInfo>();
		int posun;
		boolean nalezeno = false;
		
		int velikost = pkgAppsList.size();
		for (int i=0; i<velikost; i++) {
			ResolveInfo value = pkgAppsList.get(i);
			CharSequence label = value.loadLabel(packageManager);
			if (label != null) {
				String name = value.activityInfo.name;
				ProgramInfo programInfo = new ProgramInfo(label.toString(), name, value.loadIcon(packageManager));
				// Presence of the extras target is checked before the hidden filter, so a
				// blacklisted target still gets its own row 1.
				if (name.compareTo(sintent) == 0) nalezeno = true;
				if (!isHidden(name)) labels_packages.add(programInfo);
			}
		}
		
		Collections.sort(labels_packages, new KomparatorLabel());
		
		// posun counts the fixed rows before the sorted apps. With 30 visible apps and the target
		// found, posun is 2, pocet_intentu is 32, and the apps fill rows 2 to 31.
		if (nalezeno) posun = 2;
		else posun = 1;
		pocet_intentu = labels_packages.size() + posun;
		
		DATA_ID = new int[pocet_intentu];
		DATA = new String[pocet_intentu];
		DATA_icon = new Drawable[pocet_intentu];
		DATA_intent = new String[pocet_intentu];
		
		DATA_ID[0] = 0;
		DATA[0] = "";
		DATA_icon[0] = getResources().getDrawable(getResources().getIdentifier("i32_undo", "drawable", getPackageName()));
		DATA_intent[0] = "";
		
		if (nalezeno) {
			DATA_ID[1] = 1;
			DATA[1] = slabel;
			DATA_icon[1] = getResources().getDrawable(getResources().getIdentifier(sikona, "drawable", getPackageName()));
			DATA_intent[1] = sintent;	
		}
		
		for (int i=0; i<(pocet_intentu-posun); i++) {
			DATA_ID[i+posun] = i+posun;
			DATA[i+posun] = labels_packages.get(i).label;
			DATA_icon[i+posun] = labels_packages.get(i).ikona;
			DATA_intent[i+posun] = labels_packages.get(i).balicek;		
			// odkaz is the currently configured entry. Its index among the sorted apps becomes a
			// row index once posun is added below.
			if (DATA_intent[i+posun].compareTo(odkaz)==0) POZICE = i;
		}
		POZICE += posun;
		
		TextView provelikost = new TextView(this);
		provelikost.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
		provelikost.setTextSize(20f);
		Paint mPaintText = provelikost.getPaint();		
		
			
		// Each label is measured in the rows' bold italic size-20 text, plus a trailing space. A
		// fixed 46 px is then added, and the width is capped at screen width minus 20, which
		// leaves room for the 10 px side margins set below.
		for (int i=0; i<pocet_intentu; i++) {
			int sirkaDocasna = (int)mPaintText.measureText(DATA[i] + " ");
			if (sirkaDocasna > sirkaProVelikost) sirkaProVelikost = sirkaDocasna;
		}
		sirkaProVelikost = sirkaProVelikost + 46;
		if (sirkaProVelikost > (GlobalniData.SIRKA_OBRAZOVKY - 20)) sirkaProVelikost = GlobalniData.SIRKA_OBRAZOVKY - 20;


		LinearLayout LayoutRozvrh = (LinearLayout)findViewById(R.id.LinearLayoutRozvrh);
		LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(sirkaProVelikost, LinearLayout.LayoutParams.WRAP_CONTENT);
		okraj.setMargins(10, 0, 10, 0);
		LayoutRozvrh.setLayoutParams(okraj);
		
		setListAdapter(new EfficientAdapter(this));
        // Scrolls the list so that the row just above the configured entry comes first.
        setSelection(POZICE-1);
    }
	
	
	/**
	 * A null name is hidden. A whitelist prefix keeps the entry shown, a blacklist prefix hides
	 * it, and every other name is shown. For example, a name starting with com.android.contacts is
	 * hidden.
	 */
	private static boolean isHidden(String packageName) {
		if (packageName != null) {
			for (String prefix : PKG_PREFIX_WHITELIST) {
				if (packageName.startsWith(prefix)) return false;
			}
		} else {
			return true;
		}
		for (String prefix : PKG_PREFIX_BLACKLIST) {
			if (packageName.startsWith(prefix)) return true;
		}
		return false;
	}
	
	
	/**
	 * Orders by label without regard to case, so "maps" and "Maps" sort together.
	 */
	private static class KomparatorLabel implements Comparator<ProgramInfo> {
		@Override
		public int compare(ProgramInfo pi1, ProgramInfo pi2) {
			return pi1.label.compareToIgnoreCase(pi2.label);
			
		}
	}
    
    
    /**
     * Holds one launcher entry until it is copied into the arrays. balicek holds the activity
     * class name.
     */
    private class ProgramInfo {
    	String label;
    	String balicek;
    	Drawable ikona;
    	
    	ProgramInfo(String label, String balicek, Drawable ikona) {
    		this.label = label;
    		this.balicek = balicek;
    		this.ikona = ikona;
    	}
    }
    
    
	/**
	 * Binds rows straight from the static arrays by position. getItem and getItemId both return
	 * the position itself.
	 */
	private class EfficientAdapter extends BaseAdapter {
	    private LayoutInflater mInflater;

	    public EfficientAdapter(Context context) {
	        mInflater = LayoutInflater.from(context);
	    }

	    @Override
		public int getCount() {
	        return pocet_intentu;
	    }

	    @Override
		public Object getItem(int position) {
	        return position;
	    }

	    @Override
		public long getItemId(int position) {
	        return position;
	    }

	    @Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        // A row layout is inflated only when no recycled view is given. Its child views are
	        // cached in the tag so later binds skip the lookups.
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.vyber_intent, null);
	            holder = new ViewHolder();
	            holder.imageview = (ImageView) convertView.findViewById(R.id.icon);
	            holder.text = (TextView) convertView.findViewById(R.id.text);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        // Icon and text styling are set again on every bind, so a recycled row shows the
	        // values for its new position.
	        holder.imageview.setImageDrawable(DATA_icon[position]);
	        holder.imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
	        
	        holder.text.setTextSize(20);
	        holder.text.setEllipsize(TextUtils.TruncateAt.END);
	        holder.text.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
	        holder.text.setText(DATA[position]);
	        holder.text.setTextColor(0xffffffff);
	        return convertView;
	    }
	    
	    class ViewHolder {
	        ImageView imageview;
	        TextView text;
	    }
	}
}
