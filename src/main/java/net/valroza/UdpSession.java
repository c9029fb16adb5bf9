/*
 * Streams image frames over UDP: open configures the socket and creates both threads, and run, on
 * its own thread, binds the socket, starts them and then reassembles frames. Each datagram's
 * 8-byte header becomes a PacketBuffer, and consecutive parts with the same frame index collect in
 * currentPackets. When the index changes, a run of at least two parts moves to completedPackets.
 * takeFrame, called from another thread, takes one completed list and copies each part into the
 * shared RawBuffer at the slot given by its sub-frame number. close sets closed, which ends run,
 * and stops both threads.
 */
package net.valroza;

import android.util.Log;

import app.thermal.image.PacketBuffer;
import app.thermal.image.RawBuffer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class UdpSession implements FrameTransport,Runnable{
	private UdpSocket socket;
	private UdpReceiver receiver;
	private UdpSender sender;
	private Object lock;
	public final int width = 384;
	public final int height = 288;
	public final int channels = 2;
	public final int headerLength = 72;
	/**
	 * 384 * (288 / 2) = 55296 bytes per part, so sub-frame n fills bytes (n-1)*55296 onward.
	 */
	public final int chunkSize = width*(height/channels);
	private final int payloadSize = 144; 
	private boolean started = false;
	private volatile boolean closed = false;
	private List<PacketBuffer> currentPackets;
	private Queue<List<PacketBuffer>> completedPackets;
	RawBuffer frame;
	public UdpSession(){
		currentPackets = new ArrayList<PacketBuffer>();
		completedPackets = new LinkedList<List<PacketBuffer>>();
		frame = new RawBuffer(width, height, channels);
	}
	public int open(String host,int port,int localPort){
		socket = new UdpSocket();
		socket.setHost(host);
		socket.setPort(port);
		socket.setLocalPort(localPort);
		socket.resolveRemote();
		receiver = new UdpReceiver(socket);
		sender = new UdpSender(socket);
		return 0;
	}
	public int startThreads(){
		socket.resolveRemote();
		// If the bind fails, run logs and returns without setting started, so sendStop keeps
		// refusing.
		if(socket.bind()!=0) return -1;
		receiver.start();
		sender.start();		
		return 0;
	}
	public int sendStart(){
		if(socket==null) return -1;
		if(sender==null) return -1;
		// Queued even before run has bound the socket: the sender thread starts after the bind and sends it then.
		Packet packet = new Packet();
		packet.data = new String("App Image Start").getBytes();
		packet.length = packet.data.length;
		packet.address = socket.getHost();
		packet.port = socket.getPort();
		// There are six enqueue calls, but UdpSender.enqueue ignores a packet while one is
		// pending, so a repeat goes out only if the sender drained the previous copy in between.
		for(int i=0;i<5;i++){
			sender.enqueue(packet);
		}
		sender.enqueue(packet);
		return 0;
	}
	public  int stopThreads(){
		receiver.interrupt();
		sender.interrupt();
		return 0;
	}
	public int close(){
		closed = true;
		stopThreads();
		// Closing the DatagramSocket makes a receive blocked in UdpReceiver throw, so that thread
		// reaches its interrupt check without waiting out the 30 s timeout.
		if(socket.socket!=null) socket.socket.close();
		return 0;
	}
	public int sendStop(){
		if(socket==null) return -1;
		if(sender==null) return -1;
		// started is set only after run has bound the socket and started the threads.
		if(!started) return -1;
		Packet packet = new Packet();
		packet.data = new String("App Image Stop").getBytes();
		packet.length = packet.data.length;
		packet.address = socket.getHost();
		packet.port = socket.getPort();
		sender.enqueue(packet);
		return 0;
	}
	public void run(){
		int ret = 0;
        if ((ret = startThreads()) !=0){
        	Log.v("错误","UDP socket 错误");
        	return;
        }
        started = true;
        Packet pkt;
    	byte adder[] = new byte[4];
    	PacketBuffer pk;
        while(!closed){
	    	pkt = receiver.pollLatest();
			if(pkt==null) continue;
			// Shorter datagrams are skipped, which also guarantees that the 8 header bytes read
			// below exist.
			if(pkt.length<1024) continue;
			// Header: bytes 0-2 frame index, byte 3 type, bytes 4-7 sub-frame number.
			int index;
			adder[0] = pkt.data[4];
			adder[1] = pkt.data[5];
			adder[2] = pkt.data[6];
			adder[3] = pkt.data[7];
			// bytesToInt is little-endian, so the bytes 03 00 00 00 give sub-frame 3.
			index = bytesToInt(adder);
            pk = new PacketBuffer();
            pk.type = pkt.data[3];
            adder[0] = pkt.data[0];
            adder[1] = pkt.data[1];
            adder[2] = pkt.data[2];
            // The fourth byte is zeroed so that only the 3-byte frame index counts, at most
            // 16777215.
            adder[3] = 0;
            pk.index = bytesToInt(adder);
            // takeFrame reads sum as the part's slot number within the frame.
            pk.sum = index;
            pk.data = new byte[pkt.length-8];
            System.arraycopy(pkt.data, 7, pk.data, 0,pkt.length-8);
            // A new frame index closes the frame collected so far.
            if(currentPackets.size()>0 && currentPackets.get(currentPackets.size()-1).index!=pk.index){
            	// A finished run of fewer than two parts is discarded after logging its index and
            	// count, and the new packet starts a fresh list.
            	if(currentPackets.size()>=2){
            	     // This block is locked because takeFrame polls completedPackets from another
            	     // thread.
            	     synchronized(completedPackets){
            	    	completedPackets.add(currentPackets);
            	    	currentPackets = new ArrayList<PacketBuffer>();
            	    	// Only the two newest completed frames are kept; adding a third drops the
            	    	// oldest.
            	    	if(completedPackets.size()>2){
            	    		completedPackets.poll();
            	    	}
            	    }
            	}else{
            		Log.i("完整帧","帧序"+Integer.toString(currentPackets.get(currentPackets.size()-1).index)+
            				"总子帧"+Integer.toString(currentPackets.size()));
            		currentPackets = new ArrayList<PacketBuffer>();
            		currentPackets.add(pk);
            		continue;
            	}
            }
            currentPackets.add(pk);
        }
	}
	public RawBuffer takeFrame(){
		List<PacketBuffer> pkts;
		synchronized(completedPackets){
			pkts = completedPackets.poll();
		}
		// null means no frame has been completed since the last call.
		if(pkts==null) return null;
		for(int i=0;i<pkts.size();i++){
			PacketBuffer pk = pkts.get(i);
			// Slot numbers above 4 are clamped to 4, so sum 7 writes at 3 * 55296 = 165888.
			if(pk.sum>4) pk.sum = 4;
			if(pk.sum<1 || pk.data==null || pk.data.length<this.chunkSize) continue;
			// Any part whose slot would end past the frame buffer is skipped.
			if(pk.sum*this.chunkSize>this.frame.data.length) continue;
			for(int k=0;k<this.chunkSize;k++){
				this.frame.data[(pk.sum-1)*this.chunkSize+k] = pk.data[k];
			}
		}
		this.frame.header = pkts.get(0).type;
		// The same RawBuffer is returned each time, so the next call overwrites it, and slots with
		// no part in this frame keep older bytes. The header comes from the first part's type.
		return this.frame;
	}
	// Little-endian 4-byte integer.
	private int bytesToInt(byte[] bArr) {
		return ((int)(0xFF & bArr[0])) | ((int)(0xFF & bArr[1]))<<8 | ((int)(0xFF & bArr[2]))<<16 | ((int)(0xFF & bArr[3]))<<24;
	}
	public int send(byte [] dbuf,int lenght){
		return 0;
	}
}
