/*
 * Builds and sends text chat messages over a Netty Channel. sendTextMapMsg fills a string map with
 * sender, receiver, content and a fresh UUID message id. It then turns the map into JSON and
 * passes it to sendmsg. sendmsg frames the JSON as a 4-byte length followed by the UTF-8 bytes,
 * using intToByteArray and combineByteArray. The map is returned whether or not sending worked, so
 * the caller can read "messid".
 */
package com.cynonia.mobileapp.message;

import com.cynonia.mobileapp.util.storage.MyApp;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.sf.json.JSONObject;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;

/**
 * 消息发送管理类，
 */
public class MessageSendClass {
	// 聊天|消息 发送
	public static Map<String, String> sendTextMapMsg(String content,
													 MyApp myapp, String fromName, String frompfid) {
		Map<String, String> map = new HashMap<>();
		String uuidStr = null;
		try {
			// Text fields pass through gbkToUtf8, which returns "" if a value is null.
			String contentutf = gbkToUtf8(content);
			String username = gbkToUtf8(myapp.getUserName());
			String fromname = gbkToUtf8(fromName);
			map.put("tag", "msg");// 消息
			map.put("frompfid", myapp.getPfprofileId());// 您的id号
			map.put("topfid", frompfid);// 收方用户id
			map.put("fromname", username);// 发送方姓名
			map.put("toname", fromname);// 收方姓名
			map.put("msgtype", "word");// 消息体字段是什么类型
			map.put("message", contentutf);// 消息
			map.put("headimg", myapp.getUserimg());// 头像
			// A fresh id for each message; the receipt echoes it as messid.
			uuidStr = UUID.randomUUID().toString();
			map.put("messid", uuidStr);
			map.put("byteData", null);
			map.put("filetype", "");
			map.put("role", "profile");
			map.put("voicetime", "");
			JSONObject jsonObject = JSONObject.fromMap(map);
			String msg = jsonObject.toString();
			sendmsg(myapp.getChannel(), msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return map;
	}
	// 4 字节长度头 + UTF-8 消息体
	public static void sendmsg(Channel channel, String msg) {
		try {
			byte[] sendData = msg.getBytes("UTF-8");
			// ByteBuffer writes big-endian, so a 300-byte body gets the header 00 00 01 2C.
			byte[] dataLength = intToByteArray(4, sendData.length);
			byte[] requestMessage = combineByteArray(dataLength, sendData);
			ChannelBuffer rb = ChannelBuffers.wrappedBuffer(requestMessage);
			// The write is queued on the channel; nothing waits for it to complete.
			channel.write(rb);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/*
	 * intToByteArray，将int转化为byte[]
	 */
	public static byte[] intToByteArray(int width, int value) {
		// putInt writes 4 bytes at position 0: a width below 4 throws BufferOverflowException, and
		// width 6 leaves two zero bytes after the value.
		ByteBuffer buffer = ByteBuffer.allocate(width);
		buffer.putInt(value);
		return buffer.array();
	}

	/***
	 * 合并byte[]
	 */

	public static byte[] combineByteArray(byte[] i1, byte[] i2) {
		// The result holds i1 first and then i2, e.g. a 4-byte header plus a 300-byte body gives
		// 304 bytes.
		int length = i1.length + i2.length;
		byte[] temp = new byte[length];
		System.arraycopy(i1, 0, temp, 0, i1.length);
		System.arraycopy(i2, 0, temp, i1.length, i2.length);
		return temp;
	}

	/*
	 * 经 UTF-8 与 ISO-8859-1 往返转码，失败时返回空串
	 */
	public static String gbkToUtf8(String str) {
		String strs = "";
		try {
			// ISO-8859-1 maps each byte to one char and back, so the UTF-8 bytes survive both
			// steps and the text comes back as it went in.
			strs = new String(str.getBytes("UTF-8"), "ISO-8859-1");
			strs = new String(strs.getBytes("ISO-8859-1"), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strs;
	}
}
