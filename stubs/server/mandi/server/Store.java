/*
 * Stand-in for the app's servers (part of MandiServer): the in-memory state (seed data, users and
 * their tokens, ads, messages, uploads, logs) and the JSON shapes the app reads for them.
 */
package mandi.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Store {

	static final String API_HOST = "mandiapi.app-portal.example";
	static final String LAUNCHER_HOST = "launcher.app-portal.example";

	static final class User {
		String id, type, phone; // type: "farmer" or "buyer"
		String firstEn = "", lastEn = "", firstUr = "", lastUr = "";
		String picture; // name of an upload, or null
		String districtId, townId;
		String language = "ur", screenLanguage = "ur";
		double lat, lng;
		List<String> preferred = new ArrayList<>();
		boolean blocked;
		Map<String, Long> joined = new LinkedHashMap<>(); // package name -> time
	}

	static final class Ad {
		int number;
		String id, type, ownerId; // type: "POST" (a farmer's) or "AD" (a buyer's)
		String categoryId, quantity, price, description, harvest, districtId; // harvest: yyyy-MM-dd
		double lat, lng;
		List<String> pictures = new ArrayList<>();
		List<String> townIds = new ArrayList<>();
		long created, updated;
		int views;
		Set<String> spamBy = new HashSet<>();
	}

	static final class Message {
		int id;
		String text, senderId, receiverId, adId;
		long created, updated;
		boolean read;
	}

	static final class App {
		String name, version;
		byte[] apk;
	}

	final Map<String, JsonObject> districts = new LinkedHashMap<>();
	final Map<String, JsonObject> towns = new LinkedHashMap<>(); // each has a district_id
	final Map<String, JsonObject> categories = new LinkedHashMap<>();
	final List<JsonObject> rates = new ArrayList<>();
	final List<JsonObject> spamReasons = new ArrayList<>();
	final Map<String, JsonObject> languages = new LinkedHashMap<>(); // code -> {id,title,title_ur}
	final Map<String, App> apps = new LinkedHashMap<>();
	final JsonObject farmerDefaults;
	final Transliterator transliterator;

	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, String> tokens = new HashMap<>(); // token -> user id
	final Map<String, Ad> ads = new LinkedHashMap<>();
	final List<Message> messages = new ArrayList<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final Map<String, byte[]> videos = new HashMap<>();
	final Map<String, String> smsCodes = new HashMap<>(); // phone -> code
	final List<JsonObject> events = new ArrayList<>();
	final List<JsonObject> spamReports = new ArrayList<>();
	final List<JsonObject> callLogs = new ArrayList<>();
	final List<JsonObject> viewLogs = new ArrayList<>();
	final List<JsonObject> reviewRequests = new ArrayList<>();

	private final SecureRandom random = new SecureRandom();
	private int nextUser = 1, nextAd = 1, nextMessage = 1;

	Store(String seedJson) {
		JsonObject seed = new JsonParser().parse(seedJson).getAsJsonObject();
		for (JsonElement d : seed.getAsJsonArray("districts")) {
			JsonObject district = d.getAsJsonObject().deepCopy();
			JsonArray districtTowns = (JsonArray) district.remove("towns");
			districts.put(str(district, "id"), district);
			for (JsonElement t : districtTowns) {
				JsonObject town = t.getAsJsonObject().deepCopy();
				town.addProperty("district_id", str(district, "id"));
				towns.put(str(town, "id"), town);
			}
		}
		for (JsonElement c : seed.getAsJsonArray("categories")) {
			JsonObject category = c.getAsJsonObject().deepCopy();
			String id = str(category, "id");
			category.addProperty("picture", "https://" + API_HOST + "/media/category/" + id + ".png");
			category.addProperty("thumbnail", "https://" + API_HOST + "/media/category/" + id + "_thumb.png");
			categories.put(id, category);
		}
		seed.getAsJsonArray("rates").forEach(r -> rates.add(r.getAsJsonObject().deepCopy()));
		seed.getAsJsonArray("spam_reasons").forEach(r -> spamReasons.add(r.getAsJsonObject().deepCopy()));
		for (JsonElement l : seed.getAsJsonArray("languages")) {
			JsonObject language = l.getAsJsonObject().deepCopy();
			languages.put(language.remove("code").getAsString(), language);
		}
		for (JsonElement a : seed.getAsJsonArray("applications")) {
			App app = new App();
			app.name = str(a.getAsJsonObject(), "app_name");
			app.version = str(a.getAsJsonObject(), "version");
			apps.put(str(a.getAsJsonObject(), "package_name"), app);
		}
		farmerDefaults = seed.getAsJsonObject("farmer_defaults");
		transliterator = new Transliterator(seed.getAsJsonObject("transliteration"));
		for (JsonElement u : seed.getAsJsonArray("users")) {
			JsonObject o = u.getAsJsonObject();
			User user = newUser(str(o, "type"), str(o, "phone"));
			fillProfile(user, o);
		}
		for (JsonElement a : seed.getAsJsonArray("ads")) {
			seedAd(a.getAsJsonObject());
		}
	}

	/** An ad from seed-style fields (owner_type, owner_phone, category_id, ..., hours_ago). */
	Ad seedAd(JsonObject o) {
		User owner = findUser(str(o, "owner_type"), str(o, "owner_phone"));
		Ad ad = newAd(owner);
		ad.categoryId = str(o, "category_id");
		ad.quantity = str(o, "quantity");
		ad.price = o.has("price") ? str(o, "price") : null;
		ad.description = str(o, "description");
		ad.harvest = o.has("crop_harvesting_date") ? str(o, "crop_harvesting_date") : null;
		if (o.has("district_id")) {
			ad.districtId = str(o, "district_id");
			ad.townIds.clear();
			o.getAsJsonArray("town_ids").forEach(t -> ad.townIds.add(t.getAsString()));
		}
		ad.created = ad.updated = System.currentTimeMillis() - 3600_000L * o.get("hours_ago").getAsLong();
		return ad;
	}

	/** Sets a user's profile from seed-style fields (first_name_en, district_id, ...). */
	void fillProfile(User user, JsonObject o) {
		user.firstEn = o.has("first_name_en") ? str(o, "first_name_en") : user.firstEn;
		user.lastEn = o.has("last_name_en") ? str(o, "last_name_en") : user.lastEn;
		user.firstUr = o.has("first_name_ur") ? str(o, "first_name_ur") : user.firstUr;
		user.lastUr = o.has("last_name_ur") ? str(o, "last_name_ur") : user.lastUr;
		user.districtId = o.has("district_id") ? str(o, "district_id") : user.districtId;
		user.townId = o.has("town_id") ? str(o, "town_id") : user.townId;
		user.language = o.has("language") ? str(o, "language") : user.language;
		user.lat = o.has("latitude") ? o.get("latitude").getAsDouble() : user.lat;
		user.lng = o.has("longitude") ? o.get("longitude").getAsDouble() : user.lng;
		if (o.has("preferred_category")) {
			user.preferred.clear();
			o.getAsJsonArray("preferred_category").forEach(c -> user.preferred.add(c.getAsString()));
		}
	}

	// ---- users and tokens ----

	User newUser(String type, String phone) {
		User user = new User();
		user.id = "u" + nextUser++;
		user.type = type;
		user.phone = phone;
		users.put(user.id, user);
		return user;
	}

	User findUser(String type, String phone) {
		for (User user : users.values()) {
			if (user.type.equals(type) && user.phone.equals(phone)) {
				return user;
			}
		}
		return null;
	}

	String issueToken(User user) {
		String token = hex(20);
		tokens.put(token, user.id);
		return token;
	}

	User userOfToken(String token) {
		return token == null ? null : users.get(tokens.get(token));
	}

	String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	int randomInt(int bound) {
		return random.nextInt(bound);
	}

	// ---- ads and messages ----

	Ad newAd(User owner) {
		Ad ad = new Ad();
		ad.number = nextAd++;
		ad.id = "ad" + ad.number;
		ad.ownerId = owner.id;
		ad.type = owner.type.equals("farmer") ? "POST" : "AD";
		// a farmer's post stands where the farmer lives; a buyer's ad names its own district and towns
		ad.districtId = owner.districtId;
		ad.townIds.add(owner.townId);
		ad.lat = owner.lat;
		ad.lng = owner.lng;
		ad.created = ad.updated = System.currentTimeMillis();
		ads.put(ad.id, ad);
		return ad;
	}

	Message newMessage() {
		Message m = new Message();
		m.id = nextMessage++;
		m.created = m.updated = System.currentTimeMillis();
		messages.add(m);
		return m;
	}

	int unreadFor(User reader, String adId) {
		int count = 0;
		for (Message m : messages) {
			if (!m.read && m.receiverId.equals(reader.id) && m.adId.equals(adId)) {
				count++;
			}
		}
		return count;
	}

	// ---- JSON the app reads ----

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static String uploadUrl(String name) {
		return name == null ? "" : "https://" + API_HOST + "/uploads/" + name;
	}

	/** A district or town as {id, title, title_ur} (districts also carry their zone). */
	JsonObject place(Map<String, JsonObject> table, String id) {
		JsonObject o = id == null ? null : table.get(id);
		return o == null ? null : o.deepCopy();
	}

	JsonObject language(String code) {
		JsonObject l = languages.get(code);
		return (l != null ? l : languages.values().iterator().next()).deepCopy();
	}

	/** The login JSON: detail, language, on_screen_language, location, latitude/longitude, access_token. */
	JsonObject userJson(User user, String token) {
		JsonObject detail = new JsonObject();
		detail.addProperty("id", user.id);
		detail.addProperty("type", user.type);
		detail.addProperty("picture", uploadUrl(user.picture));
		detail.addProperty("first_name_en", user.firstEn);
		detail.addProperty("first_name_ur", user.firstUr);
		detail.addProperty("last_name_en", user.lastEn);
		detail.addProperty("last_name_ur", user.lastUr);
		detail.addProperty("registered_phone_number", user.phone);
		JsonArray preferred = new JsonArray();
		user.preferred.forEach(preferred::add);
		detail.add("preferred_category", preferred);
		detail.add("crops", new JsonArray());
		JsonObject location = new JsonObject();
		location.addProperty("address", "");
		JsonObject district = place(districts, user.districtId);
		if (district != null) {
			location.add("zone", district.get("zone"));
			location.add("district", district);
		}
		if (user.townId != null && towns.containsKey(user.townId)) {
			location.add("town", place(towns, user.townId));
		}
		JsonObject out = new JsonObject();
		out.add("detail", detail);
		out.add("language", language(user.language));
		out.add("on_screen_language", language(user.screenLanguage));
		out.add("location", location);
		out.addProperty("latitude", user.lat);
		out.addProperty("longitude", user.lng);
		out.addProperty("access_token", token);
		return out;
	}

	static String fullNameUr(User user) {
		String name = (user.firstUr + " " + user.lastUr).trim();
		return name.isEmpty() ? (user.firstEn + " " + user.lastEn).trim() : name;
	}

	/** An ad as the Products model reads it, seen by viewer (null: nobody in particular). */
	JsonObject adJson(Ad ad, User viewer) {
		User owner = users.get(ad.ownerId);
		JsonObject category = categories.get(ad.categoryId);
		Date updated = new Date(ad.updated);
		JsonObject o = new JsonObject();
		o.addProperty("id", ad.id);
		o.addProperty("decrypt_id", ad.number);
		o.addProperty("type", ad.type);
		o.addProperty("user_id", ad.ownerId);
		o.addProperty("category_id", ad.categoryId);
		o.addProperty("category_ur", category == null ? "" : str(category, "name_translated"));
		o.addProperty("quantity", ad.quantity);
		if (ad.price != null) {
			o.addProperty("price", ad.price);
		}
		o.addProperty("description", ad.description);
		o.addProperty("updated_at", new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH).format(updated));
		o.addProperty("updated_at_time", new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(updated));
		o.addProperty("lat", ad.lat);
		o.addProperty("lng", ad.lng);
		if (ad.harvest != null) {
			o.addProperty("crop_harvesting_date", reformat(ad.harvest, "yyyy-MM-dd", "MMM dd, yyyy"));
		}
		o.addProperty("picture", uploadUrl(owner.picture));
		JsonArray pictures = new JsonArray();
		ad.pictures.forEach(p -> pictures.add(uploadUrl(p)));
		o.add("pictures", pictures);
		JsonArray adTowns = new JsonArray();
		ad.townIds.stream().map(t -> place(towns, t)).filter(t -> t != null).forEach(adTowns::add);
		o.add("towns", adTowns);
		o.add("district", place(districts, ad.districtId));
		o.addProperty("name_translated", fullNameUr(owner));
		o.addProperty("registered_phone_number", owner.phone);
		if (viewer != null && ad.spamBy.contains(viewer.id)) {
			o.addProperty("spam_reported", "REPORTED_SPAM");
		}
		o.addProperty("unread_message_count", viewer == null ? 0 : unreadFor(viewer, ad.id));
		o.addProperty("total_views", ad.views);
		return o;
	}

	/** A message as CreateMessage reads it. */
	JsonObject messageJson(Message m) {
		User sender = users.get(m.senderId);
		Ad ad = ads.get(m.adId);
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(m.id));
		o.addProperty("text", m.text);
		o.addProperty("sender_id", m.senderId);
		o.addProperty("sender_name_translated", fullNameUr(sender));
		o.addProperty("sender_picture", uploadUrl(sender.picture));
		o.addProperty("receiver_id", m.receiverId);
		o.addProperty("ad_id", m.adId);
		o.addProperty("type", ad == null ? "" : ad.type);
		o.addProperty("is_read", m.read ? 1 : 0);
		o.addProperty("created_at", dateTime(m.created));
		o.addProperty("updated_at", dateTime(m.updated));
		o.addProperty("created_at_mili_second", m.created);
		o.addProperty("updated_at_mili_second", m.updated);
		return o;
	}

	// ---- small helpers ----

	static String dateTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
	}

	static Date parse(String text, String pattern) {
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setLenient(false);
			return format.parse(text);
		} catch (ParseException | NullPointerException e) {
			return null;
		}
	}

	static String reformat(String text, String from, String to) {
		Date date = parse(text, from);
		return date == null ? text : new SimpleDateFormat(to, Locale.ENGLISH).format(date);
	}

	/** A positive number in plain form ("50.0" becomes "50"; digits of any script), or null. */
	static String amount(String text) {
		try {
			StringBuilder ascii = new StringBuilder();
			for (char c : text.trim().toCharArray()) {
				ascii.append(Character.isDigit(c) ? (char) ('0' + Character.digit(c, 10)) : c == '\u066B' ? '.' : c);
			}
			BigDecimal value = new BigDecimal(ascii.toString());
			return value.signum() > 0 ? value.stripTrailingZeros().toPlainString() : null;
		} catch (NumberFormatException | NullPointerException e) {
			return null;
		}
	}

	static double number(String text, double fallback) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException | NullPointerException e) {
			return fallback;
		}
	}
}
