/*
 * Stand-in for the servers the app fetches from, which cannot be reached from the build and test
 * machines: the download server (http and https://downloads.example/MobileObservatory/: version
 * files and databases for FileDownloader), the Sun-image server (http://sun-images.example/data/,
 * SunImageLoader) and the solar-data server (http://solardata.example/data/solardata.txt,
 * SunDataLoader). The URLs in the app have no port, so it listens on 80 and 443 of 127.0.0.1;
 * the test JVM maps the host names to 127.0.0.1 (-Djdk.net.hosts.file) and trusts the
 * self-signed certificate of the keystore (-Djavax.net.ssl.trustStore). It answers GET with the
 * file under its root directory at the request path, or with a file added for that path, and
 * 404 when there is none. The host name is not looked at.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 443;

    private final File root;
    private final File keyStoreFile;
    private final char[] keyStorePassword;
    private final Map<String, File> addedFiles = new HashMap<>();
    private HttpServer httpServer;
    private HttpsServer httpsServer;
    private ExecutorService executor;

    /**
     * @param root             directory whose files are served at their relative path, e.g.
     *                         root/data/solardata.txt at /data/solardata.txt
     * @param keyStoreFile     PKCS12 keystore with the server's key and certificate
     * @param keyStorePassword password of the keystore and of its key
     */
    public StandInServer(File root, File keyStoreFile, char[] keyStorePassword) {
        this.root = root;
        this.keyStoreFile = keyStoreFile;
        this.keyStorePassword = keyStorePassword;
    }

    /**
     * The server as the project's tests use it: the files of src/test/resources/server, and the
     * shipped object descriptions and minor planets databases as the downloadable ones.
     */
    public static StandInServer forProject(File projectDir) {
        File dir = new File(projectDir, "src/test/resources/server");
        StandInServer server = new StandInServer(dir, new File(dir, "standin-server.p12"),
                "changeit".toCharArray());
        server.addFile("/MobileObservatory/object_descriptions.db",
                new File(projectDir, "src/main/res/raw/object_descriptions"));
        server.addFile("/MobileObservatory/minor_planets.db",
                new File(projectDir, "src/main/res/raw/minor_planets"));
        return server;
    }

    /** Serves file at path (e.g. "/MobileObservatory/minor_planets.db") instead of root's file. */
    public void addFile(String path, File file) {
        addedFiles.put(path, file);
    }

    public void start() throws IOException, GeneralSecurityException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        executor = Executors.newCachedThreadPool();

        httpServer = HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 0);
        httpServer.createContext("/", this::handle);
        httpServer.setExecutor(executor);

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, keyStorePassword);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, keyStorePassword);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);

        httpsServer = HttpsServer.create(new InetSocketAddress(loopback, HTTPS_PORT), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        httpsServer.createContext("/", this::handle);
        httpsServer.setExecutor(executor);

        httpServer.start();
        httpsServer.start();
    }

    public void stop() {
        if (httpServer != null)
            httpServer.stop(0);
        if (httpsServer != null)
            httpsServer.stop(0);
        if (executor != null)
            executor.shutdownNow();
        httpServer = null;
        httpsServer = null;
        executor = null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                // Only GET is served here, so HEAD also gets 405 with no body, whereas HTTP
                // requires general-purpose servers to support HEAD and to answer it with the
                // headers GET would send.
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            String path = exchange.getRequestURI().getPath();
            File file = addedFiles.get(path);
            if (file == null && !path.contains(".."))
                file = new File(root, path);
            if (file == null || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            // FileDownloader reads the version file through URLConnection.getContent(), which
            // needs a content type, and sizes its progress bar by the content length.
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            // The whole file is always sent with status 200 because any Range header is ignored,
            // whereas a server that supports byte ranges would answer such a request with 206 and
            // only the part asked for.
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".txt"))
            return "text/plain";
        if (name.endsWith(".jpg"))
            return "image/jpeg";
        if (name.endsWith(".png"))
            return "image/png";
        if (name.endsWith(".gif"))
            return "image/gif";
        return "application/octet-stream";
    }
}
