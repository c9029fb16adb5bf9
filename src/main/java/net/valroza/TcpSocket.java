/*
 * Wraps one java.net.Socket kept in a static field, so every instance and TcpSession.release share
 * whichever socket createSocket made last. createSocket must come before connect, which opens the
 * streams that receive and send use. receive reads into a reused 10 KiB buffer and returns that
 * array itself; getLastLength gives the byte count.
 */
package net.valroza;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TcpSocket {
	public static Socket socket;
	private OutputStream output;
	private InputStream  input;
	private int lastLength;
	private String host = "192.168.1.105";
	private int port = 4000;
	byte buffer[] = new byte[10*1024];
	public void setHost(String host){
		this.host = host;
	}
	public int createSocket(){
		try {
			this.socket = new Socket(); 
			// Reads block for at most 60 s, and a timeout throws inside receive, which then
			// returns null.
			socket.setSoTimeout(60000);
		} catch (Exception e) {
			Log.e("错误", "Socket 创建失败\n");
			return -1;
		}
		return 0;
	}
	public String getHost(){
		return host;
	}
	public int getPort(){
		return port;
	}
	public int getLastLength(){
		return lastLength;
	}
	public boolean isConnected(){
		return socket.isConnected() && !socket.isClosed();
	}
	public byte[] receive(){
		if(socket==null) return null;
		if(!socket.isConnected()) return null;
		int  len = -1;
		try{
			// Keep reading until some data arrives.
			do{
				len = input.read(buffer);
			}while(len == 0);
			if(len == -1){
				// The peer has closed: close this end too, so isConnected turns false.
				socket.close();
				return null;
			}
			this.lastLength = len;
			// If a read fills all 10240 bytes, this index is one past the end, and the exception
			// makes receive return null.
			buffer[len] ='\n';
		}catch(Exception ex){
			Log.e("错误:","从网络取数据失败");
			return null;
		}
		// After a read error or end of stream, null is returned.
		return buffer;
	}
	public void setPort(int port){
		this.port = port;
	}
	public int connect(){
		try{
			InetSocketAddress addr;
			addr = new InetSocketAddress(host, port);
			socket.connect(addr, 60*1000);
			if(socket.isConnected()){
				 output = socket.getOutputStream();
			     input  = socket.getInputStream();
			}
			return 0;
		}catch(Exception ex){
			Log.e("错误:", "连接失败\n");
			ex.printStackTrace();
		}
		return -1;
	}
	public int connectTo(String host,int port){
		this.host = host;
		this.port = port;
		return connect();
	}
	public int send(byte a[],int length) {
		if(this.socket==null) return -1;
		if(!this.socket.isConnected()) return -1;
		try{
			output.write(a,0,length);
			output.flush();
		}catch(Exception ex){
			Log.e("错误:", "发送数据出错");
			return 0;
		}
		// On success this returns the whole array's length rather than length. A failed write
		// returns 0, and a missing or unconnected socket returns -1.
		return a.length;
	}
}
