/*
 * Lists all support categories in a grid whose column count follows the screen width. The view is
 * inflated, and the grid gets an ISupAdapter over every ISupEnum constant together with the host
 * activity. onStart then sets the number of columns.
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
import cz.nordevio.app.components.ISupAdapter;
import cz.nordevio.app.entity.ISupEnum;

import java.util.Arrays;
import java.util.List;

public class ISupFrag extends Fragment {
	public static final String TAG = "isupport";
	/**
	 * Built once for the class and shared by all instances; Arrays.asList gives a fixed-size list.
	 */
	private static final List<ISupEnum> categories = Arrays.asList(ISupEnum
			.values());

	private GridView grid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_isupport, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		grid = (GridView) view.findViewById(R.id.isup_grid);
		// The cast requires the host activity to be a MainActivity.
		grid.setAdapter(new ISupAdapter(getActivity(),
				(MainActivity) getActivity(), categories));
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onStart() {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float density = getResources().getDisplayMetrics().density;
		// Width in density-independent pixels: 1080 px at density 3.0 gives 360 dp. Then 360 / 200
		// gives one column, because integer division drops the remainder, and 1200 dp would give
		// six.
		int dpWidth = (int) (outMetrics.widthPixels / density);
		int currentOrientation = getResources().getConfiguration().orientation;
		switch (currentOrientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			grid.setNumColumns(dpWidth / 200);
			break;
		default:
			grid.setNumColumns(dpWidth / 200);
			break;
		}
		super.onStart();
	}
}
