/*
 * Stand-in for the PC server that the app drives over Wi-Fi. The real PC program is no part of this
 * project; this one is written from the app's own calls alone (see the README). It does the real work
 * where this machine can (files, sizes, dates, transfers, its own task lists, desktop images) and,
 * where only a PC could act (pointer, keys, power, media keys, typing, VLC's window, opening a file),
 * prints one decoded line per command.
 *
 * Run: java stubs/pcserver/PcServer.java [--password P] [--udp 8888] [--tcp 9999]
 *      [--drive C=some/folder]... [--tasks a,b] [--processes x,y]
 */
package pcserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

public class PcServer {
    static final String[] POWER = {"", "shut down", "sleep", "log off", "hibernate", "restart", "abort shutdown"};
    static final String[] MEDIA = {"", "previous", "play/pause", "next", "volume up", "volume down", "stop", "mute"};
    static final String[] VLC_WINDOW = {"", "aspect ratio", "with a web command", "slower", "faster", "", "", "", "", "mute"};
    static final String[] VLC_APP = {"", "start", "close", "show"};

    final String password;
    final Map<String, File> drives = new LinkedHashMap<>();
    public final List<String> tasks, processes;
    /** Every decoded line printed, in order. */
    public final List<String> lines = Collections.synchronizedList(new ArrayList<>());
    final DatagramSocket udp;
    final ServerSocket tcp;
    final LinkedBlockingQueue<Socket> connections = new LinkedBlockingQueue<>();
    final SimpleDateFormat dates = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    public PcServer(String password, int udpPort, int tcpPort, Map<String, File> driveFolders,
                    List<String> tasks, List<String> processes) throws IOException {
        this.password = password;
        driveFolders.forEach((letter, folder) -> drives.put(letter.toUpperCase() + ":", folder.getAbsoluteFile()));
        this.tasks = Collections.synchronizedList(new ArrayList<>(tasks));
        this.processes = Collections.synchronizedList(new ArrayList<>(processes));
        udp = new DatagramSocket(udpPort, InetAddress.getLoopbackAddress());
        tcp = new ServerSocket(tcpPort, 5, InetAddress.getLoopbackAddress());
        daemon(this::receiveCommands);
        daemon(this::acceptConnections);
    }

    public int udpPort() { return udp.getLocalPort(); }
    public int tcpPort() { return tcp.getLocalPort(); }

    public void close() throws IOException {
        udp.close();
        tcp.close();
    }

    public static void main(String[] args) throws Exception {
        String password = "";
        int udpPort = 8888, tcpPort = 9999;
        Map<String, File> drives = new LinkedHashMap<>();
        List<String> tasks = new ArrayList<>(), processes = new ArrayList<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            String value = args[i + 1];
            switch (args[i]) {
                case "--password": password = value; break;
                case "--udp": udpPort = Integer.parseInt(value); break;
                case "--tcp": tcpPort = Integer.parseInt(value); break;
                case "--drive": drives.put(value.substring(0, value.indexOf('=')), new File(value.substring(value.indexOf('=') + 1))); break;
                case "--tasks": tasks = Arrays.asList(value.split(",")); break;
                case "--processes": processes = Arrays.asList(value.split(",")); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        PcServer server = new PcServer(password, udpPort, tcpPort, drives, tasks, processes);
        System.out.println("PC server stand-in on 127.0.0.1, UDP " + server.udpPort() + ", TCP " + server.tcpPort());
        Thread.currentThread().join();
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    void print(String line) {
        lines.add(line);
        System.out.println(line);
    }

    void acceptConnections() {
        try {
            while (true) connections.add(tcp.accept());
        } catch (IOException closed) {
        }
    }

    void receiveCommands() {
        byte[] buf = new byte[65536];
        while (!udp.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(p);
                handle(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8), p);
            } catch (Exception e) {
                if (!udp.isClosed()) print("error " + e);
            }
        }
    }

    void reply(DatagramPacket to, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        udp.send(new DatagramPacket(b, b.length, to.getAddress(), to.getPort()));
    }

    void handle(String message, DatagramPacket from) throws Exception {
        int d = message.indexOf('$');
        if (d < 0) return;
        String command = message.substring(d + 1);
        if (!message.substring(0, d).equals(password)) {
            if (command.equals("cc")) reply(from, "0");
            return;
        }
        String[] f = command.split("\\$", -1);
        switch (f[0]) {
            case "cc": reply(from, "1"); break;
            case "scroll": print("scroll " + f[1]); break;
            case "key": {
                String flags = f[1].substring(0, 4);
                print("key shift=" + flags.charAt(0) + " ctrl=" + flags.charAt(1) + " win=" + flags.charAt(2)
                        + " alt=" + flags.charAt(3) + " " + f[1].substring(5));
                break;
            }
            case "b": board(f[1].charAt(0) - '0', command.substring(4), from); break;
            case "a": {
                File file = file(f[1]);
                reply(from, f[1].endsWith(":\\") && file.isDirectory() ? "1" : file.isDirectory() ? "2" : "3");
                break;
            }
            case "fo": reply(from, listing(command.substring(3))); break;
            case "d": send(out -> frames(out, Integer.parseInt(f[1]), Integer.parseInt(f[2]))); break;
            case "v": vlcAndTasks(f, command, from); break;
            default: {
                int star = f[1].indexOf('*');
                print("pointer dx=" + f[0] + " dy=" + f[1].substring(0, star) + " click=" + f[1].substring(star + 1));
            }
        }
    }

