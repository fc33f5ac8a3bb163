/*
 * Marker listener that keeps a reference back to the ConversationManager that registers it.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.Marker;

final class ConversationMarker implements Marker {
    final ConversationManager manager;

    ConversationMarker(ConversationManager manager) {
        this.manager = manager;
    }
}
