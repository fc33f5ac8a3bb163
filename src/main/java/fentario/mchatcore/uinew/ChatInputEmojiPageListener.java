/*
 * Page-change listener that moves actionPagerIndicator to the selected page, so the indicator
 * follows swipes through the pager it is attached to.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.ui.OnPageChangeListener;

final class ChatInputEmojiPageListener implements OnPageChangeListener {
    final ChatInputView view;
    ChatInputEmojiPageListener(ChatInputView chatInputView) {
        this.view = chatInputView;
    }
    @Override
    public void onPageSelected(int position) {
        view.actionPagerIndicator.setCurrentPage(position);
    }
}
