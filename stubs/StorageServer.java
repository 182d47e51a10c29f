/*
 * StorageServer: a replacement of the cloud storage server, written from the client's calls,
 * for tests and local runs. It is not the real server.
 *
 * Plain Java 17, no dependencies. HTTPS on 127.0.0.1 with the keystore stubs/server.p12
 * (system property stubs.keystore, password "changeit"). Users, passwords, profiles, quotas and
 * contact lists come from stubs/users.properties (system property stubs.users). Files and folders
 * are real: the tree is kept in memory and each user's files are stored under <dataDir>/<user>/,
 * so files put there before the start are served too; a file's size and time are those of its
 * stored file. Shares, share links and tickets live in memory only.
 *
 * Run:   java stubs/StorageServer.java <port> <dataDir>   (from the project root; port 0 = any free)
 * Test:  StorageServer s = StorageServer.start(0, dir); ... s.stop();
 * The client trusts the JVM default store, so start it with -Djavax.net.ssl.trustStore=
 * stubs/server.p12 -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12
 * and give it the host "localhost:<port>".
 *
 * Conventions the client relies on: every JSON call answers HTTP 200 with "statuscode" in the body
 * (an unknown or expired ticket gives 401, 500 on the folder listing, 405 on share-link); upload
 * answers with the HTTP status (909 quota, 911 name too long) and an ASCII body with
 * Content-Length; dates are "yyyy-MM-dd HH:mm:ss.SSS" in the local time zone.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers each HTTPS request in handle, which reads the body and the decoded query parameters and
 * then calls route while holding the instance lock, so only one request at a time reaches the node
 * tree, the ticket maps and the link list; expireTickets, find and links take the same lock. Apart
 * from login and logout, route dispatches on the path after REST only once the ticket given as
 * alf_ticket or ticket maps to an unexpired user. Each endpoint returns a Reply, which handle
 * sends either from the stored file or from its byte body. Every lookup by uuid goes through
 * visible, which admits the system folders, the caller's own nodes and anything below a node
 * shared with the caller. parentFor and childrenFor place the topmost shared node under the
 * caller's home, so paths, hierarchies and listings show it there. JSON request bodies are read by
 * JsonReader, answers are written by write, and uploads are split by multipart on the boundary
 * taken from the Content-Type header.
 */
public final class StorageServer implements HttpHandler {

    static final String REST = "/restful/services/";
    static final String HOMES = "/Company Home/User Homes";
    static final String REF = "workspace://SpacesStore/";
    static final String DOWNLOAD = "/restful/services/doclib/download/workspace/SpacesStore/";
    static final long TICKET_MILLIS = 60 * 60 * 1000L;      // a ticket lives one hour
    static final int LINK_HOURS = 72;                        // a share link lives three days
    static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS").withZone(ZoneId.systemDefault());

    /** A file or folder. Folders "Company Home" and "User Homes" are system nodes without owner. */
    public static final class Node {
        final String uuid;
        final boolean folder;
        String name;
        Node parent;
        File dir;                       // set on home folders only; other files hang below them
        long modified;                  // folders only; a file's time is its stored file's
        String description = "";
        final List<Node> children = new ArrayList<>();
        final Set<String> sharedWith = new TreeSet<>();

        Node(String uuid, String name, boolean folder, long modified) {
            this.uuid = uuid;
            this.name = name;
            this.folder = folder;
            this.modified = modified;
        }

        public String uuid() { return uuid; }
        public String name() { return name; }
        public boolean isFolder() { return folder; }
        public long modified() { return folder ? modified : file().lastModified(); }
        public String description() { return description; }
        public Set<String> sharedWith() { return Collections.unmodifiableSet(new TreeSet<>(sharedWith)); }
        public long size() { return folder ? 0 : file().length(); }

        /** The stored file or directory; null for the two system folders. */
        public File file() {
            if (dir != null) return dir;
            File p = parent == null ? null : parent.file();
            return p == null ? null : new File(p, name);
        }

        public byte[] bytes() throws IOException { return Files.readAllBytes(file().toPath()); }

        /** The user whose home folder holds this node; null for the system folders. */
        public String owner() {
            for (Node n = this; n != null; n = n.parent) if (n.dir != null) return n.name;
            return null;
        }
    }

