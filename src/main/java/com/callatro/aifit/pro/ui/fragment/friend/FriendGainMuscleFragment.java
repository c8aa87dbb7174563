/*
 * Empty Fragment subclass with no layout or behavior of its own.
 */
package com.callatro.aifit.pro.ui.fragment.friend;

import androidx.fragment.app.Fragment;

public class FriendGainMuscleFragment extends Fragment {
}
