/*
 * Shows one mobile app's detail: its title, an HTML description, an optional download button and
 * an image gallery. The link to load and the download link come from the fragment arguments, and a
 * detail kept in saved state is reused. onStart either redraws a kept detail through showDetail or
 * starts a MobAppDetailReader on the link, handing it this fragment. The views are looked up in
 * onViewCreated, which runs before onStart, so showDetail can fill them. Saving state cancels any
 * running reader and stores the detail and download link only once a detail has been set.
 */
package cz.nordevio.app.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.nordevio.app.CacheOperator;
import cz.nordevio.app.R;
import cz.nordevio.app.entity.MobAppDetail;
import cz.nordevio.app.utils.TextUtils;
import cz.nordevio.app.web.ImageLoader;
import cz.nordevio.app.web.MobAppDetailReader;

public class MobAppDetailFrag extends Fragment {

    public static final String LINK_ARG = "link";
    public static final String DOWNLOAD_ARG = "download";
    public static final String DETAIL_TAG = "app-detail";
    private String downloadLink;
    private String link;
    private MobAppDetailReader reader;
    private MobAppDetail detail;
    private TextView titleText;
    private WebView descriptionText;
    private ImageButton googlePlayBtn;
    private LinearLayout gallery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_detail, container, false);
        link = getArguments().getString(LINK_ARG);
        downloadLink = getArguments().getString(DOWNLOAD_ARG);
        // A restored bundle replaces the detail and the download link read from the arguments just
        // above.
        if (savedInstanceState != null) {
            detail = savedInstanceState.getParcelable(DETAIL_TAG);
            downloadLink = savedInstanceState.getString(DOWNLOAD_ARG);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleText = (TextView) view.findViewById(R.id.app_title);
        descriptionText = (WebView) view.findViewById(R.id.app_text);
        googlePlayBtn = (ImageButton) view.findViewById(R.id.app_download_btn);
        gallery = (LinearLayout) view.findViewById(R.id.app_galery_ll);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The reader started in onStart is detached and cancelled before saving. A new instance
        // starts its own load in onStart when no detail was stored.
        if (reader != null) {
            reader.dettach();
            reader.cancel(true);
        }
        // Nothing is stored until a detail is set, so a restart before then loads again from the
        // link.
        if (detail != null) {
            outState.putParcelable(DETAIL_TAG, detail);
            outState.putString(DOWNLOAD_ARG, downloadLink);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // A detail set by showDetail or restored from the bundle is redrawn without a new request.
        // Otherwise a reader is started on the link.
        if (detail == null) {
            reader = new MobAppDetailReader(getActivity(), this);
            reader.execute(link);
        } else {
            showDetail(detail);
        }
        super.onStart();
    }

    /**
     * Stores the detail so onSaveInstanceState can keep it, then fills the title, description,
     * button and gallery.
     */
    public void showDetail(MobAppDetail detail) {
        this.detail = detail;
        titleText.setText(detail.getTitle());
        String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
        // The XML declaration is prepended to the HTML, which is passed as UTF-8 text. Unlike
        // loadData, loadDataWithBaseURL takes '#' and '%' in it as they are.
        descriptionText.loadDataWithBaseURL(null, header + detail.getText(), "text/html", "UTF-8", null);
        // The button is hidden when TextUtils.isNullOrTrimEmpty reports the download link as
        // empty. Otherwise a click opens that link through openLink.
        if(TextUtils.isNullOrTrimEmpty(downloadLink)) {
            googlePlayBtn.setVisibility(View.GONE);
        } else {
            googlePlayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink(downloadLink);
                }
            });
        }
        // Images are added in list order at their intrinsic size, each once its download ends, so
        // the screen does not wait for them. A view already shown is cleared first, so a repeated
        // onStart shows each image once. An image that fails is logged and skipped, and the
        // remaining images are still shown.
        gallery.removeAllViews();
        for (String url : detail.getImgUrls()){
            // The host activity is cast to CacheOperator, so it must implement that interface or
            // this throws ClassCastException.
            new ImageLoader(getActivity(),(CacheOperator)getActivity()) {
                @Override
                protected void onPostExecute(Drawable img) {
                    // A null drawable counts as a failed load.
                    if (img == null) {
                        Log.e("app detail", "image load failed");
                        return;
                    }
                    // The view is sized to the drawable's own pixel size, so setBackgroundDrawable
                    // fills it without stretching; for example, a 300 by 200 image gets a 300 by
                    // 200 view.
                    int height    = img.getIntrinsicHeight();
                    int width     = img.getIntrinsicWidth();
                    ImageView imageView = new ImageView(gallery.getContext());
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(width,height));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setBackgroundDrawable(img);
                    gallery.addView(imageView);
                }
            }.execute(url);
        }
    }

    /**
     * Sends a view intent with the parsed link and an HTML type. startActivity throws
     * ActivityNotFoundException when no installed app handles it.
     */
    public void openLink(String link){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setDataAndType(Uri.parse(link), "text/html");
        startActivity(browserIntent);
    }
}
