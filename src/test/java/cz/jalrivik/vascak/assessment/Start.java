/*
 * Launches Assessment from the package's own launch intent after marking external storage as
 * mounted. It then hands the window's decor view to print, which walks the view tree depth first
 * and appends every line to one shared StringBuilder that is printed once at the end.
 */
package cz.jalrivik.vascak.assessment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app under Robolectric (its host here) as a launcher would, with external storage
 * mounted, and prints the texts of the main screen's visible views in order, a table row a line.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(Assessment.class, launch).setup().visible().get();
		StringBuilder screen = new StringBuilder();
		print(activity.getWindow().getDecorView(), screen);
		System.out.print(screen);
	}

	static void print(View view, StringBuilder screen) {
		// A view that is not shown hides everything below it, so the whole branch is skipped.
		if (!view.isShown()) return;
		// TableRow is itself a ViewGroup, so it must be tested first, or its cells would each get
		// a line of their own.
		if (view instanceof TableRow) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View cell = ((ViewGroup) view).getChildAt(i);
				// Hidden cells and cells that are not text go to print. A hidden one adds nothing,
				// while a nested layout appends its own lines ahead of this row's line.
				if (cell.isShown() && cell instanceof TextView) row.append(((TextView) cell).getText()).append(" | ");
				else print(cell, screen);
			}
			// A row without any shown text cell adds no line at all.
			if (row.length() > 0) screen.append("| ").append(row).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), screen);
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			screen.append(((TextView) view).getText()).append('\n');
		}
	}
}
