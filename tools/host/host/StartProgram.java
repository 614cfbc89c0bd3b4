package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * The start command (README "Start"): runs program -Dprogram (default A) in Robolectric, then the
 * steps of -Dsteps (optional file), writing the front screen after each step to
 * target/start-PROGRAM/step-NN-*.txt (and .png). Steps, one a line ('#' starts a comment):
 *   click ID [N] | type ID TEXT | submit ID | row ID N | marker TITLE | window TITLE | drag TITLE LAT,LON | back | wait MS
 * and for program B: sms ID TELEPHONE (types the code the stand-in last sent to TELEPHONE into ID)
 * Run: mvn -B test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false -Dprogram=A -Dsteps=FILE
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    @Test
    public void run() throws Exception {
        String program = System.getProperty("program", "A");
        String stepsFile = System.getProperty("steps", "");
        List<String> steps = stepsFile.isEmpty() ? Collections.<String>emptyList()
                : Files.readAllLines(new File(stepsFile).toPath(), StandardCharsets.UTF_8);
        File out = new File("target/start-" + program);
        try (Host host = Host.start(program, out)) {
            host.snapshot("start");
            for (String line : steps) {
                String s = line.trim();
                if (s.isEmpty() || s.startsWith("#")) continue;
                String[] w = s.split("\\s+", 3);
                switch (w[0]) {
                    case "click": host.click(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0); break;
                    case "type": host.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "sms": host.type(w[1], MppServers.lastCodeSentTo(w[2])); break;
                    case "row": host.row(w[1], Integer.parseInt(w[2])); break;
                    case "submit": host.submit(w[1]); break;
                    case "marker": host.marker(s.substring("marker".length()).trim()); break;
                    case "window": host.window(s.substring("window".length()).trim()); break;
                    case "drag": {
                        String rest = s.substring("drag".length()).trim();
                        host.drag(rest.substring(0, rest.lastIndexOf(' ')).trim(), rest.substring(rest.lastIndexOf(' ') + 1));
                        break;
                    }
                    case "back": host.back(); break;
                    case "wait": host.settle(Long.parseLong(w[1])); break;
                    default: throw new IllegalArgumentException("unknown step: " + s);
                }
                host.snapshot(s.split("\\s+")[0] + (w.length > 1 ? "-" + w[1] : ""));
            }
        }
        System.out.println("start: screens written to " + out.getAbsolutePath());
    }
}
