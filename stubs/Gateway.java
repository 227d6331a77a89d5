// A stand-in for the login gateway: java stubs/Gateway.java PORT user:password...
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.*;

public class Gateway {
  public static void main(String[] args) throws Exception {
    Map<String, String> passwords = new HashMap<>();
    for (int i = 1; i < args.length; i++) passwords.put(args[i].split(":")[0], args[i].split(":", 2)[1]);
    Set<String> loggedIn = new HashSet<>();
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    server.createContext("/", exchange -> {
      Map<String, String> query = new HashMap<>();
      for (String part : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
        String[] pair = part.split("=", 2);
        query.put(pair[0], pair.length > 1 ? pair[1] : "");
      }
      String user = query.get("user");
      String reply = null;
      if (passwords.containsKey(user) && passwords.get(user).equals(query.get("password"))) {
        switch (exchange.getRequestURI().getPath()) {
          case "/login": loggedIn.add(user); reply = "Logged in as " + user; break;
          case "/logout": reply = loggedIn.remove(user) ? "Logged out" : "Not logged in"; break;
          case "/status": reply = user + (loggedIn.contains(user) ? " is logged in" : " is logged out");
        }
      }
      exchange.sendResponseHeaders(reply == null ? 403 : 200, 0);
      if (reply != null) exchange.getResponseBody().write((reply + "\n").getBytes());
      exchange.close();
    });
    server.start();
    System.out.println("Listening on http://127.0.0.1:" + server.getAddress().getPort());
  }
}
