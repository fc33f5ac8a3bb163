/*
 * Receives the pick from a share list: a user id as an int, or a group id as a long.
 */
package fentario.mchatcore.uinew.sharelist;

public abstract interface ItemSelectListener
{
  public abstract void onIndexSelected(int paramInt);

  public abstract void onIdSelected(long paramLong);
}
