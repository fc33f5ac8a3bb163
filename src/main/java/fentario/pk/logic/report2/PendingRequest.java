package fentario.pk.logic.report2;

/**
 * A screen that shows a game's notifications: while it is set, system notices for that game
 * (label) are held back; enabled decides whether notices for unknown games still go out.
 */
final class PendingRequest {
    final GameManager owner;
    final boolean enabled;
    final String label;

    PendingRequest(GameManager owner, boolean enabled, String label) {
        this.owner = owner;
        this.enabled = enabled;
        this.label = label;
    }
}
