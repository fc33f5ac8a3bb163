/*
 * Says whether a paged load fetches the newest page or older ones.
 */
package fentario.mchatcore.ui.story;

public enum LoadMode {
    ERefreshData,// 只获取最新的数据
    EGetMoreData// 只请求更旧的数据
}
