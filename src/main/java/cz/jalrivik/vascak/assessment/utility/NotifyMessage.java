package cz.jalrivik.vascak.assessment.utility;

import android.app.Activity;
import android.os.Bundle;

/** Cil aviza importu a exportu: nic nezobrazi a hned skonci. */
public class NotifyMessage extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

}
