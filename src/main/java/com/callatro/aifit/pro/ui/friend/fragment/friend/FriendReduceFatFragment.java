package com.callatro.aifit.pro.ui.friend.fragment.friend;

import androidx.fragment.app.Fragment;

//减脂
public class FriendReduceFatFragment extends Fragment {

}
