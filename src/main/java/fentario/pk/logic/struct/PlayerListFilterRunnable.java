/*
 * Runnable that, when run, makes the fragment redisplay its current gender filter.
 */
package fentario.pk.logic.struct;

final class PlayerListFilterRunnable implements Runnable {

	final PlayerListFragment fragment;

	PlayerListFilterRunnable(PlayerListFragment instance) {
		this.fragment = instance;
	}

	@Override
	public void run() {
		fragment.refreshGenderView();
	}
}
