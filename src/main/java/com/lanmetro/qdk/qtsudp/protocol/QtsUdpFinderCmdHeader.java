/*
 * Models the 16-byte command header that starts each finder UDP packet: an 8-byte preamble
 * followed by four 16-bit fields. The byte-array constructor parses received bytes, and
 * ObjectToByte writes the same layout back, both in little-endian order.
 */
package com.lanmetro.qdk.qtsudp.protocol;

import com.lanmetro.debugtools.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 *  QNAP QTS NAS UDP Protocol Header Structure
 **/
public class QtsUdpFinderCmdHeader implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * QtsUdpProtocols.getCmdHeaderMacAddress reads the first six of these eight bytes as a
	 * colon-separated hex address.
	 */
	public byte[] preamble = new byte[8];
	public short seqNum = 0;
	public short cmd = 0;
	public short result = 0;
	/**
	 * QtsUdpProtocols.getVersionNumber reads this field and picks the "w"-prefixed version format
	 * only when it equals 1.
	 */
	public short pad = 0;
	
	public QtsUdpFinderCmdHeader() {
		
	}
	
	/**
	 * Fields are read in order from offset 0: preamble at bytes 0-7, then seqNum, cmd, result and
	 * pad at 8-9, 10-11, 12-13 and 14-15. A short input leaves the unread fields at 0.
	 */
	public QtsUdpFinderCmdHeader(byte[] recvData) {
		this();
		
		ByteArrayInputStream bais = new ByteArrayInputStream(recvData);
		bais.read(preamble, 0, preamble.length);
		
		byte[] buf = new byte[2];
		bais.read(buf, 0, buf.length);
		// Little-endian order: the bytes 0x01 0x00 give 1.
		seqNum = (short) (ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN).getShort());
		// Clearing buf makes a read that returns no bytes leave the next field at 0 instead of
		// repeating the previous value.
		buf[1] = buf[0] = 0;
		
		bais.read(buf, 0, buf.length);
		cmd = (short) (ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN).getShort());
		buf[1] = buf[0] = 0;
		
		bais.read(buf, 0, buf.length);
		result = (short) (ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN).getShort());
		buf[1] = buf[0] = 0;
		
		bais.read(buf, 0, buf.length);
		pad = (short) (ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN).getShort());
	}
	
	public int getLength() {
		// 16 is the 8 preamble bytes plus four 2-byte fields, which is exactly what ObjectToByte
		// writes.
		return 16;
	}
	
	public byte[] ObjectToByte(){
        byte[] buffer = null;
		try {
			ByteArrayOutputStream bas = new ByteArrayOutputStream();
	        DataOutputStream ds = new DataOutputStream(bas);
	        ds.write(preamble);	        
	        // DataOutputStream writes big-endian, so reversing the bytes first puts them in the
	        // little-endian order the constructor parses; cmd 1 is written as 01 00.
	        ds.writeShort(Short.reverseBytes(seqNum));	        
	        ds.writeShort(Short.reverseBytes(cmd));	        
	        ds.writeShort(Short.reverseBytes(result));	        
	        ds.writeShort(Short.reverseBytes(pad));
	        ds.flush();	        
	        ds.close();
	        bas.close();
	        buffer = bas.toByteArray(); // 包装Java对象的字节数组
	    }
		catch (Exception ex) {
	        System.err.println("translation: " + ex.getMessage());
	        DebugLog.log(ex);
	        // Callers get null on failure and must check for it before sending.
	        buffer = null;
	    }
        
        return buffer;
    }	 	
}
