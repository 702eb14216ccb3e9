// Stand-in for the bundled HTTP client's interceptor interface.
package i1;

public interface o_2 {
    http.HttpResponse a(n1.e_2 chain);
}
