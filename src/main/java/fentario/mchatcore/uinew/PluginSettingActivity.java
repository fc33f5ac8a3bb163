/*
 * Shows one on/off setting stored under the "KEY_OPEN_SYSTEM_MSG_NOTICE" preference and, below it,
 * the installed games from GameManager listed through SessionListAdapter. The enabled field
 * mirrors the stored value, which defaults to true when nothing has been saved. Each tap on the
 * setting row flips the field, logs stat event 21083 with the new state, saves it and swaps the
 * checkbox image.
 */
package fentario.mchatcore.uinew;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.uinew.adapter.SessionListAdapter;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameManager;

public class PluginSettingActivity extends BaseActivityNew implements View.OnClickListener {
    private ImageView checkboxImage;
    private boolean enabled;

    @Override
    protected final View getCustomActionView() {
        return null;
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        setContentView(LayoutRes.pk_plugin_setting);
        View systemMsgNotice = findViewById(ViewIds.system_msg_notice);
        ((TextView) systemMsgNotice.findViewById(ViewIds.title)).setText(TranslationManager.translate("顶部消息预览"));
        systemMsgNotice.findViewById(ViewIds.content).setVisibility(View.GONE);
        systemMsgNotice.setOnClickListener(this);
        checkboxImage = (ImageView) systemMsgNotice.findViewById(ViewIds.checkbox_image);
        // A missing preference counts as on.
        enabled = PreferenceUtil.getBoolean(this, "KEY_OPEN_SYSTEM_MSG_NOTICE", true);
        // Only the off state sets an image here; the on state keeps whatever image the layout
        // gives the checkbox.
        if (!enabled) {
            checkboxImage.setImageResource(DrawableResources.checkbox_unchecked);
        }
        ((TextView) findViewById(ViewIds.openplugin_text)).setText(TranslationManager.translate("在以下游戏中打开PK话筒："));
        ListView gameList = (ListView) findViewById(ViewIds.gamelist);
        // The "EXT_FROM" intent extra is passed to the adapter, with 1 used when the extra is
        // absent.
        SessionListAdapter sessionListAdapter = new SessionListAdapter(gameList, GameManager.getInstance().getInstalledGameList(),
                getIntent().getIntExtra("EXT_FROM", 1));
        gameList.setAdapter(sessionListAdapter);
    }

    @Override
    protected final String getTitleText() {
        return TranslationManager.translate("游戏内PK话筒设置");
    }

    @Override
    public void onClick(View v) {
        // The row is matched by view id, so only taps on the setting row change the preference.
        if (v.getId() == ViewIds.system_msg_notice) {
            enabled = !enabled;
            // The logged value is the new state: 1 for on, 0 for off.
            StatLoggers.getLoginLog().log(new StatEvent(21083).addInt("on", enabled ? 1 : 0));
            PreferenceUtil.putBoolean(this, "KEY_OPEN_SYSTEM_MSG_NOTICE", enabled);
            if (enabled) {
                checkboxImage.setImageResource(DrawableResources.checkbox_checked);
            } else {
                checkboxImage.setImageResource(DrawableResources.checkbox_unchecked);
            }
        }
    }
}
