/*
 * Tests a program that hides a backtick-terminated text in an image's pixels. It runs the program
 * as a console in its own JVM and also calls encode, decodeUI and editColor directly. Each test
 * builds solid-colour images with image(). When the console needs a file, the test writes one into
 * a fresh temp folder, then checks the printed text or the decoded string. console sends all the
 * input at once and reads until the process ends, so every prompt's answer must already be in the
 * input string, in order.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class Driver2Test {

    /**
     * JUnit gives each test a new empty folder, and console runs the program in it, so typed file
     * names resolve there and saved images stay inside.
     */
    @TempDir
    Path dir;

    /**
     * TYPE_INT_RGB has no alpha channel, yet getRGB reports alpha as 0xFF, which is why the tests
     * mask read-back pixels with 0xFFFFFF.
     */
    static BufferedImage image(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        return image;
    }

    /** Runs the console program in its own JVM, in the temp folder, typing the given lines. */
    String console(String input) throws Exception {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // The classpath is target/classes resolved against the test's working directory, and
        // merging stderr puts any error text into the returned output too.
        Process process = new ProcessBuilder(java, "-Dfile.encoding=UTF-8", "-cp", new File("target/classes").getAbsolutePath(), "Driver2")
                .directory(dir.toFile()).redirectErrorStream(true).start();
        process.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        // Closing stdin signals end of input, so a program that asks for more lines than were
        // typed reaches end of stream instead of waiting forever.
        process.getOutputStream().close();
        // Output is read fully before waitFor so the child cannot stall on a full output pipe.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return output;
    }

    @Test
    void consoleEncodesThenDecodes() throws Exception {
        ImageIO.write(image(100, 50, 0x336699), "png", dir.resolve("in.png").toFile());
        // A letter outside ASCII comes back too.
        assertTrue(console("in.png\ne\nHé`\nout\n").contains("Image was saved as 'out.png'."));
        String output = console("out.png\nd\n");
        assertTrue(output.contains("Hé"), output);
        assertFalse(output.contains("`"), output);
    }

    @Test
    void consoleMenuRejectsWhatItCannotDo() throws Exception {
        ImageIO.write(image(8, 1, 0), "png", dir.resolve("small.png").toFile());
        String output = console("small.png\nx\nT\n");
        assertTrue(output.contains("Not an option. Please try again."), output);
        // Splitting gives one more piece than there are matches, so the count is how often the
        // menu prompt appeared: once at the start and once more after "x" was rejected.
        assertEquals(2, output.split("Would you like to encode").length - 1, output);
        assertTrue(console("missing.png\n").contains("File failed to load. Quitting."));
        // 8 x 1 pixels hold 3 characters, and the message must be shorter than that.
        String tooLong = console("small.png\ne\nab`\n");
        assertTrue(tooLong.contains("String too long. Quitting..."), tooLong);
        assertFalse(tooLong.contains("Save image as"), tooLong);
    }

    @Test
    void everyMessageEndedWithBacktickComesBack() {
        String row = "The quick brown fox jumps over the lazy dog, again and again";
        // A last pixel with two bits or one bit left.
        assertEquals("abc", Driver2.decodeUI(new Driver2().encode(image(100, 50, 0xFFFFFF), "abc`")));
        BufferedImage oneBitLeft = (BufferedImage) new Driver2().encode(image(100, 50, 0xFFFFFF), "abcd`");
        // On white every channel starts at 255, so 0xFEFFFF means only red was lowered to 254 to
        // store a 0 bit, while green and blue stay at 255.
        assertEquals(0xFEFFFF, oneBitLeft.getRGB(13, 0) & 0xFFFFFF);
        // A row's last whole character, and bits that run on into the next row.
        assertEquals(row, Driver2.decodeUI(new Driver2().encode(image(100, 50, 0), row + "`")));
        // A width of 64 instead of 100 moves where each row ends relative to the message bits.
        assertEquals(row, Driver2.decodeUI(new Driver2().encode(image(64, 50, 0), row + "`")));
        // Taller than wide: decoding stops at the backtick.
        assertEquals("Hi", Driver2.decodeUI(new Driver2().encode(image(40, 200, 0), "Hi`")));
    }

    @Test
    void editColorStoresTheBitInTheParity() {
        // editColor makes the value's parity equal the bit. 255 is odd, so storing 0 gives 254, 0
        // with a 1 at 7 gives 8, and a value whose parity already matches comes back unchanged.
        assertEquals(254, Driver2.editColor(0, 255));
        assertEquals(8, Driver2.editColor(0, 7));
        assertEquals(7, Driver2.editColor(1, 6));
        assertEquals(6, Driver2.editColor(0, 6));
        assertEquals(7, Driver2.editColor(1, 7));
    }
}
