/*
 * Downloads one URL into an app-named Image folder on external storage as a timestamped JPEG while
 * a progress dialog shows the percent done. The constructor builds the dialog and starts the inner
 * AsyncTask at once, and AsyncTask.execute must be called on the UI thread, so the constructor
 * must be too. onPreExecute takes a partial wake lock and shows the dialog, doInBackground copies
 * the stream and publishes progress, and onPostExecute releases the lock, closes the dialog and
 * reports the result. The dialog, the wake lock and the output file are outer fields shared by
 * these steps.
 */
package com.cyvoria.shareyes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask {
    public final ProgressDialog pDialog;
    public final String downloadUrl;
    public final String downloadFileName;
    public final Activity activity;
    /**
     * Set in doInBackground and read in onPostExecute, which AsyncTask runs on the UI thread after
     * the background work has returned.
     */
    public File outputFile;

    /**
     * Acquired in onPreExecute with a ten-minute timeout and released in onPostExecute.
     */
    public PowerManager.WakeLock mWakeLock;

    public DownloadTask(Activity activity, String downloadUrl) {

        this.activity = activity;
        this.downloadUrl = downloadUrl;

        Log.d("kjdfkldj", "com.cyvoria.shareyes.DownloadTask: "+downloadUrl);

        pDialog = new ProgressDialog(activity);
        pDialog.setMessage("Downloading file. Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setIndeterminate(true);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back press can close the dialog, but nothing here cancels the task, so the download
        // keeps running.
        pDialog.setCancelable(true);

        downloadFileName = downloadUrl.substring(downloadUrl.lastIndexOf('/'));//Create file name by picking download file name from URL

        new DownloadingTask().execute();

    }

    public class DownloadingTask extends AsyncTask<String, String, String> {

        public FileOutputStream outputStream = null;
        public InputStream inputStream = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
            // OK only shows a toast and closes the dialog; the task goes on in the background.
            pDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (dialog, which) -> {
                Toast.makeText(activity, "Video is downloading in background!!", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            });
            pDialog.show();
        }

        @Override
        public String doInBackground(String... Url) {
            try {
                Log.d("bmbnvvn", "doInBackground: "+downloadUrl);
                URL url = new URL(downloadUrl);
                URLConnection connection = url.openConnection();
                connection.connect();

                int fileLength = connection.getContentLength();

                File folder = new File(Environment.getExternalStorageDirectory(), activity.getResources().getString(R.string.app_name) + "/Image");
                if (!folder.exists()) {
                    // Create image Folder
                    folder.mkdirs();
                }

                Log.d("bnvbvb", "doInBackground: "+new File(folder, downloadFileName));

                // The name comes from the clock, "IMG" plus the current milliseconds plus ".jpg",
                // so each download writes a new file rather than replacing an earlier one.
                outputFile = new File(folder, "IMG" + System.currentTimeMillis() + ".jpg");
                outputStream = new FileOutputStream(outputFile);
                Log.d("jkjlk", "doInBackground: "+outputStream);

                inputStream = connection.getInputStream();
                Log.d("cxvbcnvb", "doInBackground: "+inputStream);

                byte[] buffer = new byte[1024];
                int len1 = 0;//init length
                long total = 0;

                // Reads up to 1024 bytes per pass until read returns -1; with 512 of 2048 bytes
                // read the percentage is 51200 / 2048 = 25, and keeping total a long stops the
                // times-100 product overflowing on large files.
                while ((len1 = inputStream.read(buffer)) != -1) {
                    Log.d("xmvbncbvncm", "doInBackground: skncbvncvbnc");
                    total += len1;
                    //PROGRESS_Update
                    publishProgress("" + (int) ((total * 100) / fileLength));
                    outputStream.write(buffer, 0, len1);//Write new file
                }

                //Close all connection after doing task

                outputStream.flush();
                outputStream.close();
                inputStream.close();

            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                // The error goes to onPostExecute, which then reports the download as failed.
                return String.valueOf(e);
            }

            // Null after a complete download; a failure returned its error above.
            return null;
        }

        @Override
        public void onPostExecute(String message) {

            Log.d("kgkfngfndjgb", "onPostExecute: "+message);
            // Released on both success and failure, matching the acquire in onPreExecute.
            mWakeLock.release();
            pDialog.dismiss();
            // A failed download is reported as such, and no file is scanned.
            if (message != null) {
                Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(activity, "Download Complete thank you !!", Toast.LENGTH_SHORT).show();

            // Only on KitKat and newer is the finished file passed to the media scanner.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(activity,
                        new String[]{outputFile.toString()}, new String[]{outputFile.getName()}, null);
            }
        }


        // This is where you can do anything
        // while the file is being downloaded.
        // In this case the progress bar
        // is updated to show the status.
        @Override
        public void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // The first update switches the bar from indeterminate to a 0 to 100 scale; the
            // percent string built in doInBackground is parsed back to an int here.
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }
    }

}
