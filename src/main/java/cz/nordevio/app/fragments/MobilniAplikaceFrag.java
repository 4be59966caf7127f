/*
 * Shows a grid of mobile apps. onStart reuses a list restored from saved state, or starts a
 * MobAppReader and hands it this fragment. nahrajAplikace then sets the adapter and fits the
 * column count to the screen width. The grid view is found in onViewCreated, before onStart needs
 * it. Saving state stores a non-empty list and detaches and cancels any running reader.
 */
package cz.nordevio.app.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cz.nordevio.app.MainActivity;
import cz.nordevio.app.R;
import cz.nordevio.app.components.MobAppAdapter;
import cz.nordevio.app.entity.MobilniAplikace;
import cz.nordevio.app.web.MobAppReader;

import java.util.ArrayList;

public class MobilniAplikaceFrag extends Fragment {

    public static final String TAG = "mobilni";
    private static final String APPS_TAG = "aplikace";
    private MobAppReader reader;
    private GridView grid;
    private ArrayList<MobilniAplikace> aplikace;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobilni_aplikace, container, false);
        if (savedInstanceState != null) {
            aplikace = savedInstanceState.getParcelableArrayList(APPS_TAG);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        grid = (GridView) view.findViewById(R.id.grid_aplikace);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // An empty list is not saved, so it counts as nothing loaded and onStart fetches again.
        if (aplikace != null && !aplikace.isEmpty()) {
            outState.putParcelableArrayList(APPS_TAG, aplikace);
        }
        if (reader != null) {
            reader.dettach();
            reader.cancel(true);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // A null list and an empty list both start a fresh load.
        if (aplikace == null || aplikace.isEmpty()) {
            populateGrid();
        } else {
            nahrajAplikace(aplikace);
        }
        super.onStart();
    }

    private void populateGrid() {
        reader = new MobAppReader(getActivity(), this);
        reader.execute();
    }

    /**
     * Keeps the list so it can be saved, then builds the adapter. The host activity is cast to
     * MainActivity, so it must be one.
     */
    public void nahrajAplikace(ArrayList<MobilniAplikace> result) {
        aplikace = result;
        grid.setAdapter(new MobAppAdapter(getActivity(), result, (MainActivity) getActivity()));
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Dividing the pixel width by the density gives the width in dp; for example, 1080 px at
        // density 3.0 is 360 dp.
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (outMetrics.widthPixels / density);
        // Both orientations allow 250 dp per column, and integer division drops the remainder; for
        // example, 360 dp gives 1 column and 800 dp gives 3.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: // landscape
                grid.setNumColumns(width / 250);
                break;
            case Configuration.ORIENTATION_PORTRAIT: // portrait
            default:
                grid.setNumColumns(width / 250);
                break;
        }
    }
}
