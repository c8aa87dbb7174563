/*
 * Empty Fragment subclass with no layout, views or behaviour of its own.
 */
package com.callatro.aifit.pro.ui.fragment.friend;

import androidx.fragment.app.Fragment;

public class FriendReduceFatFragment extends Fragment {
}
