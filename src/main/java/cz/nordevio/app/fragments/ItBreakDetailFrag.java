/*
 * Shows one ItBreakDetail item, which arrives as a parcelable argument or from saved state; its
 * title is set when the view is created. onStart either shows HTML already stored on the item or
 * starts an ItBreakDetailReader on its link. showDetail writes the HTML into the item, so the
 * parcel saved in onSaveInstanceState carries it along.
 */
package cz.nordevio.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cz.nordevio.app.R;
import cz.nordevio.app.entity.ItBreakDetail;
import cz.nordevio.app.utils.TextUtils;
import cz.nordevio.app.web.ItBreakDetailReader;

public class ItBreakDetailFrag extends Fragment {

	public static final String ITBREAK_TAG = "itbreak";

	private TextView titleText;
	private WebView webView;
	private ItBreakDetailReader reader;
	private ItBreakDetail itbreak;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_itbreak_detail, null,
				false);
		this.itbreak = getArguments().getParcelable(ITBREAK_TAG);
		// Saved state replaces the argument, so a restored fragment uses the copy that may already
		// hold downloaded text.
		if (savedInstanceState != null) {
			itbreak = savedInstanceState.getParcelable(ITBREAK_TAG);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		titleText = (TextView) view.findViewById(R.id.itbreak_det_nazev);
		webView = (WebView) view.findViewById(R.id.itbreak_detail_web);
		titleText.setText(itbreak.getTitle());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (reader != null) {
			reader.dettach();
			reader.cancel(true);
		}
		if (itbreak != null)
			outState.putParcelable(ITBREAK_TAG, itbreak);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		// Null or blank text means the page has not been loaded yet.
		if (TextUtils.isNullOrTrimEmpty(itbreak.getText())) {
			reader = new ItBreakDetailReader(getActivity(), this);
			reader.execute(itbreak.getLink());
		} else {
			showDetail(itbreak.getText());
		}
		super.onStart();
	}

	public void showDetail(String html) {
		// Storing the page first lets a later onStart show it without another download.
		itbreak.setText(html);
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}
}
