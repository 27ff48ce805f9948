/*
 * Stand-in for the Samsung accessory SDK (com.samsung.android.sdk.accessory): the provider service.
 * No watch is reached: a peer (a test or the start, playing the watch's part) connects with
 * connectPeer(..), which builds the agent's socket class and reports the connection through
 * onServiceConnectionResponse; the peer then talks through that socket (see SASocket).
 */
package com.samsung.android.sdk.accessory;

import android.app.Service;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Constructor;

public abstract class SAAgent extends Service {

    public static final int CONNECTION_SUCCESS = 0;

    private final String name;
    private final Class<? extends SASocket> socketClass;

    protected SAAgent(String name, Class<? extends SASocket> socketClass) {
        this.name = name;
        this.socketClass = socketClass;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not Service.onStartCommand: that one would call onStart again.
        return START_NOT_STICKY;
    }

    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
    }

    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
    }

    protected void onServiceConnectionResponse(SASocket socket, int result) {
    }

    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
    }

    /**
     * Hook for the peer: connects it to this agent. Builds a socket of the class given to the
     * constructor (an inner class gets this agent as its outer instance), reports it with
     * onServiceConnectionResponse(peer, socket, CONNECTION_SUCCESS) and returns it to the peer.
     */
    public SASocket connectPeer(SAPeerAgent peer) {
        SASocket socket = newSocket();
        Log.i("SAAgent", name + ": " + peer + " connected");
        onServiceConnectionResponse(peer, socket, CONNECTION_SUCCESS);
        return socket;
    }

    private SASocket newSocket() {
        try {
            for (Constructor<?> constructor : socketClass.getDeclaredConstructors()) {
                Class<?>[] params = constructor.getParameterTypes();
                constructor.setAccessible(true);
                if (params.length == 0) {
                    return (SASocket) constructor.newInstance();
                }
                if (params.length == 1 && params[0].isInstance(this)) {
                    return (SASocket) constructor.newInstance(this);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + socketClass.getName(), e);
        }
        throw new IllegalStateException(socketClass.getName() + " has no usable constructor");
    }
}
