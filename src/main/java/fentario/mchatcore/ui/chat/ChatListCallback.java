/*
 * Hooks a chat list host implements for loading, error and toast feedback, plus access to its
 * ListView.
 */
package fentario.mchatcore.ui.chat;

import android.widget.ListView;

public interface ChatListCallback {

    void showLoading();

    void showError(String error);

    void hideLoading();

    void showToast(String msg);

    ListView getListView();
}
