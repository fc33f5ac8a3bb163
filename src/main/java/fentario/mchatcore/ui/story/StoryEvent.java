/*
 * Names the two story list events: refreshing the data and loading more of it.
 */
package fentario.mchatcore.ui.story;

public enum StoryEvent {
   ERefreshData,
   EGetMoreData
}
