// Stand-in for the translation service that HttpHelper calls over HTTP (an outside server). It
// translates word by word with the list in stubs/words.txt, whose first line names the languages of
// its columns, keeps unknown words, and answers a request without text with status 400.
// Alone: mvn -q compile exec:java -Dexec.mainClass=translationservice.TranslationService
package translationservice;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslationService {

    public static HttpServer start() throws IOException {
        List<String> words = Files.readAllLines(Paths.get("stubs/words.txt"), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
        server.createContext("/language/translate/v2", exchange -> answer(exchange, words));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start();
    }

    private static void answer(HttpExchange exchange, List<String> words) throws IOException {
        Map<String, String> query = new HashMap<>();
        // Only the URL query is read, so text sent in a POST form body is ignored and gets status
        // 400, while the real service accepts it there.
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        List<String> languages = Arrays.asList(words.get(0).split(" "));
        // An omitted source gives -1 and so status 400 here, whereas the real service detects the
        // source language when none is given.
        int from = languages.indexOf(query.get("source"));
        int to = languages.indexOf(query.get("target"));
        String text = query.getOrDefault("q", "");
        Object answer = Map.of("error", "text, source and target are needed");
        int status = 400;
        if (!text.trim().isEmpty() && from >= 0 && to >= 0) {
            Map<String, String> dictionary = new HashMap<>();
            for (String line : words.subList(1, words.size())) {
                String[] columns = line.split(" ");
                dictionary.put(columns[from], columns[to]);
            }
            Matcher word = Pattern.compile("\\p{L}+").matcher(text);
            StringBuffer translated = new StringBuffer();
            while (word.find()) {
                word.appendReplacement(translated, Matcher.quoteReplacement(
                        dictionary.getOrDefault(word.group().toLowerCase(), word.group())));
            }
            status = 200;
            answer = Map.of("data", Map.of("translations", List.of(Map.of("translatedText", word.appendTail(translated).toString()))));
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
