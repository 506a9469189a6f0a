package com.elrerel.fb.video.downloader;

import android.os.Bundle;
import android.support.v4.app.j;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TourPageFragment extends j {

    public static TourPageFragment newInstance(int layoutId) {
        TourPageFragment pageFragment = new TourPageFragment();

        Bundle arguments = new Bundle();
        arguments.putInt("layoutid", layoutId);
        pageFragment.g(arguments);

        return pageFragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(h().getInt("layoutid", -1), container, false);
        return root;
    }
}
