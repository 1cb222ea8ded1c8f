/*
 * Holds the one ApiServer the tests share: fresh() replaces it with a new one loaded from the data
 * file, and get() returns the current one. The port field starts at 0, so the first start binds a
 * free port and later starts reuse that port.
 */
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;

/**
 * The API server stand-in the tests run against, on one port for the whole test JVM. Its package
 * is shared by every Robolectric sandbox, so tests see the server the app talks to.
 */
public class TestServer {
	private static ApiServer server;
	private static int port;

	/** A server with the data file's state, replacing the one before; the app is pointed at it. */
	public static synchronized ApiServer fresh() {
		try {
			// The old server is stopped first so that the new one can bind the same port.
			if (server != null)
				server.stop();
			server = new ApiServer(Paths.get("stubs/server/data.txt"), "1.1", Paths.get("target/baozipinche_driver.apk"));
			port = server.start(port);
			System.setProperty("http.root.domain", "http://127.0.0.1:" + port);
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized ApiServer get() {
		return server;
	}
}
