package com.callatro.aifit.pro.ui.friend.fragment.friend;

import androidx.fragment.app.Fragment;

//增肌
public class FriendGainMuscleFragment extends Fragment {

}
