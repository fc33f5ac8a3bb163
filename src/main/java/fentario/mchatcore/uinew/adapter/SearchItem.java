package fentario.mchatcore.uinew.adapter;

/**
 * Row wrapper for ContactSearchAdapter. getData returns the ContactEntry shown.
 */
interface SearchItem {
  /**
   * Gets the data.
   * 
   * @return the data
   */
  Object getData();
}
