package com.calratro.iot.backend;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the network thermal camera of the infrared patrol (InfraredPatrolActivity, app.thermal, net.valroza):
 * a plain UDP device on 127.0.0.1, not the real camera. "App Image Start" makes it send frames to the address and
 * port the command came from, "App Image Stop" stops them. A 384x288 frame goes out as four datagrams of 72 rows:
 * bytes 0-2 frame index, byte 3 type 0x55 (temperature frame), bytes 4-7 sub-frame number 1-4 (all little-endian),
 * then 55296 bytes of 16-bit little-endian sensor values. Pixels 381-383 carry the calibration the app reads:
 * offset, scale and base temperature. The scene is a warm spot in the middle of a cooler background.
 */
public final class ThermalCameraDevice implements Closeable {

    /** The camera's command port (ThermalCamera passes it to UdpSession.open) */
    public static final int PORT = 1030;
    public static final int WIDTH = 384;
    public static final int HEIGHT = 288;
    private static final int ROWS_PER_DATAGRAM = HEIGHT / 4;
    /** raw = OFFSET gives BASE degrees; each SCALE raw units add one degree */
    private static final int OFFSET = 8000;
    private static final int SCALE = 20;
    private static final int BASE = 30;

    private final DatagramSocket socket;
    private volatile SocketAddress client;
    private volatile boolean closed;
    private int frameIndex;

    private ThermalCameraDevice(int port) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread commands = new Thread(this::receiveCommands, "thermal-camera-commands");
        commands.setDaemon(true);
        commands.start();
        Thread frames = new Thread(this::sendFrames, "thermal-camera-frames");
        frames.setDaemon(true);
        frames.start();
    }

    /** Starts the camera on 127.0.0.1:port. */
    public static ThermalCameraDevice start(int port) throws IOException {
        return new ThermalCameraDevice(port);
    }

    /** True while a client has asked for images and not yet stopped them. */
    public boolean streaming() {
        return client != null;
    }

    /** The sensor value at (x, y): the spot's centre is 0x1FFF, the corners 0x1F00. */
    public static int raw(int x, int y) {
        double distance = Math.hypot(x - WIDTH / 2, y - HEIGHT / 2);
        return 0x1F00 + Math.max(0, 255 - (int) (distance * 255 / 150));
    }

    private void receiveCommands() {
        byte[] buffer = new byte[256];
        while (!closed) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                continue;
            }
            String command = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII).trim();
            if (command.equals("App Image Start")) {
                client = packet.getSocketAddress();
            } else if (command.equals("App Image Stop")) {
                client = null;
            }
        }
    }

    private void sendFrames() {
        while (!closed) {
            SocketAddress to = client;
            try {
                if (to != null) {
                    frameIndex++;
                    for (int part = 1; part <= 4; part++) {
                        byte[] datagram = datagram(part);
                        socket.send(new DatagramPacket(datagram, datagram.length, to));
                        // paced, as the app keeps one unread datagram at a time
                        Thread.sleep(5);
                    }
                }
                Thread.sleep(80);
            } catch (IOException | InterruptedException e) {
                // a closed socket ends the loop
            }
        }
    }

    private byte[] datagram(int part) {
        byte[] data = new byte[8 + WIDTH * ROWS_PER_DATAGRAM * 2];
        data[0] = (byte) frameIndex;
        data[1] = (byte) (frameIndex >> 8);
        data[2] = (byte) (frameIndex >> 16);
        data[3] = 0x55;
        data[4] = (byte) part;
        for (int row = 0; row < ROWS_PER_DATAGRAM; row++) {
            for (int x = 0; x < WIDTH; x++) {
                int y = (part - 1) * ROWS_PER_DATAGRAM + row;
                int pixel = y * WIDTH + x;
                int value = pixel == 381 ? OFFSET : pixel == 382 ? SCALE : pixel == 383 ? BASE : raw(x, y);
                int at = 8 + (row * WIDTH + x) * 2;
                data[at] = (byte) value;
                data[at + 1] = (byte) (value >> 8);
            }
        }
        return data;
    }

    @Override
    public void close() {
        closed = true;
        client = null;
        socket.close();
    }
}
