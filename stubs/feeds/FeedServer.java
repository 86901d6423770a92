/*
 * Stand-in for the station's site, which can't be reached here. It serves the four feeds that
 * update.java downloads, from record files in the folder it is given (one record a line,
 * "field","field",...; as the feeds send them):
 *   /_mobile/live.csv                      live.csv, as UTF-8
 *   /_mobile/list.php?bankname=<name>      <name>.csv, as windows-1256; for bankname=archive only
 *                                          the records whose DATE, the second field, is on or
 *                                          after datestart
 * The app's URLs stay as they are: a JVM proxy setting sends them here,
 *   -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>
 * Start it with: java -cp target/classes feeds.FeedServer <folder> <port>
 */
package feeds;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class FeedServer {

	public static HttpServer start(final File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/_mobile/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
				String name = null;
				String charset = "windows-1256";
				if (path.equals("/_mobile/live.csv")) {
					name = "live";
					charset = "UTF-8";
				} else if (path.equals("/_mobile/list.php")) {
					name = query.get("bankname");
				}
				File records = new File(folder, name + ".csv");
				if (name == null || !records.isFile()) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				String dateStart = "archive".equals(name) ? query.get("datestart") : null;
				StringBuilder body = new StringBuilder();
				// a record may hold line breaks inside a field; it ends with a quote and semicolon
				StringBuilder record = new StringBuilder();
				for (String line : Files.readAllLines(records.toPath(), StandardCharsets.UTF_8)) {
					record.append(record.length() > 0 ? "\n" : "").append(line);
					if (!line.trim().endsWith("\";"))
						continue;
					String[] fields = record.toString().split("\",\"");
					if (dateStart == null || fields.length > 1 && fields[1].trim().compareTo(dateStart) >= 0)
						body.append(record).append('\n');
					record.setLength(0);
				}
				byte[] bytes = body.toString().getBytes(charset);
				exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=" + charset);
				exchange.sendResponseHeaders(200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		return server;
	}

	static Map<String, String> parameters(String rawQuery) {
		Map<String, String> parameters = new HashMap<String, String>();
		if (rawQuery != null)
			for (String pair : rawQuery.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0)
					parameters.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		return parameters;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Serving the feeds in " + args[0] + " on 127.0.0.1:" + server.getAddress().getPort());
	}
}
