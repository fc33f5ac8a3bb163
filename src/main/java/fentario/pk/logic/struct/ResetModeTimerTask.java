/*
 * Runs on the Timer's thread: it resets chat.typingState to TYPE_DEFAULT and posts code 8192,
 * whose ChatActionHandler case refreshes the title bar.
 */
package fentario.pk.logic.struct;

import java.util.TimerTask;

import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.uinew.ChatSingleInputType;

final class ResetModeTimerTask extends TimerTask {
    final PkChatPage chat;

    private ResetModeTimerTask(PkChatPage page) {
        this.chat = page;
    }

    ResetModeTimerTask(PkChatPage page, byte dummy) {
        this(page);
    }

    @Override
    public final void run() {
        this.chat.typingState = ChatSingleInputType.TYPE_DEFAULT;
        new CallbackTask(this.chat.handler, 8192).post(null);
    }
}
