/*
 * Forwards a click on a row's join button to the adapter's PublicSessionListener with the
 * GroupChat bound when this listener was made; it does nothing if no listener was set.
 */
package fentario.mchatcore.uinew.adapter;

import android.view.View;

import fentario.mchatcore.dispatch.GroupChat;

final class PublicSessionClickListener implements View.OnClickListener {
  final PublicSessionAdapter adapter;

  final GroupChat item;

  PublicSessionClickListener(PublicSessionAdapter adapter, GroupChat item) {
    this.adapter = adapter;
    this.item = item;
  }

  @Override
  public final void onClick(View view) {
    if (adapter.listener != null) {
      adapter.listener.onSessionSelected(item);
    }
  }
}
