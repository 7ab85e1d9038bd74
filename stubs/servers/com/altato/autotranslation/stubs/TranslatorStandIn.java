package com.altato.autotranslation.stubs;

import com.memetix.mst.language.Language;
import com.optimaize.langdetect.DetectedLanguage;
import com.optimaize.langdetect.LanguageDetector;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.i18n.LdLocale;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.optimaize.langdetect.text.CommonTextObjectFactories;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import org.json.simple.JSONValue;

/**
 * Stand-in for the Microsoft Translator V2 Ajax service (GET
 * http://api.microsofttranslator.com/V2/Ajax.svc/Translate and /Detect), which cannot be reached
 * here. Translate hands the text to Debian's apertium, Detect to the optimaize language detector,
 * which knows only the translator's languages (the codes of memetix's Language); both answer a
 * JSON string, as memetix parses it, and answer 401 to a request without a Bearer token issued by
 * {@link TokenStandIn}.
 */
final class TranslatorStandIn {

    private static LanguageDetector detector;

    private TranslatorStandIn() {
    }

    /**
     * Translates with "apertium -u eng-spa" (ISO 639-2 codes of from and to); 400 for a pair it lacks.
     * Without from, the source is detected; text in no language comes back as it was sent.
     */
    static void translate(HttpExchange exchange) throws IOException, InterruptedException {
        Map<String, String> query = authorizedQuery(exchange);
        if (query == null) {
            return;
        }
        String text = query.get("text");
        String from = query.get("from");
        String to = query.get("to");
        if (text == null || to == null || to.isEmpty()) {
            StandInServers.send(exchange, 400, StandInServers.TEXT, "text and to are required");
            return;
        }
        if (from == null || from.isEmpty()) {
            from = detectLanguage(text);
        }
        if (from.isEmpty() || from.equals(to)) {
            StandInServers.send(exchange, 200, StandInServers.JSON, JSONValue.toJSONString(text));
            return;
        }
        String mode;
        try {
            mode = new Locale(from).getISO3Language() + "-" + new Locale(to).getISO3Language();
        } catch (MissingResourceException e) {
            StandInServers.send(exchange, 400, StandInServers.TEXT, "Unknown language " + from + " or " + to);
            return;
        }
        Process apertium = new ProcessBuilder("apertium", "-u", mode)
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .start();
        try (OutputStream in = apertium.getOutputStream()) {
            in.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // apertium may already have quit on an unknown mode; its exit status tells below.
        }
        byte[] output = apertium.getInputStream().readAllBytes();
        String translation = new String(output, StandardCharsets.UTF_8).trim();
        if (apertium.waitFor() != 0) {
            StandInServers.send(exchange, 400, StandInServers.TEXT, "apertium cannot translate " + mode);
            return;
        }
        StandInServers.send(exchange, 200, StandInServers.JSON, JSONValue.toJSONString(translation));
    }

    /** Answers the most probable language's code ("en"), or "" when the text is in no language. */
    static void detect(HttpExchange exchange) throws IOException {
        Map<String, String> query = authorizedQuery(exchange);
        if (query == null) {
            return;
        }
        String text = query.get("text");
        if (text == null) {
            StandInServers.send(exchange, 400, StandInServers.TEXT, "text is required");
            return;
        }
        StandInServers.send(exchange, 200, StandInServers.JSON, JSONValue.toJSONString(detectLanguage(text)));
    }

    /**
     * Builds the detector on first use from the built-in profiles of the translator's languages
     * (optimaize has none for Hmong Daw, and names Chinese zh-CN and zh-TW); synchronized as the
     * detector is not documented thread-safe.
     */
    private static synchronized String detectLanguage(String text) throws IOException {
        if (detector == null) {
            List<LdLocale> locales = new ArrayList<>();
            for (Language language : Language.values()) {
                String code = language.toString();
                if (!code.isEmpty() && !code.equals("mww")) {
                    String profile = code.equals("zh-CHS") ? "zh-CN" : code.equals("zh-CHT") ? "zh-TW" : code;
                    locales.add(LdLocale.fromString(profile));
                }
            }
            detector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                    .withProfiles(new LanguageProfileReader().readBuiltIn(locales))
                    .build();
        }
        List<DetectedLanguage> detected = detector.getProbabilities(
                CommonTextObjectFactories.forDetectingShortCleanText().forText(text));
        if (detected.isEmpty()) {
            return "";
        }
        String code = detected.get(0).getLocale().toString();
        return code.equals("zh-CN") ? "zh-CHS" : code.equals("zh-TW") ? "zh-CHT" : code;
    }

    /** The query parameters, or null after answering 401 when no issued Bearer token came along. */
    private static Map<String, String> authorizedQuery(HttpExchange exchange) throws IOException {
        if (!TokenStandIn.isIssued(exchange.getRequestHeaders().getFirst("Authorization"))) {
            StandInServers.send(exchange, 401, StandInServers.TEXT, "No Bearer token from the token server");
            return null;
        }
        return StandInServers.form(exchange.getRequestURI().getRawQuery());
    }
}
