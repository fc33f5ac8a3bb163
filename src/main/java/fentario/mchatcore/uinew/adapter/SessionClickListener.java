/*
 * Click handler bound to one entry. It toggles that entry through the owning adapter, passing the
 * clicked row so its check box is redrawn, then runs the adapter's change callback.
 */
package fentario.mchatcore.uinew.adapter;

import android.view.View;

import fentario.mchatcore.contacts.ContactEntry;

final class SessionClickListener
    implements android.view.View.OnClickListener
{

    @Override
    public final void onClick(View view)
    {
        owner.toggleSelection(view, session);
        // Runs even when the toggle was refused at the cap.
        owner.callback.onSelectionChanged();
    }

    SessionClickListener(ClickableSessionAdapter clickablesessionadapter, ContactEntry contactentry)
    {
        owner = clickablesessionadapter;
        session = contactentry;
    }

    final ClickableSessionAdapter owner;
    final ContactEntry session;
}
