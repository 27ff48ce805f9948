package com.ralnetra.android.tizen.provider;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.util.Log;
import android.util.SparseArray;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;

public abstract class PINTizenProviderServiceBase extends SAAgent {

    private static final String logTag = "PINTizenProviderServiceBase";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind to this service through this override.
        return null;
    }

    @WorkerThread
    protected abstract void onHandleConsumerRequest(int connectionId, String message);

    @WorkerThread
    protected abstract void onHandleIntent(@NonNull Intent intent, @NonNull String action);

    /**
     * Every outgoing message is sent on this channel id.
     */
    private final int channel;

    /**
     * This field is written in onCreate and read from other threads, so it is volatile.
     */
    private volatile MessageHandler handler;
    private volatile Looper looper;

    /**
     * The map is keyed by connectionId and always accessed while synchronized on itself.
     */
    private final SparseArray<AccessoryProviderConnection> connections =
            new SparseArray<AccessoryProviderConnection>();
    private final Object lock = new Object();
    /** The id given to the last connected peer; each new connection takes the next one. */
    private int lastConnectionId;

    public PINTizenProviderServiceBase(String ProviderName, int channelID) {
        super(ProviderName, AccessoryProviderConnection.class);
        this.channel = channelID;
    }

    @Override
    public void onCreate() {
        Log.i(logTag, "onCreate of "+logTag);
        super.onCreate();

        // One HandlerThread handles start intents one at a time, in arrival order, off the main
        // thread.
        HandlerThread thread = new HandlerThread("IntentService[" + logTag + "]");
        thread.start();

        looper = thread.getLooper();
        handler = new MessageHandler(looper);

        SA mAccessory = new SA();
        try {
            // If the SDK is unsupported, the failure is only logged and the service keeps running.
            // Any other exception stops the service.
            mAccessory.initialize(this);
        } catch (SsdkUnsupportedException e) {
            onHandleSsdkUnsupportedException(e);
        } catch (Exception e1) {
            Log.e(logTag, "Cannot initialize Accessory package.", e1);
            stopSelf();
        }
    }

    protected void onHandleSsdkUnsupportedException(SsdkUnsupportedException e) {
        // Only types 0 to 4 are logged. Any other type is ignored silently.
        switch(e.getType()) {
            case 0:
                Log.e(logTag, "SDK not supported: vendor not supported", e);
                break;
            case 1:
                Log.e(logTag, "SDK not supported: device not supported", e);
                break;
            case 2:
                Log.e(logTag, "SDK not supported: library not installed", e);
                break;
            case 3:
                Log.e(logTag, "SDK not supported: library update required", e);
                break;
            case 4:
                Log.e(logTag, "SDK not supported: library update recommended", e);
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result =  super.onStartCommand(intent,flags, startId);
        // The intent goes onto the worker queue, while the result of super is still what is
        // returned to the system.
        onStart(intent, startId);
        return result;
    }

    /**
     * @see android.app.Service#onStart(Intent, int)
     */
    @Override
    public void onStart(Intent intent, int startId) {
        // The handler is only set in onCreate, so this relies on onCreate having run before any
        // start request arrives.
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        // Quitting the looper drops any queued intents that have not been handled yet.
        looper.quit();
        super.onDestroy();
    }

    /**
     * Let's clarify Accessory lingo:
     * agent = SAAgent / PINTizenProviderService
     * socket = SASocket / AccessoryProviderConnection
     */

    /**
     * Called when the SAAgent has found a peer agent which supports the same Service Profile.
     * Deprecated; use onFindPeerAgentsResponse instead.
     *
     * @param peerAgent The peer agent that is found.
     * @param result The result of finding a peer agent.
     */
    @Override
    @Deprecated
    protected final void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        Log.d(logTag, "onFindPeerAgentResponse -> agent = " + peerAgent + ", result = " + result);
    }

    /**
     * Called when the SAAgent has found available peer agents which support the same Service Profile.
     *
     * @param  peerAgents The available peer agents that were found.
     * @param  result The result of finding the available peer agents.
     */
    @Override
    protected void onFindPeerAgentsResponse(final SAPeerAgent[] peerAgents, int result) {
        super.onFindPeerAgentsResponse(peerAgents, result);
    }


    /**
     * Called when the SAAgent has accepted or rejected the service connection with the result.
     * Deprecated; use onServiceConnectionResponse(SAPeerAgent, SASocket, int) instead.
     *
     * @param socket The socket of the connection (which is only valid when connected successfully).
     * @param result The result of requesting service connection.
     */
    @Override
    @Deprecated
    protected final void onServiceConnectionResponse(final SASocket socket, final int result) {
        super.onServiceConnectionResponse(socket, result);
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        Log.i(logTag, "onServiceConnectionResponse -> agent = " + peerAgent + ", result = " + result);

        // 0: connection succeeded, 1029: connection already exists
        if (result == CONNECTION_SUCCESS) {
            if (socket != null) {
                // This cast holds because the constructor registers
                // AccessoryProviderConnection.class as the socket type the SDK creates.
                AccessoryProviderConnection connection = (AccessoryProviderConnection) socket;
                connection.connectionId = ++lastConnectionId;
                Log.d(logTag, "onServiceConnection connectionID = " +
                        connection.connectionId);

                synchronized (connections) {
                    connections.put(connection.connectionId, connection);
                }
            } else {
                Log.e(logTag, "SASocket object is null");
            }
        } else if (result == 1029){
            Log.e(logTag, "onServiceConnectionResponse, CONNECTION_ALREADY_EXIST");
        } else {
            Log.e(logTag, "onServiceConnectionResponse result error = " + result);
        }
    }

    @WorkerThread
    private void dispatchIntent(Intent intent) {
        // A null intent or an action-less intent is dropped without reaching onHandleIntent.
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            return;
        }

        onHandleIntent(intent, action);
    }

    protected void broadcastMessage(String message, boolean shouldRunOnBackgroundThread) {

        Log.d(logTag, "Broadcasting message: " + message);
        // The map stays locked for the whole loop. The lock is reentrant, so the nested
        // sendMessage can lock it again.
        synchronized (connections) {

            int numberOfConnections = connections.size();
            if (numberOfConnections > 0) {
                for (int i = 0; i < numberOfConnections; ++i) {
                    int curConnectionID = connections.keyAt(i);
                    sendMessage(curConnectionID, message, shouldRunOnBackgroundThread);
                }
            } else {
                Log.d(logTag, "Connections map is empty!");
            }
        }
    }

    protected void sendMessage(int connectionId, String message,
                               boolean shouldRunOnBackgroundThread) {
        synchronized (connections) {
            if (connections.size() > 0) {
                AccessoryProviderConnection connection = connections.get(connectionId);
                if(connection != null) {
                sendMessage(connection, message, channel, shouldRunOnBackgroundThread);
                }
            else {
                Log.d(logTag, "Connection handler does not exist for connection ID: " + connectionId);
            }
        } else {
                Log.d(logTag, "Connections map is empty!");
            }
        }
    }

    protected void sendMessage(final AccessoryProviderConnection connection, final String message,
                            final int channel, boolean shouldRunOnBackgroundThread) {
        if(connection == null) {
            Log.e(logTag, "Error, can not get AccessoryProviderConnection handler");
            return;
        }
        Log.d(logTag, "Send message: " + message + " to Handler(Id): " +
                connection.connectionId + " on channel: " + channel);

        Runnable sendRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // One lock serialises every send, so background send threads never write to
                    // the sockets at the same time.
                    synchronized (lock) {
                        // getBytes uses the platform default charset, the same one onReceive uses
                        // to decode incoming data.
                        connection.send(channel, message.getBytes());
                    }
                } catch (IOException e) {
                    Log.e(logTag, "Error sending message: ", e);
                }
            }
        };

        if (shouldRunOnBackgroundThread) {
            // Each background send gets its own thread, so the order of these sends is not
            // guaranteed.
            new Thread(sendRunnable).start();
        } else {
            sendRunnable.run();
        }
    }

    private static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private final class MessageHandler extends Handler {

        MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            dispatchIntent((Intent) msg.obj);
        }
    }

    /**
     * Service connection to a peer agent; received data is passed on to onHandleConsumerRequest.
     */
    private final class AccessoryProviderConnection extends SASocket {

        private int connectionId;

        public AccessoryProviderConnection() {
            super(AccessoryProviderConnection.class.getName());
        }
        /**
         * Indicates that an error has occurred.
         *
         * @param channelId The received data channel ID
         * @param errorString The error string
         * @param error The error type
         */
        @Override
        public final void onError(int channelId, String errorString, int error) {
            Log.e(logTag,"Connection is not alive ERROR: " + errorString + "  " + error);
        }

        /**
         * Indicates that the data is received from the peer (service consumer).
         *
         * @param channelId The received data channel ID
         * @param data The received data
         */
        @Override
        public final void onReceive(int channelId, byte[] data) {
            Log.d(logTag, "onReceive on mainThread: " + isOnMainThread());
            String message = new String(data);
            Log.d(logTag, "received raw: "+message);
            PINTizenProviderServiceBase.this.onHandleConsumerRequest(connectionId, message);
        }

        /**
         * Indicates that the service connection is lost to the peer agent.
         *
         * @param error The error type
         */
        @Override
        protected final void onServiceConnectionLost(int error) {
            Log.e(logTag, "onServiceConnectionLost for peer = "
                    + connectionId + " error code =" + error + " | on mainThread: " + isOnMainThread());

            synchronized (connections) {
                // Removing the last connection only logs a message and does not stop the service.
                connections.remove(connectionId);
                if(connections.size() == 0) {
                    Log.d(logTag, "onServiceConectionLost stopping service");
                }
            }
        }
    }

}
