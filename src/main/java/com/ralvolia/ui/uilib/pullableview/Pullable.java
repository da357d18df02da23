package com.ralvolia.ui.uilib.pullableview;

/**
 * 可以下来刷新的场景。
 */
public interface Pullable {
    /**
     * 判断是否可以下来刷新
     */
    boolean canPullDown();

    /**
     * 判断是否可以上拉加载
     */
    boolean canPullUp();
}
