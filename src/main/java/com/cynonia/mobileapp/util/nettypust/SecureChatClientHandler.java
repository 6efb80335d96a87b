/*
 * Client-side Netty 3 handler for the push connection. On connect it sends an online JSON greeting
 * with the user's profile id, role, store id and name. Each decoded frame it receives is either
 * ping, answered with OK, or a JSON message posted to the EventBus as a NettyMessageEvent.
 * Outgoing text goes through sendmsg, which prefixes a 4-byte big-endian length matching the
 * length-field framing. A closed-state event ends in NettyService.closeNetty() clearing the shared
 * channel.
 */
package com.cynonia.mobileapp.util.nettypust;

import android.app.Application;

import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.file.FileUtils;
import com.cynonia.mobileapp.util.storage.MyApp;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ChildChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.util.Timer;

/**
 * Handler for the push client. It announces the user to the server once
 * connected and dispatches the received messages on the EventBus.
 */
public class SecureChatClientHandler extends SimpleChannelUpstreamHandler {

	private static final Logger logger = Logger
			.getLogger(SecureChatClientHandler.class.getName());
	public static Set<String> pusids = new HashSet<String>();
	public static FileUtils fileUtil = new FileUtils();

	private Timer timer;
	private Application context;
	private MyApp myapp;
	final ClientBootstrap bootstrap;

	/**
	 * Creates a client-side handler.
	 */
	public SecureChatClientHandler(Application context, MyApp myapp,
			Timer timer, ClientBootstrap bootstrap) {
		this.context = context;
		this.myapp = myapp;
		this.timer = timer;
		this.bootstrap = bootstrap;
	}

	@Override
	public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e)
			throws Exception {

		if (e instanceof ChannelStateEvent) {
			logger.info(e.toString());
			String info = e.toString();
			logger.info("ss:" + info);

			// Matches on the event's string form, so any ChannelStateEvent whose text contains
			// CLOSED after its first character resets NettyService; the event still continues up
			// the pipeline below.
			if (info.indexOf("CLOSED") > 0) {
				NettyService.closeNetty();
			}

		}
		super.handleUpstream(ctx, e);

	}

	@Override
	public void childChannelClosed(ChannelHandlerContext ctx,
			ChildChannelStateEvent e) throws Exception {

		super.childChannelClosed(ctx, e);
	}

	@Override
	public void channelDisconnected(ChannelHandlerContext ctx,
			ChannelStateEvent e) throws Exception {
		super.channelDisconnected(ctx, e);
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e)
			throws Exception {
		// Send greeting for a new connection.
		Map<String, String> map = new HashMap<String, String>();
		map.put("tag", "online");
		map.put("pfid", myapp.getPfprofileId());
		map.put("role", myapp.getRoletype());
		map.put("storeid", myapp.getCompanyid());
		map.put("employname", myapp.getUserName()); // 压入Json中的是内容
		JSONObject job = JSONObject.fromMap(map); // 将Map转换为Json
		sendmsg(e.getChannel(), job.toString());

	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {

		// The frame decoder has already stripped the 4-byte length prefix. The text is decoded
		// with the platform default charset, while sendmsg encodes UTF-8.
		ChannelBuffer buf = (ChannelBuffer) e.getMessage();
		byte[] bytes = buf.array();
		String jsonstr = new String(bytes);
		try {
			if (jsonstr.equals("ping")) {
				sendmsg(e.getChannel(), "OK");
			} else {
				JSONObject job = JSONObject.fromString(jsonstr);
				// Only the tags msg and returnmsg are posted and any other tag is dropped; a
				// missing tag or non-JSON text throws into the catch below.
				if (job.getString("tag").equals("msg")) {
					Event.NettyMessageEvent netty = MyApp.getNettyMessageEvent(job);
					EventBus.getDefault().post(netty);

				}else if(job.getString("tag").equals("returnmsg")){
					// A returnmsg carries only sendtime, tag and messid, so the event is filled by
					// hand instead of through MyApp.getNettyMessageEvent.
					Event.NettyMessageEvent netty=new Event.NettyMessageEvent();
					netty.setSendtime(job.getString("sendtime"));
					netty.setTag(job.getString("tag"));
					netty.setMessid(job.getString("messid"));
					EventBus.getDefault().post(netty);
				}
			}
		} catch (Exception e1) {
			// Parse failures for the literal xintiao... payload are not printed.
			if (!jsonstr.equals("xintiao...")) {
				e1.printStackTrace();
			}
		}

	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		logger.log(Level.WARNING, "Unexpected exception from downstream.",
				e.getCause());
		// Closing the channel raises the closed state event that handleUpstream checks for, which
		// then clears NettyService's channel.
		e.getChannel().close();
	}

	/**
	 * 保存文件
	 * 
	 * @param filetype文件类型amr,jpg
	 */
	public String saveFileByte(String filetype, String frompfid, byte[] data) {
		String filepath = "";
		try {
			// The four s letters pad the seconds to four digits, so 9 seconds gives a name ending
			// in 0009. The given type is then appended, as in 0009.amr, inside the path FileUtils
			// builds for frompfid.
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmssss");
			String filename = sdf.format(new Date());
			filename = filename + "." + filetype;
			filepath = fileUtil.getVoice2File1aPath(frompfid, filename);
			File file = new File(filepath);
			FileOutputStream fos = new FileOutputStream(file);
			int length = data.length;
			System.out.println("recivemsg length:" + length);
			fos.write(data, 0, length);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the empty string if building the path failed, and returns the path even when the
		// write after it failed.
		return filepath;
	}

	// 将jsonArray转换为byte[]
	public static byte[] getJsonToByteArray(JSONArray jsonArray) {
		byte[] arr = new byte[jsonArray.length()];
		for (int i = 0; i < arr.length; i++) {
			int value = 0;
			try {
				// Each element must be an Integer; any other kind is printed and stored as 0. The
				// cast to byte keeps the low 8 bits, so 200 becomes -56.
				value = (Integer) jsonArray.get(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
			arr[i] = (byte) value;
		}
		return arr;
	}

	// 发送数据包，通道，数据包都作为参数传入
	public static void sendmsg(Channel channel, String msg) {
		try {
			byte[] sendData = msg.getBytes("UTF-8");
			// 定义长度
			byte[] dataLength = intToByteArray(4, sendData.length);
			// 组合数据包
			byte[] requestMessage = combineByteArray(dataLength, sendData);
			ChannelBuffer cb = ChannelBuffers.wrappedBuffer(requestMessage);
			// 发送
			channel.write(cb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 将int类型的值转换成byte[]
	public static byte[] intToByteArray(int byteLength, int intValue) {

		// ByteBuffer is big-endian by default. A byteLength below 4 makes putInt throw, and any
		// bytes beyond the first four stay zero.
		return ByteBuffer.allocate(byteLength).putInt(intValue).array();
	}

	// 组合数据包
	public static byte[] combineByteArray(byte[] array1, byte[] array2) {
		byte[] combined = new byte[array1.length + array2.length];
		System.arraycopy(array1, 0, combined, 0, array1.length);
		System.arraycopy(array2, 0, combined, array1.length, array2.length);
		return combined;
	}

}
