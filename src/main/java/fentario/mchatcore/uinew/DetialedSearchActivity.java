/*
 * Searches users by nickname, with optional gender, age range and shared-game filters, and shows
 * paged results in a pull-to-refresh list. Choices from the gender and age dialogs come back
 * through onResult(int, Object) as numeric ids: 2000 to 2002 for gender and 3000 plus the index
 * for age. Network replies arrive through the two four-argument onResult methods. Successful lists
 * are posted back under id 2003, where paging state is updated. The searching, page and hasMore
 * fields prevent overlapping requests and stop loading more after a short page.
 */
package fentario.mchatcore.uinew;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import fentario.mchatcore.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import fentario.mchatcore.AbuseReportManager;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.request.SearchUsersRequest;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.ui.dialog.ChoiceDialog;
import fentario.mchatcore.ui.widget.CheckBoxExpend;
import fentario.mchatcore.uinew.adapter.SearchByNameAdapter;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

public class DetialedSearchActivity extends BaseActivityNew implements View.OnClickListener, ResultCallback, ResponseCallback {
    SearchByNameAdapter resultAdapter;
    /**
     * True from sending a request until its failure, an empty reply or the 2003 handler. While it
     * is true, doSearch ignores new calls.
     */
    boolean searching;
    /**
     * Zero-based page index sent with the request. It is reset to 0 on a new search and
     * incremented after each non-empty page.
     */
    int page;
    boolean hasMore;

    private EditText nickNameEdit;
    private TextView genderEdit;
    private TextView ageEdit;
    private CheckBoxExpend onlineCheck;
    TextView ownedGameEdit;
    Button searchButton;

    /**
     * Games the user ticked in the multi-choice dialog. Their gameId values are sent as a filter.
     */
    ArrayList selectedGames;
    ArrayList ownedGames;
    private ArrayList ageRanges;
    /**
     * Maps the translated gender labels to request codes: -1 for all, 1 and 2 for the other two.
     */
    private HashMap genderCodes;
    private View searchLayout;
    PullToRefreshListView resultList;

    @Override
    protected final View getCustomActionView() {
        return null;
    }

    /**
     * isLoadMore=false starts a new search from page 0 with a blocking progress dialog.
     * isLoadMore=true fetches the next page quietly and does nothing once hasMore is false. An
     * empty nickname shows a prompt and sends nothing.
     */
    void doSearch(boolean isLoadMore) {
        if (searching) {
            return;
        }

        if (isLoadMore && !hasMore) {
            return;
        }
        String nickName = nickNameEdit.getText().toString();
        if (StringUtil.isEmpty(nickName)) {
            ShellApp.showConfirmDialog(this, null, TranslationManager.translate("请输入昵称"), null, null);
            return;
        }
        // Looks up the label currently shown. The gender ids 2000 to 2002 only ever set one of the
        // three mapped labels, so the lookup finds a code.
        int gender = (Integer) genderCodes.get(genderEdit.getText().toString());
        String age = ageEdit.getText().toString();
        // The untranslated all-ages label, also inserted at index 0 in initViews, is sent as an
        // empty age to mean no age filter.
        if (age.equals("全部")) {
            age = "";
        }
        ArrayList gameIds = new ArrayList();
        Iterator it = selectedGames.iterator();
        while (it.hasNext()) {
            GameInfo game = (GameInfo) it.next();
            gameIds.add(game.gameId);
        }

        if (!isLoadMore) {
            page = 0;
            hasMore = true;
            showBlockingProgress(TranslationManager.translate("正在搜索..."));
        }
        searching = true;

        // The request has a 20-second timeout and reports back to this activity through the
        // onResult callbacks.
        new SearchUsersRequest(this, nickName, gameIds, gender, age, page).startTimer(20 * DateUtils.SECOND_IN_MILLIS);
    }

