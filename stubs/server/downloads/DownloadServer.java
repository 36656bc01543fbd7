/*
 * Stand-in for the upgrade download server (https://downloads.example/...) that UpgradeDialog and
 * SystemInfo name: an HTTPS server that answers GET with the file of the same path under a
 * folder, and 404 when there is none. Its certificate is the JVM's key store
 * (javax.net.ssl.keyStore), which build/server-cert.sh makes for this name.
 * By hand: java -Djavax.net.ssl.keyStore=target/telematics/server.p12
 *   -Djavax.net.ssl.keyStorePassword=changeit stubs/server/downloads/DownloadServer.java <folder> [port, default 443]
 */
package downloads;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public class DownloadServer {
	private final HttpsServer server;

	public DownloadServer(final File folder, int port) throws IOException, NoSuchAlgorithmException {
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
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

	public static void main(String[] args) throws Exception {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
		new DownloadServer(new File(args[0]), port);
		System.out.println("Serving " + args[0] + " on port " + port);
	}
}
