package fentario.mchatcore.uinew.adapter;

/**
 * An entry of the lists in SearchableSessionListAdapter.
 */
interface ListItem {
  /**
   * Gets the data.
   * 
   * @return the data
   */
  Object getData();
}
