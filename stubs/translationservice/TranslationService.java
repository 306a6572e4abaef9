// Stand-in for the translation service that HttpHelper calls over HTTP (an outside server). It
// translates word by word with the word list in stubs/words.txt (its first line names the languages of
// its columns), keeps unknown words as they are, and answers a request without text with status 400.
// Alone: mvn -q compile exec:java -Dexec.mainClass=translationservice.TranslationService
package translationservice;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslationService implements HttpHandler {

    public static final int PORT = 8089;
    private final List<String> languages;
    private final List<String> words;

    private TranslationService() throws IOException {
        words = Files.readAllLines(Paths.get("stubs/words.txt"), StandardCharsets.UTF_8);
        languages = Arrays.asList(words.get(0).split(" "));
    }

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/language/translate/v2", new TranslationService());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("translation service on http://localhost:" + PORT + "/language/translate/v2");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        String text = query.get("q");
        int from = languages.indexOf(query.get("source"));
        int to = languages.indexOf(query.get("target"));
        int status = 200;
        Object answer;
        if (text == null || text.trim().isEmpty() || from < 0 || to < 0) {
            status = 400;
            answer = Collections.singletonMap("error", "text, source and target are needed");
        } else {
            answer = Collections.singletonMap("data", Collections.singletonMap("translations",
                    Collections.singletonList(Collections.singletonMap("translatedText", translate(text, from, to)))));
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String translate(String text, int from, int to) {
        Map<String, String> dictionary = new HashMap<>();
        for (String line : words.subList(1, words.size())) {
            String[] columns = line.split(" ");
            dictionary.put(columns[from], columns[to]);
        }
        Matcher word = Pattern.compile("\\p{L}+").matcher(text);
        StringBuffer translated = new StringBuffer();
        while (word.find()) {
            String known = dictionary.get(word.group().toLowerCase());
            word.appendReplacement(translated, Matcher.quoteReplacement(known == null ? word.group() : known));
        }
        word.appendTail(translated);
        return translated.toString();
    }
}
