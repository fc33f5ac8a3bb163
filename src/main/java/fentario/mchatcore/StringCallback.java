/*
 * Callback interface delivering one String result to its implementer.
 */
package fentario.mchatcore;

public abstract interface StringCallback
{
  public abstract void onResult(String paramString);
}
