package com.altato.autotranslation.stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Stand-in for Google's handwriting recognition service (POST
 * https://www.google.com/inputtools/request?ime=handwriting...), which cannot be reached here. No
 * available package recognises handwriting, so the candidates are computed from the ink received:
 * the number of strokes as text ("2"), then "2 strokes".
 */
final class HandwritingStandIn {

    private static final AtomicLong REQUESTS = new AtomicLong();

    private HandwritingStandIn() {
    }

    /** Answers ["SUCCESS",[["id",[candidates]]]] for {"requests":[{"ink":[[[x..],[y..],[t..]],..]}]}. */
    static void recognize(HttpExchange exchange) throws IOException {
        Object request;
        try {
            request = new JSONParser().parse(StandInServers.body(exchange));
        } catch (ParseException e) {
            request = null;
        }
        if (!(request instanceof Map<?, ?> body
                && body.get("requests") instanceof List<?> requests
                && !requests.isEmpty()
                && requests.get(0) instanceof Map<?, ?> first
                && first.get("ink") instanceof List<?> ink)) {
            StandInServers.send(exchange, 400, StandInServers.JSON, "[\"FAILED_TO_PARSE_REQUEST_BODY\"]");
            return;
        }
        int strokes = ink.size();
        String counted = strokes + (strokes == 1 ? " stroke" : " strokes");
        List<Object> candidates = Arrays.asList(String.valueOf(strokes), counted);
        List<Object> result = Arrays.asList("stand-in-" + REQUESTS.incrementAndGet(), candidates);
        List<Object> answer = Arrays.asList("SUCCESS", Arrays.asList(result));
        StandInServers.send(exchange, 200, StandInServers.JSON, JSONValue.toJSONString(answer));
    }
}
