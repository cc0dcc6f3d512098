// Stands in for the platform's log: lines to stderr, each {} replaced by the next argument.
package kd.bos.logging;

import java.util.regex.Matcher;

public class Log {

	private final String name;

	Log(String name) {
		this.name = name;
	}

	public void info(String msg, Object... args) {
		print("INFO", msg, args);
	}

	public void error(String msg, Object... args) {
		print("ERROR", msg, args);
	}

	private void print(String level, String msg, Object... args) {
		for (Object arg : args) {
			msg = msg.replaceFirst("\\{}", Matcher.quoteReplacement(String.valueOf(arg)));
		}
		System.err.println(level + " " + name + " - " + msg);
	}
}
