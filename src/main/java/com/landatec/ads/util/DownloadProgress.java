package com.landatec.ads.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A single dialog is shared by the whole process. getInstance is not synchronized, so use it from
 * one thread.
 */
public class DownloadProgress {
    private ProgressDialog dialog;

    private static DownloadProgress instance;

    public static DownloadProgress getInstance(){
        if(instance ==null){
            instance = new DownloadProgress();
        }
        return instance;
    }


    /**
     * The first call only creates and shows the dialog at 0 and ignores percent; later calls only
     * set its progress. After dismiss the next call creates a new dialog.
     */
    public  void showProgress(Context context, int percent) {
        if(dialog==null){
            dialog = new ProgressDialog(context);
            dialog.setTitle("下载");
            dialog.setMax(100);
            dialog.setProgress(0);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.show();
        }else {
            dialog.setProgress(percent);
        }
    }
    public void  dismiss(){
        if(dialog!=null&&dialog.isShowing()){
           dialog.cancel();
        }
        dialog = null;
    }
}
