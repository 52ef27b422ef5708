/*
 * Lists the three languages as single-choice rows with the stored one checked. A tap stores the
 * row index in PrefUtils, applies it through applyLanguage and closes the screen. applyLanguage is
 * static, so the same code can be run from elsewhere with any Context.
 */
package com.gallelor.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gallelor.R;
import com.gallelor.interfaces.HeaderMenuCallback;
import com.gallelor.util.PrefUtils;
import com.gallelor.widget.CustomHeader;

import java.util.Locale;

/**
 * Chooses the app's language, stored as 0 English, 1 Simplified Chinese, 2 German, and applies it
 * to the screens opened after it.
 */
public class ActSetLanguage extends Activity implements HeaderMenuCallback, AdapterView.OnItemClickListener {
    /**
     * Parallel to LOCALES: a row position, the stored index and the Locale index must all mean the
     * same language, so both arrays keep the same order.
     */
    private static final String[] LANGUAGES = {"English", "中文简体", "Deutsch"};
    private static final Locale[] LOCALES = {Locale.ENGLISH, Locale.SIMPLIFIED_CHINESE, Locale.GERMAN};

    /**
     * Applies the stored language; the launcher calls it at start.
     */
    public static void applyLanguage(Context context) {
        // The stored index picks the Locale directly, so it has to stay in 0..2.
        Locale locale = LOCALES[PrefUtils.getSelectedLanguage(context)];
        Locale.setDefault(locale);
        Resources resources = context.getApplicationContext().getResources();
        // A copy is changed rather than the live configuration object.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Only resources read after this call see the new locale; screens already drawn keep their
        // old text until they are recreated.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_list);
        CustomHeader header = findViewById(R.id.header);
        header.initHeader(this, this);
        header.setHeaderValue(getString(R.string.language));

        ListView listView = findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, LANGUAGES));
        listView.setItemChecked(PrefUtils.getSelectedLanguage(this), true);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The value is stored before applyLanguage runs, because applyLanguage reads it back from
        // the preferences.
        PrefUtils.putSelectedLanguage(this, position);
        applyLanguage(this);
        finish();
    }

    @Override
    public void leftActionClick() {
        onBackPressed();
    }
}
