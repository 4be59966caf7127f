/*
 * Lists news grouped by year, adding a year label and a grid for each group to a vertical layout.
 * The groups come either from an ENewsReader started in onStart, which is handed this fragment, or
 * from saved state. The bundle holds one flat list, so onSaveInstanceState joins the groups in
 * order and deflattenList splits them again by year. nactiNewsy rebuilds the whole layout from the
 * groups each time it runs.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.nordevio.app.MainActivity;
import cz.nordevio.app.R;
import cz.nordevio.app.components.ENewsAdapter;
import cz.nordevio.app.entity.News;
import cz.nordevio.app.web.ENewsReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewsFrag extends Fragment {

    public static final String TAG = "news";
    private static final String SAVE_ARG = "enews";
    private LinearLayout listLayout;
    private ENewsReader reader;
    private List<ArrayList<News>> news;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        listLayout = (LinearLayout) view.findViewById(R.id.news_list);
        // Restoring here fills news before onStart runs, so onStart redraws it instead of loading.
        if (savedInstanceState != null) {
            ArrayList<News> list = savedInstanceState.getParcelableArrayList(SAVE_ARG);
            deflattenList(list);
        }
        return view;
    }

    /**
     * Splits the flat list into runs of consecutive items with the same year, keeping their order;
     * for example, years 2015, 2015, 2014 give [[2015, 2015], [2014]]. Equal years that are not
     * next to each other form separate groups. A null or empty list leaves news unchanged.
     */
    private void deflattenList(ArrayList<News> list) {
        if(list == null || list.isEmpty())
            return;

        String year = list.get(0).getYear();
        Iterator<News> iter = list.iterator();
        List<ArrayList<News>> mainList = new ArrayList<ArrayList<News>>();

        ArrayList<News> subList = new ArrayList<News>();
        while (iter.hasNext()) {
            News n = iter.next();
            if (n.getYear().equals(year)) {
                subList.add(n);
            } else {
                year = n.getYear();
                mainList.add(subList);
                subList = new ArrayList<News>();
                subList.add(n);
            }
        }
        // The last run is added only after the loop ends, because no later change of year closes
        // it.
        if (!subList.isEmpty()) {
            mainList.add(subList);
        }
        news = mainList;
    }

    @Override
    public void onStart() {
        if (news == null || news.isEmpty()) {
            reader = new ENewsReader(getActivity(), this);
            reader.execute();
        } else {
            nactiNewsy(news);
        }
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The groups are joined in their order, so deflattenList can cut them apart again at each
        // change of year.
        if (news != null && !news.isEmpty()) {
            ArrayList<News> toSave = new ArrayList<News>();
            for (ArrayList<News> list : news) {
                toSave.addAll(list);
            }
            outState.putParcelableArrayList(SAVE_ARG, toSave);
        }
        if (reader != null) {
            reader.dettach();
            reader.cancel(true);
        }
        super.onSaveInstanceState(outState);
    }

    public void nactiNewsy(List<ArrayList<News>> result) {
        this.news = result;
        // Old labels and grids are removed first, so a repeated call does not add them twice.
        listLayout.removeAllViews();
        for (List<News> list : result) {
            TextView yearLabel = new TextView(getActivity());
            yearLabel.setTextAppearance(getActivity(), R.style.SubHeadingText);
            // A null or empty group adds nothing, not even a label.
            if (list == null || list.isEmpty()) {
                continue;
            }
            yearLabel.setText(list.get(0).getYear());
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llParams.setMargins(20, 0, 0, 10);
            yearLabel.setLayoutParams(llParams);
            listLayout.addView(yearLabel);

            GridView grid = new GridView(getActivity()) {
                @Override
                public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // The AT_MOST spec with a very large size lets the grid measure all its rows
                    // instead of fitting the screen. Storing the measured height in the layout
                    // params then makes the grid as tall as its content, so every item shows
                    // inside the outer layout. Integer.MAX_VALUE >> 2 fits within the size bits of
                    // a MeasureSpec.
                    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
                    super.onMeasure(widthMeasureSpec, expandSpec);

                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.height = getMeasuredHeight();
                }
            };
            grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = getResources().getDisplayMetrics().density;
            // For example, 1080 px at density 3.0 gives 360 dp, and 360 / 150 gives 2 columns in
            // either orientation.
            int width = (int) (outMetrics.widthPixels / density);
            switch (getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_LANDSCAPE: // landscape
                    grid.setNumColumns(width / 150);
                    break;
                case Configuration.ORIENTATION_PORTRAIT: // portrait
                default:
                    grid.setNumColumns(width / 150);
                    break;
            }
            grid.setHorizontalSpacing(30);
            grid.setVerticalSpacing(10);

            // Each grid gets its own adapter over its year's items. The host activity must be a
            // MainActivity for the cast.
            grid.setAdapter(new ENewsAdapter(getActivity(), (MainActivity) getActivity(), list));

            listLayout.addView(grid);
        }
    }
}
