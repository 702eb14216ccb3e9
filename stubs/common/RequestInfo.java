// Stand-in for the bundled player engine's request metadata under its readable name (see q.x_2).
package common;

public class RequestInfo extends q.x_2 {
    public static final RequestInfo EMPTY = new RequestInfo();
}
