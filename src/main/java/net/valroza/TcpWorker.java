/*
 * Holds a TcpSocket injected through setSocket, which must come first: configure returns -1
 * without it and open dereferences it directly.
 */
package net.valroza;

public class TcpWorker implements Runnable{
	private TcpSocket socket;
	public TcpWorker(){
		socket = null;
	}
	public int configure(String host,int port){
		if(socket==null) return -1;
		socket.setHost(host);
		socket.setPort(port);
		return 0;
	}
	public void setSocket(TcpSocket socket){
		this.socket = socket;
	}
	public int open(){
		socket.createSocket();
		if(socket.connect()!=0) return -1;
		return 0;
	}
	public void run(){
		while(true){
			
		}
	}
}
