/*
 * A single static slot passes one dynamic bean between screens. Each set replaces the previous
 * bean, and get returns the last one stored, or null before any set.
 */
package com.callatro.aifit.pro.util;

import com.callatro.aifit.pro.ui.bean.friend.FriendCommunityDynamicBean;

/**
 * 打开动态详情时在页面之间传递当前动态（列表页放入，详情页取出；详情页改动后再放回）
 */
public class CommunityUtil {

    private static FriendCommunityDynamicBean sDynamicBean;

    public static void setDynamicBean(FriendCommunityDynamicBean dynamicBean) {
        sDynamicBean = dynamicBean;
    }

    public static FriendCommunityDynamicBean getDynamicBean() {
        return sDynamicBean;
    }
}
