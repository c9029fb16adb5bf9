/*
 * Mutable holder for one received or outgoing message: its bytes, used length and peer endpoint.
 */
package net.valroza;

public class Packet{
	public byte[] data;
	public String address;
	public int port;
	public int length;
	public Packet(){
		data = new byte[55296+128];
		length = 0;
	}
}
