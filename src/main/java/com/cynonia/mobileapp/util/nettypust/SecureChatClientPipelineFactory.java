/*
 * Builds the pipeline for each push connection. It holds an idle-state stage on the shared timer,
 * a decoder that splits the stream on a 4-byte length prefix and strips it, and a new
 * SecureChatClientHandler for that channel.
 */
package com.cynonia.mobileapp.util.nettypust;

import android.app.Application;

import com.cynonia.mobileapp.util.storage.MyApp;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.jboss.netty.handler.timeout.IdleStateHandler;
import org.jboss.netty.util.Timer;

public class SecureChatClientPipelineFactory implements ChannelPipelineFactory {

	public static final int RECONNECT_DELAY = 5;

	private static Application context;
	private Timer timer;
	private ClientBootstrap bootstrap;
	private MyApp myapp;

	public SecureChatClientPipelineFactory(Application context, MyApp myapp,
			Timer timer, ClientBootstrap bootstrap) {
		SecureChatClientPipelineFactory.context = context;
		this.myapp = myapp;
		this.timer = timer;
		this.bootstrap = bootstrap;
	}

	@Override
	public ChannelPipeline getPipeline() throws Exception {
		ChannelPipeline pipeline = Channels.pipeline();

		new SecureChatSslContextFactory(context);

		// Idle limits in seconds: 60 for reading, 10 for writing and 10 for both. The resulting
		// idle events pass up to the handler, which has no case of its own for them.
		pipeline.addLast("timeout", new IdleStateHandler(timer, 60, 10, 10));

		pipeline.addLast(
				"framedecoder",
				new LengthFieldBasedFrameDecoder(1024 * 1024 * 20, 0, 4, 0, 4));
		pipeline.addLast("handler", new SecureChatClientHandler(context, myapp,
				timer, bootstrap));

		return pipeline;
	}
}
