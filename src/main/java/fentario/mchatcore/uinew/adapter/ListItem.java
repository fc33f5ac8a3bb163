package fentario.mchatcore.uinew.adapter;

/**
 * An entry of the lists in SessionListAdapter2.
 */
interface ListItem {
  /**
   * Gets the data.
   * 
   * @return the data
   */
  Object getData();
}
