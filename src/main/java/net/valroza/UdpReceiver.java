/*
 * Runs a thread that pulls filtered datagrams from a UdpSocket until interrupted and publishes the
 * newest as latest behind a volatile flag. Packets that arrive while the flag is set are dropped.
 * pollLatest clears the flag, and frameQueue keeps the last three accepted packets.
 */
package net.valroza;

import java.util.LinkedList;
import java.util.Queue;

public class UdpReceiver extends Thread{
	
	private UdpSocket socket;
	public Packet latest;
	public Queue<Packet> frameQueue;
	private volatile boolean frameReady;
	private Object lock;
	public UdpReceiver(UdpSocket socket){
		this.frameQueue = new LinkedList<Packet>();
		this.socket = socket;
	}
	public Packet pollLatest(){
		if(frameReady){
			frameReady = false;
			return latest;
		}
		return null;
	}
	public void run(){
		Packet packet;
		while(!isInterrupted()){
			packet = socket.receive();
			// receive returns null on a timeout, an error or a datagram from another host, so the
			// loop simply tries again.
			if(packet==null) continue;
			synchronized(frameQueue){
				try{
						if(!frameReady){
							frameQueue.add(packet);
							if(frameQueue.size()>3){
								frameQueue.poll();
							}
							this.latest = packet;
							frameReady = true;
						}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
	}
	public void start(){
		if(socket==null && lock==null) return;
		super.start();
	}
}
