package net.valroza;

import android.util.Log;

public class TcpSender extends Thread{
	private TcpSocket socket;
	private Packet pending;
	boolean hasPending;
	public TcpSender(TcpSocket socket){
        this.socket = socket;
	}
	/**
	 * Overwrites any packet not yet sent, so only the latest is kept.
	 */
	public void setPending(Packet packet){
		this.hasPending = true;
		this.pending = packet;
	}
	public void run(){
		Log.i("消息","进入发送线程");
		while(true){
			synchronized(this){
				try{
					if(!this.hasPending) continue;
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			// Cleared before sending, so a packet set during the send goes out on the next pass.
			this.hasPending = false;
			socket.send(pending.data, pending.length);
		}
	}
	public void start(){
		if(socket==null) return;
		if(!socket.isConnected()) return;
		super.start();
	}
}
