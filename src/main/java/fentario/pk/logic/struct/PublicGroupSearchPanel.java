/*
 * Collects a public group name or keyword and hands it to the host as message 1293, the same
 * number PublicGroupListPanel passes to its base class. It reuses JoinGroupPanel's
 * pk_floating_join layout, hiding the group number field and showing the public text field.
 * PublicGroupTextWatcher keeps the search button disabled while that field is empty. This panel
 * sends no request itself, so its result and event callbacks are empty.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;

public final class PublicGroupSearchPanel extends BasePkSettingView {
    /**
     * Package-private so PublicGroupTextWatcher can toggle it.
     */
    Button searchButton;
    private EditText groupNameInput;

    public PublicGroupSearchPanel(PanelHost host, Context context,
            GameInfo gameInfo) {
        super(host, context, 1292, gameInfo);
        rootView = ShellApp.inflateLayout(LayoutRes.pk_floating_join);
        View titleLayout = rootView.findViewById(ViewIds.actionbar);
        titleLayout.findViewById(ViewIds.titlelayout).setOnClickListener(this);
        TextView titletextView = (TextView) titleLayout
                .findViewById(ViewIds.title);
        final String titleString = TranslationManager.translate("搜公开团");
        titletextView.setText(titleString);

        titleLayout.findViewById(ViewIds.rightimage).setVisibility(View.GONE);

        searchButton = (Button) rootView.findViewById(ViewIds.pk_search);
        searchButton.setEnabled(false);
        searchButton.setOnClickListener(this);
        searchButton.setText(TranslationManager.translate("搜索"));

        // The shared layout holds both inputs; the numeric one is hidden so only the keyword field
        // is used.
        rootView.findViewById(ViewIds.input_edittext).setVisibility(View.GONE);
        groupNameInput = (EditText) rootView
                .findViewById(ViewIds.input_publictext);
        groupNameInput.setVisibility(View.VISIBLE);
        groupNameInput.setHint(TranslationManager.translate("输入团名称或关键词"));
        groupNameInput.addTextChangedListener(new PublicGroupTextWatcher(this));
    }

    @Override
    public void refreshSettings() {
        
    }

    @Override
    public void onShow() {
        super.onShow();
        // Focus is requested on every show so the keyword field is ready for typing.
        groupNameInput.setFocusable(true);
        groupNameInput.setFocusableInTouchMode(true);
        groupNameInput.requestFocus();
    }

    @Override
    public void releaseAudio() {
        
    }

    @Override
    public void onResult(int what, Object object) {
        
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.titlelayout) {
            // back to previous
            host.onBack();
        } else if (view.getId() == ViewIds.pk_search) {
            // 1293: public group result list
            host.showMessage(1293,
                    groupNameInput.getText().toString());
            // One stat event per search click, tagged with the current game id.
            StatLoggers.getLoginLog().log(
                    new StatEvent(21545)
                            .addString("game_id", gameInfo.gameId));
        }
    }

    @Override
    public void onEvent(Object obj, int msgId, Object... msgArgs) {
        
    }

}
