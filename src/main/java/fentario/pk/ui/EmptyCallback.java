/*
 * Ignores every result; GameExitCallback passes it to its one-button notice, where the answer
 * needs no handling.
 */
package fentario.pk.ui;

import fentario.mchatcore.ResultCallback;

final class EmptyCallback implements ResultCallback {
    @Override
    public final void onResult(int code, Object data) {
    }

    final GameExitCallback owner;

    EmptyCallback(GameExitCallback owner) {
        this.owner = owner;
    }
}
