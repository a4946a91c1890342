/*
 * A redirect handler for Apache HttpClient. It resolves each redirect target the way
 * DefaultRedirectHandler does, appends it to redirectUris in the order the redirects are followed
 * and passes it to the onNewURI hook.
 */
package com.michaelflisar.socialcontactphotosync.classes;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

// follows redirects like the default handler and records every URI it is redirected to
public class MyRedirectHandler extends DefaultRedirectHandler {

    public List<URI> redirectUris = new ArrayList<>();

    @Override
    public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
        // If super throws ProtocolException, nothing is recorded and the hook is not called.
        URI uri = super.getLocationURI(response, context);
        redirectUris.add(uri);
        onNewURI(uri);
        return uri;
    }

    /**
     * This hook runs after the URI has been recorded; it is empty here, and subclasses override it
     * to react to each redirect.
     */
    protected void onNewURI(URI newUri) {
    }
}
