/*
 * Told of selection toggles and of member-list reloads or clears.
 */
package fentario.mchatcore.uinew.adapter;

public interface MemberSelectionListener {
    void onSelectionChanged();

    void onSelectionUpdated(boolean z, boolean z2);
}
