/*
 * Stand-in for the Samsung accessory SDK (com.samsung.android.sdk.accessory): one service connection,
 * held in memory. What the service sends is queued for the peer (takeSent); what the peer sends
 * (sendFromPeer) arrives in onReceive on the peer's thread.
 */
package com.samsung.android.sdk.accessory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SASocket {

    private final List<Message> sent = new ArrayList<Message>();

    protected SASocket(String name) {
    }

    public abstract void onError(int channelId, String errorMessage, int errorCode);

    public abstract void onReceive(int channelId, byte[] data);

    protected abstract void onServiceConnectionLost(int reason);

    /** Sends the bytes to the peer on the channel. */
    public void send(int channelId, byte[] data) throws IOException {
        synchronized (sent) {
            sent.add(new Message(channelId, data.clone()));
            sent.notifyAll();
        }
    }

    /**
     * Hook for the peer: takes the oldest bytes the service sent on the channel, waiting up to
     * timeoutMs for them; null if none came.
     */
    public byte[] takeSent(int channelId, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (sent) {
            while (true) {
                for (Iterator<Message> it = sent.iterator(); it.hasNext(); ) {
                    Message message = it.next();
                    if (message.channelId == channelId) {
                        it.remove();
                        return message.data;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                sent.wait(left);
            }
        }
    }

    /** Hook for the peer: sends bytes to the service, which gets them in onReceive. */
    public void sendFromPeer(int channelId, byte[] data) {
        onReceive(channelId, data.clone());
    }

    private static final class Message {
        final int channelId;
        final byte[] data;

        Message(int channelId, byte[] data) {
            this.channelId = channelId;
            this.data = data;
        }
    }
}
