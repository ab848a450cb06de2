/*
 * Splash screen: it hides the action bar, sets the bold title font and, on each resume, runs the
 * inherited version check, which either opens the update dialog or moves on to MainActivity.
 */
package com.talrimex.capp.mandi;

import com.talrimex.capp.mandi.activities.BaseActivity;
import android.os.Bundle;
import android.widget.TextView;

import com.talrimex.capp.mandi.utils.FontManager;

public class Splash extends BaseActivity {
    TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
        titleView =(TextView)findViewById(R.id.tv_title);

        titleView.setTypeface(FontManager.loadTypeface(this, FontManager.boldFontName));

	}

    @Override
    protected void onResume() {
        super.onResume();
        checkAppVersion();
    }

    @Override
    public void onBackPressed() {
        // do nothing.
    }
}
