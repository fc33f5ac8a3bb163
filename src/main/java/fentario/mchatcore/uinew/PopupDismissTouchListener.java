/*
 * Touch listener for the picker popup that closes it when a touch lands outside its window.
 */
package fentario.mchatcore.uinew;

import android.view.MotionEvent;
import android.view.View;

final class PopupDismissTouchListener implements View.OnTouchListener {
    final ChatInputView view;
    PopupDismissTouchListener(ChatInputView chatInputView) {
        this.view = chatInputView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch outside the popup dismisses it and is consumed.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            view.mPickerPopup.dismiss();
            return true;
        } else {
            // Touches inside return false, so the popup's own views still handle them.
            return false;
        }
    }
}
