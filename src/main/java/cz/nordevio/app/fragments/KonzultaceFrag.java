/*
 * Shows all consulting topics in a grid. The view is inflated, and the grid gets a
 * KonzultaceAdapter over every KonzultaceEnum constant in declaration order, together with the
 * host activity.
 */
package cz.nordevio.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cz.nordevio.app.MainActivity;
import cz.nordevio.app.R;
import cz.nordevio.app.components.KonzultaceAdapter;
import cz.nordevio.app.entity.KonzultaceEnum;

import java.util.Arrays;

public class KonzultaceFrag extends Fragment {
	public static final String TAG = "konzultace";
	private GridView grid;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_konzultace,
				container, false);
		grid = (GridView)view.findViewById(R.id.konzultace_grid);
		// The cast requires the host to be a MainActivity, and a fresh list of constants is built
		// for each new view.
		grid.setAdapter(new KonzultaceAdapter(getActivity(),(MainActivity) getActivity(),Arrays.asList(KonzultaceEnum.values())));
		return view;
	}

}
