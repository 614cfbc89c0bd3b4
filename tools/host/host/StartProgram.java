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
 * target/start-PROGRAM/step-NN-*.txt (and .png). Steps, one a line ('#' starts a comment), a finger's
 * taps and keys on the front screen's views, each named by id name or by its text in quotes ("E-mail"):
 *   click VIEW [N] | type VIEW TEXT | submit VIEW | row VIEW N | swipe VIEW left|right|up|down | marker TITLE | window TITLE | drag TITLE LAT,LON
 *   | pinch LEVELS (the map zoomed in, negative: out) | back | wait MS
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
                String step = s.split("\\s+")[0];
                String rest = s.substring(step.length()).trim();
                // the view: an id name, or a text in quotes; then the step's argument
                int end = rest.startsWith("\"") ? rest.indexOf('"', 1) + 1 : rest.indexOf(' ') < 0 ? rest.length() : rest.indexOf(' ');
                String view = rest.substring(0, end), arg = rest.substring(end).trim();
                switch (step) {
                    case "click": host.click(view, arg.isEmpty() ? 0 : Integer.parseInt(arg)); break;
                    case "type": host.type(view, arg); break;
                    case "sms": host.type(view, MppServers.lastCodeSentTo(arg)); break;
                    case "row": host.row(view, Integer.parseInt(arg)); break;
                    case "submit": host.submit(view); break;
                    case "swipe": host.swipe(view, arg); break;
                    case "marker": host.marker(rest); break;
                    case "window": host.window(rest); break;
                    case "pinch": host.pinch(Float.parseFloat(rest)); break;
                    case "drag": host.drag(rest.substring(0, rest.lastIndexOf(' ')).trim(), rest.substring(rest.lastIndexOf(' ') + 1)); break;
                    case "back": host.back(); break;
                    case "wait": host.settle(Long.parseLong(view)); break;
                    default: throw new IllegalArgumentException("unknown step: " + s);
                }
                host.snapshot(step + (view.isEmpty() ? "" : "-" + view));
            }
        }
        System.out.println("start: screens written to " + out.getAbsolutePath());
    }
}
