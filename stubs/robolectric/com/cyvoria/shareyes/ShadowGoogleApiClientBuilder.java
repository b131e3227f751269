/*
 * Makes the Play services client builder return a client that connects on the next main-looper
 * turn and never fails.
 */
package com.cyvoria.shareyes;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * STAND-IN for the Google Play services app's connection under Robolectric (registered in
 * robolectric.properties, whose instrumentedPackages let it apply to the library's class): the
 * Play services app is not on this machine, so the library's own client never connects
 * (SERVICE_INVALID). GoogleApiClient.Builder#build hands out a client that connects as soon as the
 * main looper runs, as the service answers on a device, and tells its ConnectionCallbacks. The
 * calls made through it are answered by {@link ShadowLocationServices}.
 */
@Implements(GoogleApiClient.Builder.class)
public class ShadowGoogleApiClientBuilder {

    @Implementation
    protected GoogleApiClient build() {
        // Builder settings are dropped, so callbacks and listeners given to the builder are never
        // registered on this client, unlike the library's client; register them on the client
        // instead.
        return new Client();
    }

    static class Client extends GoogleApiClient {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        /**
         * Stored but never called, because this client cannot fail to connect.
         */
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
        private boolean connecting, connected;

        @Override
        public void connect() {
            if (connecting || connected) return;
            connecting = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                // A disconnect made before this post runs cancels the pending connect, so no
                // callback fires.
                if (!connecting) return;
                connecting = false;
                connected = true;
                for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) callback.onConnected(null);
            });
        }

        @Override
        public ConnectionResult blockingConnect() {
            connecting = false;
            connected = true;
            return new ConnectionResult(ConnectionResult.SUCCESS);
        }

        @Override
        public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
            return blockingConnect();
        }

        @Override
        public void disconnect() {
            // No onConnectionSuspended is sent to callbacks here.
            connecting = connected = false;
        }

        @Override
        public void reconnect() {
            disconnect();
            connect();
        }

        @Override
        public PendingResult<Status> clearDefaultAccountAndReconnect() {
            reconnect();
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override
        public ConnectionResult getConnectionResult(Api<?> api) {
            return new ConnectionResult(connected ? ConnectionResult.SUCCESS : ConnectionResult.API_UNAVAILABLE);
        }

        @Override
        public boolean hasConnectedApi(Api<?> api) {
            return connected;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return connecting;
        }

        @Override
        public void registerConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
        }

        @Override
        public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callback) {
            return callbacks.contains(callback);
        }

        @Override
        public void unregisterConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.remove(callback);
        }

        @Override
        public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
        }

        @Override
        public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
            return failedListeners.contains(listener);
        }

        @Override
        public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.remove(listener);
        }

        @Override
        public void stopAutoManage(FragmentActivity activity) {
            disconnect();
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.println(prefix + "connected=" + connected + " connecting=" + connecting);
        }
    }
}
