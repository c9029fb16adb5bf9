/*
 * Runs a thread that sends queued packets through a UdpSocket until interrupted. enqueue ignores a
 * packet while an earlier one is still pending, so one packet is in flight at a time, and run
 * clears the flag after sending it.
 */
package net.valroza;

import java.util.ArrayDeque;
import java.util.Queue;

public class UdpSender extends Thread{
	private volatile boolean pending;
	private UdpSocket socket;
	public Queue<Packet> queue;
	private Object lock;
	public UdpSender(UdpSocket socket){
		this.queue = new ArrayDeque<Packet>();
		this.socket = socket; 
	}
	public void enqueue(Packet packet){
		if(pending){
			return;
		}else{
			queue.add(packet);
			pending = true;
		}
	}
	public void run(){
		while(!isInterrupted()){
			if(!pending) continue;
			for(int i=0;i<queue.size();i++){
				Packet pkt;
				synchronized(this.queue){
					pkt = this.queue.poll();
				}
				socket.send(pkt.data,pkt.length);
			}
			pending = false;
		}
	}
	public void start(){
		if(socket==null) return;
		super.start();
	}
}
