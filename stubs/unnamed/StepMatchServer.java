// Stand-in for the step-match server, which can't be had here. It runs on loopback (the setting
// step_match_server_url points at it; AppRunner starts and stops it) and answers MatchDataRequest:
// the body is the request's JSON sealed by CipherUtils, as CacheableRequest sends it, and the reply,
// sealed the same way, holds the current and the next period of each level for the request's
// add_date. Periods count days from the contest's first day; each level has its own numbers.
package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

public class StepMatchServer implements HttpHandler {

    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    /** 2019-01-01 (days since 1970), the day period 1 ran. */
    private static final long FIRST_DAY = 17897;

    /** Per level: steps, sign-ups on an average day, coins for each who reaches the goal. */
    private static final long[][] LEVELS = {{3000, 20000, 150}, {8000, 3000, 1500}};

    /** Per level: how fast the first hour's sign-ups come (the exponent of their curve). */
    private static final double[] FIRST_HOUR_RATES = {0.8, 0.6};

    private final HttpServer server;

    private final AtomicInteger requests = new AtomicInteger();

    private StepMatchServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Serves on the given loopback port; 0 takes a free one. */
    public static StepMatchServer start(int port) throws IOException {
        return new StepMatchServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Requests answered so far. */
    public int getRequestCount() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String reply = "";
        try {
            JSONObject request = new JSONObject(CipherUtils.decrypt(read(exchange.getRequestBody()).trim(), "UTF-8"));
            reply = CipherUtils.encrypt(periods(request.getString("add_date")).toString(), "UTF-8");
        } catch (Exception e) {
            // an unreadable request gets an empty reply, which the client takes as no data
        }
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        requests.incrementAndGet();
    }

    /** The current period (that day's) and the next (the day after's) of each level. */
    static JSONObject periods(String addDate) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long today = format.parse(addDate).getTime() / DAY_MS;
        JSONArray data = new JSONArray();
        for (long day = today; day <= today + 1; day++) {
            int period = (int) (day - FIRST_DAY + 1);
            for (int i = 0; i < LEVELS.length; i++) {
                // sign-ups vary from day to day between 90% and 110% of the level's average
                long signUps = LEVELS[i][1] * (90 + period * 37 % 21) / 100;
                data.put(new JSONObject().put("id", period * LEVELS.length + i)
                        .put("add_date", format.format(new Date(day * DAY_MS)))
                        .put("period", period)
                        .put("sign_up_num", signUps)
                        .put("coins", LEVELS[i][2])
                        .put("sign_up_first_num", signUps / 20)
                        .put("sign_up_first_rate", FIRST_HOUR_RATES[i])
                        .put("level", LEVELS[i][0]));
            }
        }
        return new JSONObject().put("status", "success").put("data", data);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
