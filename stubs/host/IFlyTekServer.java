// Stands in for the iFlyTek offline virtual-human server: issues tokens and answers each
// interaction with the text that the avatar speaks. Arguments: port appid appsecret.
package host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class IFlyTekServer {

	public static void main(String[] args) throws IOException {
		Set<String> tokens = ConcurrentHashMap.newKeySet();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/aiauth/v1/token", exchange -> {
			JSONObject request = read(exchange);
			String token = UUID.randomUUID().toString();
			if (args[1].equals(request.getString("appid")) && args[2].equals(request.getString("appsecret")) && tokens.add(token)) {
				answer(exchange, 200, Map.of("token", token));
			} else {
				answer(exchange, 401, Map.of("code", 401, "message", "wrong appid or appsecret"));
			}
		});
		server.createContext("/v1/interact", exchange -> {
			JSONObject request = read(exchange);
			if (tokens.contains(String.valueOf(request.getString("token")))) {
				answer(exchange, 200, Map.of("cid", request.getString("cid"), "type", request.getString("type"), "text", request.getString("content")));
			} else {
				answer(exchange, 401, Map.of("code", 401, "message", "invalid token"));
			}
		});
		server.start();
		System.err.println("IFlyTekServer listening on " + server.getAddress());
	}

	private static JSONObject read(HttpExchange exchange) throws IOException {
		return JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	private static void answer(HttpExchange exchange, int status, Map<String, Object> body) throws IOException {
		byte[] bytes = JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
