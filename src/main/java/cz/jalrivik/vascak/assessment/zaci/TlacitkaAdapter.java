/*
 * Supplies the two cells of the save and undo grid in A_ZmenaZaka: getView builds or reuses a
 * SpeechView and fills it with the image and text at the same index of menu_image and menuNames.
 * Because the arrays are parallel, position 0 is the save entry with i48_ok and position 1 the
 * undo entry, an order that A_ZmenaZaka's click handler depends on.
 */
package cz.jalrivik.vascak.assessment.zaci;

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

public class TlacitkaAdapter extends BaseAdapter {
    private Context context;
    /**
     * Parallel to menu_image, so a new entry here needs a matching image; getCount follows this
     * array's length.
     */
    private int[] menuNames = { R.string.save, R.string.undo };
    private int[] menu_image = { R.drawable.i48_ok, R.drawable.i48_undo };

    public TlacitkaAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return menuNames.length;
    }

    public Object getItem(int position) {
        // Returns the string resource id, not the text.
        return menuNames[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SpeechView sv;
        if (convertView == null) {
            sv = new SpeechView(context);
        } else {
            // The cast holds only while every recycled view comes from this adapter.
            sv = (SpeechView) convertView;
        }
        sv.menu_image.setImageResource(menu_image[position]);
        sv.menu_text.setText(menuNames[position]);

        return sv;
    }

    /**
     * Row with an icon followed by a one-line label; its background shows oranzova while pressed
     * or selected and okraj_tlacitko otherwise.
     */
    private class SpeechView extends LinearLayout {
        private LinearLayout lajout;
        private ImageView menu_image;
        private TextView menu_text;
        private StateListDrawable sld;

        public SpeechView(Context context) {
            super(context);

            lajout = new LinearLayout(context);
            lajout.setOrientation(HORIZONTAL);
            lajout.setGravity(Gravity.CENTER_VERTICAL);
            lajout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            sld = new StateListDrawable();
            // StateListDrawable uses the first state set that matches, so pressed wins whatever
            // the selection; the three sets together cover every combination of pressed and
            // selected.
            sld.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(R.color.oranzova));
            sld.addState(new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed}, getResources().getDrawable(R.color.oranzova));
            sld.addState(new int[]{-android.R.attr.state_selected, -android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.okraj_tlacitko));
            lajout.setBackgroundDrawable(sld);

            // Six density-scaled pixels; with SCALE_DENSITY 2.0 the padding is 12 pixels.
            int sest = (int) (6 * GlobalniData.SCALE_DENSITY);
            menu_image = new ImageView(context);
            menu_image.setPadding(sest, sest, sest, sest);
            menu_text = new TextView(context);
            menu_text.setPadding(sest, 0, sest, sest);
            menu_text.setTextColor(Color.BLACK);
            menu_text.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            menu_text.setGravity(Gravity.CENTER_HORIZONTAL);
            // A long label stays on one line and ends in an ellipsis.
            menu_text.setLines(1);
            menu_text.setEllipsize(TextUtils.TruncateAt.END);

            lajout.addView(menu_image);
            lajout.addView(menu_text);

            addView(lajout);
        }
    }
}
