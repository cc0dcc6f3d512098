/*
 * Runs the interaction service against an IFlyTekServer started on a free loopback port and checks
 * each user's Outbox lines. Answers must arrive in send order, and a closed conversation must
 * start again. A refused token must still reach the user as the server's refusal.
 */
package kd.fi.fatvs.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import host.IFlyTekServer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class InteractWSServiceImplTest {

	private final InteractWSService service = new InteractWSServiceImpl();

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 picks a free port, and the socket is closed before the server binds to that port.
		try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			System.setProperty("iflytek_offline_url", "localhost:" + socket.getLocalPort());
		}
		// substring(10) drops "localhost:" and leaves the port; the server then accepts appid
		// "app" with secret "secret".
		IFlyTekServer.main(new String[] {System.getProperty("iflytek_offline_url").substring(10), "app", "secret"});
		System.setProperty("iflytek_offline_appid", "app");
	}

	@Test
	public void relaysInOrderAndStartsAgainAfterClose() throws Exception {
		System.setProperty("iflytek_offline_appsecret", "secret");
		for (int i = 1; i <= 5; i++) {
			// later lines come while earlier ones are in hand
			Thread.sleep(20);
			service.onMessage("s", "100-i1", "{'type':'2','cid':'c" + i + "','content':'text " + i + "'}", Map.of());
		}
		List<String> answers = Outbox.await("100-i1", 5);
		for (int i = 1; i <= 5; i++) {
			// The server echoes cid and type and returns the content as text.
			assertEquals(JSON.parseObject("{'type':'2','cid':'c" + i + "','text':'text " + i + "'}"), JSON.parseObject(answers.get(i - 1)));
		}
		service.onClose("s", "100-i1", Map.of());
		service.onMessage("s", "100-i1", "{'type':'x'}", Map.of());
		service.onMessage("s", "100-i1", "{'type':'2','content':'back'}", Map.of());
		// The 'x' message must deliver nothing; otherwise the sixth line would answer it instead
		// of 'back'.
		JSONObject answer = JSON.parseObject(Outbox.await("100-i1", 6).get(5));
		assertEquals("back", answer.getString("text"));
		// The message had no cid, so the service must supply one.
		assertNotNull(answer.getString("cid"));
	}

	@Test
	public void refusedTokenGivesTheServersRefusal() {
		// A wrong secret makes the token request fail, yet the message is still sent, and the
		// interact endpoint's refusal is relayed to the user.
		System.setProperty("iflytek_offline_appsecret", "wrong");
		service.onMessage("s", "100-i2", "{'type':'2','cid':'c1','content':'hello'}", Map.of());
		assertEquals("invalid token", JSON.parseObject(Outbox.await("100-i2", 1).get(0)).getString("message"));
	}
}
