package com.callatro.aifit.pro.ui.friend.fragment.friend;

//减重
public class FriendWeightLossFragment {
}
