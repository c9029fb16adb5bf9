package app.thermal.image;

/**
 * One UDP sub-frame as UdpSession collects it: frame index, sub-frame number, type byte and
 * payload.
 */
public class PacketBuffer {

    /** Frame index (24-bit, datagram bytes 0-2) */
    public int index;

    /** Sub-frame number (datagram bytes 4-7), picks the slot in the frame */
    public int sum;

    /** Buffer capacity in bytes */
    public final int capacity = 784;

    /** Packet type identifier byte (datagram byte 3) */
    public byte type;

    /** Payload; UdpSession replaces it with an array sized to the datagram */
    public byte[] data = new byte[this.capacity];

}
