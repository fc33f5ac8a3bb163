package fentario.mchatcore.ui.widget;

import android.support.v4.view.ac;

/**
 * Declares no members of its own.
 */
public interface PageChangeListener extends ac {}
