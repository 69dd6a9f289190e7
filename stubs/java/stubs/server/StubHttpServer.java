/*
 * Binding port 0 lets the system pick a free port, which url reports once start has run. Query and
 * body parameters go into one map, and a body value replaces a query value of the same name. The
 * subclass's answer runs under this server's lock, one request at a time.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the stand-in servers: an HTTP server on 127.0.0.1 (a free port) whose subclass answers
 * each request from its path, query and form parameters.
 */
public abstract class StubHttpServer {
	private HttpServer server;

	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return url();
	}

	public void stop() {
		server.stop(0);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * The answer's status and body; the body is sent as UTF-8.
	 */
	protected static final class Reply {
		final int status;
		final String body;

		Reply(int status, String body) {
			this.status = status;
			this.body = body;
		}
	}

	protected abstract Reply answer(String method, String path, Map<String, String> params);

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) body.write(buffer, 0, n);
		params.putAll(parse(body.toString("UTF-8")));
		Reply reply;
		synchronized (this) {
			reply = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params);
		}
		byte[] bytes = reply.body.getBytes("UTF-8");
		exchange.sendResponseHeaders(reply.status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static Map<String, String> parse(String form) throws UnsupportedEncodingException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (form == null || form.isEmpty()) return params;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}
}
