/*
 * Shows each News item as a row with its month text. Tapping a row downloads the linked PDF
 * through the system DownloadManager and opens it in a PDF viewer once the download finishes. A
 * receiver registered on the activity catches the completion and matches it by download id. When
 * no app can view PDFs, a dialog offers either a store listing for a reader or nactiPdf2, a
 * full-screen WebView dialog that loads the file through an online document viewer. In both routes
 * the link is a path appended to one fixed host.
 */
package cz.nordevio.app.components;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.nordevio.app.MainActivity;
import cz.nordevio.app.R;
import cz.nordevio.app.entity.News;

import java.io.File;
import java.util.List;

public class ENewsAdapter extends BaseAdapter {

    private final Context context;
    private final MainActivity activity;
    private final List<News> list;
    /**
     * Prefix for the online viewer; nactiPdf2 appends the encoded file URL to it as the url query
     * value.
     */
    private static final String GOOGLE_DOCS_URL = "http://docs.google.com/viewer?url=";

    public ENewsAdapter(Context context, MainActivity activity, List<News> list) {
        this.context = context;
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids can't tell rows apart; hasStableIds keeps BaseAdapter's
        // default of false.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        LayoutInflater inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused as given; item_news is inflated only when the list supplies no
        // row.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_news, parent, false);
        } else {
            view = convertView;
        }

        final News news = list.get(position);

        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        tv1.setText(news.getMonth());

        // A new listener is set on each bind, so a recycled row opens the link of the item it now
        // shows, not the link of its earlier item.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nactiPdf(news.getLink());
            }
        });
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void nactiPdf(final String link) {
        // The file name is the last path segment of the decoded link, so "/files/a%20b.pdf" gives
        // "a b.pdf". That name is the download title, the saved file's name and the file the
        // receiver later opens.
        String[] split = Uri.decode(link).split("/");
        String pdfName = split[split.length - 1];
        // The raw, undecoded link is appended to the host, so its percent escapes reach the server
        // unchanged.
        String url = "http://www.publisher.example" + link;

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription("Dobrý den s kurýrem");  //appears the same in Notification bar while downloading
        request.setTitle(pdfName);
        // Both branches allow media scanning and differ only in the notification. Above Honeycomb
        // MR2 it stays after completion; otherwise it shows only while the download runs.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        } else {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        }

        // Saves under the public Downloads directory with the decoded name; the receiver rebuilds
        // this same path to open the file.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, pdfName);

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once with an id that the receiver captures to pick this download out
        // of every completion broadcast.
        final long downloadId = manager.enqueue(request);
        // add a broadcast reciever to know when the file is downloaded
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            // Registered anew on every call. It opens only its own download, then unregisters.
            public void onReceive(Context ctxt, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                // Unregistering before any opening step means each receiver handles its download
                // only once.
                activity.unregisterReceiver(this);
                System.out.println("complete");
                // Rebuilds the saved file's path from the public Downloads directory and pdfName,
                // matching the destination set on the request.
                File f = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        + "/" + pdfName);

                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                System.out.println(Uri.fromFile(f));
                pdfIntent.setDataAndType(Uri.fromFile(f), "application/pdf");
                // ActivityNotFoundException means no installed app handles application/pdf, which
                // leads to the dialog below; any other exception is swallowed.
                try {
                    activity.startActivity(pdfIntent);
                } catch (ActivityNotFoundException e) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button opens the store listing. The negative button
                            // calls nactiPdf2 with the original link, which shows the file online
                            // rather than the downloaded copy.
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                                    goToMarket.setData(Uri.parse("market://details?id=com.adobe.reader"));
                                    activity.startActivity(goToMarket);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    nactiPdf2(link);
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("Nemáte naistalovaný program pro otevírání pdf. Přejete si stáhnout Adobe Reader?")
                            .setPositiveButton("Ano", dialogClickListener)
                            .setNegativeButton("Otevřít v prohlížeči", dialogClickListener).show();
                } catch (Exception e) {

                }

                System.out.println(Uri.fromFile(f));
                System.out.println(Environment.DIRECTORY_DOWNLOADS + "/" + link);
            }
        };
        // The receiver gets every download-complete broadcast sent to the activity; the id check
        // inside filters them down to this download.
        activity.registerReceiver(onComplete, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void nactiPdf2(String link) {
        // Builds a dialog with no title bar that closes on a touch outside and hosts the WebView
        // from dialog_webview.
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_webview);
        WebView webView = (WebView) dialog.findViewById(R.id.webView1);
        // Setting a WebViewClient keeps navigation inside this WebView instead of handing links to
        // an external browser.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        webView.getSettings().setJavaScriptEnabled(true);
        dialog.show();

        // Copies the shown dialog window's current attributes, then widens width and height to
        // MATCH_PARENT so the viewer fills the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(lp);
        // The viewer prefix is followed by the full file URL, encoded as the query value.
        webView.loadUrl(GOOGLE_DOCS_URL + Uri.encode("http://www.publisher.example" + link));
    }
}
