/*
 * Downloads a video from a URL into the app's private files directory and then opens the system
 * share chooser for it. The constructor starts a DownloadingTask at once. onPreExecute shows a
 * cancellable progress dialog, and doInBackground copies the HTTP response body into a temporary
 * .mp4 under the share folder while publishing percentages. onProgressUpdate moves the dialog's
 * bar. onPostExecute either hands the file to a chooser through a FileProvider content URI or
 * shows a failure toast. The progressDialog field is shared by these callbacks, and videoFile
 * carries the result from the background step to the last one.
 */
package com.cyvoria.shareyes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShareVideoTask {
    public final Activity activity;
    public final String downloadUrl;
    public ProgressDialog progressDialog;
    public static final String SHARED_PROVIDER_AUTHORITY = "com.cyvoria.shareyes.filepaths";
    public static final String TAG = "Download Task";
    /**
     * Subfolder of getFilesDir() that receives downloads; the FileProvider path configuration must
     * cover it for getUriForFile to succeed.
     */
    public static final String SHARED_FOLDER  = "share";

    /**
     * Building the object starts the download at once; there is no separate start call. The
     * substring from the last '/' onward, slash included, is only logged. A URL with no '/' gives
     * lastIndex -1, and substring(-1) throws.
     */
    public ShareVideoTask(Activity activity, String downloadUrl) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
        int lastIndex = downloadUrl.lastIndexOf('/');
        String fileName = downloadUrl.substring(lastIndex);
        Log.d("dkjfkl", "RetrieveFeedTask1: "+fileName);
        Log.d("fkglfg", "RetrieveFeedTask1: "+downloadUrl);
        // AsyncTask requires execute() to be called on the main thread, so this constructor must
        // run there too.
        new DownloadingTask().execute();
    }

    public class DownloadingTask extends AsyncTask<String, String, File> {
        public File videoFile = null;

        private DownloadingTask() {}

        @Override
        public void onPreExecute() {
            //Display progress dialog
            Log.d("dfmnmdmnmcvnm", "onPreExecute: ncnmxcnmxzc");
            super.onPreExecute();
            // Created here so the field is already set when onProgressUpdate and onPostExecute
            // dereference it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Sharing file.....");
            progressDialog.setCanceledOnTouchOutside(false);
            // Starts as indeterminate because the total size is not yet known; the first progress
            // update switches it to a determinate bar.
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(true);

            // cancel(true) interrupts the background thread. A cancelled AsyncTask gets
            // onCancelled instead of onPostExecute, so no share chooser opens.
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (dialog, which) -> {
                DownloadingTask.this.cancel(true);
                Toast.makeText(activity,"You Have Cancelled The Sharing!!", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            });
            progressDialog.show();
        }

        @Override
        public File doInBackground(String... url) {
            try {
                URL url1 = new URL(downloadUrl);
                Log.d("djlkd", "doInBackground: "+url1);
                HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();
                int fileLength = connection.getContentLength();

                // handle non-successful HTTP responses
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
                }

                //If File is not present create directory
                File rootDir = new File(activity.getFilesDir(), SHARED_FOLDER);
                // mkdir() returns false when the folder already exists, as it does after the first
                // share; the result is ignored.
                rootDir.mkdir();
                // createTempFile inserts a unique part between "video" and ".mp4" and creates the
                // empty file, so repeated shares do not overwrite each other.
                videoFile = File.createTempFile("video", ".mp4", rootDir);
                Log.d("gkjgnbmvbmff", "doInBackground: "+videoFile);
                videoFile.createNewFile();
                FileOutputStream f = new FileOutputStream(videoFile);
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[1024];
                int len1 = 0;
                long total = 0;
                while ((len1 = in.read(buffer)) != -1) {
                    Log.d(TAG, "doInBackground: dvnfmnvmccvncn");
                    total += len1;
                    // Example: 512000 of 1024000 bytes gives 51200000 / 1024000 = 50, sent as the
                    // string "50", which onProgressUpdate parses back into an int.
                    publishProgress("" + (int) ((total * 100) / fileLength));
                    f.write(buffer, 0, len1);
                }
                f.close();
                in.close();

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("xncvbcvnz", "Download Error Exception " + e.getMessage());
                // An error status or a broken transfer leaves no file to share.
                videoFile = null;
            }
            // Null whenever any step above threw; otherwise this is the file the copy loop filled.
            return videoFile;
        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Switches the dialog from the spinning style to a determinate bar on the first chunk.
            progressDialog.setIndeterminate(false);
            progressDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        public void onPostExecute(File result) {
            try {
                // Tests the field instead of result; both hold the same reference, because
                // doInBackground returns videoFile.
                if (videoFile!=null) {
                    Log.d("jjvbcnvbcn", "onPostExecute: nvbncbvncvm"+videoFile);
                    progressDialog.dismiss();
                    // The package name is passed as the authority, so the app's declared
                    // FileProvider must use that authority; otherwise getUriForFile throws and the
                    // catch below logs the error.
                    Uri sharedFileUri = FileProvider.getUriForFile(activity,
                            activity.getPackageName(), videoFile);
                    Log.d("snmbcnxbnzv", "onPostExecute: "+sharedFileUri);
                    Intent intent = ShareCompat.IntentBuilder.from(activity)
                            .setType("video/*")
                            .addStream(sharedFileUri)
                            .createChooserIntent();
                    activity.startActivity(intent);
                } else {
                    //If download failed
                    progressDialog.dismiss();
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {}, 3000);
                    Toast.makeText(activity, "Downloaded failed", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.d("xndbvcvbn", "onPostExecute: "+e.getMessage());
                e.printStackTrace();
                Handler handler = new Handler();
                handler.postDelayed(() -> {}, 3000);
                Log.e(TAG, "Download Failed with Exception - " + e.getLocalizedMessage());
            }
            super.onPostExecute(result);
        }
    }
}
