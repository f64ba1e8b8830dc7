/*
 * Working replacement for the servers that the app names, for the tests and the start on this
 * machine: www.club-site.example and www.sports-news.example over HTTP on 127.0.0.1:80, push.example and
 * www.app-server.example over HTTPS on 127.0.0.1:443 (stubs/hosts points the names here).
 * Files come from stubs/server/data/HOST/PATH; the ".php" answers are worked out from those folders.
 * Posted crash reports and push registrations are kept as files under target/stub-server/.
 * Surefire starts it as a JUnit run listener, once for the whole test run.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer extends RunListener
{
    private static final String CLUB = "www.club-site.example";
    private static final String OPINIONS = "app/uploads/data_options/opinion";
    private static final String CROMOS = "app/uploads/data_options/cromos";

    private final Path data = Paths.get(System.getProperty("stub.server.data"));
    private final Path kept = Paths.get(System.getProperty("stub.server.reports"));
    private final AtomicInteger reportCount = new AtomicInteger();
    private HttpServer http;
    private HttpsServer https;

    @Override
    public void testRunStarted(Description description) throws Exception
    {
        deleteTree(kept);
        Files.createDirectories(kept.resolve("reports"));
        Files.createDirectories(kept.resolve("push"));

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.server.keystore")))
        {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        // Sets up the JDK's TLS classes now: once Robolectric puts Conscrypt first among the
        // security providers, their set-up fails on Conscrypt's EC parameters.
        tls.createSSLEngine();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
    }

    @Override
    public void testRunFinished(org.junit.runner.Result result)
    {
        http.stop(0);
        https.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        try
        {
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            byte[] body = exchange.getRequestBody().readAllBytes();
            switch (host + path)
            {
                case CLUB + "/g117/gcxviiGetAllPlayersImgs.php":
                    reply(exchange, 200, "application/json", jsonArray(fileNames(data.resolve(CLUB).resolve(CROMOS), false)));
                    break;
                case "www.sports-news.example/api/getAllNewCatalog.php":
                    List<String> catalogs = fileNames(newsFolder(), true);
                    catalogs.removeIf(name -> !name.endsWith(".xml"));
                    reply(exchange, 200, "application/json", jsonArray(catalogs));
                    break;
                case "www.sports-news.example/api/getAllOpinions.php":
                    reply(exchange, 200, "application/json", allOpinions());
                    break;
                case "www.app-server.example/reports/sendExceptionInfo.php":
                    if (!(exchange instanceof HttpsExchange))
                    {
                        reply(exchange, 403, "text/plain", "Reports are taken over HTTPS only");
                        break;
                    }
                    Files.write(kept.resolve("reports").resolve("report-" + reportCount.incrementAndGet() + ".json"), body);
                    reply(exchange, 200, "text/plain", "OK");
                    break;
                case "push.example/api/registerApp.php":
                    register(exchange, new String(body, StandardCharsets.UTF_8));
                    break;
                case "push.example/api/checkRegisterApp.php":
                    String id = query != null && query.startsWith("id=") ? query.substring(3) : "";
                    boolean known = isSafeName(id) && Files.exists(registration(id));
                    reply(exchange, 200, "text/plain", known ? "TRUE" : "FALSE");
                    break;
                default:
                    serveFile(exchange, host, path);
            }
        }
        catch (RuntimeException e)
        {
            reply(exchange, 500, "text/plain", e.toString());
        }
    }

    /** The news folder is the one that CatalogNews of the general catalog names. */
    private Path newsFolder() throws IOException
    {
        String catalog = new String(Files.readAllBytes(data.resolve(CLUB).resolve("g117/uploads/G117GralCatalog.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<CatalogNews\\b.*?<url>(.*?)</url>", Pattern.DOTALL).matcher(catalog);
        if (!m.find())
            throw new IllegalStateException("the general catalog names no news folder");
        URI url = URI.create(m.group(1).trim());
        return data.resolve(url.getHost()).resolve(url.getPath().substring(1));
    }

    /** {"WRITER": ["FILE.html", ...], ...} from the opinion folders. */
    private String allOpinions() throws IOException
    {
        List<String> writers = new ArrayList<>();
        for (String writer : fileNames(data.resolve(CLUB).resolve(OPINIONS), false))
            writers.add(quote(writer) + ":" + jsonArray(fileNames(data.resolve(CLUB).resolve(OPINIONS).resolve(writer), false)));
        return "{" + String.join(",", writers) + "}";
    }

    private void register(HttpExchange exchange, String json) throws IOException
    {
        Matcher m = Pattern.compile("\"IMEI\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        if (!m.find() || !isSafeName(m.group(1)) || !json.contains("\"hash_push\""))
        {
            reply(exchange, 400, "text/plain", "IMEI and hash_push are needed");
            return;
        }
        Files.write(registration(m.group(1)), json.getBytes(StandardCharsets.UTF_8));
        reply(exchange, 200, "text/plain", "REGISTERED");
    }

    private Path registration(String id)
    {
        return kept.resolve("push").resolve(id + ".json");
    }

    private void serveFile(HttpExchange exchange, String host, String path) throws IOException
    {
        Path root = data.resolve(host).normalize();
        Path file = root.resolve(path.substring(1)).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file))
        {
            reply(exchange, 404, "text/plain", "Not found: " + path);
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".xml") ? "text/xml; charset=utf-8"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
        reply(exchange, 200, type, Files.readAllBytes(file));
    }

    private static boolean isSafeName(String name)
    {
        return name.matches("[A-Za-z0-9_-]+");
    }

    /** The names in a folder, sorted, or newest first (descending) for dated catalogs. */
    private static List<String> fileNames(Path folder, boolean descending) throws IOException
    {
        try (Stream<Path> files = Files.list(folder))
        {
            List<String> names = files.map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList());
            if (descending)
                Collections.reverse(names);
            return names;
        }
    }

    private static String jsonArray(List<String> values)
    {
        return "[" + values.stream().map(StubServer::quote).collect(Collectors.joining(",")) + "]";
    }

    private static String quote(String value)
    {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException
    {
        reply(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    private static void deleteTree(Path folder) throws IOException
    {
        if (!Files.exists(folder))
            return;
        try (Stream<Path> files = Files.walk(folder))
        {
            for (Path p : files.sorted(Collections.reverseOrder()).collect(Collectors.toList()))
                Files.delete(p);
        }
    }
}
