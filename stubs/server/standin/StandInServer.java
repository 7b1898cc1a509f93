// Stand-in server for the app (NOT the real server). The app reaches it through the JVM proxy setting
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18080): every request arrives with its absolute URL and is
// dispatched on the path. State (seed.json) answers the JSON calls; Files serves the downloads.
//
// Run alone (from the project folder; the README gives the Maven way):
//   javac -cp <gson.jar> -d /tmp/srv stubs/server/standin/*.java && java -cp /tmp/srv:<gson.jar> standin.StandInServer
// Properties: standin.port (18080), standin.seed (stubs/server/seed.json), standin.log (false).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

	private static StandInServer instance;
	private static State state;

	private final HttpServer http;
	private final ServerSocket front;
	private final Thread accept;
	private final Map<String, Function<Request, Object>> routes = new HashMap<String, Function<Request, Object>>();

	private StandInServer(int port) throws IOException {
		// :8001 account, class, address book, class ring, resources, feedback, notes, teacher
		route("/public/teacherLogin", r -> state.login(r));
		route("/userblock/registUserInfo", r -> state.register(r));
		route("/public/registerinfo", r -> state.registerOld(r));
		route("/lzgetregcode/sendcode", r -> state.sendCode(r));
		route("/public/checkaccount", r -> state.checkAccount(r));
		route("/public/changepwd", r -> state.changePwd(r));
		route("/public/newBindClass", r -> state.bindClass(r));
		route("/userblock/createClass", r -> state.createClass(r));
		route("/userblock/getAreaCodes", r -> state.areaCodes(r));
		route("/userblock/saveNewUserInfo", r -> state.saveUserInfo(r));
		route("/userblock/saveHeadPhoto", r -> state.saveHeadPhoto(r));
		route("/public/newGetAddressBook", r -> state.addressBook(r));
		route("/public/saveAdressBook", r -> state.saveAddressBook(r));
		route("/resources/getResourcesPushInfo", r -> state.pushList(r));
		route("/resources/getTeacherResourcesInfo", r -> state.teacherPushes(r));
		route("/resources/saveFinished", r -> state.saveFinished(r));
		route("/resclt/saveresource", r -> state.collect(r, true));
		route("/resclt/cancleresource", r -> state.collect(r, false));
		route("/resclt/getresource", r -> state.collections(r));
		route("/teacher/getMyResource", r -> state.myResources(r));
		route("/teacher/saveTeacherPublish", r -> state.publish(r));
		route("/teacher/teacherFeedBack", r -> state.teacherReply(r));
		route("/feedback/saveStudentFeedback", r -> state.saveFeedback(r));
		route("/feedback/getStudentFeedbackInfo", r -> state.feedbackList(r));
		route("/feedback/getFeedbackInfoByTeacher", r -> state.teacherFeedbackList(r));
		route("/notes/saveNotes", r -> state.saveNotes(r));
		route("/notes/getNotes", r -> state.getNotes(r));
		route("/classMessage/getClassMessageInfo", r -> state.ringList(r));
		route("/classMessage/saveClassMessageInfo", r -> state.ringSave(r));
		route("/review/saveReview", r -> state.review(r));
		route("/userpraise/addpraise", r -> state.praise(r));
		// :8000 documents
		route("/newinter/reslist", r -> state.docCourses(r));
		route("/newinter/getres", r -> state.docs(r));
		route("/resource/getCources", r -> state.classDocCourses(r));
		route("/resource/getClassRes", r -> state.classDocs(r));
		// other hosts
		route("/CourseWare/Android_Interface/GetGradeVersion.ashx", r -> state.gradeVersion(r));
		route("/ecp/apk/gcv", r -> state.ecpFilter(r));
		route("/rrt/sphone/ashx/GetResList.ashx", r -> state.videoSearch(r));
		route("/alipay!goToAlipay.do", r -> new Reply(200, "text/html; charset=utf-8", state.payPage(r)));
		route("/ecp_cap/get_alipay_status", r -> state.payStatus(r));
		route("/public", r -> state.paySync(r));
		route("/client/zzbupdate.xml", r -> new Reply(200, "text/xml; charset=utf-8", state.updateXml()));
		route("/Config/UPSetForPlay.xml", r -> new Reply(200, "text/xml; charset=utf-8", state.pluginXml()));

		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(daemon("standin-http")));
		http.start();
		front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		accept = daemon("standin-accept").newThread(this::acceptLoop);
		accept.start();
	}

	private void route(String path, Function<Request, Object> f) {
		routes.put(path, f);
	}

	// ---- test and start API ----

	/** Starts the server once (later calls return the running one) and loads the seed. */
	public static synchronized StandInServer start() {
		if (instance == null) {
			if (System.getProperty("java.awt.headless") == null) {
				System.setProperty("java.awt.headless", "true"); // images are drawn off screen
			}
			try {
				state = new State(seedPath());
				instance = new StandInServer(Integer.getInteger("standin.port", 18080));
			} catch (IOException e) {
				throw new IllegalStateException("stand-in server could not start", e);
			}
		}
		return instance;
	}

	/** Reloads the seed state (users, posts, update version... all back to seed.json). */
	public static synchronized void reset() {
		try {
			state = new State(seedPath());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized void stop() {
		if (instance != null) {
			instance.http.stop(0);
			try {
				instance.front.close();
				instance.accept.join(); // the port is closed only once accept() has returned
			} catch (IOException | InterruptedException e) {
				// already closed
			}
			instance = null;
		}
	}

	public static int port() {
		return Integer.getInteger("standin.port", 18080);
	}

	/** The version the update XML serves (seed: "1" = the app's versionCode, so no update is offered). */
	public static synchronized void setUpdateVersion(String version) {
		state().d.update.version = version;
	}

	/** The splash image URL the update XML serves. */
	public static synchronized void setSplashUrl(String url) {
		state().d.update.splash = url;
	}

	/** The SMS outbox: the last code "sent" to this phone by lzgetregcode/sendcode, or null. */
	public static synchronized String lastSmsCode(String phone) {
		return state().smsOutbox.get(phone);
	}

	private static State state() {
		if (state == null) {
			reset();
		}
		return state;
	}

	private static String seedPath() {
		return System.getProperty("standin.seed", "stubs/server/seed.json");
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stand-in server on 127.0.0.1:" + port() + " (seed " + seedPath() + ")");
		Thread.currentThread().join();
	}

	// ---- HTTP ----

	static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		Reply(int status, String type, String body) {
			this(status, type, body.getBytes(StandardCharsets.UTF_8));
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		ex.getResponseHeaders().set("Connection", "close"); // the front socket serves one request per connection
		try {
			Request r = new Request(ex);
			Function<Request, Object> f = routes.get(r.path);
			Object out;
			if (f != null) {
				synchronized (StandInServer.class) {
					out = f.apply(r);
				}
			} else {
				out = file(r, ex);
			}
			Reply reply = out instanceof Reply ? (Reply) out
					: new Reply(200, "application/json; charset=utf-8", State.GSON.toJson(out));
			if (Boolean.getBoolean("standin.log")) {
				System.err.println("[standin] " + r.method + " " + r.host + r.path + " " + r.params.keySet() + " -> "
						+ reply.status + (reply.type.startsWith("application/json") ? " " + new String(reply.body, StandardCharsets.UTF_8) : ""));
			}
			boolean head = r.method.equals("HEAD");
			ex.getResponseHeaders().set("Content-Type", reply.type);
			if (head) {
				ex.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
			}
			ex.sendResponseHeaders(reply.status, head ? -1 : reply.body.length == 0 ? -1 : reply.body.length);
			if (!head) {
				ex.getResponseBody().write(reply.body);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			byte[] b = ("stand-in server error: " + e).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(500, b.length);
			ex.getResponseBody().write(b);
		} finally {
			ex.close();
		}
	}

	/** A download, with Content-Length; a "Range: bytes=a-b" request gets 206 and that part. */
	private Reply file(Request r, HttpExchange ex) {
		byte[] all = state().files.get(r.path);
		if (all == null) {
			return new Reply(404, "text/plain; charset=utf-8", "no such file: " + r.path);
		}
		String type = contentType(State.ext(r.path));
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
		if (!m.find() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
			return new Reply(200, type, all);
		}
		long from;
		long to;
		if (m.group(1).isEmpty()) { // suffix: the last n bytes
			from = Math.max(0, all.length - Long.parseLong(m.group(2)));
			to = all.length - 1;
		} else {
			from = Long.parseLong(m.group(1));
			to = m.group(2).isEmpty() ? all.length - 1 : Math.min(all.length - 1, Long.parseLong(m.group(2)));
		}
		if (from >= all.length || from > to) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
			return new Reply(416, type, new byte[0]);
		}
		byte[] part = new byte[(int) (to - from + 1)];
		System.arraycopy(all, (int) from, part, 0, part.length);
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
		return new Reply(206, type, part);
	}

	private static String contentType(String ext) {
		switch (ext) {
		case "png":
			return "image/png";
		case "jpg":
		case "jpeg":
			return "image/jpeg";
		case "gif":
			return "image/gif";
		case "apk":
			return "application/vnd.android.package-archive";
		case "3gp":
			return "audio/3gpp";
		case "mp4":
			return "video/mp4";
		default:
			return "application/octet-stream";
		}
	}

	// ---- front socket ----
	// com.sun.net.httpserver refuses request lines whose URL the app leaves unencoded (GetGradeVersion.ashx?
	// Jsonarray={"GradeID":"G04"}, the payment sync's "dueDate=2014-12-03 12:00:00"). The public port is a
	// plain socket that percent-encodes such characters in the request line, asks for "Connection: close",
	// and pipes the connection to the HttpServer on an internal port.

	private void acceptLoop() {
		while (!front.isClosed()) {
			try {
				Socket client = front.accept();
				daemon("standin-conn").newThread(() -> pipe(client)).start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void pipe(Socket client) {
		try (Socket c = client; Socket back = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
			InputStream in = new BufferedInputStream(c.getInputStream());
			String head = readHead(in);
			if (head == null) {
				return;
			}
			StringBuilder out = new StringBuilder();
			String[] lines = head.split("\r\n");
			out.append(fixRequestLine(lines[0])).append("\r\n");
			for (int i = 1; i < lines.length; i++) {
				String lower = lines[i].toLowerCase();
				if (!lower.startsWith("connection:") && !lower.startsWith("proxy-connection:") && !lower.startsWith("keep-alive:")) {
					out.append(lines[i]).append("\r\n");
				}
			}
			out.append("Connection: close\r\n\r\n");
			OutputStream toBack = back.getOutputStream();
			toBack.write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
			toBack.flush();
			Thread body = daemon("standin-body").newThread(() -> copy(in, toBack));
			body.start();
			copy(back.getInputStream(), c.getOutputStream());
		} catch (IOException e) {
			// client or server went away
		}
	}

	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int n = 0;
		int ch;
		while ((ch = in.read()) >= 0) {
			b.write(ch);
			n = (ch == '\r' || ch == '\n') ? n + 1 : 0;
			if (n == 4) {
				return b.toString("ISO-8859-1").trim();
			}
		}
		return null;
	}

	static String fixRequestLine(String line) {
		int a = line.indexOf(' ');
		int z = line.lastIndexOf(' ');
		if (a < 0 || z <= a || !line.startsWith("HTTP/", z + 1)) {
			return line;
		}
		StringBuilder uri = new StringBuilder();
		for (char ch : line.substring(a + 1, z).toCharArray()) {
			if (ch <= 0x20 || ch >= 0x7f || "\"<>\\^`{|}[]".indexOf(ch) >= 0) {
				uri.append(String.format("%%%02X", (int) ch & 0xff));
			} else {
				uri.append(ch);
			}
		}
		return line.substring(0, a + 1) + uri + line.substring(z);
	}

	private static void copy(InputStream in, OutputStream out) {
		byte[] buf = new byte[8192];
		try {
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// closed
		}
	}

	private static java.util.concurrent.ThreadFactory daemon(String name) {
		return r -> {
			Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		};
	}
}
