package fentario.mchatcore.ui;

/**
 * Callback without arguments, invoked when some operation completes.
 */
public abstract interface OnCompleteListener
{
	public abstract void onComplete();
}
