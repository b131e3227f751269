/*
 * Downloads one URL into an app-named Video folder on external storage as a timestamped MP4 under
 * a progress dialog, then sends media scanner broadcasts. Constructing the object starts the inner
 * AsyncTask at once, and AsyncTask.execute must be called on the UI thread, so the constructor
 * must be too. onPreExecute acquires a partial wake lock and shows the dialog, doInBackground
 * streams the bytes and publishes percent progress, and onPostExecute releases the lock, closes
 * the dialog, reports success or failure and broadcasts only after success. The dialog, the lock
 * and the output file live in outer fields shared across these steps.
 */
package com.cyvoria.shareyes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

public class DownloadVideoTask {
    public final ProgressDialog pDialog;
    public final String downloadUrl;
    public final String downloadFileName;
    public final Activity activity;
    /**
     * Assigned in doInBackground and read in onPostExecute for the final scan broadcast.
     */
    public File outputFile;
    /**
     * Held from onPreExecute until onPostExecute, with a ten-minute timeout on the acquire.
     */
    public PowerManager.WakeLock mWakeLock;

    public DownloadVideoTask(Activity activity, String downloadUrl) {

        this.activity = activity;
        this.downloadUrl = downloadUrl;

        pDialog = new ProgressDialog(activity);
        pDialog.setMessage("Downloading file. Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setIndeterminate(true);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog can be closed with back, but that does not cancel the task.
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
            // OK closes the dialog and shows a toast while the download continues.
            pDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (dialog, which) -> {
                Toast.makeText(activity, "Video is downloading in background!!", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            });
            pDialog.show();
        }

        @Override
        public String doInBackground(String... Url) {
            try {
                Log.d("bmbnvvn", "doInBackground: " + downloadUrl);
                URL url = new URL(downloadUrl);
                URLConnection connection = url.openConnection();
                connection.connect();

                int fileLength = connection.getContentLength();

                File folder = new File(Environment.getExternalStorageDirectory(), activity.getResources().getString(R.string.app_name) + "/Video");
                if (!folder.exists()) {
                    // Create video Folder
                    folder.mkdirs();
                }

                Log.d("bnvbvb", "doInBackground: " + new File(folder, downloadFileName));

                // Named from the clock as "VIDEO" plus the current milliseconds plus ".mp4", so
                // repeated downloads of the same URL land in separate files.
                outputFile = new File(folder, "VIDEO" + System.currentTimeMillis() + ".mp4");
                outputStream = new FileOutputStream(outputFile);
                Log.d("jkjlk", "doInBackground: " + outputStream);

                inputStream = connection.getInputStream();
                Log.d("cxvbcnvb", "doInBackground: " + inputStream);

                byte[] buffer = new byte[1024];
                int len1 = 0;//init length
                long total = 0;

                // Copies in 1024-byte chunks; after 3000 of 12000 bytes the progress is 300000 /
                // 12000 = 25, and the long total keeps the times-100 product from overflowing.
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

            Log.d("kgkfngfndjgb", "onPostExecute: " + message);
            // Released whether the download failed or finished.
            mWakeLock.release();
            pDialog.dismiss();
            // A failed download is reported as such, and nothing is scanned.
            if (message != null) {
                Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(activity, "Download Complete thank you !!", Toast.LENGTH_SHORT).show();

            // On KitKat and newer a scan broadcast is sent for the public Pictures directory;
            // older versions get a media-mounted broadcast for the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File f = new File("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
                Uri contentUri = Uri.fromFile(f);
                mediaScanIntent.setData(contentUri);
                activity.sendBroadcast(mediaScanIntent);
            } else {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            // After either branch, a scan broadcast is sent for the downloaded file itself.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile)));
        }


        // This is where you can do anything
        // while the file is being downloaded.
        // In this case the progress bar
        // is updated to show the status.
        @Override
        public void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // Switches the bar from indeterminate to a 0 to 100 scale and shows the percent parsed
            // from the string sent by publishProgress.
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }
    }

}
