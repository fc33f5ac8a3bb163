/*
 * Lets the user pick a friend or group from an expandable list, and sends a picked image to the
 * chosen id. initViews sets the entry type: 3 for an android.intent.action.SEND intent, otherwise
 * the extra, with 1 as the default. It reads any shared video, builds FriendGroupExpandableAdapter
 * from the contact task list and the sorted groups, and expands every group. The options menu adds
 * a search view and an add-contact item. Result 2000 carries an id and an image Uri; it runs
 * saveImage and then closes the screen, while result 2001 opens the phone-number friend screen.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.MenuIds;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.feed.VideoInfo;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.uinew.adapter.SessionExpandableAdapter;
import fentario.mchatcore.uinew.adapter.FriendGroupExpandableAdapter;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public class ContactSelectActivity extends BaseActivityNew implements ResultCallback {
    SessionExpandableAdapter adapter;
    ExpandableListView listView;
    /**
     * Stays 1 unless initViews reads another type from the intent.
     */
    int entryType = 1;
    boolean searchActive = false;
    VideoInfo shareData;
    List items = new ArrayList();
    ArrayList<Boolean> groupExpandedStates = new ArrayList<Boolean>();

    /**
     * Returns false when the picked image cannot be read or decoded, or when the cache file cannot
     * be written.
     */
    private boolean saveImage(int monetId, Uri imageUri) {
        // The Uri is resolved to a file path, and the image there is loaded under the configured
        // width, byte and icon-size limits. The bytes are checked to decode, then written to a
        // cache file, handed to sendFile by path, and the file is deleted.
        byte[] data;
        Bitmap img = null;
        try {
            String picturePath = StringUtil.getRealPathFromUri(this, imageUri);
            int maxWidth = AppConfig.getMaxImageWidth();
            int maxBytes = AppConfig.getMaxImageBytes();
            int iconSize = AppConfig.getSmallIconSize();
            data = StringUtil.loadScaledImageBytes(picturePath, maxWidth, maxBytes, iconSize);
            // Null data leaves img null, so the method reports failure.
            if (data != null) {
                img = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        } catch (Exception e) {
            img = null;
            data = null;
        }
        if (img == null) {
            return false;
        }
        // The bitmap only proves that the bytes decode, so it is recycled at once; the raw bytes
        // are what get written.
        img.recycle();
        long now = System.currentTimeMillis();
        // The name comes from the current time in milliseconds; for example, 12345 gives
        // "12345.jpg" in the image cache directory.
        File f = new File(CacheFiles.getImageDir(), String.format("%d.jpg", new Object[]{Long.valueOf(now)}));
        try {
            // A createNewFile failure is only logged, and opening the stream below creates the
            // file or fails by itself.
            f.createNewFile();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f.getAbsolutePath());
            out.write(data);
            out.close();
        } catch (Exception e3) {
            e3.printStackTrace();
            f.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
        }
        // The cache file exists only for this call and is deleted as soon as sendFile returns.
        ChatManager.getInstance().sendFile(monetId, f.getAbsolutePath());
        f.delete();
        return true;
    }

    @Override
    protected final View getCustomActionView() {
        return null;
    }

    @Override
    public final void onResult(int result, Object obj) {
        switch (result) {
            case 2000:
                // array[0] is the target id and array[1] the image Uri. The screen finishes
                // whether or not the save worked; a failure only adds a toast.
                Object[] array = (Object[]) obj;
                if (!saveImage(((Integer) array[0]).intValue(), (Uri) array[1])) {
                    ShellApp.showShortToast(TranslationManager.translate("不能访问此文件。"));
                }
                finish();
                return;
            case 2001:
                startActivity(new Intent(this, AddPhoneFriendsByPhoneNumberActivity.class));
                return;
            default:
                return;
        }
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        setContentView(LayoutRes.dj_pg_contact_select);
        // A SEND intent forces entry type 3 and ignores the entry-type extra.
        if ("android.intent.action.SEND".equals(getIntent().getAction())) {
            this.entryType = 3;
        } else {
            this.entryType = getIntent().getIntExtra("EXT_CONTACT_SELECT_ENTRY_TYPE", 1);
        }
        // Null when the intent carries no shared video.
        this.shareData = (VideoInfo) getIntent().getSerializableExtra("EXT_YOUTUBE_SHARE");
        this.listView = (ExpandableListView) findViewById(ViewIds.pg_contact_select_list);
        View empty_view = findViewById(ViewIds.empty_view);
        TextView tv = (TextView) findViewById(ViewIds.blank_view_text);
        tv.setText(TranslationManager.translate("未找到匹配的结果"));
        // The empty view, with the text set above, shows whenever the adapter has no rows, for
        // example after a search that matches nothing.
        this.listView.setEmptyView(empty_view);
        ArrayList tasksList = ContactsManager.getInstance().getTaskList();
        ArrayList sessionList = ChatManager.getInstance().getSortedGroups(true);
        this.adapter = new FriendGroupExpandableAdapter(tasksList, sessionList, this.listView);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnChildClickListener(new ContactSelectChildClickListener(this));
        // This runs after setAdapter so that getGroupCount counts the built lists; every group
        // starts expanded.
        for (int i = 0; i < this.adapter.getGroupCount(); i++) {
            this.listView.expandGroup(i);
        }
        this.listView.setOnGroupClickListener(new ContactSelectGroupClickListener(this));
    }

    @Override
    protected final String getTitleText() {
        return TranslationManager.translate("选择朋友");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item;
        getSupportMenuInflater().inflate(MenuIds.dj_menu_select_contact, menu);
        // Both titles are set in code through translate.
        menu.findItem(ViewIds.dj_menu_search).setTitle(TranslationManager.translate("查找"));
        menu.findItem(ViewIds.dj_menu_add_contact).setTitle(TranslationManager.translate("添加好友"));
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setQueryHint(TranslationManager.translate("查找"));
        // Query text goes to ContactQueryListener, and the expand listener gets the same
        // SearchView instance.
        searchView.setOnQueryTextListener(new ContactQueryListener(this));
        searchView.setIconifiedByDefault(true);
        item = menu.findItem(ViewIds.dj_menu_search).setActionView((View) searchView);
        item.setShowAsAction(10);
        menu.findItem(ViewIds.dj_menu_search).setOnActionExpandListener(new ContactSearchExpandListener(this, searchView));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == ViewIds.dj_menu_add_contact) {
            Intent addIntent = new Intent(this, AddContactsActivity.class);
            addIntent.putExtra("EXT_FROM", "chats.friend_list");
            startActivity(addIntent);
            // Only the add-contact item opens a screen and logs stat event 21059; every item still
            // reaches the base handler.
            StatLoggers.getLoginLog().log(new StatEvent(21059));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Any progress indicator is hidden whenever the screen leaves the foreground.
        hideProgress();
        super.onPause();
    }
}
