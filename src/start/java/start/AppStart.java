/*
 * Runs the app under Robolectric as an interactive session. main runs the single JUnit test,
 * run(), which launches the app through Host and then reads commands from standard input. After
 * every line, including an empty first pass before any input, it saves preferences, prints the
 * screen's texts and draws a PNG. StartApplication puts back the preferences saved by earlier
 * sessions before the app's own Application code runs.
 */
package start;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import update.MyApplication;

/**
 * Starts the app as a phone would: the manifest's Application, then its launcher activity, with the
 * preferences it stored in earlier starts. After each command it prints the texts on screen and
 * writes the screen to a PNG. Commands, one a line: tap NAME (an id or a text on screen),
 * type NAME TEXT, back, wait SECONDS, quit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppStart.StartApplication.class)
public class AppStart {
	/** Where what the app stores is kept between starts. */
	private static final File DATA = new File(System.getProperty("app.data", "appdata"));

	/** The manifest's Application, created once the data of earlier starts is back, as on a phone. */
	public static class StartApplication extends MyApplication {
		@Override
		public void onCreate() {
			try {
				Host.restoreData(this, DATA);
			} catch (IOException e) {
				// onCreate cannot throw checked exceptions, so the IOException is wrapped.
				throw new UncheckedIOException(e);
			}
			super.onCreate();
		}
	}

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppStart.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		// Exit code 0 only if the test passed; otherwise each failure's trace is printed first.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Host host = new Host();
		File png = new File(System.getProperty("screen.png", "screen.png"));
		host.launch();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		// Starting with an empty line makes the first pass print the launch screen without a
		// command. The loop ends when standard input is closed.
		for (String line = ""; line != null; line = in.readLine()) {
			// The limit of 3 keeps spaces in typed text: "type activity_login_phone_num hello
			// world" gives "hello world" as words[2].
			String[] words = line.trim().split("\\s+", 3);
			try {
				switch (words[0]) {
					case "": break;
					case "tap": host.tap(words[1]); break;
					case "type": host.type(words[1], words.length > 2 ? words[2] : ""); break;
					case "back": host.back(); break;
					// Seconds may be fractional: "wait 1.5" settles for 1500 ms.
					case "wait": host.settle((long) (Double.parseDouble(words[1]) * 1000)); break;
					// Returns at once, so preferences, screen and PNG are not written for this
					// line.
					case "quit": return;
					default: System.out.println("commands: tap NAME | type NAME TEXT | back | wait SECONDS | quit");
				}
			} catch (RuntimeException e) {
				System.out.println("! " + e.getMessage());
			}
			host.saveData(DATA);
			System.out.print(host.screen());
			host.png(png);
			System.out.println("(screen drawn to " + png.getAbsolutePath() + ")");
			System.out.print("> ");
			System.out.flush();
		}
	}
}
