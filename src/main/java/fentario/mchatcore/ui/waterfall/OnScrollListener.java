/*
 * Listener type with no members; LazyScrollView only stores an instance and checks it for null.
 */
package fentario.mchatcore.ui.waterfall;

public interface OnScrollListener {
}
