/*
 * Runs a one-shot file send on the IntentService worker thread. A SEND_FILE intent supplies the
 * file list, host, port and a ResultReceiver, and the service connects a socket and streams the
 * files in a fixed wire format. Directories are first zipped through zipFileAtPath and zipFolder.
 * Each sent file is also copied into a local folder under external storage, and zipped folders are
 * expanded there again with unzip. Progress goes out through updateUI as status 2 at the start, 1
 * on success and 3 on any failure.
 */
package com.cyvoria.wifiscanner.server;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.annotation.Nullable;

import com.cyvoria.wifiscanner.model.WiFiTransferModal;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ServerDataService extends IntentService {

    /**
     * Reset for each file in the send loop. It is true when the current item was a directory
     * replaced by its zip, and it drives both the local unzip and the zip cleanup.
     */
    public boolean zipped;
    public InputStream inputStream;
    public DataOutputStream dataOutputStream;
    public OutputStream outputStream;
    public ResultReceiver resultReceiver;

    /**
     * Static, so the latest list is shared by all instances of this class and stays reachable
     * after onHandleIntent returns.
     */
    public static ArrayList<File> filesToBeSent;

    public ServerDataService() {
        // The name passed to super labels the IntentService worker thread.
        super("DataTransferService");
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        String action = intent.getAction();
        // Only the SEND_FILE action is handled; any other action does nothing.
        switch (action) {

            case "com.an.wifi.scanner.SEND_FILE":
                // The file list arrives as a Serializable extra, and the port, host and receiver
                // are read from the same extras bundle.
                filesToBeSent = (ArrayList<File>) intent.getSerializableExtra("osta_data");
                Log.d("data123", "onHandleIntent: " + filesToBeSent);
                int port = intent.getExtras().getInt("go_port");
                String host = intent.getExtras().getString("go_host");
                resultReceiver = (ResultReceiver) intent.getExtras().get("result_receiver");
                // Status 2 tells the receiver the transfer is starting, before any connection
                // attempt.
                updateUI(port, 2);
                Socket socket = new Socket();


                byte buf[] = new byte[1024];
                try {
                    // Binding to null picks an ephemeral local address. connect then waits up to
                    // 5000 ms before throwing, which lands in the catch and reports status 3.
                    socket.bind(null);
                    socket.connect(new InetSocketAddress(host, port), 5000);
                    outputStream = socket.getOutputStream();
                    dataOutputStream = new DataOutputStream(outputStream);

                    WiFiTransferModal wiFiTransferModal = new WiFiTransferModal(filesToBeSent, host);

                    // The header is an int count, then one modified-UTF-8 name per file in list
                    // order, all written before any file content.
                    dataOutputStream.writeInt(filesToBeSent.size());
                    ContentResolver cr = getApplicationContext().getContentResolver();


                    for (File file : filesToBeSent) {
                        System.out.println("sending name: " + file.getName());
                        // For a directory, the name sent is the folder's own name, not the name of
                        // the zip that is streamed later.
                        dataOutputStream.writeUTF(file.getName());


                    }
                    // Tracks the current position in filesToBeSent and advances once per pass.
                    int index = 0;
                    for (File file : filesToBeSent) {
                        String zippedPath = "";
                        zipped = false;
                        if (file.isDirectory()) {
                            zipped = true;
                            // The zip output folder is built from the external storage root, a
                            // fixed subfolder and the current entry's full path, and is created if
                            // missing.
                            File zipDir = new File(Environment.getExternalStorageDirectory() + "/Jordan/" + filesToBeSent.get(index));
                            if (!zipDir.exists()) {
                                zipDir.mkdirs();
                            }
                            // For a folder /sdcard/Pics the zip is named Pics.zip inside zipDir.
                            // It then replaces file for the rest of this pass, so the length and
                            // bytes sent below are the zip's.
                            zippedPath = zipDir.getAbsolutePath() + "/" + file.getName() + ".zip";
                            Log.d("zippedpath", "onHandleIntent: " + zippedPath);
                            zipFileAtPath(file.getAbsolutePath(), zippedPath);
                            file = new File(zippedPath);

                            Log.d("f1bataoo", "onHandleIntent: " + new File(file.getAbsolutePath()));
                            System.out.println("sending zipped: true");
                            // Each file record is a boolean zipped flag, then the byte length as a
                            // long, then that many raw bytes.
                            dataOutputStream.writeBoolean(true);
                        } else {
                            System.out.println("sending zipped: false");
                            dataOutputStream.writeBoolean(false);
                        }

                        System.out.println("sending size: " + file.length());
                        dataOutputStream.writeLong(file.length());
                        Log.d("lengthbatt", "onHandleIntent: " + file.length());

                        System.out.println("sending file: " + file);


                        this.inputStream = cr.openInputStream(Uri.parse("file://" + file.getAbsolutePath()));

                        if (this.inputStream != null) {
                            long start = System.nanoTime();

                            int len;
                            while ((len = inputStream.read(buf)) != -1) {
                                // Content goes in 1024-byte chunks to the raw socket stream.
                                // DataOutputStream wraps that same stream without its own buffer,
                                // so these bytes follow the header writes in order.
                                outputStream.write(buf, 0, len);

                            }
                            this.inputStream.close();
                        }
                        Log.d("filekilength", "onHandleIntent: " + file.length());
                        Log.d("gerpathh12", "onHandleIntent: " + file.getAbsolutePath());
                        String folderPath = Environment.getExternalStorageDirectory().toString() + "/.SendAnywhere";
                        String filepath = folderPath + "/" + file.getName();
                        Log.d("pathhh", "onHandleIntent: " + filepath);
                        Log.d("pathhh", "onHandleIntent: " + file.getAbsolutePath());
                        Log.d("ggg999", "onHandleIntent: " + filesToBeSent.size());
                        // A file that already sits directly in the hidden send folder is copied
                        // into the history folder instead. Any other file is copied into the send
                        // folder.
                        if (filepath.equals(file.getAbsolutePath())) {
                            Log.d("equal12", "onHandleIntent: equal");
                            this.inputStream = cr.openInputStream(Uri.parse("file://" + file.getAbsolutePath()));
                            File f = new File(Environment.getExternalStorageDirectory() + "/.Historysnd/" + file.getName());
                            File dirs = new File(f.getParent());
                            if (!dirs.exists()) {
                                dirs.mkdirs();
                            }
                            f.createNewFile();

                            long start = System.nanoTime();
                            Log.d("dhfjhg", "onHandleIntent: " + file.length());
                            // copyFile stops after file.length() bytes, the same count announced
                            // over the socket.
                            copyFile(this.inputStream, new FileOutputStream(f), file.length());
                            if (zipped) {
                                File foldersDir = new File(Environment.getExternalStorageDirectory() + "/.Historysnd/Folders");
                                if (!foldersDir.exists()) {
                                    foldersDir.mkdirs();
                                }

                                // A zipped folder is expanded into the Folders subdirectory, and
                                // the copied zip is then deleted, leaving only the extracted tree.
                                unzip(f, foldersDir);

                                f.delete();
                            }

                        } else {

                            this.inputStream = cr.openInputStream(Uri.parse("file://" + file.getAbsolutePath()));
                            File f = new File(Environment.getExternalStorageDirectory() + "/.SendAnywhere/" + file.getName());
                            File dirs = new File(f.getParent());
                            if (!dirs.exists()) {
                                dirs.mkdirs();
                            }
                            f.createNewFile();

                            long start = System.nanoTime();
                            Log.d("dhfjhg", "onHandleIntent: " + file.length());
                            copyFile(this.inputStream, new FileOutputStream(f), file.length());
                            if (zipped) {
                                File foldersDir = new File(Environment.getExternalStorageDirectory() + "/.SendAnywhere/Folders");
                                if (!foldersDir.exists()) {
                                    foldersDir.mkdirs();
                                }
                                unzip(f, foldersDir);
                                f.delete();

                            }

                        }
                        // The temporary zip built for sending is removed only after both the
                        // socket send and the local copy are done.
                        if (zipped) {
                            File f = new File(zippedPath);
                            if (f.exists()) {
                                f.delete();
                            }
                        }

                        index++;
                    }
                    // Closing the streams ends the transfer on the wire. Status 1 is reported only
                    // after every file has been written.
                    dataOutputStream.close();
                    outputStream.close();
                    Log.d("snd", "onHandleIntent: snd");
                    updateUI(port, 1);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, such as a connect timeout or a failed file open, aborts the
                    // remaining files and reports status 3.
                    updateUI(port, 3);
                    Log.d("failed11", "onHandleIntent: failed");
                } finally {
                    // The socket is closed here only if connect succeeded.
                    if (socket.isConnected()) {
                        try {
                            socket.close();
                        } catch (Exception e) {
                            // Give up
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }

    }

    /**
     * Copies at most size bytes from in to out. Each read asks for min(1024, remaining), so size
     * 2500 gives requests of 1024, 1024 and then 452. An IOException is logged and swallowed, and
     * neither stream is closed here.
     */
    private void copyFile(InputStream in, FileOutputStream out, long size) {

        Log.d("input", "copyFile: " + in);
        Log.d("input1", "copyFile: " + size);
        Log.d("input2", "copyFile: " + out);
        System.out.println("before copyFile");
        byte[] buffer = new byte[1024];
        int read;
        int i = 0;
        try {
            // Stops when the remaining size reaches 0 or the stream ends.
            while (size > 0 && (read = in.read(buffer, i, (int) Math.min(buffer.length, size))) != -1) {
                out.write(buffer, 0, read);
                size -= read;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("after copyFile");
    }


    /**
     * Returns the text after the last slash: "/a/b/c.txt" gives "c.txt". split drops trailing
     * empty strings, so "/a/b/" gives "b", while "/" yields no segments and returns the empty
     * string.
     */
    private String getLastPathComponent(String filePath) {
        String[] segments = filePath.split("/");
        if (segments.length == 0)
            return "";
        return segments[segments.length - 1];
    }

    /**
     * Writes sourcePath as a zip at toLocation, returning true, or false after any exception. A
     * directory is walked by zipFolder. A single file becomes one entry named by its last path
     * component.
     */
    private boolean zipFileAtPath(String sourcePath, String toLocation) {
        final int BUFFER = 2048;

        File sourceFile = new File(sourcePath);
        FileOutputStream dest;
        try {
            if (sourceFile.isDirectory()) {
                dest = new FileOutputStream(toLocation);
            } else {
                dest = new FileOutputStream(toLocation);
            }
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));

            if (sourceFile.isDirectory())
                zipFolder(out, sourceFile, sourceFile.getParent().length());
            else {
                byte data[] = new byte[BUFFER];

                FileInputStream fi = new FileInputStream(sourcePath);
                BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);
                ZipEntry entry = new ZipEntry(getLastPathComponent(sourcePath));
                out.putNextEntry(entry);
                int count;

                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
            }

            // Closing the ZipOutputStream writes the archive's central directory and closes the
            // file stream beneath it.
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Recurses into subfolders with the same basePathLength and adds one entry per regular file,
     * so empty folders produce no entry.
     */
    private void zipFolder(ZipOutputStream zos, File folder, int basePathLength) throws IOException {


        for (File fileSource : folder.listFiles()) {

            if (fileSource.isDirectory())
                zipFolder(zos, fileSource, basePathLength);
            else {

                final int BUFFER = 2048;

                byte data[] = new byte[BUFFER];

                String unmodifiedFilePath = fileSource.getPath();

                // Entry names are relative to the source folder's parent. For /sdcard/Pics the
                // parent /sdcard has length 7, so /sdcard/Pics/a.jpg becomes the entry
                // /Pics/a.jpg, keeping the folder name as the first path part.
                String relativePath = unmodifiedFilePath
                        .substring(basePathLength);

                FileInputStream fi = new FileInputStream(unmodifiedFilePath);
                BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);
                ZipEntry entry = new ZipEntry(relativePath);
                zos.putNextEntry(entry);
                int count;

                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    zos.write(data, 0, count);
                }

                origin.close();
            }
        }

    }

    /**
     * Extracts every entry of zipFile under targetDirectory, creating folders as needed and
     * overwriting files of the same name.
     */
    public static void unzip(File zipFile, File targetDirectory) throws IOException {
        System.out.println(zipFile);
        System.out.println(targetDirectory);

        ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            String targetPath = targetDirectory.getCanonicalPath();
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(targetDirectory, ze.getName());
                String filePath = file.getCanonicalPath();
                // Each entry's canonical path must equal the target or lie beneath it, so a name
                // like ../x throws an IOException before anything is written.
                if (!filePath.equals(targetPath)
                        && !filePath.startsWith(targetPath + File.separator))
                    throw new IOException("Entry is outside of the target directory: " +
                            ze.getName());
                System.out.println("file: " + file);
                File dir = ze.isDirectory() ? file : file.getParentFile();
                System.out.println("dir: " + dir);
                // The parent folder must exist or be creatable, otherwise a FileNotFoundException
                // stops the whole extraction.
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    // Here read returns -1 at the end of the current entry, not at the end of the
                    // archive.
                    while ((count = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                } finally {
                    fout.close();
                }
            }
        } finally {
            zis.close();
        }
    }


    // Reports the sending status to the result receiver
    private void updateUI(int port, int status) {
        Log.d("sjkjhfjhkjhg", "updateUI: " + status);
        Bundle bundle = new Bundle();
        // The status travels as a string under status_message, with the port as the result code.
        // With no receiver, nothing is sent.
        bundle.putString("status_message", String.valueOf(status));
        if (resultReceiver != null) {
            resultReceiver.send(port, bundle);
            Log.d("sssss", "updateUI: send");
        }
    }

}
