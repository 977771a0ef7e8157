package helpdesk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in helpdesk server: the path table. A pattern is a path whose "{name}" segments match any one segment
 * (read back with Call.var); the method is GET, POST, PUT, DELETE or "*". Hosts are not told apart: every host
 * name of the app resolves to this one server.
 */
public final class Router {
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/", -1);
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public void get(String pattern, Handler h) {
        add("GET", pattern, h);
    }

    public void post(String pattern, Handler h) {
        add("POST", pattern, h);
    }

    public void put(String pattern, Handler h) {
        add("PUT", pattern, h);
    }

    public void delete(String pattern, Handler h) {
        add("DELETE", pattern, h);
    }

    /** Any method (the app sends some calls as GET from one screen and POST from another). */
    public void any(String pattern, Handler h) {
        add("*", pattern, h);
    }

    public synchronized void add(String method, String pattern, Handler h) {
        for (Route r : routes) {
            if (r.method.equals(method) && String.join("/", r.parts).equals(pattern)) {
                throw new IllegalStateException("path registered twice: " + method + " " + pattern);
            }
        }
        routes.add(new Route(method, pattern, h));
    }

    /** The handler for the call, with the call's path variables filled in, or null. Exact paths win. */
    synchronized Handler find(Call call) {
        String[] segs = call.path.split("/", -1);
        Route best = null;
        int bestVars = Integer.MAX_VALUE;
        for (Route r : routes) {
            if (!(r.method.equals("*") || r.method.equals(call.method)) || r.parts.length != segs.length) continue;
            int vars = 0;
            boolean ok = true;
            for (int i = 0; i < segs.length && ok; i++) {
                if (isVar(r.parts[i])) vars++;
                else ok = r.parts[i].equals(segs[i]);
            }
            if (ok && vars < bestVars) {
                best = r;
                bestVars = vars;
            }
        }
        if (best == null) return null;
        call.vars.clear();
        for (int i = 0; i < segs.length; i++) {
            if (isVar(best.parts[i])) call.vars.put(best.parts[i].substring(1, best.parts[i].length() - 1), segs[i]);
        }
        return best.handler;
    }

    private static boolean isVar(String part) {
        return part.length() > 2 && part.startsWith("{") && part.endsWith("}");
    }
}
