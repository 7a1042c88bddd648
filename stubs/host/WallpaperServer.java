// Stand-in for the online wallpaper list server of the lock backgrounds: a loopback HTTP server that serves the image files of a folder.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * GET /wallpapers.json: [{"image":"wallpapers/NAME","thumb":"thumbs/NAME"},...], one entry per file of the folder;
 * GET /wallpapers/NAME and /thumbs/NAME: that file's bytes.
 */
public class WallpaperServer implements HttpHandler {

	private final HttpServer server;
	private final File folder;

	private WallpaperServer(int port, File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Serves the image files of the folder on loopback, at the port of the app's wallpaper_server_url. */
	public static WallpaperServer start(String url, File folder) throws IOException {
		int port = URI.create(url).getPort();
		return new WallpaperServer(port < 0 ? 80 : port, folder);
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		String type = "image/jpeg";
		if (path.equals("/wallpapers.json")) {
			String[] names = folder.list();
			Arrays.sort(names);
			StringBuilder json = new StringBuilder("[");
			for (String name : names) {
				json.append(json.length() > 1 ? "," : "").append("{\"image\":\"wallpapers/").append(name)
						.append("\",\"thumb\":\"thumbs/").append(name).append("\"}");
			}
			body = json.append("]").toString().getBytes("UTF-8");
			type = "application/json";
		} else {
			String name = path.startsWith("/wallpapers/") ? path.substring(12) : path.startsWith("/thumbs/") ? path.substring(8) : "";
			File file = new File(folder, name);
			if (!name.isEmpty() && file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			}
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
