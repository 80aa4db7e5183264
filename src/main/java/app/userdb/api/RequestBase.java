package app.userdb.api;

/**
 * Hands each request it receives on to {@link #onRequest(ApiRequest)}.
 */
public class RequestBase extends com.google.b.a.b.d.a.d {

    /**
     * This is final, so a subclass cannot skip super.a. Customization belongs in onRequest, which
     * runs after the base handling.
     */
    @Override
    public final void a(com.google.b.a.b.d.a.c<?> request) {
        super.a(request);
        // Any request that is not an ApiRequest fails here with ClassCastException before
        // onRequest runs.
        onRequest((ApiRequest<?>)request);
    }

    /**
     * Called for each request passed to this initializer.
     * Override in subclass if you want to modify the request. It is empty by default.
     * @param request - the current request
     */
    protected void onRequest(ApiRequest<?> request) {

    }
}
