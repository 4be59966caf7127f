/*
 * Common base for the background page loaders: it holds the context, the target fragment and a
 * progress message, shows a progress dialog before the task runs, and lets subclasses dismiss that
 * dialog when their result arrives. Once dettach has cleared the context, the dialog is neither
 * shown nor dismissed. Subclasses check the fragment for null themselves before delivering a
 * result.
 */
package cz.nordevio.app.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

public abstract class BaseReader<Params, Progres, Result, Frag extends Fragment> extends AsyncTask<Params, Progres, Result> {
    Context context;
    Frag fragment;
    ProgressDialog dialog;
    String progressMessage;

    public BaseReader(Context context, Frag parentFragment, String progressBarMessage){
        this.context = context;
        this.fragment = parentFragment;
        this.progressMessage = progressBarMessage;

    }
    @Override
    protected void onPreExecute() {
        if (context != null){
            dialog = new ProgressDialog(context);
            dialog.setMessage(progressMessage);
            dialog.show();
        }
    }

    protected void dismissProgressDialog(){
        if (context != null && dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Only the context is cleared; the dialog and fragment references stay.
     */
    public void dettach(){
        context = null;
    }
}
