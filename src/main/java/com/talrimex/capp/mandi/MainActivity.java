/*
 * Main screen activity. On create it sets the locale and font set with the debug flag and colors
 * the status bar. It then installs the toolbar with a custom action bar view and applies the bold
 * typeface to the title and the three text views. Each onResume runs the inherited version check,
 * which may open the update dialog; goToMain returns early for this class, so the check never
 * restarts this screen. Back finishes the activity.
 */
package com.talrimex.capp.mandi;

import com.talrimex.capp.mandi.activities.BaseActivity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.capp.mandi.utils.AppUtils;
import com.talrimex.capp.mandi.utils.FontManager;

public class MainActivity extends BaseActivity{

    Toolbar toolbar;
    /**
     * Passed to AppUtils.setLocale and FontManager.selectFontSet; it starts as true and this class
     * never changes it.
     */
    boolean debugMode = true;
    TextView  firstText, secondText, thirdText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setLocale( getApplicationContext(), debugMode);
        if(Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        FontManager.selectFontSet(debugMode);
        setContentView(R.layout.activity_main);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        setupToolbar();
        setupTextViews();

    }

    public void setupToolbar(){
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.toolbarTitle);
        // Zero insets let the custom view reach both edges of the toolbar.
        toolbar.setContentInsetsAbsolute(0,0);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        // The custom layout holds the title and call button looked up below, so it must be set
        // before those findViewById calls.
        actionBar.setCustomView(R.layout.actionbar);
        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.tv_title_actionbar);
        title.setTypeface(FontManager.loadTypeface(this, FontManager.boldFontName));
        ImageView callButton = (ImageView) actionBar.getCustomView().findViewById(R.id.ib_call);

        callButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            }
        });
    }
    private void setupTextViews(){
            firstText = (TextView) findViewById(R.id.textView1);
            secondText = (TextView) findViewById(R.id.textView2);
            thirdText = (TextView) findViewById(R.id.textView3);
            firstText.setTypeface(FontManager.loadTypeface(this, FontManager.boldFontName));
            secondText.setTypeface(FontManager.loadTypeface(this, FontManager.boldFontName));
            thirdText.setTypeface(FontManager.loadTypeface(this, FontManager.boldFontName));
    }

    @Override
    public void onBackPressed() {
        // Finishing replaces the default back handling, which would first pop fragments from the
        // back stack.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen checks the version again.
        checkAppVersion();
    }

}
