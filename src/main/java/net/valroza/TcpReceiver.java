/*
 * Runs a thread that reads from a connected TcpSocket until the connection ends and turns each
 * read into a Packet published as latestPacket behind the frameReady flag. While that flag is set,
 * new reads are dropped, so pollPacket hands each published packet out once. The monitor of this
 * object guards the flag, the packet and the queue, which keeps the three newest packets.
 */
package net.valroza;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Queue;

public class TcpReceiver extends Thread{
	private TcpSocket socket = null;
	public Packet latestPacket;
	public Queue<Packet> packetQueue;
	private boolean frameReady = false;
	public TcpReceiver(TcpSocket socket,Object lock){
		this.packetQueue = new ArrayDeque<Packet>();
		this.socket = socket;
	}
	public synchronized Packet pollPacket(){
		if(frameReady){
			frameReady = false;
			return latestPacket;
		}
		return null;
	}
	public void run(){
		Log.i("信息","进入接受线程");
		byte[] data = null;
		frameReady = false;
		// Ends once the peer has closed the connection.
		while(socket.isConnected()){
			data = socket.receive();
			if(data==null) continue;
			Log.v("消息",new String(data,0,11));
			synchronized(this){
				if(!frameReady){
					Packet packet = new Packet();
					// The copy is needed because receive returns the socket's own buffer, which
					// the next read overwrites.
					packet.data = data.clone();
					packet.length = socket.getLastLength();
					packet.address = socket.getHost();
					packet.port = socket.getPort();
					try{
						frameReady = true;
						this.latestPacket = packet;
						this.packetQueue.add(packet);
						if(this.packetQueue.size()>3) this.packetQueue.poll();
						this.notify();
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
		}
	}
	public void start(){
		if(socket==null) return;
		if(!socket.isConnected()) return;
		super.start();
	}
}
