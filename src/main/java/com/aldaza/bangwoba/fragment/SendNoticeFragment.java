/*
 * Shows a static screen: the fragment inflates send_notice_layout with no parent and adds no
 * listeners, state or data loading, so all its content comes from that layout.
 */
package com.aldaza.bangwoba.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldaza.bangwoba.R;

@SuppressWarnings("ALL")
public class SendNoticeFragment extends Fragment {

    public SendNoticeFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.send_notice_layout, null);
    }
}
