/*
 * TimerTask that, after a delay, turns off chatCallback's notify setting and updates the view's
 * notify flag. It runs on the Timer's own thread.
 */
package fentario.mchatcore.uinew;

import java.util.TimerTask;

/** Trampoline for delayed event. */
final class ChatInputTimerTask extends TimerTask {

    final ChatInputView view;
    private ChatInputTimerTask(ChatInputView chatInputView1) {
        view = chatInputView1;
    }

    /**
     * The tag argument is ignored; both constructors build the same task.
     */
    ChatInputTimerTask(ChatInputView chatInputView, byte tag) {
        this(chatInputView);
    }

    @Override
    public void run() {
        if (view.chatCallback != null) {
            view.chatCallback.setNotify(false);
            view.updateNotifyFlag();
        }
    }
}
