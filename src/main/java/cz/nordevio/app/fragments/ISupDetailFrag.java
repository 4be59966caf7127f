/*
 * Shows one support category. The chosen constant arrives as the "detail" argument, and
 * onViewCreated fills in the title and icon. onStart launches an ISupDetailReader on the
 * category's link, and the reader hands the page back through showDetail into the web view. Saving
 * state detaches and cancels a running reader.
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
import cz.nordevio.app.entity.ISupEnum;
import cz.nordevio.app.web.ISupDetailReader;

public class ISupDetailFrag extends Fragment {

	private ISupEnum isup;
	private TextView titleText;
	private WebView webView;
	private View iconView;
	private ISupDetailReader reader;


	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_isup_detail, container, false);
		// getArguments is dereferenced without a check, so the fragment must be created with a
		// Bundle holding an ISupEnum under "detail".
		isup = (ISupEnum) getArguments().getSerializable("detail");
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		titleText = (TextView) view.findViewById(R.id.isup_detail_title);
		iconView = view
				.findViewById(R.id.isup_detail_icon);
		webView = (WebView) view
				.findViewById(R.id.isup_detail_web);
		titleText.setText(isup.getText());
		iconView.setBackgroundResource(isup
				.getImgResource());
		super.onViewCreated(view, savedInstanceState);
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if(reader != null){
			reader.dettach();
			reader.cancel(true);
		}
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onStart() {
		// A new reader is started on every onStart and no page text is kept, so the page is
		// downloaded again each time the fragment starts.
		reader = new ISupDetailReader(getActivity(),this);
		reader.execute(isup.getLink());
		super.onStart();
	}
	
	public void showDetail(String html){
		// The XML declaration is prepended to the downloaded HTML before it is shown.
		String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
		webView.loadDataWithBaseURL(null, header+html, "text/html", "UTF-8", null);
	}
}
