/*
 * Sets the chat list's transcript mode to 0, ListView's TRANSCRIPT_MODE_DISABLED, so new items
 * stop auto-scrolling.
 */
package fentario.pk.logic.struct;

final class TranscriptModeReset implements Runnable {
    final PkChatPage chat;

    TranscriptModeReset(PkChatPage page) {
        this.chat = page;
    }

    @Override
    public final void run() {
        this.chat.listView.setTranscriptMode(0);
    }
}
