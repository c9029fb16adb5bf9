/*
 * Wraps a DatagramSocket that bind opens on localPort with a 30 s read timeout. resolveRemote
 * turns host into remoteAddress, which receive uses to filter senders and send uses as the
 * destination together with port. The expected order is the setters, then resolveRemote, then
 * bind, and only then send or receive. receive reuses one DatagramPacket and copies each accepted
 * datagram into a fresh Packet.
 */
package net.valroza;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

public class UdpSocket{
	
	private static final int SOCKET_TIMEOUT_MS = 30*1000;
	private static final int RETRY_COUNT       = 5;
	public DatagramSocket socket = null;
	private String host = "192.168.0.121";
	private int port = 1030;
	private int localPort = 4000;
	
	/**
	 * This is the single receive buffer shared by receive and receiveFrom; a longer datagram is
	 * truncated to its size.
	 */
	DatagramPacket packet = new DatagramPacket(new byte[320*288*3],320*288*3);
	private InetAddress remoteAddress;
	public void setHost(String host){
		this.host = host;
	}
	public void setPort(int port){
		this.port = port;
	}
	public int getLocalPort(){
		return this.localPort;
	}
	public String getHost(){
		return host;
	}
	public  int getPort(){
		return port;
	}
	public boolean isConnected(){
		return socket.isConnected();
	}
	public Packet receive(){
		try {
			// This blocks for up to 30 s, and a timeout throws and is caught below, giving null.
			socket.receive(packet);
			// Only accept datagrams from the configured remote host.
			if(packet.getAddress().equals(remoteAddress)){
				Packet pkt = new Packet();
				pkt.address = this.host;
				pkt.port = this.port;
				// The array is one byte longer than the datagram, and that extra byte stays zero.
				pkt.data = new byte[packet.getLength()+1];
				System.arraycopy(packet.getData(), 0, pkt.data, 0, packet.getLength());
				pkt.length = packet.getLength();
				return pkt;
			}else{
				return null;
			}
		} catch (Exception e) {
			Log.v("错误","接受数据出错");
		} 
		return null;
	}
	public void setLocalPort(int port){
		this.localPort = port;
	}
	public int bind() {

		try {
			// Binding fails if the port is already in use, and bind then returns -1.
			this.socket = new DatagramSocket(localPort);
			socket.setSoTimeout(SOCKET_TIMEOUT_MS);
		} catch (Exception e) {
			Log.v("错误", "创建 UDP socket失败");
			return -1;
		}
		return 0;
	}
	public void setEndpoint(String host,int port){
		this.host = host;
		this.port = port;
	}
	public void resolveRemote(){
		try{
			// On failure, remoteAddress keeps its earlier value, null at first, and receive then
			// rejects every datagram.
			remoteAddress = InetAddress.getByName(this.host);
		}catch(Exception ex){
			Log.v("错误", "创建指定服务器地址失败");
		}
	}
	public int send(byte dbuf[], int length){
		try{
			DatagramPacket packet = new DatagramPacket(dbuf,length,remoteAddress,this.port);
			socket.send(packet);
		}
		catch (Exception ex) {
			Log.v("错误", "UDP发送数据失败\n");
			return -1;
		}
		return 0;
	}
	public int sendPacket(Packet pkt){
		
		try{
		    InetAddress address = InetAddress.getByName(pkt.address);
			// This sends the whole data array regardless of pkt.length and resolves pkt.address on
			// every call.
			DatagramPacket packet = new DatagramPacket(pkt.data,pkt.data.length,address,pkt.port);
			socket.send(packet);
		}
		catch (Exception ex) {
			Log.v("错误", "发送数据错误");
			return -1;
		}
		return 0;
	}
	
	public Packet receiveFrom(byte[] add,int port){
		try {
			socket.receive(packet);
			if(Arrays.equals(packet.getAddress().getAddress(), add)){
				Packet pkt = new Packet();
				pkt.address = this.host;
				pkt.port = this.port;
				// This hands out the shared receive buffer itself, which the next receive
				// overwrites, and leaves length at 0.
				pkt.data = packet.getData();
				return pkt;
			}else{
				return null;
			}
		} catch (Exception e) {
			Log.v("错误","接受数据出错");
		} 
		return null;
	}

}
