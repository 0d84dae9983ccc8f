package derp.immersivehotbar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** Starts the stand-in client as the README's start command does, types the lines and returns what it printed. */
public final class StandInClient {
    private StandInClient() {
    }

    public static String run(Path gameDir, String... lines) throws IOException, InterruptedException {
        return run(gameDir, false, lines);
    }

    /** The test classes join the class path only when asked, since they hold a class that other mods would own. */
    public static String run(Path gameDir, boolean withTestClasses, String... lines)
            throws IOException, InterruptedException {
        String classPath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .filter(entry -> withTestClasses || !entry.endsWith("test-classes"))
                .collect(Collectors.joining(File.pathSeparator));
        Path errors = Files.createTempFile("stand-in-client", ".err");
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", classPath, "net.fabricmc.loader.impl.launch.knot.KnotClient", "--gameDir", gameDir.toString())
                .redirectError(errors.toFile())
                .start();
        try (OutputStream input = process.getOutputStream()) {
            input.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), () -> output + readString(errors));
        return output;
    }

    /** What each frame printed, in order. */
    public static List<String> frames(String output) {
        List<String> frames = new ArrayList<>(Arrays.asList(output.split("(?m)^frame \\d+\n")));
        frames.remove(0);
        return frames;
    }

    /** Position and size {x, y, width, height} of each draw in a frame whose line starts with what. */
    public static List<float[]> draws(String frame, String what) {
        Matcher matcher = Pattern.compile("(?m)^" + Pattern.quote(what) + "(?: .*)? at (\\S+),(\\S+) size (\\S+)x(\\S+)").matcher(frame);
        List<float[]> draws = new ArrayList<>();
        while (matcher.find()) {
            draws.add(new float[]{Float.parseFloat(matcher.group(1)), Float.parseFloat(matcher.group(2)),
                    Float.parseFloat(matcher.group(3)), Float.parseFloat(matcher.group(4))});
        }
        return draws;
    }

    private static String readString(Path file) {
        try {
            return Files.readString(file);
        } catch (IOException exception) {
            return exception.toString();
        }
    }
}
