package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Test-only sms:// connection (MicroEmulator's Connector looks for org.microemu.cldc.PROTOCOL.Connection).
 * It refuses like the bare emulator ("class not found") until a test sets {@link #accept}; then it records
 * each message sent, after waiting for {@link #hold} when a test set one.
 */
public class Connection implements ConnectionImplementation, MessageConnection, TextMessage {
    public static volatile boolean accept;
    public static volatile CountDownLatch hold;
    /**
     * This list is static and never cleared here, so it collects messages from every test in the
     * same JVM.
     */
    public static final Vector sent = new Vector();

    private String url;
    private String text;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        // Until accept is set, this fails as a missing sms protocol would, so the game sees the
        // bare emulator's failure.
        if (!accept) {
            throw new ConnectionNotFoundException("connection [sms] class not found");
        }
        Connection c = new Connection();
        c.url = name;
        return c;
    }

    public Message newMessage(String type) {
        // The connection serves as its own message and ignores the type, so the text set on it is
        // what send() records.
        return this;
    }

    public void setPayloadText(String data) {
        text = data;
    }

    public void send(Message msg) throws IOException {
        try {
            // A set latch blocks the sending thread. An interrupt becomes an IOException, and then
            // nothing is recorded.
            if (hold != null) {
                hold.await();
            }
        } catch (InterruptedException e) {
            throw new IOException(e.toString());
        }
        sent.addElement(url + " " + text);
    }

    public void close() {
    }
}
