/*
 * Stand-in for the feed and map-image server that SettingManager's URLs and the map image URL
 * strings name, which can't be reached from here: a small static file server on 127.0.0.1 that
 * serves a folder's files by URL path. It answers proxy requests too (an absolute URL in the
 * request line), so the image loader reaches it through
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 *
 * Run: java -cp target/classes feedserver.FeedServer PORT FOLDER
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FeedServer implements HttpHandler {
	private final File root;

	private FeedServer(File root) {
		this.root = root;
	}

	/**
	 * Starts serving root on 127.0.0.1:port (0 picks a free port); stop() the result when done.
	 */
	public static HttpServer start(int port, File root) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new FeedServer(root));
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// getPath() is the path alone, also for a proxy request's absolute URL.
		File file = new File(root, exchange.getRequestURI().getPath());
		boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
		if (!inside || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Serving " + args[1] + " on http://127.0.0.1:" + server.getAddress().getPort());
	}
}
