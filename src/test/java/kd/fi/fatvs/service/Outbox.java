package kd.fi.fatvs.service;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

// Captures what the platform stand-in delivers to users: one stdout line each.
class Outbox {

	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();

	static {
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
	}

	// The messages to identifyType, once there are count of them or 10 seconds have passed.
	static List<String> await(String identifyType, int count) {
		for (int i = 0; ; i++) {
			List<String> messages = new ArrayList<>();
			for (String line : out.toString(StandardCharsets.UTF_8).split("\n")) {
				if (line.startsWith(identifyType + " ")) {
					messages.add(line.substring(identifyType.length() + 1));
				}
			}
			if (messages.size() >= count || i == 100) {
				return messages;
			}
			LockSupport.parkNanos(100_000_000);
		}
	}

	static int size() {
		return out.size();
	}
}
