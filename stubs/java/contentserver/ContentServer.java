// Stand-in for the content server www.photo-server.example:86/service.ashx: lists and serves the images under stubs/server.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Image folders: stubs/server/patterns/<id>-<name>/*.png (pattern types) and
 * stubs/server/layouts/<name>/*.png (layout types), relative to the working directory.
 */
public class ContentServer {
	static final String HOST = "http://www.photo-server.example:86/";
	static final File ROOT = new File("stubs/server");
	private static HttpServer server;

	/** Serves until killed. */
	public static void main(String[] args) throws Exception {
		start();
		if (server == null) {
			throw new BindException("127.0.0.1:86 is in use");
		}
		Thread.currentThread().join();
	}

	/**
	 * Starts the server once; its threads are daemons, so it never holds the JVM open. A bound port
	 * counts as started: another Robolectric sandbox loads this class anew.
	 */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 86), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", ContentServer::handle);
		// The dispatcher thread inherits the daemon flag of the thread that starts it.
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		File file = new File(ROOT, path);
		byte[] body;
		if (path.equals("/service.ashx")) {
			body = answer(query == null ? "" : query).getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json");
		} else if (!path.contains("..") && file.isFile()) {
			body = Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().set("Content-Type", "image/png");
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static String answer(String query) {
		File[] patterns = list(new File(ROOT, "patterns"));
		if (query.equals("action=SSLAYOUTTYPE")) {
			return ok("items", Arrays.stream(list(new File(ROOT, "layouts"))).map(d -> "{\"name\":\""
					+ d.getName() + "\",\"images\":[" + images(d, "layouts", "source") + "]}"));
		}
		if (query.equals("action=SSPATTERNTYPE")) {
			return ok("types", Arrays.stream(patterns).map(d -> d.getName().split("-", 2))
					.map(n -> "{\"id\":" + n[0] + ",\"name\":\"" + n[1] + "\"}"));
		}
		for (File d : patterns) {
			if (query.equals("action=SSPATTERNS&typeid=" + d.getName().split("-")[0])) {
				return "{\"status\":0,\"items\":[" + images(d, "patterns", "url") + "]}";
			}
		}
		return "{\"status\":1}";
	}

	static String ok(String key, java.util.stream.Stream<String> entries) {
		return "{\"status\":0,\"" + key + "\":[" + entries.collect(Collectors.joining(",")) + "]}";
	}

	static String images(File dir, String kind, String key) {
		return Arrays.stream(list(dir)).map(f -> "{\"" + key + "\":\"" + HOST + kind + "/" + dir.getName()
				+ "/" + f.getName() + "\"}").collect(Collectors.joining(","));
	}

	static File[] list(File dir) {
		File[] files = dir.listFiles();
		files = files == null ? new File[0] : files;
		Arrays.sort(files);
		return files;
	}
}
