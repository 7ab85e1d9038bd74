package com.altato.autotranslation.stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the translator service's token server (POST
 * https://datamarket.accesscontrol.windows.net/v2/OAuth2-13), which cannot be reached here. It
 * hands out a random access token for any non-empty client_id and client_secret and remembers it,
 * so that {@link TranslatorStandIn} can refuse requests without an issued Bearer token.
 */
final class TokenStandIn {

    private static final Set<String> ISSUED = ConcurrentHashMap.newKeySet();

    private static final SecureRandom RANDOM = new SecureRandom();

    private TokenStandIn() {
    }

    /** Answers the form-encoded body memetix posts; expires_in is a string, as memetix parses it. */
    static void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = StandInServers.form(StandInServers.body(exchange));
        if (isMissing(form.get("client_id")) || isMissing(form.get("client_secret"))) {
            StandInServers.send(exchange, 400, StandInServers.JSON, "{\"error\":\"invalid_client\","
                    + "\"error_description\":\"client_id and client_secret are required\"}");
            return;
        }
        byte[] random = new byte[24];
        RANDOM.nextBytes(random);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(random);
        // Issued tokens stay valid for the whole JVM, whatever expires_in says.
        ISSUED.add(token);
        StandInServers.send(exchange, 200, StandInServers.JSON, "{\"access_token\":\"" + token + "\","
                + "\"token_type\":\"http://schemas.xmlsoap.org/ws/2009/11/swt-token-profile-1.0\","
                + "\"expires_in\":\"600\",\"scope\":\"http://api.microsofttranslator.com\"}");
    }

    /** Whether an Authorization header carries a token this server issued. */
    static boolean isIssued(String authorization) {
        return authorization != null && authorization.startsWith("Bearer ")
                && ISSUED.contains(authorization.substring("Bearer ".length()));
    }

    private static boolean isMissing(String value) {
        return value == null || value.isEmpty();
    }
}
