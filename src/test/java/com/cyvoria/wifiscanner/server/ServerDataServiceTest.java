package com.cyvoria.wifiscanner.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class ServerDataServiceTest {

    @Test
    public void sendsTwoFilesInTheStreamFormat() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        File first = new File(dir, "a.txt");
        File second = new File(dir, "b.bin");
        Files.write(first.toPath(), "first file".getBytes());
        byte[] big = new byte[5000];
        for (int i = 0; i < big.length; i++) big[i] = (byte) i;
        Files.write(second.toPath(), big);

        try (ServerSocket server = new ServerSocket(0)) {
            CompletableFuture<List<Object>> received = CompletableFuture.supplyAsync(() -> {
                try (Socket socket = server.accept(); DataInputStream in = new DataInputStream(socket.getInputStream())) {
                    List<Object> parts = new ArrayList<>();
                    int n = in.readInt();
                    for (int i = 0; i < n; i++) parts.add(in.readUTF());
                    for (int i = 0; i < n; i++) {
                        parts.add(in.readBoolean());
                        byte[] bytes = new byte[(int) in.readLong()];
                        in.readFully(bytes);
                        parts.add(bytes);
                    }
                    assertEquals(-1, in.read());
                    return parts;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });

            List<String> statuses = new ArrayList<>();
            ArrayList<File> files = new ArrayList<>();
            files.add(first);
            files.add(second);
            Intent intent = new Intent("com.an.wifi.scanner.SEND_FILE");
            intent.putExtra("osta_data", files);
            intent.putExtra("go_host", "127.0.0.1");
            intent.putExtra("go_port", server.getLocalPort());
            intent.putExtra("result_receiver", new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    statuses.add(resultData.getString("status_message"));
                }
            });
            Robolectric.buildIntentService(ServerDataService.class, intent).create().handleIntent();

            List<Object> parts = received.get();
            assertEquals("a.txt", parts.get(0));
            assertEquals("b.bin", parts.get(1));
            assertFalse((Boolean) parts.get(2));
            assertArrayEquals("first file".getBytes(), (byte[]) parts.get(3));
            assertFalse((Boolean) parts.get(4));
            assertArrayEquals(big, (byte[]) parts.get(5));
            assertEquals(List.of("2", "1"), statuses);
        }
    }
}
