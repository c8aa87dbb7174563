/*
 * Supplies a fragment whose view is only the fragment_null layout, inflated without attaching it
 * so the host container adds it itself.
 */
package com.callatro.aifit.pro.ui.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.callatro.aifit.pro.R;

public class NullFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_null, container, false);
    }

}
