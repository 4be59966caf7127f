/*
 * Shows one consulting topic, using the detail layout shared with the support screen; the topic
 * arrives as the "detail" argument. The page HTML is cached in text and kept across saved state.
 * It is downloaded through a KonzultaceReader only when that cache is blank, and showDetail both
 * records and displays the result.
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
import cz.nordevio.app.entity.KonzultaceEnum;
import cz.nordevio.app.utils.TextUtils;
import cz.nordevio.app.web.KonzultaceReader;

public class KonzultaceDetailFrag extends Fragment {

	private static final String TEXT_TAG = "text-tag";
	private KonzultaceEnum konz;
	private TextView titleText;
	private WebView webView;
	private View iconView;
	private KonzultaceReader reader;
	private String text;

	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_isup_detail, container, false);
		konz = (KonzultaceEnum) getArguments().getSerializable("detail");
		// A saved copy exists only when the earlier text was non-blank; see onSaveInstanceState.
		if(savedInstanceState != null)
			text = savedInstanceState.getString(TEXT_TAG);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		titleText = (TextView) view.findViewById(R.id.isup_detail_title);
		iconView = view.findViewById(R.id.isup_detail_icon);
		webView = (WebView) view.findViewById(R.id.isup_detail_web);
		titleText.setText(konz.getTitle());
		iconView.setBackgroundResource(konz.getImgResource());
		super.onViewCreated(view, savedInstanceState);
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if(reader != null){
			reader.dettach();
			reader.cancel(true);
		}
		if(!TextUtils.isNullOrTrimEmpty(text))
			outState.putString(TEXT_TAG, text);
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onStart() {
		// A blank cache starts a fresh download on each start; otherwise the stored page is shown
		// at once.
		if(TextUtils.isNullOrTrimEmpty(text)){
			reader = new KonzultaceReader(getActivity(),this);
			reader.execute(konz.getLink());
		}
		else
			showDetail(text);
	
		super.onStart();
	}
	
	public void showDetail(String html){
		// The value is stored even when null, so a null result leaves the cache blank and the next
		// start downloads again.
		text = html;
		if(html != null){
			// The XML declaration is prepended before display, as in the support detail screen.
			String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
			webView.loadDataWithBaseURL(null, header+html, "text/html", "UTF-8", null);
		}
	}
}
