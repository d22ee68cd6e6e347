// A small stand-in for Exact Online's REST API, used by the tests and the README example; not the real service.
// Serves the CSV files of this folder on 127.0.0.1. Run from the repo root:
// java stubs/ExactOnlineStub.java PORT [PAGE_SIZE [ACCESS_TOKEN [REFRESH_TOKEN]]]
package stubs;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.util.*;
import java.util.regex.*;

public class ExactOnlineStub {
  public static final int DIVISION = 1001;
  public String accessToken, refreshToken;
  final int pageSize;
  final Set<String> access = new HashSet<>(), refresh = new HashSet<>();
  final Map<String, String[]> heads = new HashMap<>();
  final Map<String, List<String[]>> tables = new HashMap<>();
  static final String NUM = "-?\\d+(\\.\\d+)?";
  // the $filter being evaluated on a row
  List<String> tokens, names;
  int pos;
  String[] row;
  boolean guid;

  public ExactOnlineStub(int pageSize, String accessToken, String refreshToken) {
    this.pageSize = pageSize;
    access.add(this.accessToken = accessToken == null ? UUID.randomUUID().toString() : accessToken);
    refresh.add(this.refreshToken = refreshToken == null ? UUID.randomUUID().toString() : refreshToken);
    try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs"), "*.csv")) {
      for (Path p : files) {
        List<String> lines = Files.readAllLines(p, StandardCharsets.UTF_8);
        List<String[]> rows = new ArrayList<>();
        for (String l : lines.subList(1, lines.size())) if (!l.isEmpty()) rows.add(l.split(",", -1));
        String set = p.getFileName().toString().replace(".csv", "");
        heads.put(set, lines.get(0).split(","));
        tables.put(set, rows);
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public HttpServer start(int port) {
    try {
      HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
      s.createContext("/", this::handle);
      s.start();
      return s;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public static void main(String[] a) {
    ExactOnlineStub s = new ExactOnlineStub(a.length > 1 ? Integer.parseInt(a[1]) : 60, a.length > 2 ? a[2] : null, a.length > 3 ? a[3] : null);
    System.out.println("port: " + s.start(Integer.parseInt(a[0])).getAddress().getPort() + "\naccess token: " + s.accessToken + "\nrefresh token: " + s.refreshToken);
  }

  @SuppressWarnings("serial")
  static class Err extends RuntimeException {
    final int code;
    Err(int code, String body) { super(body); this.code = code; }
  }

  static Err fail(int code, String message) {
    return new Err(code, "{\"error\":{\"message\":{\"value\":" + str(message) + "}}}");
  }

  synchronized void handle(HttpExchange x) throws IOException {
    int code;
    String body;
    try {
      body = route(x);
      code = body.isEmpty() ? 204 : 200;
    } catch (Exception e) {
      Err f = e instanceof Err ? (Err) e : fail(400, "" + e);
      code = f.code;
      body = f.getMessage();
    }
    byte[] b = body.getBytes(StandardCharsets.UTF_8);
    x.getResponseHeaders().set("Content-Type", "application/json");
    x.sendResponseHeaders(code, code == 204 ? -1 : b.length);
    x.getResponseBody().write(b);
    x.close();
  }

  String route(HttpExchange x) throws Exception {
    URI u = x.getRequestURI();
    String method = x.getRequestMethod(), path = u.getPath();
    if (method.equals("POST") && path.equals("/api/oauth2/token")) {
      Scanner in = new Scanner(x.getRequestBody(), "UTF-8").useDelimiter("\\A");
      Map<String, String> f = params(in.hasNext() ? in.next() : "");
      // Only grant_type and refresh_token are checked here, and client_id and client_secret are
      // ignored. Exact Online's token endpoint also requires the app's client credentials.
      if (!"refresh_token".equals(f.get("grant_type")) || !refresh.contains(f.get("refresh_token")))
        throw new Err(400, "{\"error\":\"invalid_grant\",\"error_description\":\"unknown refresh token\"}");
      // Every token ever issued stays accepted and expires_in is never enforced. Exact Online
      // stops accepting an access token once it expires.
      access.add(accessToken = UUID.randomUUID().toString());
      refresh.add(refreshToken = UUID.randomUUID().toString());
      return "{\"access_token\":\"" + accessToken + "\",\"token_type\":\"bearer\",\"expires_in\":600,\"refresh_token\":\"" + refreshToken + "\"}";
    }
    String auth = x.getRequestHeaders().getFirst("Authorization");
    if (!("" + auth).startsWith("Bearer ") || !access.contains(auth.substring(7))) throw fail(401, "Unauthorized");
    if (method.equals("GET") && path.equals("/api/v1/current/Me")) return "{\"d\":{\"results\":[{\"CurrentDivision\":" + DIVISION + "}]}}";
    Matcher m = Pattern.compile("/api/v1/(\\d+)/\\w+/(\\w+)(\\(guid'([^']*)'\\))?").matcher(path);
    if (!m.matches() || !m.group(1).equals("" + DIVISION) || !tables.containsKey(m.group(2))) throw fail(404, "Not found: " + path);
    List<String[]> rows = tables.get(m.group(2));
    if (method.equals("DELETE") && m.group(3) != null) {
      for (Iterator<String[]> i = rows.iterator(); i.hasNext(); ) if (i.next()[0].equalsIgnoreCase(m.group(4))) { i.remove(); return ""; }
      throw fail(404, "No such row: " + m.group(4));
    }
    if (!method.equals("GET") || m.group(3) != null) throw fail(404, "Not found: " + path);
    String raw = u.getRawQuery() == null ? "" : u.getRawQuery(), head[] = heads.get(m.group(2));
    Map<String, String> q = params(raw);
    names = new ArrayList<>();
    for (String h : head) names.add(h.split(":")[0]);
    tokens = new ArrayList<>();
    Matcher t = Pattern.compile("\\s*(\\w*'(?:[^']|'')*'|[()]|[^\\s()]+)").matcher(q.getOrDefault("$filter", ""));
    while (t.find()) tokens.add(t.group(1));
    List<String[]> match = new ArrayList<>();
    for (String[] r : rows) {
      row = r;
      pos = 0;
      if (tokens.isEmpty() || or() && pos == tokens.size()) match.add(r);
      else if (pos < tokens.size()) throw fail(400, "Bad $filter at: " + tokens.get(pos));
    }
    List<Integer> cols = new ArrayList<>();
    for (String c : q.getOrDefault("$select", String.join(",", names)).split(",")) {
      if (!names.contains(c.trim())) throw fail(400, "Unknown column: " + c);
      cols.add(names.indexOf(c.trim()));
    }
    // Only $filter, $select, $top and $skiptoken are read here, so $orderby is ignored and rows
    // keep CSV order. Exact Online's API applies $orderby.
    int from = Integer.parseInt(q.getOrDefault("$skiptoken", "0"));
    int last = Math.min(match.size(), Integer.parseInt(q.getOrDefault("$top", "" + Integer.MAX_VALUE)));
    int to = Math.max(from, Math.min(last, from + pageSize));
    StringBuilder b = new StringBuilder("{\"d\":{\"results\":[");
    for (int i = from; i < to; i++) {
      String sep = i > from ? ",{" : "{";
      for (int c : cols) { b.append(sep).append(str(names.get(c))).append(':').append(json(head[c], match.get(i)[c])); sep = ","; }
      b.append('}');
    }
    b.append(']');
    if (to < last) {
      StringBuilder next = new StringBuilder("http://127.0.0.1:" + x.getLocalAddress().getPort() + u.getRawPath() + "?");
      for (String p : raw.split("&")) if (!p.isEmpty() && !decode(p).startsWith("$skiptoken=")) next.append(p).append('&');
      b.append(",\"__next\":").append(str(next + "$skiptoken=" + to));
    }
    return b.append("}}").toString();
  }

  static String json(String head, String v) {
    if (v.isEmpty()) return "null";
    if (head.endsWith(":Double")) return "" + Double.parseDouble(v);
    if (head.endsWith(":Boolean")) return "" + Boolean.parseBoolean(v);
    if (head.endsWith(":DateTime")) return "\"/Date(" + LocalDateTime.parse(v).toInstant(ZoneOffset.UTC).toEpochMilli() + ")/\"";
    return str(v);
  }

  static String str(String s) {
    StringBuilder b = new StringBuilder("\"");
    for (char c : s.toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < 32 ? String.format("\\u%04x", (int) c) : "" + c);
    return b.append('"').toString();
  }

  static String decode(String s) throws Exception {
    return URLDecoder.decode(s, "UTF-8");
  }

  static Map<String, String> params(String raw) throws Exception {
    Map<String, String> m = new HashMap<>();
    for (String p : raw.split("&")) {
      int e = p.indexOf('=');
      if (!p.isEmpty()) m.put(decode(e < 0 ? p : p.substring(0, e)), e < 0 ? "" : decode(p.substring(e + 1)));
    }
    return m;
  }

  String next() {
    if (pos >= tokens.size()) throw fail(400, "$filter ends too early");
    return tokens.get(pos++);
  }

  boolean is(String s) {
    return pos < tokens.size() && tokens.get(pos).equals(s) && ++pos > 0;
  }

  boolean or() {
    boolean v = and();
    while (is("or")) v |= and();
    return v;
  }

  boolean and() {
    boolean v = compare();
    while (is("and")) v &= compare();
    return v;
  }

  /**
   * This $filter grammar covers only eq, ne, gt, ge, lt and le, joined by and, or and parentheses.
   * It answers not and functions such as substringof with 400, although Exact Online's OData
   * filters accept them.
   */
  boolean compare() {
    if (is("(")) {
      boolean v = or();
      if (!is(")")) throw fail(400, "Missing )");
      return v;
    }
    guid = false;
    String a = value(), op = next(), b = value();
    boolean nil = a == null || b == null;
    int c = nil ? (a == b ? 0 : 1) : a.matches(NUM) && b.matches(NUM) ? Double.compare(Double.parseDouble(a), Double.parseDouble(b))
        : guid ? a.compareToIgnoreCase(b) : a.compareTo(b);
    switch (nil && op.matches("[gl][et]") ? "" : op) {
      case "": return false;
      case "eq": return c == 0;
      case "ne": return c != 0;
      case "gt": return c > 0;
      case "ge": return c >= 0;
      case "lt": return c < 0;
      case "le": return c <= 0;
      default: throw fail(400, "Bad operator: " + op);
    }
  }

  String value() {
    String s = next();
    if (s.endsWith("'")) {
      guid |= s.startsWith("guid'");
      return s.substring(s.indexOf('\'') + 1, s.length() - 1).replace("''", "'");
    }
    int c = names.indexOf(s);
    if (c >= 0) return row[c].isEmpty() ? null : row[c];
    if (s.equals("null")) return null;
    if (s.matches(NUM + "|true|false")) return s;
    throw fail(400, "Unknown column: " + s);
  }
}
