/*
 * Page-change listener that keeps emoticonPageIndicator on the page the user selects.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.ui.OnPageChangeListener;

final class ChatInputPageListener implements OnPageChangeListener {
    final ChatInputView view;
    ChatInputPageListener(ChatInputView chatInputView) {
        this.view = chatInputView;
    }
    @Override
    public void onPageSelected(int position) {
        view.emoticonPageIndicator.setCurrentPage(position);
    }
}
