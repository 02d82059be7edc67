/*
 * Shows the app name in a single TextView as the whole content, then sets the action bar title
 * once the content view is in place.
 */
package ch.torroren.swisshockey;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the app's name under the About title. The contact links are on the home screen.
 */
public class AboutActivity extends SwissHockeyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.app_name);
		setContentView(text);
		setUpActionBar(getString(R.string.about));
	}
}
