package app.thermal.image;

/**
 * Fixed-size byte buffer with two position counters and a type byte.
 */
public class PacketBuffer {

    /** Current read offset */
    public int readOffset;

    /** Current write offset */
    public int writeOffset;

    /** Buffer capacity in bytes */
    public final int capacity = 784;

    /** Packet type identifier byte */
    public byte packetType;

    /** Fixed-size byte buffer */
    public byte[] buffer = new byte[this.capacity];

}
