/*
 * A tour page fragment that only inflates the layout id it was created with.
 */
package com.elrerel.fb.video.downloader;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TourPageFragment extends Fragment {

    public static TourPageFragment newInstance(int layoutId) {
        TourPageFragment pageFragment = new TourPageFragment();

        // The id travels in the arguments bundle, which the framework restores when it recreates
        // the fragment, so the page survives configuration changes.
        Bundle arguments = new Bundle();
        arguments.putInt("layoutid", layoutId);
        pageFragment.setArguments(arguments);

        return pageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getArguments().getInt("layoutid", -1), container, false);
    }
}
