/*
 * Stand-in for the servers the app talks to: identity (id.app-portal.example), the api
 * (mandiapi.app-portal.example/api/v1/, also answered as dev-api.example), the update check
 * (launcher.app-portal.example) with the APK it names, the version file (updates.example), SDK
 * analytics (analyticsapi.acme.example/track) and the tutorial videos (cdn.videos.example).
 * One process: HTTPS and HTTP on the loopback address, hosts told apart by the Host header.
 * State is in memory; seed data comes from seed.json beside this package.
 */
package mandi.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class MandiServer {

	private final Store store;
	private final MandiApi api;
	private final String appKeyHash;
	private HttpsServer https;
	private HttpServer http;
	private ExecutorService executor;
	private final Map<String, Integer> faults = new HashMap<>();

	/**
	 * Reads the seed named by -Dmandi.server.seed (default stubs/server/seed.json).
	 *
	 * @param appKeyHash the app's key hash (Base64 SHA-1 of its signing certificate), the password of
	 *                   the encrypted "data" fields; trimmed, as the app trims it (MandiApplication.updateDeviceHash)
	 */
	public MandiServer(String appKeyHash) throws IOException {
		store = new Store(new String(Files.readAllBytes(Paths.get(System.getProperty("mandi.server.seed", "stubs/server/seed.json"))),
				StandardCharsets.UTF_8));
		api = new MandiApi(store);
		this.appKeyHash = appKeyHash == null ? null : appKeyHash.trim();
	}

	/** Starts on ports 443 and 80, as the app's URLs name none, with the key store that -Dmandi.server.keystore names. */
	public void start() throws Exception {
		String keyStoreFile = System.getProperty("mandi.server.keystore");
		String keyStorePassword = System.getProperty("mandi.server.keystorePassword", "");
		if (keyStoreFile == null) {
			throw new IllegalStateException("No key store: set -Dmandi.server.keystore");
		}
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = Files.newInputStream(Paths.get(keyStoreFile))) {
			keyStore.load(in, keyStorePassword.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, keyStorePassword.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);

		executor = Executors.newCachedThreadPool(task -> {
			Thread t = new Thread(task, "mandi-server");
			t.setDaemon(true);
			return t;
		});
		InetAddress loopback = InetAddress.getLoopbackAddress();
		https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
		for (HttpServer server : new HttpServer[] {https, http}) {
			server.createContext("/", this::handle);
			server.setExecutor(executor);
			server.start();
		}
	}

	public void stop() {
		if (https != null) {
			https.stop(0);
		}
		if (http != null) {
			http.stop(0);
		}
		if (executor != null) {
			executor.shutdownNow();
		}
	}

	// ---- what the host and tests use ----

	/** The SMS code verify-buyer last issued for this phone and activate-buyer has not used yet. */
	public String smsCodeFor(String phone) {
		synchronized (store) {
			return store.smsCodes.get(phone);
		}
	}

	/**
	 * A sign-in (the onboarding app's for a farmer, or one on this device before): the user with
	 * this type and phone (made if new, with this seed-style profile, see seed.json "users", or
	 * with none the seed's farmer_defaults), with a newly issued token, as the login JSON the app
	 * gets (e.g. in the onboarding result's "user" extra).
	 */
	public JsonObject signIn(String type, String phone, JsonObject profile) {
		synchronized (store) {
			Store.User user = store.findUser(type, phone);
			if (user == null) {
				user = store.newUser(type, phone);
				store.fillProfile(user, profile == null ? store.farmerDefaults : profile);
			}
			return store.userJson(user, store.issueToken(user));
		}
	}

	/** When the user joined the package (add/application/joined), or null. */
	public String joinedAt(String userId, String packageName) {
		synchronized (store) {
			Long at = store.users.get(userId).joined.get(packageName);
			return at == null ? null : Store.dateTime(at);
		}
	}

	/** The next request to this path (e.g. /api/v1/mandi-category/all) fails with the status, as a faulty server answers. */
	public void failNext(String path, int status) {
		synchronized (store) {
			faults.put(path, status);
		}
	}

	/** Ends a session: the token is no longer accepted (401 "Unauthenticated."). */
	public void revokeToken(String token) {
		synchronized (store) {
			store.tokens.remove(token);
		}
	}

	/** Sets the version the launcher and versions.json give for a package. */
	public void setVersion(String packageName, String version) {
		synchronized (store) {
			Store.App app = store.apps.computeIfAbsent(packageName, p -> new Store.App());
			app.name = app.name == null ? packageName : app.name;
			app.version = version;
		}
	}

	/** The APK served at the app_link of the package's current version. */
	public void setApk(String packageName, byte[] apk) {
		synchronized (store) {
			store.apps.get(packageName).apk = apk;
		}
	}

	/** A video served at http://cdn.videos.example/videos/NAME. */
	public void putVideo(String name, byte[] data) {
		synchronized (store) {
			store.videos.put(name, data);
		}
	}

	/** A blocked user gets 403 on ads, images, messages, views, calls, spam reports and preferred crops. */
	public void setBlocked(String userId, boolean blocked) {
		synchronized (store) {
			store.users.get(userId).blocked = blocked;
		}
	}

	/**
	 * An ad the user posted from their own app (a farmer's with its harvest date, yyyy-MM-dd); a
	 * buyer's names the towns it buys in (none: the owner's own). Returns its id.
	 */
	public String postAd(String userId, String categoryId, String quantity, String price, String harvest, String description, String... townIds) {
		synchronized (store) {
			Store.Ad ad = store.newAd(store.users.get(userId));
			if (townIds.length > 0) {
				ad.districtId = Store.str(store.towns.get(townIds[0]), "district_id");
				ad.townIds = new ArrayList<>(List.of(townIds));
			}
			ad.categoryId = categoryId;
			ad.quantity = quantity;
			ad.price = price;
			ad.harvest = harvest;
			ad.description = description;
			return ad.id;
		}
	}

	/** Pictures (PNG) of an ad, as its owner's app uploaded them. */
	public void addPictures(String adId, byte[]... pictures) {
		synchronized (store) {
			for (byte[] picture : pictures) {
				String name = store.hex(16) + ".png";
				store.uploads.put(name, picture);
				store.ads.get(adId).pictures.add(name);
			}
		}
	}

	/** A message that the sender's app sent about an ad (as message/create does), as the app reads it. */
	public JsonObject sendMessage(String senderId, String receiverId, String adId, String text) {
		synchronized (store) {
			Store.Message m = store.newMessage();
			m.text = text;
			m.adId = adId;
			m.senderId = senderId;
			m.receiverId = receiverId;
			return store.messageJson(m);
		}
	}

	/** Changes a seeded rate; its updated_at (and so commodity/updated-date) becomes now. */
	public void setRate(String townId, String commodityId, int min, int max) {
		synchronized (store) {
			for (JsonObject rate : store.rates) {
				if (townId.equals(Store.str(rate, "town_id")) && commodityId.equals(Store.str(rate, "commodity_id"))) {
					rate.addProperty("min", min);
					rate.addProperty("max", max);
					rate.addProperty("updated_at", Store.dateTime(System.currentTimeMillis()));
					return;
				}
			}
			throw new IllegalArgumentException("No rate for town " + townId + " and commodity " + commodityId);
		}
	}

	/** Users as their login JSON (without a token). */
	public List<JsonObject> users() {
		synchronized (store) {
			List<JsonObject> out = new ArrayList<>();
			store.users.values().forEach(u -> out.add(store.userJson(u, null)));
			return out;
		}
	}

	/** Ads as the app reads them (no particular viewer). */
	public List<JsonObject> ads() {
		synchronized (store) {
			List<JsonObject> out = new ArrayList<>();
			store.ads.values().forEach(a -> out.add(store.adJson(a, null)));
			return out;
		}
	}

	public List<JsonObject> messages() {
		synchronized (store) {
			List<JsonObject> out = new ArrayList<>();
			store.messages.forEach(m -> out.add(store.messageJson(m)));
			return out;
		}
	}

	/** Analytics events as the SDK sent them, plus user_id and received_at. */
	public List<JsonObject> analyticsEvents() {
		return copy(store.events);
	}

	public List<JsonObject> spamReports() {
		return copy(store.spamReports);
	}

	public List<JsonObject> callLogs() {
		return copy(store.callLogs);
	}

	public List<JsonObject> viewLogs() {
		return copy(store.viewLogs);
	}

	public List<JsonObject> reviewRequests() {
		return copy(store.reviewRequests);
	}

	private List<JsonObject> copy(List<JsonObject> list) {
		synchronized (store) {
			List<JsonObject> out = new ArrayList<>();
			list.forEach(o -> out.add(o.deepCopy()));
			return out;
		}
	}

	/** JNCryptor (AES-256, password = app key hash), Base64, as MandiApplication.decrypt reads it. */
	public String encrypt(String plain) {
		try {
			return Base64.getEncoder().encodeToString(new AES256JNCryptor().encryptData(plain.getBytes(StandardCharsets.UTF_8), password()));
		} catch (CryptorException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The reverse, for what the app encrypted with its key hash (e.g. an account's encoded_k). */
	public String decrypt(String data) {
		try {
			return new String(new AES256JNCryptor().decryptData(Base64.getMimeDecoder().decode(data), password()), StandardCharsets.UTF_8);
		} catch (CryptorException e) {
			throw new IllegalStateException(e);
		}
	}

	private char[] password() {
		if (appKeyHash == null || appKeyHash.isEmpty()) {
			throw new IllegalStateException("The server has no app key hash to encrypt with");
		}
		return appKeyHash.toCharArray();
	}

	// ---- requests ----

	private void handle(HttpExchange exchange) {
		try {
			HttpCall call = new HttpCall(exchange);
			synchronized (store) {
				try {
					route(call);
				} catch (RuntimeException e) {
					e.printStackTrace();
					call.json(500, "message", String.valueOf(e.getMessage()));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	private void route(HttpCall call) throws IOException {
		String path = call.path;
		Integer fault = faults.remove(path);
		if (fault != null) {
			call.json(fault, "message", "Server error");
			return;
		}
		switch (call.host) {
			case "id.app-portal.example":
				identity(call, path.substring(1));
				return;
			case Store.API_HOST:
			case "dev-api.example":
				if (path.startsWith("/api/v1/")) {
					api.handle(call, path.substring("/api/v1/".length()));
				} else if (path.startsWith("/uploads/") && store.uploads.containsKey(path.substring(9))) {
					String name = path.substring(9);
					call.file(name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
							: "application/octet-stream", store.uploads.get(name));
				} else if (path.matches("/media/category/[^/]+\\.png") && store.categories.containsKey(path.substring(16).replaceFirst("(_thumb)?\\.png$", ""))) {
					String id = path.substring(16).replaceFirst("(_thumb)?\\.png$", "");
					call.file("image/png", categoryImage(id, path.endsWith("_thumb.png") ? 96 : 256));
				} else {
					notFound(call);
				}
				return;
			case Store.LAUNCHER_HOST:
				launcher(call);
				return;
			case "updates.example":
				if (path.equals("/proxy-app/versions.json")) {
					JsonObject versions = new JsonObject();
					store.apps.forEach((p, app) -> versions.addProperty(p, app.version));
					call.json(200, versions);
				} else {
					notFound(call);
				}
				return;
			case "analyticsapi.acme.example":
				if (path.equals("/track") && call.method.equals("POST")) {
					track(call);
				} else {
					notFound(call);
				}
				return;
			case "cdn.videos.example":
				byte[] video = path.startsWith("/videos/") ? store.videos.get(path.substring(8)) : null;
				if (video != null) {
					call.file("video/mp4", video);
				} else {
					notFound(call);
				}
				return;
			default:
				notFound(call);
		}
	}

	private static void notFound(HttpCall call) throws IOException {
		call.json(404, "message", "Not found: " + call.host + call.path);
	}

	// ---- identity ----

	private void identity(HttpCall call, String path) throws IOException {
		if (!call.method.equals("POST")) {
			notFound(call);
			return;
		}
		switch (path) {
			case "verify-buyer": verifyBuyer(call); return;
			case "activate-buyer": activateBuyer(call); return;
		}
		Store.User user = store.userOfToken(call.bearer());
		if (user == null) {
			call.json(401, "message", "Unauthenticated.");
			return;
		}
		switch (path) {
			case "add/application/joined": joinApplication(call, user); break;
			case "buyer/update": updateBuyer(call, user); break;
			case "buyer/update-preferred-category": updatePreferred(call, user); break;
			default: notFound(call);
		}
	}

	/** Issues a four-digit code for the phone (kept for smsCodeFor; "sent" by printing it). */
	private void verifyBuyer(HttpCall call) throws IOException {
		String phone = call.param("ph");
		if (!phone.matches("\\+?\\d{10,13}")) {
			call.json(422, "message", "Enter a valid mobile number");
			return;
		}
		String code = String.valueOf(1000 + store.randomInt(9000));
		store.smsCodes.put(phone, code);
		System.out.println("MandiServer: SMS to " + phone + ": your code is " + code);
		JsonObject out = new JsonObject();
		out.addProperty("success", true);
		out.addProperty("message", "A verification code has been sent to " + phone);
		call.json(200, out);
	}

	/** Accepts only the code issued for the phone; signs the buyer in (making one if new). */
	private void activateBuyer(HttpCall call) throws IOException {
		String phone = call.param("ph");
		String code = call.param("ident");
		if (code.isEmpty() || !code.equals(store.smsCodes.get(phone))) {
			call.json(422, "message", "The verification code is not correct");
			return;
		}
		store.smsCodes.remove(phone);
		Store.User user = store.findUser("buyer", phone);
		if (user == null) {
			user = store.newUser("buyer", phone);
		}
		user.language = call.param("language").isEmpty() ? user.language : call.param("language");
		user.screenLanguage = call.param("on_screen_language_k").isEmpty() ? user.screenLanguage : call.param("on_screen_language_k");
		userReply(call, user, store.issueToken(user), "Your number has been verified");
	}

	/** {success, message, data: the encrypted login JSON}. */
	private void userReply(HttpCall call, Store.User user, String token, String message) throws IOException {
		JsonObject out = new JsonObject();
		out.addProperty("success", true);
		out.addProperty("message", message);
		out.addProperty("data", encrypt(store.userJson(user, token).toString()));
		call.json(200, out);
	}

	/** A farmer joins a known application (again: still 200); 406 for anyone else or an unknown app. */
	private void joinApplication(HttpCall call, Store.User user) throws IOException {
		String packageName = call.param("package_name");
		if (!store.apps.containsKey(packageName) || !user.type.equals("farmer")) {
			JsonObject out = new JsonObject();
			out.addProperty("message", !store.apps.containsKey(packageName) ? "Unknown application" : "Only farmers can join with this account");
			call.json(406, out);
			return;
		}
		boolean first = !user.joined.containsKey(packageName);
		user.joined.putIfAbsent(packageName, System.currentTimeMillis());
		JsonObject data = new JsonObject();
		data.addProperty("package_name", packageName);
		data.addProperty("joined_at", Store.dateTime(user.joined.get(packageName)));
		JsonObject out = new JsonObject();
		out.addProperty("messages", first ? "Application joined" : "Application already joined");
		out.add("data", data);
		call.json(200, out);
	}

	/** The buyer's profile after verification: names, district, town, categories and picture. */
	private void updateBuyer(HttpCall call, Store.User user) throws IOException {
		String district = call.param("district_id");
		String town = call.param("town_id");
		List<String> categories = call.indexed("category_id");
		if (!user.type.equals("buyer")) {
			call.json(403, "message", "Only buyers have this profile");
			return;
		}
		String error = call.param("first_name").isEmpty() && call.param("first_name_translated").isEmpty() ? "Enter your name"
				: !store.districts.containsKey(district) ? "Choose your district"
				: !store.towns.containsKey(town) || !district.equals(Store.str(store.towns.get(town), "district_id")) ? "Choose your town"
				: !store.categories.keySet().containsAll(categories) ? "Choose your crops" : null;
		if (error != null) {
			call.json(422, "message", error);
			return;
		}
		user.firstEn = call.param("first_name");
		user.lastEn = call.param("last_name");
		user.firstUr = call.param("first_name_translated");
		user.lastUr = call.param("last_name_translated");
		user.districtId = district;
		user.townId = town;
		user.preferred = categories;
		HttpCall.Part picture = call.files.get("picture");
		if (picture != null && picture.data.length > 0) {
			String name = store.hex(16) + ".jpg";
			store.uploads.put(name, picture.data);
			user.picture = name;
		}
		userReply(call, user, call.bearer(), "Your profile has been saved");
	}

	private void updatePreferred(HttpCall call, Store.User user) throws IOException {
		List<String> categories = call.indexed("category_id");
		if (!user.type.equals("buyer") || user.blocked) {
			call.json(403, "message", user.blocked ? "Your account is blocked. Ask for a review to use it again." : "Only buyers have preferred crops");
		} else if (categories.isEmpty() || !store.categories.keySet().containsAll(categories)) {
			call.json(422, "message", "Choose at least one crop");
		} else {
			user.preferred = categories;
			userReply(call, user, call.bearer(), "Your crops have been saved");
		}
	}

	// ---- launcher, analytics, media ----

	private static String apkName(String packageName, Store.App app) {
		return packageName + "-" + app.version + ".apk";
	}

	private void launcher(HttpCall call) throws IOException {
		if (call.path.equals("/api/application/get-version-by-package-name")) {
			String packageName = call.param("package_name");
			Store.App app = store.apps.get(packageName);
			JsonObject out = new JsonObject();
			if (app != null) {
				JsonObject info = new JsonObject();
				info.addProperty("app_name", app.name);
				info.addProperty("app_version", app.version);
				info.addProperty("app_link", "https://" + Store.LAUNCHER_HOST + "/apk/" + apkName(packageName, app));
				out.add(packageName, info);
			}
			call.json(200, out);
			return;
		}
		for (Map.Entry<String, Store.App> e : store.apps.entrySet()) {
			if (e.getValue().apk != null && call.path.equals("/apk/" + apkName(e.getKey(), e.getValue()))) {
				call.file("application/vnd.android.package-archive", e.getValue().apk);
				return;
			}
		}
		notFound(call);
	}

	/** Keeps the SDK's event; an unknown token gets the "Unauthenticated" the SDK looks for. */
	private void track(HttpCall call) throws IOException {
		Store.User user = store.userOfToken(call.bearer());
		if (user == null) {
			call.json(401, "message", "Unauthenticated.");
			return;
		}
		JsonElement event;
		try {
			event = new JsonParser().parse(new String(call.body, StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			event = null;
		}
		if (event == null || !event.isJsonObject()) {
			call.json(422, "message", "The event must be a JSON object");
			return;
		}
		JsonObject kept = event.getAsJsonObject();
		kept.addProperty("user_id", user.id);
		kept.addProperty("received_at", Store.dateTime(System.currentTimeMillis()));
		store.events.add(kept);
		JsonObject out = new JsonObject();
		out.addProperty("success", true);
		out.addProperty("message", "Event tracked");
		call.json(200, out);
	}

	/** A category's picture: a disc of its seed colour on a pale ground. */
	private byte[] categoryImage(String id, int size) throws IOException {
		Color color = Color.decode(Store.str(store.categories.get(id), "color"));
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(0xF4F1E8));
		g.fillRect(0, 0, size, size);
		g.setColor(color);
		g.fillOval(size / 8, size / 8, size * 3 / 4, size * 3 / 4);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}
}
