/*
 * Stand-in for the carpool service's API server, its push server and its SMS gateway, which can't
 * be had here. JDK only. State lives in memory, loaded from a data file (stubs/server/data.txt);
 * every reply is computed from the request and that state. Requests are GET or form-encoded POST;
 * replies are JSON with status_code 200 on success, otherwise another code and error_msg.
 *
 *   java stubs/server/stubserver/ApiServer.java PORT DATA_FILE NEWEST_VERSION UPDATE_FILE
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ApiServer {

	static class Driver {
		String phone, name, fromCity, toCity, pushId = "";
		int status;
	}

	static class Passenger {
		String name, phone, fromPlace, toPlace, message;
	}

	static class Order {
		long number;
		int type, status;
		String fromCity, toCity, date, startTime, message, driverPhone = "", finishedDate = "";
		double price, subsidy;
		/** The id under which the order is pushed to drivers: 32 hex characters. */
		String pushedId = UUID.randomUUID().toString().replace("-", "");
		List<Passenger> passengers = new ArrayList<>();
	}

	private final Map<String, Driver> drivers = new LinkedHashMap<>();
	private final List<Order> orders = new ArrayList<>();
	private final Map<String, String> authCodes = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Set<String> grabAttempts = new HashSet<>();
	private final Set<String> recommendedUsers = new HashSet<>();
	private final Map<String, BlockingQueue<String>> pushClients = new HashMap<>();
	/** driver phone + "/" + pushed id of each order pushed to that driver, so none comes twice. */
	private final Set<String> pushedToDrivers = new HashSet<>();
	private final Random random = new Random();
	private final String newestVersion;
	private final Path updateFile;
	private HttpServer http;

	public ApiServer(Path dataFile, String newestVersion, Path updateFile) throws IOException {
		this.newestVersion = newestVersion;
		this.updateFile = updateFile;
		long start = System.currentTimeMillis();
		for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			if (f[0].equals("driver")) {
				Driver d = new Driver();
				d.phone = f[1]; d.name = f[2]; d.fromCity = f[3]; d.toCity = f[4];
				d.status = Integer.parseInt(f[5]);
				drivers.put(d.phone, d);
			} else if (f[0].equals("order")) {
				Order o = new Order();
				o.number = Long.parseLong(f[1]); o.type = Integer.parseInt(f[2]);
				o.fromCity = f[3]; o.toCity = f[4];
				Date startTime = new Date(start + Long.parseLong(f[5]) * 60000);
				o.date = format("yyyy-MM-dd", startTime);
				o.startTime = format("yyyy-MM-dd HH:mm", startTime);
				o.price = Double.parseDouble(f[6]); o.subsidy = Double.parseDouble(f[7]);
				o.message = f[8]; o.status = Integer.parseInt(f[9]); o.driverPhone = f[10];
				if (o.status == 4)
					o.finishedDate = o.date;
				orders.add(o);
			} else if (f[0].equals("passenger")) {
				Passenger p = new Passenger();
				p.name = f[2]; p.phone = f[3]; p.fromPlace = f[4]; p.toPlace = f[5]; p.message = f[6];
				orderByNumber(f[1]).passengers.add(p);
			}
		}
	}

	public static void main(String[] args) throws IOException {
		ApiServer server = new ApiServer(Paths.get(args[1]), args[2], Paths.get(args[3]));
		int port = server.start(Integer.parseInt(args[0]));
		System.out.println("API server on http://127.0.0.1:" + port + " (newest version " + args[2] + ")");
	}

	/** Listens on 127.0.0.1 (port 0 picks a free one) and returns the port. */
	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "api-server");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::serve);
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		byte[] body;
		String type = "application/json; charset=utf-8";
		if (path.equals("download/" + updateFile.getFileName())) {
			body = Files.readAllBytes(updateFile);
			type = "application/vnd.android.package-archive";
		} else {
			Map<String, String> params = new HashMap<>();
			parseForm(exchange.getRequestURI().getRawQuery(), params);
			parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			params.put("host", String.valueOf(exchange.getRequestHeaders().getFirst("Host")));
			body = handle(path, params).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** Answers one request to an endpoint (the path under the root) with the JSON reply. */
	public String handle(String endpoint, Map<String, String> p) {
		if (endpoint.equals("push_poll"))
			return pushPoll(p.get("client_id"));
		synchronized (this) {
			switch (endpoint) {
				case "get_authcode": return getAuthCode(p.get("phone"));
				case "login_driver": return login(p);
				case "get_server_time": return ok("server_time", System.currentTimeMillis());
				case "get_newest_version":
					return ok("version", newestVersion, "url", "http://" + p.get("host") + "/download/" + updateFile.getFileName());
				case "push_register": {
					// A known id is taken back; its pending payloads move to a fresh queue, away from
					// any poll still waiting for the client's earlier start.
					String id = p.get("client_id");
					BlockingQueue<String> pending = pushClients.get(id);
					if (pending == null) {
						id = UUID.randomUUID().toString().replace("-", "");
						pending = new LinkedBlockingQueue<>();
					}
					pushClients.put(id, new LinkedBlockingQueue<>(pending));
					return ok("client_id", id);
				}
			}
			Driver driver = drivers.get(tokens.get(p.get("token")));
			if (driver == null)
				return error(401, "token error");
			switch (endpoint) {
				case "change_driver_status": return changeDriverStatus(driver, Integer.parseInt(p.get("status")));
				case "change_driver_route":
					driver.fromCity = p.get("from_city");
					driver.toCity = p.get("to_city");
					pushWaitingOrders(driver);
					return ok();
				case "driver_recommend_user":
					return recommendedUsers.add(p.get("user")) ? ok() : error(409, "该乘客已经被推荐过了");
				case "read_pushed_poolorder": return readPushedOrder(p.get("poolorder_id"));
				case "change_poolorder_status":
					return changeOrderStatus(driver, p.get("poolorder_id"), Integer.parseInt(p.get("status")));
				case "get_poolorder_list": return orderList(driver, Integer.parseInt(p.get("poolorder_list_type")));
				case "get_poolorder_detail": return orderDetail(driver, p.get("poolorder_id"));
				case "get_driver_data": return driverData(driver, p.get("date"));
				default: return error(404, "no such endpoint: " + endpoint);
			}
		}
	}

	private String getAuthCode(String phone) {
		String code = String.format("%04d", random.nextInt(10000));
		authCodes.put(phone, code);
		// In this stub the code only goes to standard output and no SMS is sent, unlike a real SMS
		// gateway, which delivers the text to the phone; authCodeSentTo is how the code is read
		// back.
		System.out.println("[SMS to " + phone + "] 验证码 " + code);
		return ok();
	}

	/** The code last sent to phone, as the SMS carried it; null when none is waiting. */
	public synchronized String authCodeSentTo(String phone) {
		return authCodes.get(phone);
	}

	private String login(Map<String, String> p) {
		String phone = p.get("phone");
		String code = authCodes.get(phone);
		if (code == null || !code.equals(p.get("authcode")))
			return error(401, "auth code error");
		Driver driver = drivers.get(phone);
		if (driver == null)
			return error(403, "该号码尚未通过司机信息审核");
		authCodes.remove(phone);
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, phone);
		driver.pushId = p.getOrDefault("push_id", "");
		return ok("token", token, "name", driver.name, "from_city", driver.fromCity, "to_city", driver.toCity,
				"driver_status", driver.status);
	}

	private String changeDriverStatus(Driver driver, int status) {
		driver.status = status;
		pushWaitingOrders(driver);
		return ok();
	}

	/** Pushes each waiting order from the city of an online driver to the driver, once. */
	private void pushWaitingOrders(Driver driver) {
		BlockingQueue<String> client = pushClients.get(driver.pushId);
		if (driver.status == 0 && client != null)
			for (Order o : orders)
				if (o.status == 0 && o.fromCity.equals(driver.fromCity) && pushedToDrivers.add(driver.phone + "/" + o.pushedId))
					client.add(o.pushedId);
	}

	private String readPushedOrder(String pushedId) {
		Order o = orderByPushedId(pushedId);
		if (o == null)
			return error(404, "no such pushed order");
		return ok("poolorder_id", o.pushedId, "order_type", o.type, "from_city", o.fromCity, "to_city", o.toCity,
				"start_time", o.startTime, "extra_msg", o.message, "total_price", o.price, "subsidy", o.subsidy);
	}

	private String changeOrderStatus(Driver driver, String id, int status) {
		if (status == 1) {
			Order o = orderByPushedId(id);
			if (o == null)
				return error(404, "no such pushed order");
			boolean isNew = grabAttempts.add(driver.phone + "/" + id);
			if (o.status == 0) {
				o.status = 1;
				o.driverPhone = driver.phone;
				driver.status = 2;
			}
			if (!o.driverPhone.equals(driver.phone))
				return json(409, "error_msg", "该订单已被其他司机抢走", "is_new", isNew, "temp_poolorder_id", id);
			return ok("is_new", isNew, "temp_poolorder_id", id, "poolorder_id", o.number);
		}
		Order o = driversOrder(driver, id);
		if (o == null)
			return error(404, "no such order");
		o.status = status;
		if (status == 4) {
			o.finishedDate = format("yyyy-MM-dd", new Date());
			boolean busy = false;
			for (Order each : orders)
				busy |= each.driverPhone.equals(driver.phone) && each.status < 4;
			if (!busy) {
				// The app takes the way back on 继续接单 without telling the server; so does this.
				driver.status = 0;
				String from = driver.fromCity;
				driver.fromCity = driver.toCity;
				driver.toCity = from;
				pushWaitingOrders(driver);
			}
		}
		return ok();
	}

	private String orderList(Driver driver, int listType) {
		List<Order> mine = new ArrayList<>();
		for (Order o : orders)
			if (o.driverPhone.equals(driver.phone) && (listType == 2 || listType == o.type))
				mine.add(o);
		mine.sort((a, b) -> a.startTime.compareTo(b.startTime));
		List<Object> infos = new ArrayList<>();
		for (Order o : mine)
			infos.add(map("poolorder_id", o.number, "poolorder_type", o.type, "poolorder_status", o.status,
					"from_city", o.fromCity, "to_city", o.toCity, "poolorder_date", o.date, "poolorder_price", o.price));
		return ok("poolorder_count", infos.size(), "poolorder_infos", infos);
	}

	private String orderDetail(Driver driver, String number) {
		Order o = driversOrder(driver, number);
		if (o == null)
			return error(404, "no such order");
		List<Object> users = new ArrayList<>();
		for (Passenger p : o.passengers)
			users.add(map("name", p.name, "phone", p.phone, "from_place", p.fromPlace, "to_place", p.toPlace,
					"start_time", o.startTime.substring(11), "extra_msg", p.message));
		return ok("poolorder_detail", map("poolorder_id", o.number, "poolorder_type", o.type,
				"poolorder_status", o.status, "from_city", o.fromCity, "to_city", o.toCity, "poolorder_date", o.date,
				"poolorder_start_time", o.startTime, "total_price", o.price, "user_infos", users));
	}

	private String driverData(Driver driver, String date) {
		int count = 0;
		double income = 0;
		for (Order o : orders)
			if (o.driverPhone.equals(driver.phone) && o.status == 4 && o.finishedDate.equals(date)) {
				count++;
				income += o.price + o.subsidy;
			}
		return ok("order_count", count, "income", income);
	}

	/** Waits up to 20 s for payloads pushed to the client and hands over all that are waiting. */
	private String pushPoll(String clientId) {
		BlockingQueue<String> queue;
		synchronized (this) {
			queue = pushClients.get(clientId);
		}
		if (queue == null)
			return error(404, "no such push client");
		List<String> payloads = new ArrayList<>();
		try {
			String first = queue.poll(20, TimeUnit.SECONDS);
			if (first != null) {
				payloads.add(first);
				queue.drainTo(payloads);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return ok("payloads", payloads);
	}

	private Order orderByNumber(String number) {
		for (Order o : orders)
			if (String.valueOf(o.number).equals(number))
				return o;
		throw new IllegalArgumentException("no order " + number);
	}

	private Order orderByPushedId(String pushedId) {
		for (Order o : orders)
			if (o.pushedId.equals(pushedId))
				return o;
		return null;
	}

	private Order driversOrder(Driver driver, String number) {
		for (Order o : orders)
			if (String.valueOf(o.number).equals(number) && o.driverPhone.equals(driver.phone))
				return o;
		return null;
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	private static String ok(Object... keysAndValues) {
		return json(200, keysAndValues);
	}

	private static String error(int code, String message) {
		return json(code, "error_msg", message);
	}

	private static String json(int statusCode, Object... keysAndValues) {
		Map<String, Object> m = map(keysAndValues);
		Map<String, Object> reply = map("status_code", statusCode);
		reply.putAll(m);
		return toJson(reply);
	}

	private static String toJson(Object value) {
		if (value instanceof Map) {
			StringBuilder s = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
				s.append(s.length() > 1 ? "," : "").append(toJson(e.getKey())).append(':').append(toJson(e.getValue()));
			return s.append('}').toString();
		}
		if (value instanceof List) {
			StringBuilder s = new StringBuilder("[");
			for (Object item : (List<?>) value)
				s.append(s.length() > 1 ? "," : "").append(toJson(item));
			return s.append(']').toString();
		}
		if (value instanceof String) {
			StringBuilder s = new StringBuilder("\"");
			for (char c : ((String) value).toCharArray())
				s.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			return s.append('"').toString();
		}
		return String.valueOf(value);
	}
}
