/*
 * Tab content factory that can also refresh and clear its tabs.
 */
package fentario.mchatcore.uinew;

import android.widget.TabHost;

public interface TabContentHost extends TabHost.TabContentFactory {

    void refreshTabs();

    void clearTabs();
}
