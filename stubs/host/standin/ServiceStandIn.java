// Stand-in for the two outside services the app calls, which are not served here: the weather
// feed (premium-weather-v2.ashx) and the place search (search.ashx). One small HTTP server on
// 127.0.0.1, run by the start and the tests. The feed works each day's values out from the place
// and the date (no canned forecast); the search answers from the short list of cities below.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class ServiceStandIn {

    public static final class City {
        public final String area;
        public final String country;
        public final double lat;
        public final double lon;

        private City(String area, String country, double lat, double lon) {
            this.area = area;
            this.country = country;
            this.lat = lat;
            this.lon = lon;
        }
    }

    /** The places the search knows (and the Geocoder stand-in names). */
    public static final List<City> CITIES = List.of(
            new City("Hanoi", "Vietnam", 21.033, 105.850),
            new City("Hai Phong", "Vietnam", 20.865, 106.684),
            new City("Ho Chi Minh City", "Vietnam", 10.823, 106.630),
            new City("Singapore", "Singapore", 1.290, 103.852),
            new City("Tokyo", "Japan", 35.690, 139.692),
            new City("Sydney", "Australia", -33.868, 151.209),
            new City("Wellington", "New Zealand", -41.289, 174.777),
            new City("Delhi", "India", 28.610, 77.210),
            new City("Moscow", "Russia", 55.756, 37.617),
            new City("Cairo", "Egypt", 30.044, 31.236),
            new City("Nairobi", "Kenya", -1.286, 36.817),
            new City("Cape Town", "South Africa", -33.925, 18.424),
            new City("Hamburg", "Germany", 53.551, 9.994),
            new City("Paris", "France", 48.857, 2.352),
            new City("London", "United Kingdom", 51.507, -0.128),
            new City("Reykjavik", "Iceland", 64.147, -21.943),
            new City("Sao Paulo", "Brazil", -23.551, -46.633),
            new City("Buenos Aires", "Argentina", -34.604, -58.382),
            new City("New York", "United States", 40.714, -74.006),
            new City("Los Angeles", "United States", 34.052, -118.244),
            new City("Anchorage", "United States", 61.218, -149.900),
            new City("Honolulu", "United States", 21.307, -157.858));

    static final String NO_LOCATION = "Unable to find any matching weather location to the query submitted!";

    // Weather codes of the feed, by the kind of day.
    static final int[] DRY_CODES = {113, 116, 119, 122, 143};
    static final int[] RAIN_CODES = {176, 200, 263, 296, 302, 308, 386};
    static final int[] SNOW_CODES = {227, 326, 332, 338};

    private final HttpServer server;
    private final ExecutorService executor;

    private ServiceStandIn(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Starts the server on a free port of 127.0.0.1; its threads are daemons. */
    public static ServiceStandIn start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "service-stand-in");
                thread.setDaemon(true);
                return thread;
            });
            server.setExecutor(executor);
            server.createContext("/", ServiceStandIn::answer);
            // The server's dispatcher thread is a daemon only when the thread starting it is one.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            return new ServiceStandIn(server, executor);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    /** The same URL with its scheme and host swapped for this server; path and query are kept. */
    public String local(String url) {
        int scheme = url.indexOf("://");
        int rest = scheme < 0 ? 0 : scheme + 3;
        while (rest < url.length() && "/?#".indexOf(url.charAt(rest)) < 0) {
            rest++;
        }
        String tail = url.substring(rest);
        if (!tail.startsWith("/")) {
            tail = "/" + tail;
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + tail;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String body;
        if (path.endsWith("premium-weather-v2.ashx")) {
            body = weather(query);
        } else if (path.endsWith("search.ashx")) {
            body = search(query);
        } else {
            status = 404;
            body = error("No service at " + path);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // weather feed

    /** q=lat,lon and num_of_days=N (1 when missing, at most 14): N days from today. */
    static String weather(Map<String, String> query) {
        String q = query.get("q");
        if (q == null || q.trim().isEmpty()) {
            return error("Parameter q is missing.");
        }
        String[] parts = q.split(",");
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(parts[0].trim());
            lon = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return error(NO_LOCATION);
        }
        if (parts.length != 2 || !(Math.abs(lat) <= 90) || !(Math.abs(lon) <= 180)) {
            return error(NO_LOCATION);
        }
        int days = Math.min(Math.max(intParam(query, "num_of_days", 1), 1), 14);

        LocalDate today = LocalDate.now();
        StringBuilder weather = new StringBuilder();
        for (int i = 0; i < days; i++) {
            if (i > 0) {
                weather.append(',');
            }
            weather.append(day(lat, lon, today.plusDays(i)));
        }
        return "{\"data\":{\"weather\":[" + weather + "]}}";
    }

    /** One day of the feed, worked out from the place and the date. */
    static String day(double lat, double lon, LocalDate date) {
        Random random = new Random(seed(lat, lon, date));
        double meanC = meanTemperatureC(lat, date) + 4 * (random.nextDouble() - 0.5);
        double halfRange = 3 + 4 * random.nextDouble();
        double maxC = meanC + halfRange;
        double minC = meanC - halfRange;

        boolean wet = random.nextDouble() < 0.45;
        int code;
        if (!wet) {
            code = DRY_CODES[random.nextInt(DRY_CODES.length)];
        } else if (maxC <= 2) {
            code = SNOW_CODES[random.nextInt(SNOW_CODES.length)];
        } else {
            code = RAIN_CODES[random.nextInt(RAIN_CODES.length)];
        }
        int humidity = wet ? 75 + random.nextInt(21) : 40 + random.nextInt(36);
        int pressure = (wet ? 1000 : 1010) + random.nextInt(15);
        int visibility = code == 143 ? 2 + random.nextInt(3) : wet ? 4 + random.nextInt(6) : 10;
        int windKmph = 3 + random.nextInt(wet ? 33 : 20);

        return "{\"date\":" + JSONObject.quote(date.toString())
                + ",\"maxtempF\":" + JSONObject.quote(fahrenheit(maxC))
                + ",\"mintempF\":" + JSONObject.quote(fahrenheit(minC))
                + ",\"hourly\":[{\"isdaytime\":\"yes\""
                + ",\"weatherCode\":" + JSONObject.quote(String.valueOf(code))
                + ",\"humidity\":" + JSONObject.quote(String.valueOf(humidity))
                + ",\"pressure\":" + JSONObject.quote(String.valueOf(pressure))
                + ",\"visibility\":" + JSONObject.quote(String.valueOf(visibility))
                + ",\"windspeedKmph\":" + JSONObject.quote(String.valueOf(windKmph))
                + "}]}";
    }

    /**
     * The day's mean temperature: a yearly mean that falls from the equator to the poles, and a
     * season whose swing grows with latitude, warmest in late July in the north and late January
     * in the south.
     */
    static double meanTemperatureC(double lat, LocalDate date) {
        double s = Math.sin(Math.toRadians(Math.abs(lat)));
        double yearly = 27 - 30 * s * s;
        double swing = 1 + 12 * s;
        double season = Math.cos(2 * Math.PI * (date.getDayOfYear() - 200) / 365.25);
        return yearly + Math.signum(lat) * swing * season;
    }

    /** The same place (to 0.01 degree) and date always give the same day. */
    static long seed(double lat, double lon, LocalDate date) {
        return (Math.round(lat * 100) * 36001 + Math.round(lon * 100)) * 1000003L + date.toEpochDay();
    }

    static String fahrenheit(double celsius) {
        return String.valueOf(Math.round(celsius * 9 / 5 + 32));
    }

    // place search

    /** The cities whose name, spaces removed, starts with q (ignoring case), at most num_of_results. */
    static String search(Map<String, String> query) {
        String q = query.getOrDefault("q", "").replace(" ", "").toLowerCase(Locale.ROOT);
        int max = intParam(query, "num_of_results", 10);
        List<City> found = new ArrayList<>();
        for (City city : CITIES) {
            String name = city.area.replace(" ", "").toLowerCase(Locale.ROOT);
            if (!q.isEmpty() && name.startsWith(q) && found.size() < max) {
                found.add(city);
            }
        }
        if (found.isEmpty()) {
            return error(NO_LOCATION);
        }
        StringBuilder result = new StringBuilder();
        for (City city : found) {
            if (result.length() > 0) {
                result.append(',');
            }
            result.append("{\"areaName\":[{\"value\":").append(JSONObject.quote(city.area)).append("}]")
                    .append(",\"country\":[{\"value\":").append(JSONObject.quote(city.country)).append("}]")
                    .append(",\"latitude\":").append(JSONObject.quote(String.format(Locale.ROOT, "%.3f", city.lat)))
                    .append(",\"longitude\":").append(JSONObject.quote(String.format(Locale.ROOT, "%.3f", city.lon)))
                    .append('}');
        }
        return "{\"search_api\":{\"result\":[" + result + "]}}";
    }

    // helpers

    static String error(String msg) {
        return "{\"data\":{\"error\":[{\"msg\":" + JSONObject.quote(msg) + "}]}}";
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(decode(name), decode(value));
        }
        return query;
    }

    /** A query part decoded; a badly encoded one is kept as it came. */
    static String decode(String part) {
        try {
            return URLDecoder.decode(part, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return part;
        }
    }

    /** The parameter as a number, or the default when it is missing or not a number. */
    static int intParam(Map<String, String> query, String name, int defaultValue) {
        String value = query.get(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
