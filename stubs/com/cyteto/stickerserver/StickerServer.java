/*
 * Stands in for the sticker server that the app reaches at store.example, stickers.example and
 * static.stickers.example (the store list, a category's thumbnails, banners, category zips and the
 * packaged packs' images). It answers on 127.0.0.1 from the files beside it (folder "files"):
 * files/sticker/<pack>/<n>.png for the packaged packs, and files/store/<type>/<id>/ for each store
 * category (info.properties with name and price, banner.png, preview.png and its stickers), whose
 * flat zip it builds at start. The JVM's http.proxyHost/http.proxyPort point the app's requests
 * here, so its URLs stay as written.
 */
package com.cyteto.stickerserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StickerServer {
	private static final String FILES_URL = "http://static.stickers.example";
	private static final String ROOT = "stubs/com/cyteto/stickerserver/files";

	private final File mRoot;
	private final ServerSocket mSocket;
	/** "/store/<type>/<id>.zip" to the zip's bytes */
	private final Map<String, byte[]> mZips = new HashMap<String, byte[]>();

	/**
	 * Starts the server on a free loopback port and sends the JVM's http traffic to it.
	 */
	public static StickerServer start() throws IOException {
		StickerServer server = new StickerServer(new File(System.getProperty("user.dir"), ROOT));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.mSocket.getLocalPort()));
		return server;
	}

	private StickerServer(File root) throws IOException {
		mRoot = root;
		for (File type : listSorted(new File(root, "store"))) {
			for (File cate : listSorted(type)) {
				mZips.put("/store/" + type.getName() + "/" + cate.getName() + ".zip", zip(cate));
			}
		}
		mSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread("sticker-server") {
			@Override
			public void run() {
				while (!mSocket.isClosed()) {
					try {
						final Socket client = mSocket.accept();
						Thread worker = new Thread("sticker-server-request") {
							@Override
							public void run() {
								serve(client);
							}
						};
						worker.setDaemon(true);
						worker.start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Closes the port: requests are refused from then on, as with a server that is down. */
	public void stop() throws IOException {
		mSocket.close();
	}

	private void serve(Socket client) {
		try {
			InputStream in = client.getInputStream();
			String requestLine = readLine(in);
			int contentLength = 0;
			for (String header = readLine(in); header != null && header.length() > 0; header = readLine(in)) {
				int colon = header.indexOf(':');
				if (colon > 0 && header.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
					contentLength = Integer.parseInt(header.substring(colon + 1).trim());
				}
			}
			byte[] body = new byte[contentLength];
			for (int read = 0; read < contentLength; ) {
				int n = in.read(body, read, contentLength - read);
				if (n < 0) break;
				read += n;
			}
			// "METHOD target HTTP/1.1": the target is all between the first and the last space, as
			// the JVM sends a path's spaces unencoded.
			String method = requestLine.substring(0, requestLine.indexOf(' '));
			String target = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(' '));
			answer(client.getOutputStream(), method, path(target), new String(body, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				client.close();
			} catch (IOException ignored) {
			}
		}
	}

	private void answer(OutputStream out, String method, String path, String body) throws Exception {
		if ("POST".equals(method) && path.endsWith("/stickNew/getStickList.do")) {
			send(out, 200, "application/json", stickList(new JSONObject(body).optInt("type")).getBytes("UTF-8"));
		} else if ("POST".equals(method) && path.endsWith("/stickNew/getStickThumb.do")) {
			send(out, 200, "application/json", stickThumb(new JSONObject(body).getInt("stickId")).getBytes("UTF-8"));
		} else if ("GET".equals(method) && mZips.containsKey(path)) {
			send(out, 200, "application/zip", mZips.get(path));
		} else {
			File file = new File(mRoot, path);
			if ("GET".equals(method) && file.isFile()) {
				send(out, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream",
						Files.readAllBytes(file.toPath()));
			} else {
				send(out, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		}
	}

	/** The categories of one type, from files/store/<type>/. */
	private String stickList(int type) throws Exception {
		JSONArray list = new JSONArray();
		for (File cate : listSorted(new File(mRoot, "store/" + type))) {
			Properties info = new Properties();
			FileInputStream in = new FileInputStream(new File(cate, "info.properties"));
			info.load(in);
			in.close();
			String zipPath = "/store/" + type + "/" + cate.getName() + ".zip";
			byte[] zip = mZips.get(zipPath);
			JSONObject item = new JSONObject();
			item.put("id", Integer.parseInt(cate.getName()));
			item.put("name", info.getProperty("name"));
			item.put("price", info.getProperty("price"));
			item.put("url", FILES_URL + "/store/" + type + "/" + cate.getName() + "/banner.png");
			item.put("zipUrl", FILES_URL + zipPath);
			item.put("zipMd5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip))));
			item.put("size", zip.length);
			list.put(item);
		}
		return new JSONObject().put("status", 10000).put("list", list).toString();
	}

	/** The sticker images of a category, whatever its type. */
	private String stickThumb(int stickId) throws Exception {
		JSONArray list = new JSONArray();
		for (File type : listSorted(new File(mRoot, "store"))) {
			File cate = new File(type, String.valueOf(stickId));
			for (File file : listSorted(cate)) {
				if (isSticker(file)) {
					list.put(new JSONObject().put("url", FILES_URL + "/store/" + type.getName() + "/"
							+ cate.getName() + "/" + file.getName()));
				}
			}
		}
		return new JSONObject().put("status", 10000).put("list", list).toString();
	}

	private static boolean isSticker(File file) {
		return file.getName().endsWith(".png") && !file.getName().equals("banner.png")
				&& !file.getName().equals("preview.png");
	}

	/** A flat zip of the category's preview and stickers. */
	private static byte[] zip(File cate) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (File file : listSorted(cate)) {
			if (isSticker(file) || file.getName().equals("preview.png")) {
				zip.putNextEntry(new ZipEntry(file.getName()));
				zip.write(Files.readAllBytes(file.toPath()));
				zip.closeEntry();
			}
		}
		zip.close();
		return bytes.toByteArray();
	}

	private static File[] listSorted(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	/** The path of an absolute or origin-form target, decoded, without its query. */
	private static String path(String target) throws IOException {
		if (target.startsWith("http://")) {
			int slash = target.indexOf('/', "http://".length());
			target = slash < 0 ? "/" : target.substring(slash);
		}
		int query = target.indexOf('?');
		if (query >= 0) {
			target = target.substring(0, query);
		}
		return URLDecoder.decode(target.replace("+", "%2B"), "UTF-8");
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.write(c);
			}
		}
		return c == -1 && line.size() == 0 ? null : line.toString("ISO-8859-1");
	}

	private static void send(OutputStream out, int status, String type, byte[] body) throws IOException {
		String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes("ISO-8859-1"));
		out.write(body);
		out.flush();
	}
}
