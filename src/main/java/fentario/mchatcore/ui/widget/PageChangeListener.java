/*
 * Gives the support-library ViewPager page change listener a local type name, adding no methods.
 */
package fentario.mchatcore.ui.widget;

import android.support.v4.view.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener {}
