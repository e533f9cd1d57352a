/*
 * Shows a list of country names and returns the one the user picks to the activity that started
 * it. onCreate applies the theme, wires the toolbar, then loads and sorts the names on a worker
 * thread and hands the list to a CountryAdapter on the UI thread. The adapter calls back through
 * onItemClick, which puts the chosen name into the result and closes the screen; the toolbar's
 * back arrow closes it with no result.
 */
package com.dradanor.igetgo.loginAndRegistered.country;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.main.OsportApplication;
import com.dradanor.igetgo.utils.UtilTools;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryActivity extends AppCompatActivity implements CountryAdapterItemClick {

    private RecyclerView rvCountry;
    private CountryAdapter adapter;
    private Toolbar tbCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views
        // pick up the black style.
        if (OsportApplication.osportTheme == 1) {
            this.setTheme(R.style.BlackAppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        // FLAG_TRANSLUCENT_STATUS is only available from KitKat, so older devices keep an opaque
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        rvCountry = findViewById(R.id.rv_country_list);
        rvCountry.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        tbCountry = findViewById(R.id.country_tool_bar);
        tbCountry.setTitle("");
        tbCountry.setNavigationIcon(R.mipmap.back);
        // Making the toolbar the support action bar is what routes its navigation icon to
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(tbCountry);
        // Building and collating the full locale list runs off the main thread; the adapter is
        // only created once the sorted list is ready.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> countryData = getCountryData();
                // RecyclerView may only be touched on the UI thread, so the adapter is attached
                // through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new CountryAdapter(countryData, CountryActivity.this);
                        rvCountry.setAdapter(adapter);
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 获取国家数据
     *
     * @return 返回一个国家列表
     */
    private List<String> getCountryData() {
        List<Locale> locales = UtilTools.getAllLocale();

        List<String> list = new ArrayList<>();
        for (Locale locale : locales) {
            // Each locale contributes its country name as shown in the device's default language.
            list.add(locale.getDisplayCountry());
        }
        sort(list);
        return list;
    }

    /**
     * 将国家名字进行排序
     */
    private void sort(List<String> data) {

        // The Locale is built from the language code alone, so collation follows language rules,
        // for example "de" ordering "Österreich" next to "Oman" rather than after "Z".
        final Locale locale = new Locale(getCurrentLauguage());
        Collections.sort(data, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                Collator instance = Collator.getInstance(locale);
                return instance.compare(o1, o2);
            }
        });

    }

    /**
     * 获取本地系统语言支持
     *
     * @return a string of current language
     */
    public static String getCurrentLauguage() {
        // Returns only the language code of the default locale, such as "en", without any region.
        return Locale.getDefault().getLanguage();
    }

    /**
     * 国家列表点击的监听
     *
     * @param countryName 国家名称
     */
    @Override
    public void onItemClick(String countryName) {
        Intent intent = new Intent();
        intent.putExtra("COUNTRY_NAME", countryName);
        // The caller reads the name from the "COUNTRY_NAME" extra and must check for result code
        // 2.
        setResult(2, intent);
        finish();
    }
}
