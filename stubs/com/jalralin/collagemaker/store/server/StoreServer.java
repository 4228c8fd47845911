package com.jalralin.collagemaker.store.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the store server: an HTTP server on loopback that serves the catalog
 * (/catalog.json), each pack's icon (/icon/NAME.png) and each pack's archive (/pack/NAME.zip),
 * a zip of plain solid-colour PNGs. The app reads the server address from the setting
 * StoreDataManager.KEY_SERVER_URL. Run alone: java ... StoreServer [port].
 */
public class StoreServer {

    private static class Pack {
        String type;
        int activeType;
        int[] colors;
    }

    private final Map<String, Pack> mPacks = new LinkedHashMap<>();
    private final Map<String, Integer> mConfig = new LinkedHashMap<>();
    private HttpServer mServer;

    /** The packs a new server holds; activeType 0 is free, 1 unlocks by watching an ad. */
    public StoreServer() {
        addPack("bg", "bg_pastel", 0, 0xFFF8BBD0, 0xFFB3E5FC, 0xFFC8E6C9, 0xFFFFF9C4);
        addPack("bg", "bg_neon", 1, 0xFFFF00FF, 0xFF00FFFF, 0xFF39FF14);
        addPack("filter", "filter_warm", 1, 0xFFFFA040);
        addPack("filter", "filter_cool", 0, 0xFF4080FF);
        mConfig.put("unlockVideoTimeout", 10000);
        mConfig.put("unlockInterstitialTimeout", 4000);
    }

    public void addPack(String type, String packageName, int activeType, int... colors) {
        Pack pack = new Pack();
        pack.type = type;
        pack.activeType = activeType;
        pack.colors = colors;
        mPacks.put(packageName, pack);
    }

    /** Binds 127.0.0.1 on the given port (0: any free one) and starts serving. */
    public StoreServer start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
        return this;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        if (path.equals("/catalog.json")) {
            body = catalog().getBytes("UTF-8");
        } else if (path.startsWith("/icon/") && path.endsWith(".png")) {
            Pack pack = mPacks.get(path.substring(6, path.length() - 4));
            body = pack == null || pack.colors.length == 0 ? null : png(pack.colors[0]);
        } else if (path.startsWith("/pack/") && path.endsWith(".zip")) {
            Pack pack = mPacks.get(path.substring(6, path.length() - 4));
            body = pack == null ? null : zip(pack);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private String catalog() {
        StringBuilder sb = new StringBuilder("{\"config\":{");
        String sep = "";
        for (Map.Entry<String, Integer> e : mConfig.entrySet()) {
            sb.append(sep).append('"').append(e.getKey()).append("\":").append(e.getValue());
            sep = ",";
        }
        sb.append("},\"packs\":[");
        sep = "";
        for (Map.Entry<String, Pack> e : mPacks.entrySet()) {
            Pack p = e.getValue();
            sb.append(sep).append("{\"type\":\"").append(p.type)
                    .append("\",\"packageName\":\"").append(e.getKey())
                    .append("\",\"count\":").append(p.colors.length)
                    .append(",\"activeType\":").append(p.activeType)
                    .append(",\"iconURL\":\"").append(getUrl()).append("/icon/").append(e.getKey()).append(".png")
                    .append("\",\"packageURL\":\"").append(getUrl()).append("/pack/").append(e.getKey()).append(".zip\"}");
            sep = ",";
        }
        return sb.append("]}").toString();
    }

    private static byte[] zip(Pack pack) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < pack.colors.length; i++) {
                zip.putNextEntry(new ZipEntry((i + 1) + ".png"));
                zip.write(png(pack.colors[i]));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A 64x64 PNG of one ARGB colour. */
    static byte[] png(int color) throws IOException {
        int size = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                deflate.write(0);
                for (int x = 0; x < size; x++) {
                    deflate.write(new byte[]{(byte) (color >> 16), (byte) (color >> 8), (byte) color});
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] len = {(byte) (data.length >>> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length};
        out.write(len);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        out.write(type.getBytes("US-ASCII"));
        out.write(data);
        long checksum = crc.getValue();
        out.write(new byte[]{(byte) (checksum >>> 24), (byte) (checksum >> 16), (byte) (checksum >> 8), (byte) checksum});
    }

    public static void main(String[] args) throws IOException {
        StoreServer server = new StoreServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getUrl());
    }
}
