/*
 * Stand-in for the upgrade download server (http://downloads.example/...) that UpgradeDialog and
 * SystemInfo name: a plain HTTP server that answers GET with the file of the same path under a
 * folder, and 404 when there is none.
 * By hand: java stubs/server/downloads/DownloadServer.java <folder> [port, default 80]
 */
package downloads;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class DownloadServer {
	private final HttpServer server;

	public DownloadServer(final File folder, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath()).getCanonicalFile();
			boolean found = "GET".equals(exchange.getRequestMethod()) && file.isFile()
					&& file.getPath().startsWith(folder.getCanonicalPath() + File.separator);
			byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		new DownloadServer(new File(args[0]), port);
		System.out.println("Serving " + args[0] + " on port " + port);
	}
}
