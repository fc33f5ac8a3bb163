/*
 * Shows a single on/off switch for the pluginOpen field of one game, found in GameManager by the
 * "extra_name" intent extra. When no game matches, the activity finishes without setting a layout.
 * Each tap flips pluginOpen on that GameInfo, saves it through AppInfoStore, redraws both icons
 * and logs stat event 21084 with the new value.
 */
package fentario.mchatcore.uinew;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.database.AppInfoStore;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

public class PluginSingleSettingActivity extends BaseActivityNew implements View.OnClickListener {
    private ImageView checkboxImage;
    private ImageView voiceImage;
    private GameInfo gameInfo;

    /**
     * Both images follow pluginOpen, so this must run only after both views are found and after
     * every change to the flag.
     */
    private void updateIcons() {
        checkboxImage.setImageResource(gameInfo.pluginOpen ? DrawableResources.checkbox_checked : DrawableResources.checkbox_unchecked);
        voiceImage.setImageResource(gameInfo.pluginOpen ? DrawableResources.tutorial_pluginsetting_icon_pressed
                : DrawableResources.tutorial_pluginsetting_icon_normal);
    }

    @Override
    protected final View getCustomActionView() {
        return null;
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        String key = getIntent().getStringExtra("extra_name");

        gameInfo = GameManager.getInstance().getGame(key);
        // With no matching game no layout is set, so no view exists to route clicks to onClick.
        if (gameInfo == null) {
            finish();
        } else {
            setContentView(LayoutRes.pk_plugin_single_setting);
            View systemMsgNotice = findViewById(ViewIds.system_msg_notice);
            systemMsgNotice.setOnClickListener(this);
            ((TextView) systemMsgNotice.findViewById(ViewIds.title)).setText(TranslationManager.translate("在游戏内打开PK话筒"));
            systemMsgNotice.findViewById(ViewIds.content).setVisibility(View.GONE);
            checkboxImage = (ImageView) systemMsgNotice.findViewById(ViewIds.checkbox_image);
            voiceImage = (ImageView) findViewById(ViewIds.system_voice_image);
            updateIcons();
            ( (TextView) findViewById(ViewIds.system_tip_text)).setText(TranslationManager.translate("打开后就能在游戏内使用PK语音啦！"));
        }
    }

    @Override
    protected final String getTitleText() {
        return TranslationManager.translate("游戏内PK话筒设置");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.system_msg_notice) {
            // The flag is flipped and saved before the icons are redrawn, so the screen shows the
            // stored state.
            gameInfo.pluginOpen = !gameInfo.pluginOpen;
            AppInfoStore.getInstance().save(gameInfo);
            updateIcons();
            // The logged value is the state after the flip: 1 for open, 0 for closed.
            StatLoggers.getLoginLog().log(new StatEvent(21084).addInt("on", gameInfo.pluginOpen ? 1 : 0));
        }
    }
}
