// Stands in for the platform's part: reads command lines from stdin and calls the services.
package host;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import kd.fi.fatvs.service.DialogueWSServiceImpl;
import kd.fi.fatvs.service.IDialogueWSService;
import kd.fi.fatvs.service.ISkillDataService;
import kd.fi.fatvs.service.InteractWSService;
import kd.fi.fatvs.service.InteractWSServiceImpl;
import kd.fi.fatvs.service.SkillDataServiceImpl;

public class Host {

	public static void main(String[] args) throws Exception {
		IDialogueWSService dialogue = new DialogueWSServiceImpl();
		InteractWSService interact = new InteractWSServiceImpl();
		ISkillDataService skillData = new SkillDataServiceImpl();
		Map<String, Object> extParams = Map.of();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			String[] part = line.trim().split(" +", 4);
			try {
				switch (part[0]) {
					case "dialogue":
						dialogue.onMessage(part[1], part[2], part[3], extParams);
						break;
					case "dialogue-close":
						dialogue.onClose(part[1], part[2], extParams);
						break;
					case "interact":
						interact.onMessage(part[1], part[2], part[3], extParams);
						break;
					case "interact-close":
						interact.onClose(part[1], part[2], extParams);
						break;
					case "push":
						System.out.println(JSON.toJSONString(skillData.pushRuntimeData(JSON.parseObject(line.trim().substring(4)))));
						break;
					default:
						System.err.println("unknown command: " + part[0]);
				}
			} catch (RuntimeException e) {
				System.err.println("bad line: " + line + " (" + e + ")");
			}
		}
	}
}
