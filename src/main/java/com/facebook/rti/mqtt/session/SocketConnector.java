/*
 * Opens a socket to one port by racing two connect attempts: one on the calling thread to the
 * primary address, and one run through SocketConnectTask on the scheduler after connectDelayMs.
 * connectSocket, under the object's lock, records the first connected socket in connectedSocket
 * and closes the other one. connect returns whatever connectedSocket holds, or throws if both
 * attempts fail.
 */
package com.facebook.rti.mqtt.session;

import android.os.Build;

import com.facebook.rti.mqtt.common.ssl.SslSocketProvider;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class SocketConnector {
	private final SslSocketProvider socketFactory;
	private final InetAddress primaryAddress;
	final InetAddress fallbackAddress;
	private final int port;
	private final int connectTimeout;
	private final ScheduledExecutorService scheduler;
	private final int connectDelayMs;
	/**
	 * Winner of the race; it is read and written only inside synchronized (this) and set at most
	 * once per instance, because connectSocket assigns it only while it is null.
	 */
	private Socket connectedSocket;

	public SocketConnector(InetAddress primaryAddress,
			InetAddress fallbackAddress, int port, int connectTimeout,
			SslSocketProvider socketFactory, ScheduledExecutorService scheduler,
			int connectDelayMs) {
		this.socketFactory = socketFactory;
		this.primaryAddress = primaryAddress;
		this.fallbackAddress = fallbackAddress;
		this.port = port;
		this.connectTimeout = connectTimeout;
		this.scheduler = scheduler;
		this.connectDelayMs = connectDelayMs;
	}

	// Races the primary address against a delayed attempt on the fallback address;
	// the first socket to connect wins and the other one is closed.
	public final Socket connect() throws IOException {
		Socket primarySocket = SslSocketProvider.newSocket();
		// Both sockets are created before either attempt starts, so whichever attempt wins can
		// close the other.
		Socket delayedSocket = SslSocketProvider.newSocket();
		ScheduledFuture<Void> delayedTaskFuture = this.scheduler.schedule(
				new SocketConnectTask(this, delayedSocket, primarySocket),
				this.connectDelayMs, TimeUnit.MILLISECONDS);
		try {
			connectSocket(primarySocket, this.primaryAddress, delayedSocket);
			// cancel(false) does not interrupt a delayed attempt that is already running;
			// connectSocket has just closed that attempt's socket.
			delayedTaskFuture.cancel(false);
		} catch (IOException primaryError) {
			SocketUtil.closeQuietly(primarySocket);
			try {
				// Blocks until the delayed attempt finishes; any exception from it, including
				// ExecutionException, is reported as failure of both.
				delayedTaskFuture.get();
			} catch (Exception fallbackError) {
				SocketUtil.closeQuietly(delayedSocket);
				Object[] logArgs = new Object[1];
				logArgs[0] = fallbackError;
				// The IOException constructor that takes a cause exists only from API level 9, so
				// older releases get the message alone.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					throw new IOException(
							"Failed to connect to both sockets: "
									+ primaryError.getMessage(), fallbackError);
				}
				throw new IOException("Failed to connect to both sockets: "
						+ primaryError.getMessage());
			}
		}
		synchronized (this) {
			// Re-checks under the lock because the delayed attempt may have set connectedSocket on
			// another thread.
			if ((this.connectedSocket != null) && (this.connectedSocket.isConnected())) {
				this.connectedSocket.getInetAddress();
				return this.connectedSocket;
			}
			throw new IOException("socket connect call succeeded but socket is not connected.");
		}
	}

	final void connectSocket(Socket socket, InetAddress address,
			Socket otherSocket) throws IOException {
		SocketUtil.prepare(socket);
		socket.connect(new InetSocketAddress(address, this.port),
				this.connectTimeout);
		// Only the first socket to get here is kept; a later one finds connectedSocket already set
		// and leaves it unchanged.
		synchronized (this) {
			if (this.connectedSocket == null) {
				this.connectedSocket = socket;
				SocketUtil.closeQuietly(otherSocket);
			}
		}
	}
}
