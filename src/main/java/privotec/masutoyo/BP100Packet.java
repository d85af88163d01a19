/*
 * Wraps printer bytes in framed packets and writes them to the shared Bt.output stream. myinit
 * sends a connection-control packet that also restarts the telegram counter, mywrite and
 * mywriteSJIS send each string as one telegram with sequence number, length and CRC, and myfinish
 * sends a status request. Bt.createOutput must have set Bt.output first. When Aken.bp100 is false,
 * TelegramPacket passes data through unframed, so the same calls send raw bytes.
 */
package privotec.masutoyo;

import java.io.IOException;

public class BP100Packet {

	private static final int BOF = 0x00c0 ;
	private static final int EOF = 0x00c1 ;
	private static final int SYN = 0x0016 ;
	private static final int STX = 0x0002 ;
	private static final int ENQ = 0x0005 ;
	public static final int BAUD_115200 = 0x0080 ;
	public static final int BAUD_38400 = 0x00d0 ;
	public static final int BAUD_19200 = 0x0000 ;
	public static final int BAUD_9600 = 0x0040 ;
	private static final int ID = 0 ;
	/**
	 * Sequence number written into byte 3 of each telegram; ConnectionControlPacket resets it.
	 */
	private int telegramNum = 0 ; //0 ~ 255

	/**
	 * Reflected CRC-16 over the payload: starts at 0xFFFF, shifts right once per bit applying
	 * 0x8408 when the low bit was set, and inverts at the end; masking each step keeps the result
	 * within 16 bits.
	 */
	private long CRC(byte[] bytes) {
		long crc = 0xffff ;

		for ( int i = 0 ; i < bytes.length ; i++ ) {
			crc = crc ^ ByteToInt(bytes[i]) ;
			for ( int j = 0 ; j < 8 ; j++ ) {
				// On a non-negative long, crc / 2 is a right shift and crc % 2 == 1 tests the low
				// bit.
				crc = crc % 2 == 1 ?
					(crc / 2 ^ 0x8408) : crc / 2 ;
				crc &= 0xffff ;
			}
		}
		crc ^= 0xffff ;
		return crc ;
	}

	public byte[] ConnectionControlPacket(boolean rts, boolean cts, int BAUD) {
		byte[] packets = new byte[5] ;
		int num = 0 ;
		if ( rts ) num |= 0x0010 ;
		if ( cts ) num |= 0x0020 ;
		// Each case ORs in the constant it matched; a value outside the four leaves the speed bits
		// at zero, the same bits as BAUD_19200. Example: rts true with BAUD_115200 gives 0x10 |
		// 0x80 = 0x90.
		switch(BAUD) {
		case BAUD_115200 :
			num |= BAUD_115200 ;
			break ;
		case BAUD_38400 :
			num |= BAUD_38400 ;
			break ;
		case BAUD_19200 :
			num |= BAUD_19200 ;
			break ;
		case BAUD_9600 :
			num |= BAUD_9600 ;
			break ;
		default :
		}
		packets[0] = IntToByte(BOF) ;
		packets[1] = IntToByte(ENQ) ;
		packets[2] = IntToByte(ID) ;
		packets[3] = IntToByte(num) ;
		packets[4] = IntToByte(EOF) ;
		// Opening a connection restarts numbering, so the next telegram carries 1.
		telegramNum = 0 ;
		return packets ;
	}

	public byte[] TelegramPacket(byte[] data){
		if(!Aken.bp100) return data ;
		if(data.length == 0)return data ;

		// Every framed telegram waits 150 ms before it is built, so each mywrite call costs at
		// least that; an interrupt only prints the trace and carries on.
		try{Thread.sleep(150);}catch(InterruptedException e){e.printStackTrace();}

		// Layout is BOF, STX, ID, sequence, length, payload, CRC low byte, CRC high byte, EOF,
		// hence eight bytes of overhead; the length occupies a single byte.
		byte[] packet = new byte[data.length+8] ;
		long crc = CRC(data) ;
		telegramNum++ ;

		packet[0] = IntToByte(BOF) ;
		packet[1] = IntToByte(STX) ;
		packet[2] = IntToByte(ID) ;
		packet[3] = IntToByte(telegramNum) ;
		packet[4] = IntToByte(data.length) ;

		for(int i = 0; i < data.length; i++)
			packet[i+5] = data[i] ;
		packet[data.length+5] = IntToByte((int)(crc & 0x00ff)) ;
		packet[data.length+6] = IntToByte((int)((crc >> 8) & 0x00ff)) ;
		packet[data.length+7] = IntToByte(EOF) ;
		// The counter is checked after use: sequences run 1 to 255, then 256 is written as byte 0
		// and reset, and the next telegram carries 1 again.
		if(telegramNum > 255)telegramNum = 0 ;
		return packet ;
	}

	public byte[] StatusRequestPacket(){
		byte[] packets = new byte[4] ;
		packets[0] = IntToByte(BOF) ;
		packets[1] = IntToByte(SYN) ;
		packets[2] = IntToByte(ID) ;
		packets[3] = IntToByte(EOF) ;
		return packets ;
	}

	public void myinit(){
		try {
			Bt.output.write(ConnectionControlPacket(false, false, BAUD_115200));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void myfinish(){
		try {
			Bt.output.write(StatusRequestPacket());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty string sends nothing; other text uses the platform default charset. Only an
	 * IOException clears PrnCmd.result, letting the caller see the print failed.
	 */
	public void mywrite(String code){
		if(code.equals("")) return ;

		try {
			Bt.output.write(TelegramPacket(code.getBytes()));
		} catch (IOException e) {
			e.printStackTrace();
			PrnCmd.result = false;
		}
	}

	/**
	 * Same as mywrite but encoded as Shift_JIS; any exception, including an unsupported encoding,
	 * clears PrnCmd.result.
	 */
	public void mywriteSJIS(String code) {
		if (code.equals("")) return;

		try {
			byte[] bytes = code.getBytes("SJIS");
			Bt.output.write(TelegramPacket(bytes));
		} catch (Exception e) {
			e.printStackTrace();
			PrnCmd.result = false;
		}
	}

	private int ByteToInt(byte b) {
		int i = b ;
		return i < 0 ? 256 + i : i ;
	}

	/**
	 * Maps 0 to 255 onto the signed byte with the same low eight bits, e.g. 0xC0 (192) becomes
	 * -64.
	 */
	private byte IntToByte(int i) {
		return (byte)(i > 128 ? i - 256 : i) ;
	}
}
