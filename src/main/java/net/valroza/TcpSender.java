/*
 * Runs a thread that writes the pending packet to a TcpSocket. setPending replaces any packet not
 * yet taken, so only the latest one is sent. run writes outside the lock, so setPending never
 * waits on the network.
 */
package net.valroza;

import android.util.Log;

public class TcpSender extends Thread{
	private TcpSocket socket;
	private Packet pending;
	boolean hasPending;
	public TcpSender(TcpSocket socket){
        this.socket = socket;
	}
	public synchronized void setPending(Packet packet){
		this.pending = packet;
		this.hasPending = true;
	}
	public void run(){
		Log.i("消息","进入发送线程");
		while(true){
			Packet packet;
			synchronized(this){
				try{
					if(!this.hasPending) continue;
				}catch(Exception ex){
					ex.printStackTrace();
				}
				this.hasPending = false;
				packet = this.pending;
			}
			socket.send(packet.data, packet.length);
		}
	}
	public void start(){
		if(socket==null) return;
		if(!socket.isConnected()) return;
		super.start();
	}
}
