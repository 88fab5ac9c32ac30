/*
 * Supplies the four buttons of the date-time grid, each a vertical cell with an icon above a
 * one-line label. menuNames and menu_image are parallel arrays indexed by grid position. The click
 * handler in A_DateTime maps those positions to save, now, delete and undo, so the order must
 * match in all three places.
 */
package cz.jalrivik.vascak.assessment.cas;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;

public class TlacitkaTimeAdapter extends BaseAdapter
 {private Context context;
  private int[] menuNames={R.string.save,R.string.now,R.string.delete,R.string.undo};
	private int[] menu_image={R.drawable.i48_ok,R.drawable.i48_clock,R.drawable.i48_delete,R.drawable.i48_undo};

	public TlacitkaTimeAdapter(Context context) {this.context=context;}
	public int getCount() {return menuNames.length;}
	/**
	 * Returns the string resource id, not the label text.
	 */
	public Object getItem(int position) {return menuNames[position];}
	public long getItemId(int position) {return position;}

	public View getView(int position,View convertView,ViewGroup parent)
	 {SpeechView sv;
	  // A recycled cell is reused as it is, and only its icon and label are replaced.
	  if (convertView==null) sv=new SpeechView(context);else sv=(SpeechView)convertView;
	  sv.menu_image.setImageResource(menu_image[position]);
	  sv.menu_text.setText(menuNames[position]);
	  return sv;
	 }//getView

	private class SpeechView extends LinearLayout
	 {private LinearLayout lajout;
	  private ImageView menu_image;
	  private TextView menu_text;
	  private StateListDrawable sld;

      public SpeechView(Context context)
       {super(context);
        lajout=new LinearLayout(context);
        lajout.setOrientation(LinearLayout.VERTICAL);
        lajout.setGravity(Gravity.CENTER_VERTICAL);
        lajout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
//nastavit to OKRAJ
        sld =new StateListDrawable();
        sld.addState(new int[] {android.R.attr.state_pressed},getResources().getDrawable(R.color.oranzova));
        sld.addState(new int[] {android.R.attr.state_selected, -android.R.attr.state_pressed},getResources().getDrawable(R.color.oranzova));
        sld.addState(new int[] {-android.R.attr.state_selected,-android.R.attr.state_pressed},getResources().getDrawable(R.drawable.okraj_tlacitko));
        lajout.setBackgroundDrawable(sld);
//ObrazekText, okraj 6 dp
        int sest=(int) (6*GlobalniData.SCALE_DENSITY);
        menu_image=new ImageView(context);menu_image.setPadding(sest,sest,sest,sest);
        menu_text=new TextView(context);menu_text.setPadding(sest,0,sest,sest);
        menu_text.setTextColor(Color.BLACK);
        menu_text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        menu_text.setGravity(Gravity.CENTER_HORIZONTAL);
        // Labels stay on one line, and longer text is cut with an ellipsis at the end.
        menu_text.setLines(1);menu_text.setEllipsize(TextUtils.TruncateAt.END);
//ADD
        lajout.addView(menu_image);lajout.addView(menu_text);
        addView(lajout);
//HOTOVO
       }//constructor
	 }//SpeechView

 }//TlacitkaTimeAdapter
