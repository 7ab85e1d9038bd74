package com.altato.autotranslation.stubs;

import com.google.common.base.Optional;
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
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import org.json.simple.JSONValue;

/**
 * Stand-in for the Microsoft Translator V2 Ajax service (GET
 * http://api.microsofttranslator.com/V2/Ajax.svc/Translate and /Detect), which cannot be reached
 * here. Translate hands the text to Debian's apertium, Detect to the optimaize language detector;
 * both answer a JSON string, as memetix parses it, and answer 401 to a request without a Bearer
 * token issued by {@link TokenStandIn}.
 */
final class TranslatorStandIn {

    private static LanguageDetector detector;

    private TranslatorStandIn() {
    }

    /** Translates with "apertium -u eng-spa" (ISO 639-2 codes of from and to); 400 for a pair it lacks. */
    static void translate(HttpExchange exchange) throws IOException, InterruptedException {
        Map<String, String> query = authorizedQuery(exchange);
        if (query == null) {
            return;
        }
        String text = query.get("text");
        String from = query.get("from");
        String to = query.get("to");
        if (text == null || from == null || from.isEmpty() || to == null || to.isEmpty()) {
            StandInServers.send(exchange, 400, StandInServers.TEXT, "text, from and to are required");
            return;
        }
        if (from.equals(to)) {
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

    /** Answers the detected language's two-letter code ("en"), or "" when the detector is unsure. */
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

    /** Builds the detector on first use; synchronized as the detector is not documented thread-safe. */
    private static synchronized String detectLanguage(String text) throws IOException {
        if (detector == null) {
            detector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                    .withProfiles(new LanguageProfileReader().readAllBuiltIn())
                    .minimalConfidence(0.5)
                    .build();
        }
        Optional<LdLocale> locale = detector.detect(
                CommonTextObjectFactories.forDetectingShortCleanText().forText(text));
        return locale.isPresent() ? locale.get().getLanguage() : "";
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
