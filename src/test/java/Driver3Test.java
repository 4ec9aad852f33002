/*
 * Drives the JavaFX window on the toolkit thread. It starts the toolkit once, builds a window on a
 * new Stage, and calls its encode, decode and exit methods directly instead of clicking. Results
 * are read from the window's workingImage2 and revealedText fields and checked against
 * Driver2.decodeUI.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class Driver3Test {

    @BeforeAll
    static void startToolkit() {
        // startup throws IllegalStateException when the toolkit is already running in this JVM, so
        // that case is ignored.
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
        }
        // Without this, closing the last window would stop the toolkit and later runLater calls
        // would never run.
        Platform.setImplicitExit(false);
    }

    /** Runs the call on the JavaFX thread, as the window's own events are. */
    static <T> T onFxThread(Callable<T> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        // Any Throwable, including a failed assertion, is passed to the future, so get rethrows it
        // and the test fails.
        Platform.runLater(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        // The time limit turns a stuck FX thread into a failure instead of a hang.
        return result.get(30, TimeUnit.SECONDS);
    }

    static Driver3 window() throws Exception {
        return onFxThread(() -> {
            Driver3 window = new Driver3();
            window.start(new Stage());
            return window;
        });
    }

    @Test
    void windowEncodesAndDecodes() throws Exception {
        Driver3 window = window();
        onFxThread(() -> {
            // What the OK button calls, with the image that Encode hands it; é is outside ASCII.
            window.encode("Hé`", Driver2Test.image(100, 50, 0x336699));
            // SwingFXUtils turns the window's JavaFX image into a BufferedImage, the type decodeUI
            // takes.
            assertEquals("Hé", Driver2.decodeUI(SwingFXUtils.fromFXImage(window.workingImage2, null)));
            window.decode(SwingFXUtils.fromFXImage(window.workingImage2, null));
            assertEquals("Hé", window.revealedText.getText());
            return null;
        });
    }

    @Test
    void exitAsksAgainAfterCancel() throws Exception {
        Driver3 window = window();
        onFxThread(() -> {
            window.encode("Hi`", Driver2Test.image(100, 50, 0x336699));
            // Two rounds check that exit can be called again after the first question was
            // cancelled.
            for (int i = 0; i < 2; i++) {
                // Closing the question answers Cancel, which keeps the program running.
                Platform.runLater(() -> window.exitAlert.close());
                window.exit();
            }
            return null;
        });
    }
}
