package com.zennoro.sdk.network;

import com.zennoro.sdk.db.DBCore;
import com.zennoro.sdk.db.DriveInfoEntity;
import com.zennoro.sdk.network.entity.Message;
import com.zennoro.sdk.network.entity.MessageHeader;
import com.zennoro.sdk.network.entity.body.ReturnMessageBody;
import com.zennoro.sdk.network.exception.NetworkException;
import com.zennoro.sdk.util.SdkLogger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * Uploads trips with upload status 0 (running trips among them) as binary messages over a TCP
 * connection to the SDK's server. For each trip: build its message, mark where its upload
 * starts, send it, and on the server's return message with content 200 mark it done.
 */
public abstract class UploadTask {
	protected final DBCore db;
	protected final String accessToken;
	protected String deviceInfo;

	public UploadTask(DBCore db, String accessToken) {
		this.db = db;
		this.accessToken = accessToken;
	}

	public abstract Message buildMessage(DriveInfoEntity driveInfo);

	/** Marks the trip as being uploaded and returns the status it then has, -1 for none. */
	public abstract int getUploadOffset(DriveInfoEntity driveInfo);

	public abstract void onUploadDone(DriveInfoEntity driveInfo, int offset);

	public abstract void markUploaded();

	/** Sends each trip; returns how many the server took. */
	public final int upload(List<DriveInfoEntity> trips, String host, int port) {
		int done = 0;
		for (DriveInfoEntity trip : trips) {
			Message message = buildMessage(trip);
			if (message == null) {
				continue;
			}
			int offset = getUploadOffset(trip);
			try {
				if (send(message, host, port) == 200) {
					onUploadDone(trip, offset);
					done++;
				}
			} catch (IOException | NetworkException e) {
				SdkLogger.debug("UploadTask", "upload of " + trip.getDriveId() + " failed: " + e);
			}
		}
		markUploaded();
		return done;
	}

	/** Sends the message and reads the server's return message; gives its content code. */
	private static int send(Message message, String host, int port) throws IOException, NetworkException {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, port), 30000);
			socket.setSoTimeout(30000);
			OutputStream out = socket.getOutputStream();
			out.write(message.toByteArray());
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] headerData = new byte[16];
			in.readFully(headerData);
			MessageHeader header = new MessageHeader();
			header.fromByteArray(headerData);
			byte[] bodyData = new byte[header.getTotalLength() - header.getHeaderLength()];
			in.readFully(bodyData);
			ReturnMessageBody answer = new ReturnMessageBody();
			answer.fromByteArray(bodyData, header);
			return answer.getContent();
		}
	}
}
