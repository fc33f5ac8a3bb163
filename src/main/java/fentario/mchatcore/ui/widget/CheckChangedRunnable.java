/*
 * Captures an owner, an item and a flag at construction so that a later run() passes exactly those
 * values to owner.apply.
 */
package fentario.mchatcore.ui.widget;

final class CheckChangedRunnable
  implements Runnable
{
	final ZoomImageView owner;
	final RotatedBitmap item;
	final boolean checked;

	CheckChangedRunnable(ZoomImageView owner, RotatedBitmap item, boolean checked)
	{
		this.owner = owner;
		this.item = item;
		this.checked = checked;
	}

	@Override
	public final void run() {
		owner.apply(item, checked);
	}
}
