/*
 * Shows the phone's contacts as selectable rows so the user can invite them by SMS or hand the
 * chosen numbers back to the caller. initViews shows progress and posts request 2000. onResult
 * then reads contacts from AddressBookSync, flattens each raw contact's entries, sorts them with
 * contactComparator, wraps them as selectable items and posts request 2001. That second request
 * gives the items to the adapter and hides the progress. The invite button opens an SMS compose
 * screen addressed to the selected numbers with a prefilled body. An action bar search view
 * filters the adapter and clears the filter when it collapses. Pressing back returns the selected
 * numbers as the activity result.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.widget.SearchView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.MenuIds;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.addressbook.AddressBookSync;
import fentario.mchatcore.addressbook.ContactKey;
import fentario.mchatcore.addressbook.RawContact;
import fentario.mchatcore.ServerConfig.ApiUrls;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.ui.selector.SelectableItem;
import fentario.mchatcore.uinew.adapter.InviteSmsAdapter;
import fentario.mchatcore.util.TranslationManager;

public class InviteBySmsActivity extends BaseActivityNew implements View.OnClickListener, ResultCallback {
    /**
     * Package-private; clearFilterIfCollapsed reaches it through the activity reference it is
     * given.
     */
    InviteSmsAdapter adapter;
    private Comparator contactComparator = new InviteBySmsContactComparator(this);
    private Button inviteButton;
    private ListView listView;
    /**
     * Filled only in onKeyDown from the selected items and sent back under
     * EXTRA_INVITED_PHONE_NUMBER.
     */
    private ArrayList phoneNumbers;
    String searchKey;
    /**
     * Set in onClick to the formatted invite text just before the SMS intent starts, together with
     * sendTime.
     */
    private String smsBody;
    private long sendTime;

    /**
     * Static helper that takes the activity explicitly; when expanded is false, filtering with an
     * empty string brings back the full contact list.
     */
    static void clearFilterIfCollapsed(InviteBySmsActivity activity, boolean expanded) {
        if (!expanded) {
            activity.adapter.filter("");
        }
    }

    /**
     * The label carries the selection count, for example 3 when three rows are selected, and the
     * button is disabled while the count is 0.
     */
    final void updateInviteButton() {
        int count = this.adapter.getSelectedItems().size();
        this.inviteButton.setText(String.format(TranslationManager.translate("邀请(%d)"), new Object[]{Integer.valueOf(count)}));
        this.inviteButton.setEnabled(count != 0);
    }

    @Override
    protected final View getCustomActionView() {
        return null;
    }

    @Override
    public final void onResult(int requestId, Object result) {
        switch (requestId) {
            case 2000:
                // Runs on the CallbackTask path for id 2000; each RawContact can contribute
                // several ContactKey entries, all added to one flat list.
                Collection<RawContact> entries = AddressBookSync.getInstance().readPhoneContacts().values();
                List<ContactKey> tempList = new ArrayList();
                for (RawContact rawContact : entries) {
                    tempList.addAll(rawContact.getEntries());
                }
                // Sorting happens before wrapping, so the adapter receives items in the
                // comparator's order.
                Collections.sort(tempList, this.contactComparator);
                ArrayList<SelectableItem> itemList = new ArrayList();
                for (ContactKey contact : tempList) {
                    itemList.add(new InviteBySmsContactFilter(this, contact));
                }
                // The built list goes through a second post with id 2001, where setItems and
                // hideProgress run.
                new CallbackTask(this, 2001).post(itemList);
                return;
            case 2001:
                this.adapter.setItems((ArrayList) result);
                hideProgress();
                return;
            default:
                return;
        }
    }

    @Override
    protected final void initViews(Bundle savedstate) {
        setContentView(LayoutRes.dj_pg_invite_by_sms);
        this.phoneNumbers = new ArrayList();
        this.listView = (ListView) findViewById(ViewIds.list);
        TextView footer = new TextView(this);
        // A 59dp footer converted to pixels with rounding: at density 2.0 this gives 118.0 + 0.5 =
        // 118.5, truncated to 118.
        footer.setHeight((int) ((getResources().getDisplayMetrics().density * 59.0f) + 0.5f));
        // The footer is not selectable and only adds blank space at the end of the list.
        this.listView.addFooterView(footer, null, false);
        this.listView.setFooterDividersEnabled(false);
        this.adapter = new InviteSmsAdapter(this);
        this.listView.setAdapter(this.adapter);
        TextView empty = (TextView) findViewById(ViewIds.blank_view_text);
        empty.setText(TranslationManager.translate("没有找到结果"));
        // The empty view shows the translated no-results text whenever the adapter has no rows,
        // including after a filter that matches nothing.
        this.listView.setEmptyView(empty);
        this.listView.setItemsCanFocus(false);
        this.listView.setOnItemClickListener(new InviteBySmsItemClickListener(this));
        this.inviteButton = (Button) findViewById(ViewIds.invite);
        this.inviteButton.setOnClickListener(this);
        // Called before any contacts load, so the button starts disabled with a count of 0.
        updateInviteButton();
        showProgress(TranslationManager.translate("读取联系人"));
        new CallbackTask(this, 2000).post(null);
    }

    @Override
    protected final String getTitleText() {
        return TranslationManager.translate("邀请");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultcode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == 1) {
            refreshActionBar();
        } else if (id == ViewIds.invite) {
            StringBuffer numberSmsto = new StringBuffer("smsto:");
            ArrayList items = this.adapter.getSelectedItems();
            String manufacturer = Build.MANUFACTURER;
            Iterator it = items.iterator();
            while (it.hasNext()) {
                // Each selected raw phone is followed by a separator: a semicolon when the
                // lowercased manufacturer name contains the checked substring, otherwise a comma.
                numberSmsto.append(((ContactKey) ((SelectableItem) it.next()).getValue()).rawPhone).append(manufacturer.toLowerCase().contains("htc") ? ";" : ",");
            }
            // The trailing separator is cut off; for example "smsto:111,222," becomes
            // "smsto:111,222".
            Intent it2 = new Intent("android.intent.action.SENDTO", Uri.parse(numberSmsto.toString().substring(0, numberSmsto.length() - 1)));
            // The body is the inviteSmsText format filled with the pin of the current account's
            // contact.
            this.smsBody = String.format(ApiUrls.inviteSmsText, new Object[]{ContactsManager.getInstance().getContact(AppConfig.getAccountId()).pin});
            it2.putExtra("sms_body", this.smsBody);
            // The send time is recorded just before starting the SENDTO intent with request code
            // 100.
            this.sendTime = System.currentTimeMillis();
            startActivityForResult(it2, 100);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(MenuIds.dj_menu_search, menu);
        menu.findItem(ViewIds.dj_menu_search).setTitle(TranslationManager.translate("搜索"));
        // The search view is built from the action bar's themed context so it matches the bar.
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setQueryHint(TranslationManager.translate("查找"));
        searchView.setOnQueryTextListener(new InviteBySmsQueryListener(this));
        searchView.setIconifiedByDefault(true);
        menu.findItem(ViewIds.dj_menu_search).setActionView(searchView).setShowAsAction(10);
        // The expand listener lets a collapse of the search item reset the filter.
        menu.findItem(ViewIds.dj_menu_search).setOnActionExpandListener(new InviteBySmsActionExpandListener(this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The selected numbers are returned with RESULT_OK before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The raw phone of each selected item is appended to phoneNumbers; keys other than
            // back fall straight through to super.
            Intent result = new Intent();
            for (SelectableItem si : (ArrayList<SelectableItem>) this.adapter.getSelectedItems()) {
                this.phoneNumbers.add(((ContactKey) si.getValue()).rawPhone);
            }
            result.putExtra("EXTRA_INVITED_PHONE_NUMBER", this.phoneNumbers);
            setResult(RESULT_OK, result);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
