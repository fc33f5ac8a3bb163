package fentario.mchatcore.ui.story;

// 分页数据的请求类型
public enum ActionType {
    /**
     * Request kinds for paged data; LoadMode below leaves out the database case.
     */
    EGetDBData,// 从本地数据库获取数据
    ERefreshData,// 只获取最新的数据
    EGetMoreData// 只请求更旧的数据
}
