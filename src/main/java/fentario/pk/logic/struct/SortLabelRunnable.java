/*
 * Posted to the sort spinner so that updateSortLabel later aligns the selection with the stored
 * filter.
 */
package fentario.pk.logic.struct;

final class SortLabelRunnable
    implements Runnable
{

    @Override
    public final void run()
    {
        plugin.updateSortLabel();
    }

    final PublicGroupPlugin plugin;

    SortLabelRunnable(PublicGroupPlugin publicgroupplugin)
    {
        plugin = publicgroupplugin;
    }
}
