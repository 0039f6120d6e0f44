package co.seldalor.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import co.easy.photo.print.walgreens.R;
import co.seldalor.SeldaLorApp;
import co.seldalor.FaqContent;
import co.seldalor.adapter.FaqAdapter;
import co.seldalor.dialog.TosDialog;
import com.amplitude.api.Amplitude;

import java.util.HashMap;
import java.util.List;

/**
 * Help screen: an expandable list of questions with their answers, plus a support email action.
 */
public class FAQActivity extends RootActivity {

    ExpandableListAdapter expandableAdapter;
    List<String> questions;
    HashMap<String, String> answers;

    ExpandableListView expandableListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        Toolbar toolbar = findViewById(R.id.faq_toolbar);
        setSupportActionBar(toolbar);

        TextView tv = findViewById(R.id.toolbar_title);
        Typeface bariolBold = Typeface.createFromAsset(getAssets(), "fonts/Bariol_Bold.otf");
        tv.setTypeface(bariolBold);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
        }

        expandableListView = findViewById(R.id.faq_expandableListView);

        answers = FaqContent.getFaqAnswers();// prepare list data
        questions = FaqContent.getFaqQuestions();

        expandableAdapter = new FaqAdapter(this, questions, answers);
        expandableListView.setAdapter(expandableAdapter);

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group 10 opens the terms of service
                if (groupPosition == 10) {
                    TosDialog tosDialog = new TosDialog(FAQActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    // Showing a dialog on an activity that is finishing can throw, so it is
                    // skipped then.
                    if (!FAQActivity.this.isFinishing()) {
                        tosDialog.show();
                    }
                }
                // Returning false leaves the click unconsumed, so the list still does its default
                // child-click handling.
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.faq_menu, menu);
        MenuItem cancel = menu.findItem(R.id.menu_cancel);
        Drawable icon = getResources().getDrawable(R.drawable.cancel_icon);
        // Mutating first keeps the white tint off other uses of the same icon.
        icon.mutate();
        icon.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        cancel.setIcon(icon);
        cancel.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning true consumes the click, so onOptionsItemSelected is not called for
                // it.
                FAQActivity.this.finish();
                return true;
            }
        });

        return true;
    }

    /**
     * Public with a single View parameter, so a layout's onClick attribute can name it.
     */
    public void ContactUs(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String[] recipients = {"support@sampleapp.example"};
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Sample App Support");

        String appVersionName = "";

        String appData = "";

        // If the package lookup fails, appData stays empty and the email opens with no body.
        try {
            PackageInfo pInfo = SeldaLorApp.getAppContext().getPackageManager().getPackageInfo(SeldaLorApp.getAppContext().getPackageName(), 0);
            appVersionName = pInfo.versionName;

            appData = "How can we help you today?" +
                    "\n\n\n" +
                    "App Version: " + appVersionName + "\n" +
                    "Device Version: " + Build.VERSION.RELEASE + "\n" +
                    "Device Model: " + Build.MANUFACTURER + ", " + Build.MODEL + "\n" +
                    "Device ID: " + Amplitude.getInstance().getDeviceId();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // This MIME type limits the chooser to apps that handle email messages.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_TEXT, appData);

        try {
            startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(FAQActivity.this, "There is no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

}