    static final class User { String name, password, first, last, email; long quota; Node home; }
    static final class Group { int id, role; String owner, name; List<String> members; }
    static final class Link { String token, uuid, url; long created; int used; }
    record Part(String name, String filename, byte[] data) { }
    record Reply(int status, String type, byte[] body, File file) { }

    private final File dataDir;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Group> groups = new ArrayList<>();
    private final Map<String, Node> nodes = new HashMap<>();
    private final Map<String, Long> tickets = new HashMap<>();     // ticket -> expiry millis
    private final Map<String, String> ticketUsers = new HashMap<>();
    private final List<Link> links = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final Node companyHome, userHomes;
    private HttpsServer http;
    private ExecutorService pool;

    // ------------------------------------------------------------------ Java API

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static StorageServer start(int port, File dataDir) throws Exception {
        StorageServer s = new StorageServer(dataDir);
        s.listen(port);
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Makes every ticket issued so far expired; the client then has to log in again. */
    public synchronized void expireTickets() { tickets.replaceAll((t, e) -> 0L); }

    /** The node at a path relative to the owner's home ("" is the home), or null. */
    public synchronized Node find(String owner, String path) {
        User u = users.get(owner);
        Node n = u == null ? null : u.home;
        for (String seg : path.split("/")) if (n != null && !seg.isEmpty()) n = child(n, seg);
        return n;
    }

    /** The share links created so far (their quickshareurl). */
    public synchronized List<String> links() {
        List<String> l = new ArrayList<>();
        for (Link k : links) l.add(k.url);
        return l;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        File data = new File(args.length > 1 ? args[1] : "target/stubdata");
        StorageServer s = start(port, data);
        System.out.println("StorageServer listening on https://localhost:" + s.port() + "/");
        System.out.println("port " + s.port() + ", data " + data.getAbsolutePath() + ", users "
                + String.join(", ", s.users.keySet()));
    }

    // ------------------------------------------------------------------ setup

    StorageServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        companyHome = add(null, "Company Home", true, "system:Company Home");
        userHomes = add(companyHome, "User Homes", true, "system:User Homes");
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(new File(System.getProperty("stubs.users",
                "stubs/users.properties")).toPath(), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        for (String name : p.getProperty("users", "").split(",")) {
            name = name.trim();
            if (!name.matches("[A-Za-z0-9_]+")) continue;
            User u = new User();
            u.name = name;
            u.password = p.getProperty(name + ".password", "");
            u.first = p.getProperty(name + ".firstName", name);
            u.last = p.getProperty(name + ".lastName", "");
            u.email = p.getProperty(name + ".email", name + "@example.org");
            u.quota = Long.parseLong(p.getProperty(name + ".quota", "1073741824").trim());
            File home = new File(dataDir, name);
            home.mkdirs();
            u.home = add(userHomes, name, true, name + ":");
            u.home.dir = home;
            u.home.modified = home.lastModified();
            scan(u.home);
            users.put(name, u);
        }
        for (String key : p.stringPropertyNames()) {
            if (!key.matches("contactlist\\.\\d+\\.name")) continue;
            Group g = new Group();
            g.id = Integer.parseInt(key.split("\\.")[1]);
            String pre = "contactlist." + g.id + ".";
            g.name = p.getProperty(key).trim();
            g.owner = p.getProperty(pre + "owner", "").trim();
            g.role = Integer.parseInt(p.getProperty(pre + "role", "1").trim());
            g.members = new ArrayList<>();
            for (String m : p.getProperty(pre + "members", "").split(","))
                if (!m.isBlank()) g.members.add(m.trim());
            groups.add(g);
        }
        groups.sort(Comparator.comparingInt(g -> g.id));
    }

    private void listen(int port) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pw = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore", "stubs/server.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "StorageServer");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this);
        http.start();
    }

    /** Reads the files already stored below a folder into the tree. */
    private void scan(Node folder) {
        File[] files = folder.file().listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            Node n = add(folder, f.getName(), f.isDirectory(), null);
            n.modified = f.lastModified();
            if (n.folder) scan(n);
        }
    }

    /**
     * Adds a node to the tree. Its uuid is derived from owner and path, so it stays the same
     * across restarts; the key may be given for the system and home folders.
     */
    private Node add(Node parent, String name, boolean folder, String key) {
        if (key == null) key = parent.owner() + ":" + relPath(parent) + "/" + name;
        String uuid = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
        if (nodes.containsKey(uuid)) uuid = UUID.randomUUID().toString();
        Node n = new Node(uuid, name, folder, System.currentTimeMillis());
        n.parent = parent;
        if (parent != null) parent.children.add(n);
        nodes.put(uuid, n);
        return n;
    }

    private static String relPath(Node n) { return n.dir != null ? "" : relPath(n.parent) + "/" + n.name; }

    private static Node child(Node folder, String name) {
        for (Node c : folder.children) if (c.name.equals(name)) return c;
        return null;
    }

    // ------------------------------------------------------------------ access and paths

    private static boolean sharedAbove(Node n, String user) {
        for (; n != null; n = n.parent) if (n.sharedWith.contains(user)) return true;
        return false;
    }

    /** The system folders, the user's own nodes and everything below a node shared with the user. */
    private Node visible(String uuid, String user) {
        Node n = uuid == null ? null : nodes.get(uuid);
        if (n == null) return null;
        String owner = n.owner();
        boolean ok = owner == null || owner.equals(user) || sharedAbove(n, user);
        return ok ? n : null;
    }

    /** A node shared with the user (and not through a shared folder above it) shows in the user's home. */
    private boolean isShareTop(Node n, String user) {
        return !user.equals(n.owner()) && n.sharedWith.contains(user) && !sharedAbove(n.parent, user);
    }

    private Node parentFor(Node n, String user) { return isShareTop(n, user) ? users.get(user).home : n.parent; }

    private String fullPath(Node n, String user) { return pathOf(n, user) + "/" + n.name; }

    /** The "path" field: the remote path of the containing folder as this user sees it. */
    private String pathOf(Node n, String user) {
        Node p = parentFor(n, user);
        return p == null ? "" : fullPath(p, user);
    }

    private List<Node> childrenFor(Node folder, String user) {
        List<Node> l = new ArrayList<>();
        for (Node c : folder.children) if (visible(c.uuid, user) != null) l.add(c);
        if (folder == users.get(user).home)
            for (Node n : nodes.values()) if (isShareTop(n, user)) l.add(n);
        return l;
    }

    private long used(String user) { return used(users.get(user).home); }

    private static long used(Node n) {
        long sum = n.size();
        for (Node c : n.children) sum += used(c);
        return sum;
    }

    private static boolean validName(String name) {
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf(0) < 0
                && name.getBytes(StandardCharsets.UTF_8).length <= 255;
    }

    private Map<String, Object> nodeJson(Node n, String user) {
        String path = pathOf(n, user);
        String url = n.folder ? "" : DOWNLOAD + n.uuid + "/" + enc(n.name);
        String date = DATE.format(Instant.ofEpochMilli(n.modified()));
        String owner = n.owner();
        return obj("uuid", n.uuid, "name", n.name, "type", n.folder ? 1 : 0, "size", n.size(),
                "modified", date, "lastmodify", date, "path", path, "owner", owner == null ? "System" : owner,
                "description", n.description, "url", url, "downloadurl", url, "icon", "",
                "ftp", "Alfresco" + path.replaceFirst("^/Company Home", ""), "uri", REF + n.uuid);
    }

    // ------------------------------------------------------------------ HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            synchronized (this) {
                r = route(ex.getRequestURI().getRawPath(), q, body, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = text(500, "error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        long len = r.file != null ? r.file.length() : r.body.length;
        ex.sendResponseHeaders(r.status, len == 0 ? -1 : len);
        try (OutputStream out = ex.getResponseBody()) {
            if (r.file != null) Files.copy(r.file.toPath(), out);
            else out.write(r.body);
        }
    }

    private Reply route(String path, Map<String, String> q, byte[] body, String type) throws Exception {
        if (path.equals("/")) return text(200, "storage server stub");
        if (!path.startsWith(REST)) return text(404, "not found");
        String p = path.substring(REST.length());
        String[] s = p.split("/");
        if (p.equals("auth/login")) return login(parse(body));
        String ticket = q.containsKey("alf_ticket") ? q.get("alf_ticket") : q.get("ticket");
        if (p.equals("auth/logout")) {
            tickets.remove(ticket);
            ticketUsers.remove(ticket);
            return json(obj("statuscode", 200));
        }
        Long expiry = ticket == null ? null : tickets.get(ticket);
        String me = expiry == null || expiry < System.currentTimeMillis() ? null : ticketUsers.get(ticket);
        if (me == null) {
            if (p.startsWith("doclib/upload/") || p.startsWith("doclib/download/")) return text(401, "ticket expired");
            int code = p.equals("repository/nodesrender/paging") ? 500 : p.equals("shareprivate/addsp") ? 405 : 401;
            Map<String, Object> r = obj("statuscode", code);
            if (p.startsWith("node/fancymoveto/")) r.put("result", false);
            if (p.equals("shareprivate/status")) r.putAll(obj("hourQuota", 0, "usedQuota", 0, "slalive", false));
            return json(r);
        }
        Map<String, Object> in = body.length > 0 && !p.startsWith("doclib/upload/") ? parse(body) : Map.of();

        if (p.equals("people/profile/properties/get")) return profile(me, in);
        if (s[0].equals("person") && s.length == 3 && s[2].equals("getquota")) {
            User u = users.getOrDefault(s[1], users.get(me));
            return json(obj("statuscode", 200, "quota", u.quota, "sizeCurrent", used(u.name)));
        }
        if (p.equals("repository/nodesrender/paging")) return list(me, in);
        if (p.startsWith("node/gethierarchy/") && s.length == 3) return hierarchy(me, s[2]);
        if (p.startsWith("node/property/workspace/SpacesStore/") && s.length == 5) {
            Node n = visible(s[4], me);
            if (n == null) return json(obj("status", obj("code", 404)));
            Map<String, Object> r = nodeJson(n, me);
            r.put("statuscode", 200);
            r.put("object", nodeJson(n, me));
            return json(r);
        }
        if (s[0].equals("doclib") && s.length == 3 && s[2].equals("getparent")) {
            Node n = visible(s[1], me);
            Node parent = n == null ? null : parentFor(n, me);
            return json(parent == null ? obj("statuscode", 404) : obj("statuscode", 200, "parent", parent.uuid));
        }
        if (p.equals("doclib/search")) return search(me, str(in.get("searchString")));
        if (p.equals("doclib/webcreatefolder")) return createFolder(me, in);
        if (p.equals("repo/object/delete")) return delete(me, in);
        if (s[0].equals("node") && s.length == 3 && s[2].equals("fancyrename")) return rename(me, s[1], in);
        if (p.startsWith("node/fancymoveto/") && s.length == 6) return move(me, s[5], in);
        if (p.startsWith("doclib/upload/") && s.length == 3) return upload(me, s[2], type, body);
        if (p.startsWith("doclib/download/workspace/SpacesStore/") && s.length >= 5) {
            Node n = visible(s[4], me);
            if (n == null || n.folder) return text(404, "not found");
            return new Reply(200, "application/octet-stream", null, n.file());
        }
        if (p.equals("people/search")) {
            List<Object> people = new ArrayList<>();
            for (User u : users.values())
                people.add(obj("userName", enc(u.name), "email", u.email, "firstName", u.first, "lastName", u.last));
            return json(obj("statuscode", 200, "people", people));
        }
        if (p.startsWith("shareobj/getallshareusers/") && s.length == 3) {
            Node n = visible(s[2], me);
            return json(obj("statuscode", n == null ? 404 : 200,
                    "users", n == null ? List.of() : new ArrayList<>(n.sharedWith), "virtualusers", List.of()));
        }
        if (s[0].equals("contactlist") && s.length >= 3) return contactList(s[1], s[2], q.get("contactlistid"));
        if (p.equals("shareobj/delsharefrom")) {
            for (Object uuid : list(in.get("shareobjs"))) {
                Node n = visible(str(uuid), me);
                if (n != null && me.equals(n.owner())) n.sharedWith.clear();
            }
            return json(obj("statuscode", 200));
        }
        if (p.equals("share/sharedObj/update")) return share(me, in);
        if (p.equals("shareprivate/addsp")) return addLink(me, in);
        if (p.equals("shareprivate/status")) {
            Link k = linkFor(str(in.get("uuid")));
            if (k == null) return json(obj("statuscode", 404, "hourQuota", 0, "usedQuota", 0, "slalive", false));
            return json(obj("statuscode", 200, "hourQuota", LINK_HOURS, "usedQuota", k.used, "slalive", alive(k)));
        }
        return text(404, "not found");
    }

    // ------------------------------------------------------------------ endpoints

    private Reply login(Map<String, Object> in) {
        String name = str(in.get("username")), pw = str(in.get("password"));
        for (User u : users.values()) {
            if (u.name.equalsIgnoreCase(name) && u.password.equals(pw)) {
                byte[] b = new byte[16];
                random.nextBytes(b);
                StringBuilder t = new StringBuilder("TICKET_");
                for (byte x : b) t.append(String.format("%02x", x));
                tickets.put(t.toString(), System.currentTimeMillis() + TICKET_MILLIS);
                ticketUsers.put(t.toString(), u.name);
                return json(obj("statuscode", 200, "ticket", t.toString()));
            }
        }
        return json(obj("statuscode", 521));       // wrong user name or password
    }

    private Reply profile(String me, Map<String, Object> in) {
        List<Object> props = new ArrayList<>();
        for (Object a : list(in.get("accounts")))
            for (User u : users.values()) if (u.name.equalsIgnoreCase(str(a))) props.add(profile(u));
        if (props.isEmpty()) props.add(profile(users.get(me)));
        return json(obj("statuscode", 200, "userprops", props));
    }

    private Map<String, Object> profile(User u) {
        return obj("userName", u.name, "email", u.email, "firstName", u.first, "lastName", u.last,
                "url", "/people/" + u.name, "homeFolder", HOMES + "/" + u.name,
                "homeFolderQname", "/app:company_home/app:user_homes/cm:" + u.name,
                "homeFolderNodeRef", REF + u.home.uuid, "sizeCurrent", used(u.name), "quota", u.quota,
                "companyaddress1", "", "companyaddress2", "", "companyaddress3", "", "googleusername", "",
                "location", "", "sharePrivateStatus", true, "userStatusTime", "", "tabular", "",
                "jobtitle", "", "shareDpxStatus", false, "organization", "", "instantmsg", "",
                "companyfax", "", "fileTimeExpired", 0, "companyemail", u.email);
    }

    private Reply list(String me, Map<String, Object> in) {
        Node folder = visible(str(in.get("uuid")), me);
        if (folder == null && Boolean.TRUE.equals(in.get("root"))) folder = users.get(me).home;
        if (folder == null || !folder.folder) return json(obj("statuscode", 404));
        int size = Math.max(1, num(in.get("pagesize"), 50)), page = Math.max(1, num(in.get("pageindex"), 1));
        Comparator<Node> c = switch (str(in.get("sort"))) {
            case "size" -> Comparator.comparingLong(Node::size);
            case "time" -> Comparator.comparingLong(Node::modified);
            default -> Comparator.comparing(n -> n.name, String.CASE_INSENSITIVE_ORDER);
        };
        c = c.thenComparing(n -> n.name).thenComparing(n -> n.uuid);
        List<Node> all = childrenFor(folder, me);
        all.sort(str(in.get("asc")).equals("false") ? c.reversed() : c);
        List<Object> children = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) children.add(nodeJson(all.get(i), me));
        return json(obj("statuscode", 200, "total", all.size(), "children", children));
    }

    /** Innermost first: the node, its parents, ..., "User Homes" (the repository root is not listed). */
    private Reply hierarchy(String me, String uuid) {
        Node n = visible(uuid, me);
        if (n == null) return json(obj("statuscode", 404));
        List<Object> chain = new ArrayList<>();
        for (; n != null && n != companyHome; n = parentFor(n, me)) chain.add(obj("uuid", n.uuid, "name", n.name));
        return json(obj("statuscode", 200, "parentObjs", chain));
    }

    private Reply search(String me, String text) {
        List<Node> hits = new ArrayList<>();
        String t = text.trim().toLowerCase();
        if (!t.isEmpty())
            for (Node n : nodes.values())
                if (n.owner() != null && n.dir == null && n.name.toLowerCase().contains(t) && visible(n.uuid, me) != null)
                    hits.add(n);
        hits.sort(Comparator.comparing((Node n) -> n.name, String.CASE_INSENSITIVE_ORDER).thenComparing(n -> n.uuid));
        List<Object> l = new ArrayList<>();
        for (Node n : hits) l.add(nodeJson(n, me));
        return json(obj("statuscode", 200, "searchNodes", l));
    }

    private Reply createFolder(String me, Map<String, Object> in) throws IOException {
        Node parent = visible(str(in.get("nodeUUID")), me);
        String name = str(in.get("nodeName"));
        if (parent == null || !parent.folder || parent.file() == null) return json(obj("statuscode", 404));
        if (!validName(name)) return json(obj("statuscode", 400));
        Node old = child(parent, name);
        if (old != null) return json(obj("statuscode", 200, "duplicated", true, "uuid", old.uuid));
        File dir = new File(parent.file(), name);
        Files.createDirectories(dir.toPath());
        Node n = add(parent, name, true, null);
        dir.setLastModified(n.modified);
        return json(obj("statuscode", 200, "uuid", n.uuid, "name", n.name));
    }

    /** Deletes (folders recursively); on a node shared with the caller it removes only the share. */
    private Reply delete(String me, Map<String, Object> in) throws IOException {
        int code = 200;
        for (Object o : list(in.get("objects"))) {
            Node n = visible(str(o), me);
            if (n == null || n.owner() == null || n.dir != null) { code = 404; continue; }
            if (isShareTop(n, me)) { n.sharedWith.remove(me); continue; }
            n.parent.children.remove(n);
            forget(n);
            try (var walk = Files.walk(n.file().toPath())) {
                for (var f : walk.sorted(Comparator.reverseOrder()).toList()) Files.deleteIfExists(f);
            }
        }
        return json(obj("statuscode", code));
    }

    private void forget(Node n) {
        nodes.remove(n.uuid);
        for (Node c : n.children) forget(c);
    }

    private Reply rename(String me, String uuid, Map<String, Object> in) throws IOException {
        Node n = visible(uuid, me);
        String name = str(in.get("newname"));
        if (n == null || n.owner() == null || n.dir != null) return json(obj("statuscode", 404));
        if (!validName(name)) return json(obj("statuscode", 400));
        if (!name.equals(n.name) && child(n.parent, name) != null) return json(obj("statuscode", 409));
        Files.move(n.file().toPath(), new File(n.parent.file(), name).toPath());
        n.name = name;
        return json(obj("statuscode", 200, "uuid", n.uuid, "name", n.name));
    }

    private Reply move(String me, String target, Map<String, Object> in) throws IOException {
        Node to = visible(target, me);
        if (to == null || !to.folder || to.file() == null) return json(obj("result", false, "statuscode", 404));
        boolean all = true;
        for (Object o : list(in.get("nodeRefs"))) {
            String ref = str(o);
            Node n = visible(ref.substring(ref.lastIndexOf('/') + 1), me);
            boolean ok = n != null && n.owner() != null && n.dir == null && child(to, n.name) == null;
            for (Node a = to; ok && a != null; a = a.parent) ok = a != n;     // not into itself
            if (!ok) { all = false; continue; }
            Files.move(n.file().toPath(), new File(to.file(), n.name).toPath());
            n.parent.children.remove(n);
            n.parent = to;
            to.children.add(n);
        }
        return json(obj("result", all, "statuscode", all ? 200 : 409));
    }

    /** Multipart upload; the answer is read from the HTTP status (909 quota, 911 name) and body. */
    private Reply upload(String me, String parentUuid, String type, byte[] body) throws IOException {
        Node parent = visible(parentUuid, me);
        if (parent == null || !parent.folder || parent.file() == null) return text(404, "no such folder");
        String boundary = type == null || !type.contains("boundary=") ? "" : type.substring(type.indexOf("boundary=") + 9).trim();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.lastIndexOf('"'));
        Part file = null;
        String desc = "";
        for (Part part : multipart(body, boundary)) {
            if ("file".equals(part.name)) file = part;
            if ("uploadFileDesc".equals(part.name)) desc = new String(part.data, StandardCharsets.UTF_8);
        }
        if (file == null || file.filename == null) return text(400, "no file part");
        String name = file.filename;
        if (name.getBytes(StandardCharsets.UTF_8).length > 255) return text(911, "file name too long");
        if (!validName(name)) return text(400, "bad file name");
        Node old = child(parent, name);
        if (old != null && old.folder) return text(409, "a folder has this name");
        String owner = parent.owner();
        long used = used(owner) - (old == null ? 0 : old.size()) + file.data.length;
        if (used > users.get(owner).quota) return text(909, "quota exceeded");
        File f = new File(parent.file(), name);
        Files.write(f.toPath(), file.data);
        f.setLastModified(System.currentTimeMillis());
        Node n = old != null ? old : add(parent, name, false, null);
        n.description = desc;
        Map<String, Object> r = new LinkedHashMap<>();
        nodeJson(n, me).forEach((k, v) -> r.put(k, String.valueOf(v)));   // the client reads every field with getString
        return json(r);
    }

    private Reply contactList(String owner, String what, String id) {
        List<Object> l = new ArrayList<>();
        if (what.equals("get")) {
            for (Group g : groups)
                if (g.owner.equals(owner))
                    l.add(obj("contactlistid", g.id, "contactlist", g.name, "total", g.members.size(), "role", g.role));
            return json(obj("statuscode", 200, "contactlists", l));
        }
        for (Group g : groups)
            if (g.owner.equals(owner) && String.valueOf(g.id).equals(id)) {
                for (String m : g.members) l.add(enc(m));
                return json(obj("statuscode", 200, "members", l));
            }
        return json(obj("statuscode", 404, "members", l));
    }

    /** Adds the listed users to the node's shares; an empty list removes them all. Owner only. */
    private Reply share(String me, Map<String, Object> in) {
        Node n = visible(dec(str(in.get("obj_uuid"))), me);
        if (n == null || !me.equals(n.owner())) return json(obj("statuscode", 403));
        List<Object> to = list(in.get("users"));
        if (to.isEmpty()) n.sharedWith.clear();
        for (Object o : to) {
            String uid = o instanceof Map<?, ?> m ? dec(str(m.get("uid"))) : dec(str(o));
            if (users.containsKey(uid) && !uid.equals(me)) n.sharedWith.add(uid);
        }
        return json(obj("statuscode", 200));
    }

    /** A share link per node: 200 when created, 400 with the same link when it already exists. */
    private Reply addLink(String me, Map<String, Object> in) {
        Node n = visible(str(in.get("uuid")), me);
        if (n == null || n.owner() == null) return json(obj("statuscode", 404));
        Link k = linkFor(n.uuid);
        int code = k == null ? 200 : 400;
        if (k == null) {
            k = new Link();
            k.uuid = n.uuid;
            k.token = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
            String host = str(in.get("hostname"));
            if (host.isEmpty()) host = "https://localhost:" + port();
            k.url = host.replaceAll("/+$", "") + "/s/" + k.token;
            k.created = System.currentTimeMillis();
            links.add(k);
        }
        return json(obj("statuscode", code, "filename", n.name, "password", null, "linkvalue", k.token,
                "quickshareurl", k.url));
    }

    private Link linkFor(String uuid) {
        for (Link k : links) if (k.uuid.equals(uuid)) return k;
        return null;
    }

    private static boolean alive(Link k) { return System.currentTimeMillis() < k.created + LINK_HOURS * 3600_000L; }

    // ------------------------------------------------------------------ multipart

    static List<Part> multipart(byte[] b, String boundary) {
        List<Part> parts = new ArrayList<>();
        if (boundary.isEmpty()) return parts;
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, first, 0);
        int after = pos < 0 ? -1 : pos + first.length;
        while (after >= 0 && !(after + 1 < b.length && b[after] == '-' && b[after + 1] == '-')) {
            int head = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), after);
            if (head < 0) break;
            String headers = new String(b, after, head - after, StandardCharsets.UTF_8);
            int start = head + 4, end = indexOf(b, next, start);
            // a delimiter is followed by CRLF or by the closing "--"
            while (end >= 0 && end + next.length + 1 < b.length
                    && !(b[end + next.length] == '\r' && b[end + next.length + 1] == '\n')
                    && !(b[end + next.length] == '-' && b[end + next.length + 1] == '-'))
                end = indexOf(b, next, end + 1);
            parts.add(new Part(param(headers, "name"), param(headers, "filename"),
                    Arrays.copyOfRange(b, start, end < 0 ? b.length : end)));
            after = end < 0 ? -1 : end + next.length;
        }
        return parts;
    }

    /** A parameter of the Content-Disposition header; the file name runs to the last quote. */
    private static String param(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) continue;
            for (int i = line.indexOf(key + "=\""); i >= 0; i = line.indexOf(key + "=\"", i + 1)) {
                char before = line.charAt(i - 1);
                if (before != ' ' && before != ';') continue;
                int start = i + key.length() + 2;
                int end = key.equals("filename") ? line.lastIndexOf('"') : line.indexOf('"', start);
                return end >= start ? line.substring(start, end) : null;
            }
        }
        return null;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ JSON and helpers

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Reply json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return new Reply(200, "application/json;charset=UTF-8", sb.toString().getBytes(StandardCharsets.US_ASCII), null);
    }

    private static Reply text(int status, String s) {
        return new Reply(status, "text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8), null);
    }

    /** Writes JSON; everything outside printable ASCII is escaped, so the output is pure ASCII. */
    static void write(StringBuilder sb, Object v) {
        if (v instanceof Map<?, ?> m) {
            sb.append('{');
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (sb.charAt(sb.length() - 1) != '{') sb.append(',');
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Collection<?> c) {
            sb.append('[');
            for (Object o : c) {
                if (sb.charAt(sb.length() - 1) != '[') sb.append(',');
                write(sb, o);
            }
            sb.append(']');
        } else if (v instanceof String s) {
            sb.append('"');
            for (char ch : s.toCharArray()) {
                if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
                else if (ch < 0x20 || ch > 0x7e) sb.append(String.format("\\u%04x", (int) ch));
                else sb.append(ch);
            }
            sb.append('"');
        } else {
            sb.append(v);       // numbers, booleans, null
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> parse(byte[] body) {
        Object o = new JsonReader(new String(body, StandardCharsets.UTF_8)).value();
        return o instanceof Map ? (Map<String, Object>) o : Map.of();
    }

    /** A small JSON reader: objects become maps, arrays lists, numbers Long or Double. */
    static final class JsonReader {
        final String s;
        int i;

        JsonReader(String s) { this.s = s; }

        Object value() {
            char c = next();
            if (c == '{' || c == '[') {
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                for (i++; next() != (c == '{' ? '}' : ']'); ) {
                    if (c == '[') l.add(value());
                    else { String k = (String) value(); next(); i++; m.put(k, value()); }   // key ':' value
                    if (next() == ',') i++;
                }
                i++;
                return c == '{' ? m : l;
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                for (i++; (c = s.charAt(i++)) != '"'; ) {
                    if (c == '\\') {
                        c = s.charAt(i++);
                        if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
                        else c = switch (c) { case 'n' -> '\n'; case 't' -> '\t'; case 'r' -> '\r'; case 'b' -> '\b'; case 'f' -> '\f'; default -> c; };
                    }
                    sb.append(c);
                }
                return sb.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String w = s.substring(start, i);
            return switch (w) {
                case "true" -> true;
                case "false" -> false;
                case "null" -> null;
                default -> w.matches("-?\\d+") ? (Object) Long.parseLong(w) : (Object) Double.parseDouble(w);
            };
        }

        /** Skips white space and returns the next character. */
        char next() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i);
        }
    }

    private static String str(Object o) { return o == null ? "" : String.valueOf(o); }

    private static int num(Object o, int dflt) {
        try { return o == null ? dflt : (int) Double.parseDouble(String.valueOf(o)); } catch (NumberFormatException e) { return dflt; }
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) { return o instanceof List ? (List<Object>) o : List.of(); }

    /** Percent-encoding as the client does it (spaces as %20). */
    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("*", "%2A").replace("~", "%7E").replace("+", "%20");
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }
}
