/*
 * Base for background tasks that need a progress dialog tied to a screen. The context is held
 * weakly, so a running task does not keep a closed activity alive. The dialog is built in
 * onPreExecute on the main thread, fed by onProgressUpdate, and dismissed in onPostExecute or
 * onCancelled. Subclasses that override these callbacks must call super, or the dialog stays up.
 */
package com.obralix.music.ui.tageditor;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * An AsyncTask that shows a progress dialog while it runs: created and shown before the work,
 * updated with each published progress, dismissed when the task ends or is cancelled.
 */
public abstract class ProgressAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private final WeakReference<Context> contextRef;
    private Dialog progressDialog;

    public ProgressAsyncTask(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /** The context given to the constructor, or null once it has been collected. */
    protected Context getContext() {
        return contextRef.get();
    }

    protected abstract Dialog createProgressDialog(Context context);

    /** Shows the published progress; nothing by default. */
    protected void updateProgressDialog(Dialog dialog, Progress... values) {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Context context = getContext();
        // When the context is already gone no dialog is made, and later progress updates and
        // dismissal then do nothing.
        if (context != null) {
            progressDialog = createProgressDialog(context);
            progressDialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);
        if (progressDialog != null) updateProgressDialog(progressDialog, values);
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        dismissProgressDialog();
    }

    @Override
    protected void onCancelled(Result result) {
        super.onCancelled(result);
        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            // the window's activity is already gone
        }
        // Cleared even if dismiss threw, so a later dismiss call does nothing.
        progressDialog = null;
    }
}
