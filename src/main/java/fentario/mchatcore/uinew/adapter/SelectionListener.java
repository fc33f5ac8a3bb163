/*
 * Callback run when toggleSelection refuses an entry because the selection cap is reached.
 */
package fentario.mchatcore.uinew.adapter;

public interface SelectionListener
{

    public abstract void onLimitReached();
}
