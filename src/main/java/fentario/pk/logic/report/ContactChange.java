/*
 * Holds one entry of a friends-playing-games reply: a user id, a game id and a timestamp string,
 * filled in by gamelist.parse.
 */
package fentario.pk.logic.report;

public final class ContactChange {

    public int userId;
    public String gameId;
    public String timestamp;
    final gamelist outer;

    public ContactChange(final gamelist gamelist) {
        outer = gamelist;
    }
}
