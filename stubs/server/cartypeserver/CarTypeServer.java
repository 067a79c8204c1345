package cartypeserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the car-type server, which can't be had here: on this machine, GET /cartypes
 * answers {"status":true,"list":[{"id":..,"name":..},..]} with the plate types of
 * stubs/server/cartypes.tsv (an id and a name, tab-separated, a line each), read from the
 * project's root at each request. Run by hand: java stubs/server/cartypeserver/CarTypeServer.java [port]
 */
public final class CarTypeServer {

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/cartypes", exchange -> {
			StringBuilder list = new StringBuilder();
			for (String line : Files.readAllLines(Paths.get("stubs/server/cartypes.tsv"))) {
				String[] type = line.split("\t");
				list.append(list.length() == 0 ? "" : ",").append("{\"id\":\"").append(type[0])
						.append("\",\"name\":\"").append(type[1]).append("\"}");
			}
			byte[] body = ("{\"status\":true,\"list\":[" + list + "]}").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8039);
	}
}
