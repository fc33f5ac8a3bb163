/*
 * Callbacks for a chosen chat session or a chosen text string.
 */
package fentario.mchatcore.uinew.adapter;

import fentario.mchatcore.feed.ChatSession;

public interface ItemSelectListener {
    void onItemSelected(ChatSession chatSession);

    void onTextSelected(String str);
}