    void board(int n, String arg, DatagramPacket from) throws Exception {
        switch (n) {
            case 1: {
                File file = file(arg);
                try (var walk = Files.walk(file.toPath())) {
                    walk.sorted(Collections.reverseOrder()).forEach(p -> p.toFile().delete());
                }
                print("delete " + arg);
                break;
            }
            case 2: {
                String[] names = arg.split("\n");
                print("rename " + names[0] + " to " + names[1] + " " + file(names[0]).renameTo(file(names[1])));
                break;
            }
            case 3:
            case 4: {
                File file = file(arg);
                BasicFileAttributes a = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
                reply(from, dates.format(new Date(a.creationTime().toMillis())) + "$"
                        + dates.format(new Date(a.lastModifiedTime().toMillis())) + "$" + (n == 4 ? a.size() + "$" : ""));
                break;
            }
            case 5: {
                File file = file(arg);
                send(out -> {
                    out.write(Long.toString(file.length()).getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    Thread.sleep(300);
                    Files.copy(file.toPath(), out);
                });
                print("download " + arg);
                break;
            }
            case 6: print("power " + arg + " " + POWER[Integer.parseInt(arg)]); break;
            case 7: print("media " + arg + " " + MEDIA[Integer.parseInt(arg)]); break;
            case 8: print("type " + arg); break;
            default: print("unknown b$" + n);
        }
    }

    void vlcAndTasks(String[] f, String command, DatagramPacket from) throws IOException {
        switch (f[1]) {
            case "2": print("vlc window " + f[2] + " " + VLC_WINDOW[Integer.parseInt(f[2])]); break;
            case "3": print("vlc " + f[2] + " " + VLC_APP[Integer.parseInt(f[2])]); break;
            case "4": reply(from, joinLines(tasks)); break;
            case "5": reply(from, joinLines(processes)); break;
            case "6": print("switch to " + command.substring(4)); break;
            case "7": {
                String name = command.substring(6);
                if (f[2].equals("0")) tasks.remove(name);
                else processes.remove(name.replaceFirst("\\.exe$", ""));
                print("end " + (f[2].equals("0") ? "task " : "process ") + name);
                break;
            }
            default: print("unknown v$" + f[1]);
        }
    }

    static String joinLines(List<String> names) {
        StringBuilder s = new StringBuilder();
        synchronized (names) {
            for (String n : names) s.append(n).append('\n');
        }
        return s.toString();
    }

    /** The folder or file that a Windows path names, never outside the drive folders. */
    File file(String path) throws IOException {
        int colon = path.indexOf(':');
        File root = colon < 0 ? null : drives.get(path.substring(0, colon + 1).toUpperCase());
        if (root == null) throw new IOException("no such drive: " + path);
        File file = new File(root, path.substring(colon + 1).replace('\\', '/')).getCanonicalFile();
        if (!file.toPath().startsWith(root.getCanonicalFile().toPath())) throw new IOException("outside the drives: " + path);
        return file;
    }

    String listing(String path) {
        StringBuilder s = new StringBuilder();
        if (path.equals("\\")) {
            s.append(drives.size()).append('$');
            drives.forEach((letter, folder) -> s.append(folder.getTotalSpace()).append('\n')
                    .append(folder.getUsableSpace()).append('\n').append(letter).append("\\\n"));
            return s.toString();
        }
        File dir;
        try {
            dir = file(path);
        } catch (IOException e) {
            return "-1$";
        }
        if (dir.isFile()) {
            print("open " + path);
            return "-2$";
        }
        File[] entries = dir.listFiles();
        if (entries == null) return "-1$";
        Arrays.sort(entries);
        s.append(entries.length).append('$');
        String prefix = path.endsWith("\\") ? path : path + "\\";
        for (File e : entries) {
            if (e.isDirectory()) s.append("1\n").append(dates.format(new Date(e.lastModified())));
            else s.append("0\n").append(e.length());
            s.append('\n').append(prefix).append(e.getName()).append('\n');
        }
        return s.toString();
    }

    interface Transfer {
        void run(OutputStream out) throws Exception;
    }

    /** Runs a transfer on the TCP connection that the app opened before its command. */
    void send(Transfer transfer) throws InterruptedException {
        Socket socket = connections.poll(5, TimeUnit.SECONDS);
        if (socket == null) {
            print("error no TCP connection");
            return;
        }
        daemon(() -> {
            try (socket) {
                transfer.run(socket.getOutputStream());
            } catch (Exception closedByTheApp) {
            }
        });
    }

    /** Desktop frames at the size asked, each a solid colour of its own with its number, until the app closes. */
    void frames(OutputStream out, int width, int height) throws Exception {
        for (int n = 1; ; n++) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor((n % 12) / 12f, 0.5f, 0.9f));
            g.fillRect(0, 0, width, height);
            g.setColor(Color.BLACK);
            g.drawString("frame " + n, 10, 20);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            byte[] header = new byte[1024];
            Arrays.fill(header, (byte) ' ');
            byte[] size = Integer.toString(png.size()).getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(size, 0, header, 0, size.length);
            out.write(header);
            out.flush();
            Thread.sleep(100);
            png.writeTo(out);
            out.flush();
            print("desktop frame " + n + " " + width + "x" + height);
            Thread.sleep(400);
        }
    }
}
