/*
 * Stand-in for the Wi-Fi 360 camera, the device the app drives. It is not the device: it keeps a
 * card folder of real files and a few real settings, and answers the app's two protocols from that
 * state, so that the app's code can run against it in tests and in a start example.
 *
 * Ly camera: HTTP on port 80, commands as GET /?custom=1&cmd=N&par=..&str=.., answered with an XML
 * document (<Function> holding <Cmd>, <Status> and, where a command has one, <Value> or
 * <String>); the card's files as GET /CARDV/PHOTO/<name> and /CARDV/MOVIE/<name>.
 * Amb camera: TCP port 7878, one JSON object a message each way, every reply holding rval and
 * msg_id; the card's files over HTTP port 80 as GET /DCIM/100MEDIA/<name>.
 * Plain Java (java.net sockets, javax.imageio, Gson), no Android types.
 */
package standin.camera;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class CameraStandIn implements Closeable {

    public static final int HTTP_PORT = 80;
    public static final int AMB_PORT = 7878;

    /** Ly Status: done. */
    public static final int LY_OK = 0;
    /** Ly Status: no such command. */
    public static final int LY_UNKNOWN_CMD = -1;
    /** Ly Status: par or str missing or not allowed. */
    public static final int LY_BAD_PARAMETER = -2;
    /**
     * Ly Status: not possible now, e.g. stop while not recording, format while recording, or no
     * such file to delete.
     */
    public static final int LY_NOT_NOW = -3;

    /** Amb rval codes, the values the app's AmbProtocol.AmbCommand names. */
    public static final int AMB_OK = 0;
    public static final int AMB_UNKNOWN_MSG = -1;
    public static final int AMB_JSON_SYNTAX = -9;
    public static final int AMB_INVALID_OPTION_VALUE = -13;
    public static final int AMB_INVALID_TYPE = -14;
    public static final int AMB_INVALID_PATH = -26;

    /** The Ly setting commands that take a par; a fresh or reset camera holds "0" for each. */
    public static final List<String> LY_SETTING_CMDS = Collections.unmodifiableList(Arrays.asList(
            "1002", "2002", "2003", "2004", "2005", "2008",
            "8002", "8003", "8004", "8005", "8007", "8008", "8009", "8010", "8012", "8013",
            "8014", "8015", "8016", "8017", "8018", "8019", "8021", "8022", "8023", "8024",
            "8025", "8026", "2028"));

    /** Where the Amb camera says its card is mounted; delete paths start with it. */
    public static final String AMB_CARD_MOUNT = "/tmp/fuse_d/";

    /** Ly: setting command -> value. Amb: setting type -> value. */
    public final Map<String, String> settings = new ConcurrentHashMap<String, String>();
    /** Amb: setting type -> the values it may take (answer of msg 9). Unused by Ly. */
    public final Map<String, List<String>> options = new ConcurrentHashMap<String, List<String>>();
    /** Ly battery level code, 0 (full) to 5 (charging). */
    public volatile int battery = 0;
    /** Start of the running recording in epoch millis, 0 when not recording. */
    public volatile long recordingSince = 0;
    /** A powered-off camera closes every connection and request unanswered. */
    public volatile boolean poweredOff = false;
    /** The Wi-Fi name and password in use (Ly 3003 and 3004 take effect with 3021). */
    public volatile String wifiName = "Camera360";
    public volatile String wifiPassword = "12345678";
    /** Last date and time the app set: Ly 3005/3006 as sent, Amb camera_clock split in two. */
    public volatile String date = "";
    public volatile String time = "";
    /** Ly: the 3012 String. Amb: the api_ver of msg 11. */
    public volatile String version = "1.0.0";

    private final boolean ly;
    private final File card;
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private final List<ServerSocket> servers = new ArrayList<ServerSocket>();
    private final List<Thread> acceptors = new ArrayList<Thread>();
    private final Set<Socket> connections = Collections.newSetFromMap(new ConcurrentHashMap<Socket, Boolean>());
    private final AtomicInteger sessionCount = new AtomicInteger();
    private String pendingWifiName;
    private String pendingWifiPassword;

    private CameraStandIn(boolean ly, File card) {
        this.ly = ly;
        this.card = card;
        if (ly) {
            resetLySettings();
        }
    }

    /**
     * Starts a Ly camera on HTTP port 80 of ip, with its card in the folder card (created if
     * missing). Files already there are kept.
     */
    public static CameraStandIn startLy(String ip, File card) throws IOException {
        CameraStandIn camera = new CameraStandIn(true, card);
        camera.makeCardFolders();
        camera.listen(ip, HTTP_PORT, false);
        return camera;
    }

    /**
     * Starts an Amb camera on TCP port 7878 and HTTP port 80 of ip, with its card in the folder
     * card (created if missing). Its settings and options start empty.
     */
    public static CameraStandIn startAmb(String ip, File card) throws IOException {
        CameraStandIn camera = new CameraStandIn(false, card);
        camera.makeCardFolders();
        try {
            camera.listen(ip, AMB_PORT, true);
            camera.listen(ip, HTTP_PORT, false);
        } catch (IOException e) {
            camera.close();
            throw e;
        }
        return camera;
    }

    public File card() {
        return card;
    }

    /**
     * Every command as received, oldest first: Ly the decoded query without custom=1, e.g.
     * "cmd=2001&par=1"; Amb the JSON text. File downloads are not listed. A test may clear it.
     */
    public List<String> requests() {
        return requests;
    }

    /**
     * Stops listening and drops every connection; the ports are free when this returns.
     */
    @Override
    public void close() {
        synchronized (servers) {
            for (ServerSocket server : servers) {
                closeQuietly(server);
            }
            servers.clear();
        }
        for (Socket s : connections) {
            closeQuietly(s);
        }
        for (Thread t : acceptors) {
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    // ---------------------------------------------------------------- sockets

    private void listen(String ip, int port, final boolean amb) throws IOException {
        final ServerSocket server = new ServerSocket();
        try {
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getByName(ip), port));
        } catch (IOException e) {
            server.close();
            throw e;
        }
        synchronized (servers) {
            servers.add(server);
        }
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    final Socket socket;
                    try {
                        socket = server.accept();
                    } catch (IOException e) {
                        return;
                    }
                    connections.add(socket);
                    Thread worker = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (!poweredOff) {
                                    socket.setTcpNoDelay(true);
                                    if (amb) {
                                        serveAmb(socket);
                                    } else {
                                        serveHttp(socket);
                                    }
                                }
                            } catch (IOException e) {
                                // The peer went away; nothing to answer.
                            } finally {
                                closeQuietly(socket);
                                connections.remove(socket);
                            }
                        }
                    }, "camera-standin-conn");
                    worker.setDaemon(true);
                    worker.start();
                }
            }
        }, "camera-standin-" + ip + ":" + port);
        acceptor.setDaemon(true);
        acceptors.add(acceptor);
        acceptor.start();
    }

    private static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            // already closed
        }
    }

    // ---------------------------------------------------------------- HTTP

    /**
     * One request a connection. The request target is everything between the method and the
     * protocol name, so a query the client did not encode (a space in a Wi-Fi name) still arrives
     * whole.
     */
    private void serveHttp(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String requestLine = readLine(in);
        if (requestLine == null) {
            return;
        }
        String line;
        do {
            line = readLine(in);
        } while (line != null && line.length() > 0);

        OutputStream out = socket.getOutputStream();
        int first = requestLine.indexOf(' ');
        int last = requestLine.lastIndexOf(' ');
        if (first < 0 || last <= first || !requestLine.substring(last + 1).startsWith("HTTP/")) {
            respond(out, 400, "Bad Request", "text/plain", new byte[0], null);
            return;
        }
        String method = requestLine.substring(0, first);
        String target = requestLine.substring(first + 1, last).trim();
        int q = target.indexOf('?');
        // In a path "+" is itself, not a space.
        String path = decode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B"));
        String query = q < 0 ? "" : target.substring(q + 1);
        if (!"GET".equals(method)) {
            respond(out, 405, "Method Not Allowed", "text/plain", new byte[0], null);
            return;
        }
        String cardPrefix = ly ? "/CARDV/" : "/DCIM/";
        if (path.startsWith(cardPrefix)) {
            File file = cardFile(path);
            if (file == null || !file.isFile()) {
                respond(out, 404, "Not Found", "text/plain", new byte[0], null);
            } else {
                respond(out, 200, "OK", contentType(file.getName()), null, file);
            }
            return;
        }
        if (ly && ("/".equals(path) || "".equals(path))) {
            Map<String, String> params = parseQuery(query);
            if (params.containsKey("cmd")) {
                StringBuilder received = new StringBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (!"custom".equals(e.getKey())) {
                        received.append(received.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                    }
                }
                requests.add(received.toString());
                String xml = lyCommand(params.get("cmd"), params.get("par"), params.get("str"));
                respond(out, 200, "OK", "text/xml; charset=UTF-8", xml.getBytes("UTF-8"), null);
                return;
            }
        }
        respond(out, 404, "Not Found", "text/plain", new byte[0], null);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("UTF-8");
    }

    /** Sends body, or else the bytes of file, with its Content-Length; then the connection ends. */
    private static void respond(OutputStream out, int code, String reason, String type, byte[] body, File file)
            throws IOException {
        long length = body != null ? body.length : file.length();
        String head = "HTTP/1.1 " + code + " " + reason + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes("ISO-8859-1"));
        if (body != null) {
            out.write(body);
        } else {
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
        }
        out.flush();
    }

    private static String contentType(String name) {
        String n = name.toUpperCase();
        if (n.endsWith(".JPG") || n.endsWith(".JPEG")) {
            return "image/jpeg";
        } else if (n.endsWith(".MP4")) {
            return "video/mp4";
        } else if (n.endsWith(".MOV")) {
            return "video/quicktime";
        }
        return "application/octet-stream";
    }

    /** The query's pairs in order, each value URL-decoded (a value that is not valid %-text is kept as is). */
    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- card

    private void makeCardFolders() {
        if (ly) {
            new File(card, "CARDV/PHOTO").mkdirs();
            new File(card, "CARDV/MOVIE").mkdirs();
        } else {
            new File(card, "DCIM/100MEDIA").mkdirs();
        }
    }

    /** The card file at a card-relative path like /CARDV/PHOTO/a.JPG, or null if it leaves the card. */
    private File cardFile(String relative) {
        try {
            File root = card.getCanonicalFile();
            File file = new File(root, relative.replace('\\', '/')).getCanonicalFile();
            return file.getPath().startsWith(root.getPath() + File.separator) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    private void formatCard() {
        File[] children = card.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        makeCardFolders();
    }

    private static void deleteTree(File file) {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** A new file name in folder from the current time, e.g. 2024_0131_120000_001.JPG. */
    private static File newCardFile(File folder, long when, String extension) {
        String stamp = new SimpleDateFormat("yyyy_MMdd_HHmmss").format(new Date(when));
        for (int i = 1; ; i++) {
            File file = new File(folder, String.format("%s_%03d.%s", stamp, i, extension));
            if (!file.exists()) {
                return file;
            }
        }
    }

    private File capturePhoto() throws IOException {
        File folder = new File(card, "CARDV/PHOTO");
        folder.mkdirs();
        File file = newCardFile(folder, System.currentTimeMillis(), "JPG");
        // A small 2:1 picture, the shape of a 360 photo, shaded by the time so photos differ.
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color((int) (System.nanoTime() & 0xFFFFFF)));
        g.fillRect(0, 0, 64, 32);
        g.setColor(Color.WHITE);
        g.fillRect(0, 14, 64, 4);
        g.dispose();
        if (!ImageIO.write(image, "jpg", file)) {
            throw new IOException("no JPEG writer");
        }
        return file;
    }

    private File stopRecording() throws IOException {
        long since = recordingSince;
        recordingSince = 0;
        File folder = new File(card, "CARDV/MOVIE");
        folder.mkdirs();
        File file = newCardFile(folder, since, "MOV");
        long seconds = Math.max(0, (System.currentTimeMillis() - since) / 1000);
        // Only a QuickTime file-type box and the length of the take: no real video.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(new byte[] {0, 0, 0, 20, 'f', 't', 'y', 'p', 'q', 't', ' ', ' ', 0, 0, 0, 0, 'q', 't', ' ', ' '});
            out.write(("seconds=" + seconds + "\n").getBytes("US-ASCII"));
        } finally {
            out.close();
        }
        return file;
    }

    // ---------------------------------------------------------------- Ly commands

    private void resetLySettings() {
        settings.clear();
        for (String cmd : LY_SETTING_CMDS) {
            settings.put(cmd, "0");
        }
    }

    private int recordingSeconds() {
        long since = recordingSince;
        return since == 0 ? 0 : (int) Math.max(0, (System.currentTimeMillis() - since) / 1000);
    }

    private synchronized String lyCommand(String cmd, String par, String str) {
        StringBuilder extra = new StringBuilder();
        int status = LY_OK;
        try {
            if ("3001".equals(cmd)) {
                // Mode change: 0 photo, 1 movie, 2 playback, 3 file list.
                if (par == null || !par.matches("[0-3]")) {
                    status = LY_BAD_PARAMETER;
                }
            } else if ("1001".equals(cmd)) {
                File photo = capturePhoto();
                extra.append(fileXml(photo));
            } else if ("2001".equals(cmd)) {
                if ("1".equals(par)) {
                    if (recordingSince != 0) {
                        status = LY_NOT_NOW;
                    } else {
                        recordingSince = System.currentTimeMillis();
                    }
                } else if ("0".equals(par)) {
                    if (recordingSince == 0) {
                        status = LY_NOT_NOW;
                    } else {
                        extra.append(fileXml(stopRecording()));
                    }
                } else {
                    status = LY_BAD_PARAMETER;
                }
            } else if ("2016".equals(cmd)) {
                extra.append("<Value>").append(recordingSeconds()).append("</Value>\n");
            } else if ("3019".equals(cmd)) {
                extra.append("<Value>").append(battery).append("</Value>\n");
            } else if ("3012".equals(cmd)) {
                extra.append("<String>").append(escape(version)).append("</String>\n");
            } else if ("3014".equals(cmd)) {
                // Each setting as a Cmd followed by its Status, in command order.
                for (Map.Entry<String, String> e : new TreeMap<String, String>(settings).entrySet()) {
                    extra.append("<Cmd>").append(escape(e.getKey())).append("</Cmd>\n")
                            .append("<Status>").append(escape(e.getValue())).append("</Status>\n");
                }
            } else if ("3005".equals(cmd) || "3006".equals(cmd)) {
                if (str == null || str.length() == 0) {
                    status = LY_BAD_PARAMETER;
                } else if ("3005".equals(cmd)) {
                    date = str;
                } else {
                    time = str;
                }
            } else if ("3003".equals(cmd) || "3004".equals(cmd)) {
                if (str == null || str.length() == 0) {
                    status = LY_BAD_PARAMETER;
                } else if ("3003".equals(cmd)) {
                    pendingWifiName = str;
                } else {
                    pendingWifiPassword = str;
                }
            } else if ("3021".equals(cmd)) {
                // Applies the name and password sent before; one not sent stays as it was.
                if (pendingWifiName != null) {
                    wifiName = pendingWifiName;
                }
                if (pendingWifiPassword != null) {
                    wifiPassword = pendingWifiPassword;
                }
                pendingWifiName = null;
                pendingWifiPassword = null;
            } else if ("3011".equals(cmd)) {
                resetLySettings();
            } else if ("3010".equals(cmd)) {
                if (recordingSince != 0) {
                    status = LY_NOT_NOW;
                } else {
                    formatCard();
                }
            } else if ("3007".equals(cmd)) {
                if (recordingSince != 0) {
                    stopRecording();
                }
                // This reply still goes out; later connections are closed unanswered.
                poweredOff = true;
            } else if ("3015".equals(cmd)) {
                extra.append("<LIST>\n");
                for (File file : lyCardFiles()) {
                    extra.append(fileXml(file));
                }
                extra.append("</LIST>\n");
            } else if ("4003".equals(cmd)) {
                File file = lyPathToFile(str);
                if (file == null) {
                    status = LY_BAD_PARAMETER;
                } else if (!file.isFile() || !file.delete()) {
                    status = LY_NOT_NOW;
                }
            } else if (cmd != null && settings.containsKey(cmd)) {
                // A setting: with par it is stored, without par its value is read.
                if (par == null || par.length() == 0) {
                    extra.append("<Value>").append(escape(settings.get(cmd))).append("</Value>\n");
                } else {
                    settings.put(cmd, par);
                }
            } else {
                status = LY_UNKNOWN_CMD;
            }
        } catch (IOException e) {
            status = LY_NOT_NOW;
            extra.setLength(0);
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n"
                + "<Cmd>" + escape(cmd == null ? "" : cmd) + "</Cmd>\n"
                + "<Status>" + status + "</Status>\n"
                + extra
                + "</Function>\n";
    }

    /** The photos and movies on the Ly card, oldest first. */
    private List<File> lyCardFiles() {
        List<File> files = new ArrayList<File>();
        for (String folder : new String[] {"CARDV/PHOTO", "CARDV/MOVIE"}) {
            File[] children = new File(card, folder).listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isFile()) {
                        files.add(child);
                    }
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byTime = Long.compare(a.lastModified(), b.lastModified());
                return byTime != 0 ? byTime : a.getName().compareTo(b.getName());
            }
        });
        return files;
    }

    /** A card file as the camera names it: A:\CARDV\PHOTO\a.JPG. */
    private String lyPath(File file) {
        String root = card.getAbsoluteFile().getPath();
        String relative = file.getAbsoluteFile().getPath().substring(root.length());
        return "A:" + relative.replace(File.separatorChar, '\\');
    }

    /** The card file for a path like A:\CARDV\PHOTO\a.JPG, or null when it is not a card path. */
    private File lyPathToFile(String path) {
        if (path == null || !path.matches("(?i)[a-z]:\\\\.+")) {
            return null;
        }
        return cardFile(path.substring(2));
    }

    private String fileXml(File file) {
        long modified = file.lastModified();
        return "<File>\n"
                + "<NAME>" + escape(file.getName()) + "</NAME>\n"
                + "<FPATH>" + escape(lyPath(file)) + "</FPATH>\n"
                + "<SIZE>" + file.length() + "</SIZE>\n"
                + "<TIMECODE>" + (modified / 1000) + "</TIMECODE>\n"
                + "<TIME>" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(modified)) + "</TIME>\n"
                + "<ATTR>32</ATTR>\n"
                + "</File>\n";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- Amb messages

    /**
     * Cuts the byte stream into JSON objects by their braces, so messages that arrive together or
     * in pieces are still answered one by one, each reply in one write.
     */
    private void serveAmb(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        int depth = 0;
        boolean inString = false;
        boolean escaped = false;
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            for (int i = 0; i < n; i++) {
                byte b = buf[i];
                if (depth == 0) {
                    if (b == '{') {
                        message.reset();
                        message.write(b);
                        depth = 1;
                    }
                    continue;
                }
                message.write(b);
                if (inString) {
                    if (escaped) {
                        escaped = false;
                    } else if (b == '\\') {
                        escaped = true;
                    } else if (b == '"') {
                        inString = false;
                    }
                } else if (b == '"') {
                    inString = true;
                } else if (b == '{') {
                    depth++;
                } else if (b == '}' && --depth == 0) {
                    if (poweredOff) {
                        return;
                    }
                    String text = message.toString("UTF-8");
                    requests.add(text);
                    out.write(ambMessage(text).getBytes("UTF-8"));
                    out.flush();
                }
            }
        }
    }

    private synchronized String ambMessage(String text) {
        JsonObject reply = new JsonObject();
        JsonObject m;
        try {
            m = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            reply.addProperty("rval", AMB_JSON_SYNTAX);
            reply.addProperty("msg_id", 0);
            return reply.toString();
        }
        int msgId;
        try {
            msgId = m.get("msg_id").getAsInt();
        } catch (RuntimeException e) {
            msgId = 0;
        }
        String type = text(m, "type");
        String param = text(m, "param");
        int rval = AMB_OK;
        reply.addProperty("rval", rval);
        reply.addProperty("msg_id", msgId);
        switch (msgId) {
            case 257: // start session: the token for later messages
                reply.addProperty("param", sessionCount.incrementAndGet());
                break;
            case 258: // stop session
                break;
            case 11: // device info
                reply.addProperty("api_ver", version);
                break;
            case 3: { // all current settings, one object per setting
                JsonArray all = new JsonArray();
                for (Map.Entry<String, String> e : new TreeMap<String, String>(settings).entrySet()) {
                    JsonObject one = new JsonObject();
                    one.addProperty(e.getKey(), e.getValue());
                    all.add(one);
                }
                reply.add("param", all);
                break;
            }
            case 9: { // the options of the type named in param
                List<String> list = param == null ? null : options.get(param);
                if (list == null) {
                    rval = AMB_INVALID_TYPE;
                } else {
                    JsonArray array = new JsonArray();
                    for (String option : list) {
                        array.add(option);
                    }
                    reply.addProperty("param", param);
                    reply.add("options", array);
                }
                break;
            }
            case 2: // set type to param
                rval = ambSet(type, param);
                if (type != null) {
                    reply.addProperty("type", type);
                }
                break;
            case 4: // format
                formatCard();
                break;
            case 1281: { // delete the file at the card path in param
                File file = null;
                if (param != null && param.startsWith(AMB_CARD_MOUNT)) {
                    File candidate = cardFile(param.substring(AMB_CARD_MOUNT.length() - 1));
                    if (candidate != null && candidate.getParentFile().equals(cardFile("/DCIM/100MEDIA"))) {
                        file = candidate;
                    }
                }
                if (file == null || !file.isFile() || !file.delete()) {
                    rval = AMB_INVALID_PATH;
                }
                break;
            }
            default:
                rval = AMB_UNKNOWN_MSG;
        }
        reply.addProperty("rval", rval);
        return reply.toString();
    }

    /**
     * camera_clock ("yyyy-MM-dd HH:mm:ss") is always taken and also sets date and time. Another
     * type must be a known setting or have options; with options, the value must be one of them.
     */
    private int ambSet(String type, String value) {
        if (type == null || value == null) {
            return type == null ? AMB_INVALID_TYPE : AMB_INVALID_OPTION_VALUE;
        }
        if ("camera_clock".equals(type)) {
            String[] parts = value.trim().split(" ");
            if (parts.length != 2) {
                return AMB_INVALID_OPTION_VALUE;
            }
            date = parts[0];
            time = parts[1];
        } else {
            List<String> list = options.get(type);
            if (list == null && !settings.containsKey(type)) {
                return AMB_INVALID_TYPE;
            }
            if (list != null && !list.isEmpty() && !list.contains(value)) {
                return AMB_INVALID_OPTION_VALUE;
            }
        }
        settings.put(type, value);
        return AMB_OK;
    }

    /** A field as text (numbers too), or null when it is missing or JSON null. */
    private static String text(JsonObject m, String key) {
        JsonElement e = m.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
