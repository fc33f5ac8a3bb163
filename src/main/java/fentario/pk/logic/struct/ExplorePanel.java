/*
 * Builds the explore panel from the pk_floating_explore layout and sets a translated title. It
 * hides the action bar's arrow and right images and routes taps on the player and group entries to
 * the host. Each tap asks the host to show message 1295 (player) or 1288 (group) and logs its own
 * StatEvent with the game id. The other panel callbacks are empty, so the panel keeps no state
 * beyond its views.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;

public final class ExplorePanel extends BasePkSettingView {
    public ExplorePanel(PanelHost host, Context context, GameInfo gameInfo) {
        super(host, context, 1294, gameInfo);
        this.rootView = ShellApp.inflateLayout(LayoutRes.pk_floating_explore);
        View title = this.rootView.findViewById(ViewIds.actionbar);
        ((TextView) title.findViewById(ViewIds.title)).setText(TranslationManager.translate("探索"));
        // The arrow is INVISIBLE, so it keeps its space in the bar, while the right image is GONE
        // and takes none.
        title.findViewById(ViewIds.arrowimage).setVisibility(View.INVISIBLE);
        title.findViewById(ViewIds.rightimage).setVisibility(View.GONE);
        // The panel itself listens for clicks on both entries and tells them apart by view id in
        // onClick.
        this.rootView.findViewById(ViewIds.explore_player).setOnClickListener(this);
        this.rootView.findViewById(ViewIds.explore_group).setOnClickListener(this);
        ((TextView) this.rootView.findViewById(ViewIds.explore_group_text)).setText(TranslationManager.translate("公开团"));
        ((TextView) this.rootView.findViewById(ViewIds.explore_player_text)).setText(TranslationManager.translate("玩家"));
    }

    @Override
    public final void releaseAudio() {
    }

    @Override
    public final void onResult(int which, Object result) {
    }

    @Override
    public final void onEvent(Object caller, int event, Object... arg) {
    }

    @Override
    public final void refreshSettings() {
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == ViewIds.explore_player) {
            this.host.showMessage(1295, new Object[0]);
            StatLoggers.getLoginLog().log(new StatEvent(21597).addString("game_id", this.gameInfo.gameId));
        } else if (view.getId() == ViewIds.explore_group) {
            this.host.showMessage(1288, new Object[0]);
            StatLoggers.getLoginLog().log(new StatEvent(21601).addString("game_id", this.gameInfo.gameId));
        }
    }
}
