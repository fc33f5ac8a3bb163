/*
 * Shows a searchable country list with preferred countries on top and scrolls to a default country
 * code. initViews builds the ListView in code and loads names, dialing codes and short names from
 * three parallel resource arrays. Each country named in the preferred extra is moved into a
 * leading list, and its short name is blanked so the main pass skips it. The combined list goes to
 * CountryAdapter. Item clicks and search queries go to listener classes that get this activity,
 * and onResume refreshes the action bar.
 */
package fentario.mchatcore.uinew;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.MenuIds;
import fentario.mchatcore.MiscRes;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.uinew.adapter.CountryAdapter;
import fentario.mchatcore.uinew.adapter.CountryItem;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public class CountrySelectActivity extends BaseActivityNew {
    @Override
    protected final View getCustomActionView() {
        return null;
    }

    private ListView listView;
    CountryAdapter adapter;
    /**
     * The three arrays are parallel: index i describes the same country in each.
     */
    private String[] countryNames = null;
    private int[] countryCodes = null;
    private String[] countryCNames = null;
    private ArrayList preferredCountries = new ArrayList();

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        this.listView = new ListView(this);
        // The list fills its parent in both directions.
        this.listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.listView.setCacheColorHint(17170445);
        this.listView.setScrollingCacheEnabled(false);
        setContentView(this.listView);
        Resources res = getResources();
        // Each array is loaded only while it is still null, so later calls keep the arrays already
        // held.
        if (this.countryNames == null) {
            this.countryNames = res.getStringArray(MiscRes.countries);
        }
        if (this.countryCNames == null) {
            this.countryCNames = res.getStringArray(MiscRes.country_cnames);
        }
        if (this.countryCodes == null) {
            this.countryCodes = res.getIntArray(MiscRes.countrycodes);
        }
        //prefered country list
        ArrayList<String> preferedCNames = (ArrayList<String>) getIntent().getSerializableExtra("EXT_PREFERED_COUNTRY_C_NAME_LIST");
        if (preferedCNames != null) {
            // For each preferred short name, the first match wins and names with no match are
            // skipped. For example, with [X, Y], X at index 4 and Y absent, one item is added and
            // countryCNames[4] becomes "".
            for (String cName : preferedCNames) {
                for (int i = 0; i < countryCNames.length; i++) {
                    if (cName.equals(countryCNames[i])) {
                        preferredCountries.add(new CountryItem(countryNames[i], countryCodes[i], countryCNames[i]));
                        // Blanking the short name keeps the country out of the main list below, so
                        // it appears only once, at the top.
                        countryCNames[i] = "";
                        break;
                    }
                }
            }
        }

        // The value read under this key is an int country code, and 0 when the extra is missing.
        int defaultCountyCode = getIntent().getIntExtra("EXT_DEFAULT_COUNTRY_NAME", 0);
        int pos = 0;
        List items = new ArrayList();
        // Preferred countries come first, in the order of the extra.
        items.addAll(preferredCountries);
        // The loop runs to the length of countryNames. If a parallel array is shorter, the
        // exception is logged and only the items added so far are kept.
        try {
            for (int i2 = 0; i2 < this.countryNames.length; i2++) {
                if (!StringUtil.isEmpty(this.countryCNames[i2])){
                    items.add(new CountryItem(this.countryNames[i2], this.countryCodes[i2], this.countryCNames[i2]));
                }
            }
        } catch (ArrayIndexOutOfBoundsException aobe) {
            aobe.printStackTrace();
        }
        this.adapter = new CountryAdapter(items);
        // The position selectCode returns for the default code is where the list is scrolled to
        // below.
        pos = this.adapter.selectCode(defaultCountyCode);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new CountryItemClickListener(this));
        this.listView.setSelection(pos);
    }

    @Override
    protected final String getTitleText() {
        return "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(MenuIds.dj_menu_search, menu);
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setQueryHint(TranslationManager.translate("查找"));
        searchView.setOnQueryTextListener(new CountryQueryListener(this));
        MenuItem item = menu.findItem(ViewIds.dj_menu_search).setActionView((View) searchView);
        item.setShowAsAction(2);
        searchView.setIconifiedByDefault(true);
        // setIconified(false) together with expandActionView opens the search field as soon as the
        // menu is built.
        searchView.setIconified(false);
        menu.findItem(ViewIds.dj_menu_search).expandActionView();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        // The action bar is refreshed before the base onResume runs.
        refreshActionBar();
        super.onResume();
    }
}
