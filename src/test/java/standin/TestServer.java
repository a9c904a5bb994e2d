package standin;

/**
 * The one stand-in server of a test run, started on a free port before the app is created, with the
 * telnorel.server setting pointed at it. Loaded outside Robolectric's sandbox (see AppTestRunner), so the
 * tests and the runner share it.
 */
public final class TestServer {
    private static StandInServer server;

    public static synchronized StandInServer get() {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("telnorel.server", server.baseUrl());
        }
        return server;
    }
}
