package fentario.mchatcore.uinew;

final class SearchRefreshListener implements com.handmark.pulltorefresh.library.m
{
	final DetialedSearchActivity activity;

	SearchRefreshListener(DetialedSearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void f_()
	{
		activity.loadMoreResults();
	}
}
