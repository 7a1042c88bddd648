// Stand-in for the online wallpaper list server of the lock backgrounds: a loopback HTTP server with a list and generated JPEGs.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * GET /wallpapers.json: [{"image":"wallpapers/NAME","thumb":"thumbs/NAME"},...];
 * GET /wallpapers/NAME (360x640) and /thumbs/NAME (90x160): JPEGs, one colour per name.
 */
public class WallpaperServer implements HttpHandler {

	private final HttpServer server;
	private final List<String> names;

	private WallpaperServer(int port, String... names) throws IOException {
		this.names = Arrays.asList(names);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Serves the given wallpaper names on loopback, at the port of the app's wallpaper_server_url. */
	public static WallpaperServer start(String url, String... names) throws IOException {
		int port = URI.create(url).getPort();
		return new WallpaperServer(port < 0 ? 80 : port, names);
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
			StringBuilder json = new StringBuilder("[");
			for (String name : names) {
				json.append(json.length() > 1 ? "," : "").append("{\"image\":\"wallpapers/").append(name)
						.append("\",\"thumb\":\"thumbs/").append(name).append("\"}");
			}
			body = json.append("]").toString().getBytes("UTF-8");
			type = "application/json";
		} else if (path.startsWith("/wallpapers/") && names.contains(path.substring(12))) {
			body = jpeg(360, 640, names.indexOf(path.substring(12)));
		} else if (path.startsWith("/thumbs/") && names.contains(path.substring(8))) {
			body = jpeg(90, 160, names.indexOf(path.substring(8)));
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

	private static byte[] jpeg(int width, int height, int index) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(index * 0.23f, 0.6f, 0.8f);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}
