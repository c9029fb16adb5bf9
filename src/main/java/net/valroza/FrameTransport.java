/*
 * Contract for sessions that send bytes and hand out assembled frames.
 */
package net.valroza;

import app.thermal.image.RawBuffer;

public interface FrameTransport {
    int send(byte[] data, int lenght);
    RawBuffer takeFrame();
}
