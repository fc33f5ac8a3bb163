/*
 * Single-tap callback whose boolean ZoomGestureListener returns as the tap's handled result.
 */
package fentario.mchatcore.ui.widget;

public interface TapConfirmedListener
{
	public boolean onTapConfirmed();
}