    /**
     * Passing true hides the search form (GONE) so the results take the space. Passing false shows
     * the form again.
     */
    private void setSearchLayoutVisible(boolean isShow) {
        searchLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onResult(int subtype, int result, int statCode, TimedRequest request) {
        searching = false;
        hideProgress();
        // statCode is shown in the message to identify the failure.
        ShellApp.showConfirmDialog(this, null, String.format(TranslationManager.translate("搜索失败，请稍后重试。[%d]"), statCode), null, null);
    }

    @Override
    public final void onResult(int subtype, int result, Object obj, TimedRequest request) {
        hideProgress();
        ArrayList rs = (ArrayList) obj;
        // An empty reply clears searching here, because nothing is posted to the 2003 branch.
        if (rs.size() == 0) {
            searching = false;
            ShellApp.showConfirmDialog(this, null, TranslationManager.translate("没有搜索结果！"), null, null);
            return;
        }
        
        // The list is posted under id 2003, the id the 2003 branch of onResult(int, Object)
        // handles.
        new CallbackTask(this, 2003).post((ArrayList) obj);
    }

    @Override
    public final void onResult(int id, Object obj) {
        switch (id) {
            case 2000:
                genderEdit.setText(TranslationManager.translate("男生"));
                break;
            case 2001:
                genderEdit.setText(TranslationManager.translate("女生"));
                break;
            case 2002:
                genderEdit.setText(TranslationManager.translate("全部"));
                break;
            case 2003:
                ArrayList users = (ArrayList) obj;
                // A page shorter than 20 is taken as the last page. For example, 35 matches arrive
                // as 20 then 15, and the second page sets hasMore to false.
                if (users.size() < 20) {
                    hasMore = false;
                }
                // The first page of a new search replaces old results, and later pages append to
                // them.
                if (page == 0) {
                    resultAdapter.clear();
                }
                page ++;
                resultAdapter.addItems(users);
                setSearchLayoutVisible(true);
                searching = false;
                break;
            default:
                // Age choices arrive as 3000 plus the index into ageRanges. Ids outside that range
                // are ignored.
                int idx = id - 3000;
                if (idx >= 0 && idx < ageRanges.size()) {
                    ageEdit.setText((CharSequence) ageRanges.get(idx));
                }
                break;
        }
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        setContentView(LayoutRes.dj_pg_search_by_name);

        searchLayout = findViewById(ViewIds.search_layout);

        // Server-provided age labels are used when there are more than one, with the all entry
        // prepended. Otherwise a built-in list of ranges is used. Index 0 is always the all entry.
        ageRanges = new ArrayList(AbuseReportManager.instance.ageLabels);
        ownedGames = GameManager.getInstance().getInstalledGameList();
        selectedGames = new ArrayList();
        TextView nickNameLabel = (TextView) findViewById(ViewIds.nick_name_label);
        nickNameEdit = (EditText) findViewById(ViewIds.nick_name_edit);
        TextView genderLabel = (TextView) findViewById(ViewIds.gender_label);
        genderEdit = (TextView) findViewById(ViewIds.gender_edit);
        TextView ageLabel = (TextView) findViewById(ViewIds.age_label);
        ageEdit = (TextView) findViewById(ViewIds.age_edit);
        nickNameLabel.setText(TranslationManager.translate("昵称"));
        nickNameEdit.setHint(TranslationManager.translate("好友名称关键字"));
        genderLabel.setText(TranslationManager.translate("性别"));
        genderEdit.setText(TranslationManager.translate("全部"));
        ageLabel.setText(TranslationManager.translate("年龄"));
        if (ageRanges != null && ageRanges.size() > 1) {
            ageRanges.add(0, "全部");
        } else {
            ageRanges = new ArrayList();
            ageRanges.add("全部");
            ageRanges.add("<18");
            ageRanges.add("18-22");
            ageRanges.add("23-26");
            ageRanges.add("27-30");
            ageRanges.add("31-40");
            ageRanges.add(">40");
        }
        ageEdit.setText((CharSequence) ageRanges.get(0));

        onlineCheck = (CheckBoxExpend) findViewById(ViewIds.online);
        onlineCheck.setTitle(TranslationManager.translate(TranslationManager.translate("在线")));
        TextView ownedGameLabel = (TextView) findViewById(ViewIds.owned_game_label);
        ownedGameEdit = (TextView) findViewById(ViewIds.owned_game_edit);
        ownedGameLabel.setText(TranslationManager.translate("在玩游戏"));
        searchButton = (Button) findViewById(ViewIds.search);
        searchButton.setText(TranslationManager.translate("查找"));

        genderCodes = new HashMap();
        genderCodes.put(TranslationManager.translate("全部"), -1);
        genderCodes.put(TranslationManager.translate("男生"), 1);
        genderCodes.put(TranslationManager.translate("女生"), 2);

        searchButton.setOnClickListener(this);
        // The search button starts out disabled. Only the code that enables it could allow a
        // search.
        searchButton.setEnabled(false);
        genderEdit.setOnClickListener(this);
        ageEdit.setOnClickListener(this);
        ownedGameEdit.setOnClickListener(this);

        resultAdapter = new SearchByNameAdapter(this);
        resultList = (PullToRefreshListView) findViewById(ViewIds.search_result);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(new SearchResultClickListener(this));
        // Reaching the last visible row is what triggers loading more pages.
        resultList.setOnLastItemVisibleListener(new SearchRefreshListener(this));

        nickNameEdit.requestFocus();
        nickNameEdit.addTextChangedListener(new SearchKeywordWatcher(this));
        
        // Keeps the soft keyboard up so the nickname can be typed right away.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected final String getTitleText() {
        return TranslationManager.translate("昵称搜索");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (ViewIds.gender_edit == id) {
            // The labels and ids are parallel arrays, so choosing the all label reports 2002.
            new ChoiceDialog(this, null).show(this, TranslationManager.translate("选择性别"), new String[] {
                    TranslationManager.translate("全部"), TranslationManager.translate("男生"), TranslationManager.translate("女生") }, new int[] { 2002, 2000, 2001 });
        } else if (ViewIds.age_edit == id) {
            String[] ageRangeLabels = new String[ageRanges.size()];
            int[] codes = new int[ageRanges.size()];
            for (int i = 0; i < codes.length; i++) {
                // The codes line up with the ageRanges indexes, which the default branch of
                // onResult decodes.
                codes[i] = 3000 + i;
            }
            ageRanges.toArray(ageRangeLabels);
            new ChoiceDialog(this, null).show(this, TranslationManager.translate("选择年龄"), ageRangeLabels, codes);
        } else if (ViewIds.owned_game_edit == id) {
            // With no installed games, a toast explains why no game dialog opens.
            if (StringUtil.isEmpty(ownedGames)) {
                ShellApp.showLongToast(TranslationManager.translate("你没有可选游戏"));
                return;
            }
            String[] gameLabels = new String[ownedGames.size()];
            boolean[] selectedCodes = new boolean[ownedGames.size()];
            for (int i = 0; i < ownedGames.size(); i++) {
                GameInfo game = (GameInfo) ownedGames.get(i);
                gameLabels[i] = game.name;
                // Games already chosen are pre-ticked. MultiChoiceListener gets the ticks, and the
                // positive button only closes the dialog.
                selectedCodes[i] = selectedGames.contains(game);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(TranslationManager.translate("选择游戏"));
            builder.setMultiChoiceItems(gameLabels, selectedCodes, new MultiChoiceListener(this));
            builder.setPositiveButton("确定", null);
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else if (ViewIds.search == id) {
            doSearch(false);
            // The search-click stat event records which screen opened this activity, taken from
            // EXT_FROM.
            StatLoggers.getLoginLog().log(new StatEvent(21065).addString("frm", getIntent().getStringExtra("EXT_FROM")));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While results are shown and the form is hidden, Back brings the form back instead of
        // leaving the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && !searchLayout.isShown()) {
            setSearchLayoutVisible(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && !searchLayout.isShown()) {
            setSearchLayoutVisible(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
