/*
 * Part of the shop's server stand-in: the push server the app's chat client (util.nettypust)
 * talks to, on netty 3. Each frame is a 4-byte length and that many bytes of UTF-8 text, as
 * SecureChatClientHandler and MessageSendClass write and read them. A client announces itself
 * with {"tag":"online","pfid":...}; a chat message {"tag":"msg","frompfid","topfid","message",
 * "messid",...} is kept in the store's table "chat_messages" with its send time, confirmed to the
 * sender ({"tag":"returnmsg","messid","sendtime"}) and pushed to the receiver as it is (with its
 * send time), at once when the receiver is online, else when it next announces itself.
 * "ping" frames answer "OK"; ping() sends one to every client.
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;

public class PushServer {

	static final String MESSAGES = "chat_messages";

	private final Store store;
	private final InetSocketAddress address;
	private final ChannelGroup channels = new DefaultChannelGroup("push");
	/** pfid -> its client's channel, while it is online */
	private final Map<String, Channel> online = new HashMap<String, Channel>();
	private NioServerSocketChannelFactory factory;

	public PushServer(Store store, String host, int port) {
		this.store = store;
		this.address = new InetSocketAddress(host, port);
	}

	public void start() {
		factory = new NioServerSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool());
		ServerBootstrap bootstrap = new ServerBootstrap(factory);
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() {
				return Channels.pipeline(new LengthFieldBasedFrameDecoder(1024 * 1024 * 20, 0, 4, 0, 4), new Handler());
			}
		});
		bootstrap.setOption("child.tcpNoDelay", true);
		bootstrap.setOption("reuseAddress", true);
		channels.add(bootstrap.bind(address));
	}

	public void stop() {
		channels.close().awaitUninterruptibly();
		if (factory != null) {
			factory.releaseExternalResources();
		}
		synchronized (online) {
			online.clear();
		}
	}

	/** Sends "ping" to every client. */
	public void ping() {
		for (Channel c : channels) {
			if (c.getParent() != null) {
				send(c, "ping");
			}
		}
	}

	/** Whether a client has announced this user. */
	public boolean isOnline(String pfid) {
		synchronized (online) {
			return online.containsKey(pfid);
		}
	}

	/** The address of the client that last announced this user, or null while none is online. */
	public java.net.SocketAddress clientAddress(String pfid) {
		synchronized (online) {
			Channel c = online.get(pfid);
			return c == null ? null : c.getRemoteAddress();
		}
	}

	/** One frame: the text's length in 4 bytes, then the text in UTF-8. */
	static void send(Channel channel, String text) {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ChannelBuffer frame = ChannelBuffers.buffer(4 + body.length);
		frame.writeBytes(ByteBuffer.allocate(4).putInt(body.length).array());
		frame.writeBytes(body);
		channel.write(frame);
	}

	private void received(Channel channel, String text) {
		if (text.equals("ping")) {
			send(channel, "OK");
			return;
		}
		if (text.equals("OK")) {
			return;
		}
		JsonObject job;
		try {
			job = JsonParser.parseString(text).getAsJsonObject();
		} catch (RuntimeException e) {
			return;
		}
		String tag = Search.str(job, "tag");
		if (tag.equals("online")) {
			String pfid = Search.str(job, "pfid");
			synchronized (online) {
				online.put(pfid, channel);
			}
			deliverWaiting(pfid, channel);
		} else if (tag.equals("msg")) {
			relay(channel, job);
		}
	}

	/** Keeps the message, confirms it to the sender and pushes it to the receiver if online. */
	private void relay(Channel from, JsonObject job) {
		String sendtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		JsonObject message = job.deepCopy();
		message.addProperty("sendtime", sendtime);
		if (Search.str(message, "messid").isEmpty()) {
			message.addProperty("messid", "m" + System.nanoTime());
		}
		Channel to;
		synchronized (online) {
			to = online.get(Search.str(message, "topfid"));
		}
		JsonObject kept = message.deepCopy();
		kept.addProperty("delivered", to != null && to.isConnected());
		synchronized (store) {
			store.table(MESSAGES).add(kept);
		}
		JsonObject receipt = new JsonObject();
		receipt.addProperty("tag", "returnmsg");
		receipt.addProperty("messid", Search.str(message, "messid"));
		receipt.addProperty("sendtime", sendtime);
		send(from, receipt.toString());
		if (to != null && to.isConnected()) {
			send(to, message.toString());
		}
	}

	/** Pushes the messages kept for the user while it was away. */
	private void deliverWaiting(String pfid, Channel channel) {
		synchronized (store) {
			for (JsonElement e : store.table(MESSAGES)) {
				JsonObject kept = e.getAsJsonObject();
				if (pfid.equals(Search.str(kept, "topfid")) && !kept.get("delivered").getAsBoolean()) {
					JsonObject message = kept.deepCopy();
					message.remove("delivered");
					send(channel, message.toString());
					kept.addProperty("delivered", true);
				}
			}
		}
	}

	private class Handler extends SimpleChannelUpstreamHandler {
		@Override
		public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) {
			channels.add(e.getChannel());
		}

		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
			ChannelBuffer frame = (ChannelBuffer) e.getMessage();
			byte[] bytes = new byte[frame.readableBytes()];
			frame.readBytes(bytes);
			received(e.getChannel(), new String(bytes, StandardCharsets.UTF_8));
		}

		@Override
		public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
			synchronized (online) {
				online.values().remove(e.getChannel());
			}
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
			e.getChannel().close();
		}
	}
}
