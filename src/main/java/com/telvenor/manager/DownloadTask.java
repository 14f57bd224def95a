package com.telvenor.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telvenor.R;
import com.telvenor.UrlJsonFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a file into "EShop Downloads" on external storage and reports its state on the given
 * TextViews. The download starts as soon as the constructor runs.
 */
public class DownloadTask {

    private static final String TAG = "Download Task";
    private Context context;
    private TextView buttonText;
    TextView txtCertPath;
    TextView txtViewFilePath;
    private String downloadUrl = "", downloadFileName = "";

    public DownloadTask(Context context, TextView buttonText, String downloadUrl, String downloadFileName , TextView txtCertPath , TextView txtViewFilePath) {
        this.context = context;

        this.buttonText = buttonText;
        this.downloadUrl = downloadUrl;
        this.downloadFileName = downloadFileName;
        this.txtCertPath = txtCertPath;
        this.txtViewFilePath = txtViewFilePath;

        Log.e(TAG, downloadFileName);
        // Must be called on the main thread, since AsyncTask.execute requires it and onPreExecute
        // touches views.
        new DownloadingTask().execute();
    }


    private class DownloadingTask extends AsyncTask<Void, Void, Void> {

        File downloadFolder = null;
        File outputFile = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabled so a second download cannot start while this one runs.
            buttonText.setEnabled(false);
            buttonText.setText(R.string.downloadStarted);
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // A null outputFile marks failure; doInBackground clears it on any exception.
                if (outputFile != null) {
                    buttonText.setEnabled(true);
                    buttonText.setText(R.string.downloadCompleted);
                    txtCertPath.setVisibility(View.VISIBLE);
                    txtCertPath.setText("Path: " + outputFile);
                    txtViewFilePath.setVisibility(View.VISIBLE);
                    txtViewFilePath.setText("Open Invoice");
                } else {
                    buttonText.setText(R.string.downloadFailed);

                    // After 3000 ms the button is re-enabled and offers a retry.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            buttonText.setEnabled(true);
                            buttonText.setText(R.string.downloadAgain);
                        }
                    }, 3000);

                    Log.e(TAG, "Download Failed");

                }
            } catch (Exception e) {
                e.printStackTrace();

                //Change button text if exception occurs
                buttonText.setText(R.string.downloadFailed);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        buttonText.setEnabled(true);
                        buttonText.setText(R.string.downloadAgain);
                    }
                }, 3000);
                Log.e(TAG, "Download Failed with Exception - " + e.getLocalizedMessage());

            }


            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                URL url = new URL(downloadUrl);//Create Download URl
                HttpURLConnection c = (HttpURLConnection) url.openConnection();//Open Url Connection
                c.setRequestMethod("GET");//Set Request Method to "GET" since we are getting data
                c.connect();

                // A non-200 response is only logged and the download continues.
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "Server returned HTTP " + c.getResponseCode()
                            + " " + c.getResponseMessage());
                }

                //Get File if SD card is present
                if (new CheckForSDCard().isSDCardPresent()) {

                    // With no mounted storage downloadFolder stays null. This branch then ends in the
                    // catch below, and the download is reported as failed.
                    downloadFolder = new File(
                            Environment.getExternalStorageDirectory() + "/"
                                    + UrlJsonFile.downloadDirectory);
                } else
                    // A toast needs a looper, so it is shown from the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show();
                        }
                    });

                //If File is not present create directory
                if (!downloadFolder.exists()) {
                    // mkdir creates only the last directory level, and its result is not checked.
                    downloadFolder.mkdir();
                    Log.e(TAG, "Directory Created.");
                }

                outputFile = new File(downloadFolder, downloadFileName);//Create Output file in Main File

                //Create New File if not present
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                    Log.e(TAG, "File Created");
                }

                // Opening the stream truncates any existing file of the same name, so repeating a
                // download overwrites it.
                FileOutputStream fos = new FileOutputStream(outputFile);//Get OutputStream for NewFile Location

                InputStream is = c.getInputStream();//Get InputStream for connection

                // Copies the data in 1024-byte chunks until read returns -1 at the end of the
                // stream.
                byte[] buffer = new byte[1024];//Set buffer type
                int len1 = 0;//init length
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);//Write new file
                }

                //Close all connection after doing task
                fos.close();
                is.close();

            } catch (Exception e) {

                //Read exception if something went wrong
                e.printStackTrace();
                // Null tells onPostExecute the download failed, even if part of the file was
                // written.
                outputFile = null;
                Log.e(TAG, "Download Error Exception " + e.getMessage());
            }

            return null;
        }
    }

    public static class CheckForSDCard {
        //Check If SD Card is present or not method
        public boolean isSDCardPresent() {
            // Only MEDIA_MOUNTED counts; storage mounted read-only returns false.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                return true;
            }
            return false;
        }
    }

}
