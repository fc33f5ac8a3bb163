/*
 * Click handler for the chat input view's attachment buttons, chosen by view ID. Each action runs
 * only when chatCallback.isLoaded() is true, and most first switch off text input. The actions
 * open photo capture, the photo picker or the video search screen, or show a two-option choice
 * dialog. Whatever branch runs, the picker is dismissed at the end.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.view.View;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.StorageChecker;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.ui.PhotoActions;
import fentario.mchatcore.ui.dialog.ChoiceDialog;
import fentario.mchatcore.util.TranslationManager;

final class ChatInputClickListener implements View.OnClickListener {

    final ChatInputView view;
    ChatInputClickListener(ChatInputView chatInputView) {
        view = chatInputView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // ID 8192 opens the camera capture flow, the same action as take_photo_layout below.
            case 8192:
                if (view.chatCallback.isLoaded()) {
                    view.setTextInputActive(false);
                    PhotoActions.openPhotoCapture(view.activity);
                }
                break;

            // ID 8193 only switches text input off and starts nothing else.
            case 8193:
                if (view.chatCallback.isLoaded()) {
                    view.setTextInputActive(false);
                }
                break;

            // ID 8195 launches SearchYoutubeActivity for a result with request code 11; the result
            // comes back through the activity's onActivityResult.
            case 8195:
                if (view.chatCallback.isLoaded()) {
                    Intent videoCropIntent = new Intent(ShellApp.getInstance(), SearchYoutubeActivity.class);
                    view.activity.startActivityForResult(videoCropIntent, 11);
                }
                break;

            // ID 8196 opens a ChoiceDialog whose two translated labels are paired, in order, with
            // IDs 8194 and 8195. The choice is then handled through the view passed as the
            // dialog's first argument.
            case 8196:
                if (view.chatCallback.isLoaded()) {
                    ChoiceDialog videoCropChoiceDialog = new ChoiceDialog(view, null);
                    videoCropChoiceDialog.show(view.context, TranslationManager.translate("Select an action"),
                            new String[] {TranslationManager.translate("Take Video"), TranslationManager.translate("Choose Existing")}, new int[] {
                            8194, 8195});
                }
                break;

            case 8194:
                if (view.chatCallback.isLoaded()) {
                    view.setTextInputActive(false);

                    // The picker needs mounted external storage. Otherwise a translated confirm
                    // dialog is shown instead and no picker opens.
                    if (StorageChecker.isExternalStorageMounted()) {
                        PhotoActions.openPhotoPicker(view.activity);
                    } else {
                        ShellApp.showConfirmDialog(view.context, null, TranslationManager.translate("\u8bf7\u5148\u65ad\u5f00USB\u8fde\u63a5\u518d\u8fdb\u884c\u64cd\u4f5c"), null, null);
                    }
                }

                break;

            // Layout IDs are compared here rather than as case labels, which keeps the switch free
            // of any need for constant IDs; any other ID does nothing.
            default:
                // choose_photo_layout opens the picker and take_photo_layout the capture.
                if (v.getId() == fentario.mchatcore.ViewIds.choose_photo_layout) {
                    if (view.chatCallback.isLoaded()) {
                        view.setTextInputActive(false);

                        if (StorageChecker.isExternalStorageMounted()) {
                            PhotoActions.openPhotoPicker(view.activity);
                        } else {
                            ShellApp.showConfirmDialog(view.context, null, TranslationManager.translate("\u8bf7\u5148\u65ad\u5f00USB\u8fde\u63a5\u518d\u8fdb\u884c\u64cd\u4f5c"), null, null);
                        }
                    }
                } else if (v.getId() == fentario.mchatcore.ViewIds.take_photo_layout) {
                    if (view.chatCallback.isLoaded()) {
                        view.setTextInputActive(false);
                        PhotoActions.openPhotoCapture(view.activity);
                    }
                }

                break;
        }

        // Runs after every branch, including unmatched IDs and the not-loaded case, so any click
        // closes the picker.
        view.dismissPicker();
    }
}
