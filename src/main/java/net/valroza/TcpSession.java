package net.valroza;

import android.util.Log;

import java.io.IOException;

import app.thermal.image.RawBuffer;

public class TcpSession implements FrameTransport, Runnable{
	private TcpSocket tcpSocket;
	private TcpReceiver receiver;
	private TcpSender sender;
	private Object lock;
	/**
	 * Only builds the socket and both threads; nothing connects until startThreads. Always returns
	 * 0.
	 */
	public int open(String host,int port){
		tcpSocket = new TcpSocket();
		tcpSocket.setHost(host);
		tcpSocket.setPort(port);
		tcpSocket.createSocket();
		lock = new Object();
		receiver = new TcpReceiver(tcpSocket,this);
		sender = new TcpSender(tcpSocket);
		return 0;
	}
	public int startThreads(){
		// Connect must come first, because both thread start methods return without starting on an
		// unconnected socket.
		if(tcpSocket.connect()!=0){
			Log.v("错误", "网络连接失败");
			return -1;
		}
		receiver.start();
		sender.start();
		return 0;
	}
	public  int stopThreads(){
		if(receiver!=null) receiver.interrupt();
		if(sender!=null) sender.interrupt();
		return 0;
	}
	/**
	 * Thread body. It connects, then hands each new packet to the sender so it is written back
	 * over the same socket.
	 */
	public void run(){
		int ret = 0;
        if ((ret = startThreads()) !=0){
        	Log.v("错误","TCP服务端没有连接成功，退出线程");
        	return;
        }
    	Packet pkt;
    	// Echo every received packet back through the sender thread, until the socket is closed.
	    while(tcpSocket.isConnected()){
	    	try{
	    		pkt = receiver.pollPacket();
	    		if(pkt==null) continue;
	    		sender.setPending(pkt);
	    	}catch(Exception ex){
	    		
	    	}
	    }
	}
	@Override
	public int send(byte[] data, int lenght) {
		return 0;
	}
	@Override
	public RawBuffer takeFrame() {
		return null;
	}
	/**
	 * Stops both threads and closes the socket, which also ends run's loop. Returns -1 if the close
	 * fails.
	 */
	public int release() {
		stopThreads();
		try {
			if (TcpSocket.socket != null) TcpSocket.socket.close();
		} catch (IOException e) {
			return -1;
		}
		return 0;
	}
}
