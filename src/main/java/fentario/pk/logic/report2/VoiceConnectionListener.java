package fentario.pk.logic.report2;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.dispatch.CallStateListener;
import fentario.mchatcore.util.TranslationManager;

/**
 * Call state of a real-time voice join started from an invitation (result 781): keeps the playing
 * game's flagged state and the overlay's record icon in step with the call.
 */
final class VoiceConnectionListener implements CallStateListener {
    final GameManager owner;
    final long groupId;

    VoiceConnectionListener(GameManager owner, long groupId) {
        this.owner = owner;
        this.groupId = groupId;
    }

    private void setFlagged(boolean flagged) {
        GameInfo game = this.owner.playingGame;
        if (game != null && game.updateTime == this.groupId) {
            game.flagged = flagged;
        }
        this.owner.notifyOverlayShown();
    }

    @Override
    public final void onCallConnected() {
        setFlagged(true);
    }

    @Override
    public final void onCallEnded() {
        setFlagged(false);
        ShellApp.showShortToast(TranslationManager.translate("实时语音已中断"));
        this.owner.dispatch(this.owner, 67);
    }

    @Override
    public final void onCallFailed() {
        setFlagged(false);
        ShellApp.showShortToast(TranslationManager.translate("操作失败，请重新尝试"));
    }

    @Override
    public final void onCallIdle() {
        setFlagged(false);
        ShellApp.showShortToast(TranslationManager
                .translate("Wifi连接中断。实时语音自动停止。你可以设置“3G流量下可使用实时语音”功能"));
    }

    @Override
    public final void onCallResumed() {
        ShellApp.showShortToast(TranslationManager.translate("网络连接成功，自动恢复PK实时语音"));
    }
}
