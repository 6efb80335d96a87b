/*
 * Keeps one process-wide push connection to the host and port read from app resources. start()
 * checks that a network is connected, then on a new thread builds the shared Netty 3 bootstrap,
 * connects and hands the channel to MyApp. The bootstrap, channel and MyApp reference are static,
 * so nettyReconnect() and closeNetty() act on whatever start() last set up, and start() must run
 * before nettyReconnect().
 */
package com.cynonia.mobileapp.util.nettypust;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timer;

public class NettyService {

	private static ClientBootstrap bootstrap;
	private final String ip;
	private final int port;
	/**
	 * Last connected channel; closeNetty() nulls it but leaves the reference already handed to
	 * MyApp as it is.
	 */
	private static Channel channel;
	private Application mcontext;
	private static MyApp myapp;

	public NettyService(Application context) {
		mcontext = context;
		myapp = (MyApp) mcontext.getApplicationContext();
		ip = context.getString(R.string.push_host);
		port = context.getResources().getInteger(R.integer.push_port);
	}

	public void start() {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) mcontext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// 获取网络连接管理的对象
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info.isConnected()) {
					// 判断当前网络是否已经连接
					Thread mTread = new Thread() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = 1;
							try {
								final Timer timer = new HashedWheelTimer();
								// Two cached pools serve the NIO boss and worker threads, and the
								// pipeline factory gives each connection an idle-state stage, a
								// length-prefix frame decoder and a SecureChatClientHandler.
								bootstrap = new ClientBootstrap(
										new NioClientSocketChannelFactory(
												Executors.newCachedThreadPool(),
												Executors.newCachedThreadPool()));
								bootstrap.setOption("allIdleTime", "5");
								bootstrap
										.setPipelineFactory(new SecureChatClientPipelineFactory(
												mcontext, myapp, timer,
												bootstrap));
								System.out.println("aaaaaaaaaaaa");
								// Kept as a bootstrap option so that the argument-less connect()
								// here and in nettyReconnect() both reach the same address.
								bootstrap.setOption("remoteAddress",
										new InetSocketAddress(ip, port));
								ChannelFuture future = bootstrap.connect();
								// Blocks this worker thread, not the caller of start(), until the
								// connect attempt ends either way.
								channel = future.awaitUninterruptibly()
										.getChannel();
								if (!future.isSuccess()) {
									future.getCause().printStackTrace();
									channel.close();
								}else{
									if (channel != null) {
										System.out.println("netty 连接成功");
									}
									myapp.setChannel(null);
									myapp.setChannel(channel);
									handler.sendMessage(msg);
								}
								
							} catch (Exception ex) {
								ex.printStackTrace();
							}

						}
					};
					mTread.start();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}
	};

	public static void nettyReconnect() {
		try {
			Thread mTread = new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					try {
						// Make a new connection.
						ChannelFuture f = bootstrap.connect().sync();
						channel = f.getChannel();
						if (channel != null) {
							System.out.println("netty 连接成功");
						}
						myapp.setChannel(null);
						myapp.setChannel(channel);
						handler.sendMessage(msg);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
			mTread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Calling this again, or before any connection exists, does nothing.
	 */
	public static void closeNetty() {
		try {
			if (channel != null) {
				channel.close();
				channel = null;
				System.gc();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
