/*
 * Empty plain class with no members; it extends nothing, not even Fragment.
 */
package com.callatro.aifit.pro.ui.fragment.friend;

public class FriendWeightLossFragment {
}
