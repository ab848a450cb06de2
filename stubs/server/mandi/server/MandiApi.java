/*
 * Stand-in for the app's servers (part of MandiServer): the api host's calls under /api/v1/
 * (districts, towns, translate, categories, commodity rates, spam reasons, ads, images, views,
 * calls, spam reports, messages, review requests, farmer location), as the app makes and reads them.
 */
package mandi.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MandiApi {

	private final Store store;

	MandiApi(Store store) {
		this.store = store;
	}

	void handle(HttpCall call, String path) throws IOException {
		String route = call.method + " " + path;
		// calls the app makes without a token
		switch (route) {
			case "GET district/list": districts(call); return;
			case "GET town/list": towns(call); return;
			case "GET translate": call.json(200, "translatedText", store.transliterator.toUrdu(call.param("text"))); return;
		}
		Store.User user = store.userOfToken(call.bearer());
		if (user == null) {
			call.json(401, "message", "Unauthenticated.");
			return;
		}
		boolean blockable = path.startsWith("post/") || path.startsWith("mandi/message/")
				|| path.equals("mandi/spam/create") || path.equals("mandi/call/track") || path.equals("mandi/list/views");
		if (user.blocked && blockable) {
			call.json(403, "messages", "Your account is blocked. Ask for a review to use it again.");
			return;
		}
		switch (route) {
			case "GET mandi-category/all": categories(call, false); break;
			case "GET commodity/all": categories(call, true); break;
			case "GET commodity/updated-date": call.json(200, "updated_at", latestRate(null)); break;
			case "GET commodity/rates/all": rates(call); break;
			case "GET mandi/spam-reason/list": call.json(200, page(new ArrayList<>(store.spamReasons), call)); break;
			case "GET farmer/location/view-by-token": location(call, user); break;
			case "PUT mandi/farmer/request-for-review": review(call, user, "farmer"); break;
			case "PUT mandi/buyer/request-for-review": review(call, user, "buyer"); break;
			case "GET post/list": listAds(call, user); break;
			case "GET post/user/list": listOwnAds(call, user); break;
			case "GET post/view": viewAd(call, user); break;
			case "POST post/create": saveAd(call, user, null); break;
			case "POST post/update": updateAd(call, user); break;
			case "DELETE post/delete": deleteAd(call, user); break;
			case "POST post/upload/image": uploadImages(call); break;
			case "POST mandi/spam/create": reportSpam(call, user); break;
			case "POST mandi/call/track": logAdEvent(call, user, store.callLogs, "receiver_id", "logged_at"); break;
			case "POST mandi/list/views": logAdEvent(call, user, store.viewLogs, "viewed_at", null); break;
			case "POST mandi/message/create": createMessage(call, user); break;
			case "GET mandi/message/list-by-user/all": conversation(call, user); break;
			case "GET mandi/message/list-by-user/single": conversations(call, user); break;
			case "POST mandi/message/mark-read": markRead(call, user); break;
			default: call.json(404, "message", "No such call: " + route);
		}
	}

	/** {data:[...]} and, when asked for pagination with a limit, pagination {current, last}. */
	static JsonObject page(List<JsonObject> items, HttpCall call) {
		JsonObject out = new JsonObject();
		JsonArray data = new JsonArray();
		String paginate = call.param("pagination");
		int limit = (int) Store.number(call.param("limit"), 0);
		if (!(paginate.equals("1") || paginate.equals("true")) || limit <= 0) {
			items.forEach(data::add);
			out.add("data", data);
			return out;
		}
		int current = Math.max(1, (int) Store.number(call.param("page"), 1));
		int last = Math.max(1, (items.size() + limit - 1) / limit);
		for (long i = (long) (current - 1) * limit; i < Math.min(items.size(), (long) current * limit); i++) {
			data.add(items.get((int) i));
		}
		JsonObject pagination = new JsonObject();
		pagination.addProperty("current", current);
		pagination.addProperty("last", last);
		pagination.addProperty("per_page", limit);
		pagination.addProperty("total", items.size());
		out.add("data", data);
		out.add("pagination", pagination);
		return out;
	}

	private static boolean matches(JsonObject place, String keyword) {
		String k = keyword.toLowerCase(Locale.US);
		return k.isEmpty() || Store.str(place, "title").toLowerCase(Locale.US).contains(k) || Store.str(place, "title_ur").contains(keyword);
	}

	// ---- reference data ----

	private void districts(HttpCall call) throws IOException {
		String zone = call.param("filter_by_zone");
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject d : store.districts.values()) {
			if ((zone.isEmpty() || zone.equals(Store.str(d.getAsJsonObject("zone"), "id"))) && matches(d, call.param("keyword"))) {
				list.add(d.deepCopy());
			}
		}
		call.json(200, page(list, call));
	}

	private void towns(HttpCall call) throws IOException {
		String district = call.param("filter_by_district");
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject t : store.towns.values()) {
			if ((district.isEmpty() || district.equals(Store.str(t, "district_id"))) && matches(t, call.param("keyword"))) {
				list.add(t.deepCopy());
			}
		}
		call.json(200, page(list, call));
	}

	/** Ad categories; or, for commodities, the categories that have rates, dated by their latest rate. */
	private void categories(HttpCall call, boolean commodities) throws IOException {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : store.categories.values()) {
			JsonObject category = c.deepCopy();
			category.remove("color");
			if (commodities) {
				String latest = latestRate(Store.str(c, "id"));
				if (latest == null) {
					continue;
				}
				category.addProperty("updated_at", latest);
			}
			list.add(category);
		}
		call.json(200, page(list, call));
	}

	/** The newest updated_at of the rates of one commodity (or of all, for null). */
	private String latestRate(String commodityId) {
		String latest = null;
		for (JsonObject r : store.rates) {
			String at = Store.str(r, "updated_at");
			if ((commodityId == null || commodityId.equals(Store.str(r, "commodity_id"))) && (latest == null || at.compareTo(latest) > 0)) {
				latest = at;
			}
		}
		return latest;
	}

	private void rates(HttpCall call) throws IOException {
		JsonArray data = new JsonArray();
		JsonObject commodity = store.categories.get(call.param("commodity_id"));
		for (JsonObject r : store.rates) {
			JsonObject town = store.towns.get(Store.str(r, "town_id"));
			if (commodity == null || town == null || !call.param("district_id").equals(Store.str(town, "district_id"))
					|| !call.param("commodity_id").equals(Store.str(r, "commodity_id"))) {
				continue;
			}
			JsonObject rate = new JsonObject();
			rate.add("min", r.get("min"));
			rate.add("max", r.get("max"));
			rate.add("quantity", r.get("quantity"));
			rate.add("unit_ur", r.get("unit_ur"));
			rate.add("updated_at", r.get("updated_at"));
			rate.add("town_name", town.get("title_ur"));
			rate.add("commodity_name", commodity.get("name_translated"));
			rate.add("commodity_id", commodity.get("id"));
			rate.add("picture", commodity.get("picture"));
			data.add(rate);
		}
		JsonObject out = new JsonObject();
		out.add("data", data);
		call.json(200, out);
	}

	private void location(HttpCall call, Store.User user) throws IOException {
		JsonObject out = new JsonObject();
		out.addProperty("latitude", user.lat);
		out.addProperty("longitude", user.lng);
		call.json(200, out);
	}

	private void review(HttpCall call, Store.User user, String type) throws IOException {
		if (!user.type.equals(type)) {
			call.json(403, "messages", "This request is for " + type + "s");
			return;
		}
		JsonObject request = new JsonObject();
		request.addProperty("user_id", user.id);
		request.addProperty("type", type);
		request.addProperty("status", call.param("status"));
		request.addProperty("requested_at", Store.dateTime(System.currentTimeMillis()));
		store.reviewRequests.add(request);
		call.json(200, "messages", "Your request for review has been received");
	}

	// ---- ads ----

	private void listAds(HttpCall call, Store.User user) throws IOException {
		String type = call.param("type");
		String district = call.param("by_district");
		String category = call.param("by_category");
		List<String> categories = category.equals("pref_cat") ? user.preferred : category.isEmpty() ? null : List.of(category);
		List<Store.Ad> list = new ArrayList<>();
		for (Store.Ad ad : store.ads.values()) {
			if (ad.type.equals(type) && (district.isEmpty() || district.equals(ad.districtId))
					&& (categories == null || categories.contains(ad.categoryId))) {
				list.add(ad);
			}
		}
		String sort = call.param("by_filter").isEmpty() ? "date_desc" : call.param("by_filter");
		Comparator<Store.Ad> order = sort.startsWith("price") ? Comparator.comparingDouble(a -> Store.number(a.price, 0))
				: sort.startsWith("quantity") ? Comparator.comparingDouble(a -> Store.number(a.quantity, 0))
				: Comparator.<Store.Ad>comparingLong(a -> a.created).thenComparingInt(a -> a.number);
		list.sort(sort.endsWith("_asc") ? order : order.reversed());
		call.json(200, page(adsJson(list, user), call));
	}

	private void listOwnAds(HttpCall call, Store.User user) throws IOException {
		List<Store.Ad> list = new ArrayList<>();
		for (Store.Ad ad : store.ads.values()) {
			if (ad.ownerId.equals(user.id)) {
				list.add(0, ad);
			}
		}
		call.json(200, page(adsJson(list, user), call));
	}

	private List<JsonObject> adsJson(List<Store.Ad> ads, Store.User viewer) {
		List<JsonObject> out = new ArrayList<>();
		ads.forEach(ad -> out.add(store.adJson(ad, viewer)));
		return out;
	}

	private void viewAd(HttpCall call, Store.User user) throws IOException {
		Store.Ad ad = store.ads.get(call.param("id"));
		if (ad == null) {
			JsonArray messages = new JsonArray();
			messages.add("This ad is no longer available");
			JsonObject error = new JsonObject();
			error.add("messages", messages);
			JsonObject out = new JsonObject();
			out.add("error", error);
			call.json(406, out);
			return;
		}
		call.json(200, store.adJson(ad, user));
	}

	private void updateAd(HttpCall call, Store.User user) throws IOException {
		Store.Ad ad = store.ads.get(call.param("id"));
		if (ad == null || !ad.ownerId.equals(user.id)) {
			call.json(406, "messages", "This ad can not be edited");
			return;
		}
		saveAd(call, user, ad);
	}

	/** post/create (ad == null) and post/update: a farmer's post or a buyer's ad, checked, then kept. */
	private void saveAd(HttpCall call, Store.User user, Store.Ad ad) throws IOException {
		boolean farmer = user.type.equals("farmer");
		String quantity = Store.amount(call.param("quantity"));
		String price = Store.amount(call.param("price"));
		List<String> pictures = new ArrayList<>();
		for (String name : call.indexed("file_name")) {
			pictures.add(name.substring(name.lastIndexOf('/') + 1)); // an edit sends back the picture URLs
		}
		List<String> towns = call.indexed("town_id");
		String district = call.param("district_id");
		String error = null;
		if (!store.categories.containsKey(call.param("category_id"))) {
			error = "Choose a crop";
		} else if (quantity == null) {
			error = "Enter the quantity";
		} else if (farmer && price == null) {
			error = "Enter the price";
		} else if (farmer && Store.parse(call.param("crop_harvesting_date"), "yyyy-MM-dd") == null) {
			error = "Enter the harvesting date";
		} else if (farmer && !pictures.stream().allMatch(store.uploads::containsKey)) {
			error = "Upload the pictures again";
		} else if (!farmer && (!store.districts.containsKey(district) || towns.isEmpty())) {
			error = "Choose a district and its towns";
		} else if (!farmer && !towns.stream().allMatch(t -> store.towns.containsKey(t)
				&& district.equals(Store.str(store.towns.get(t), "district_id")))) {
			error = "A chosen town is not in the district";
		}
		if (error != null) {
			call.json(422, "messages", error);
			return;
		}
		boolean created = ad == null;
		if (created) {
			ad = store.newAd(user);
		}
		ad.categoryId = call.param("category_id");
		ad.quantity = quantity;
		ad.description = call.param("description");
		if (farmer) {
			ad.price = price;
			ad.harvest = call.param("crop_harvesting_date");
			ad.pictures = pictures;
			ad.lat = user.lat = Store.number(call.param("lat"), ad.lat);
			ad.lng = user.lng = Store.number(call.param("lng"), ad.lng);
		} else {
			ad.districtId = district;
			ad.townIds = towns;
		}
		ad.updated = System.currentTimeMillis();
		JsonObject out = new JsonObject();
		out.addProperty("id", ad.id);
		out.addProperty("messages", created ? "Your ad has been posted" : "Your ad has been updated");
		call.json(200, out);
	}

	private void deleteAd(HttpCall call, Store.User user) throws IOException {
		Store.Ad ad = store.ads.get(call.param("id"));
		if (ad == null || !ad.ownerId.equals(user.id)) {
			call.json(406, "messages", "This ad can not be deleted");
			return;
		}
		store.ads.remove(ad.id);
		call.json(200, "messages", "Your ad has been deleted");
	}

	/** Keeps each picture[i] file and answers the kept names, in index order. */
	private void uploadImages(HttpCall call) throws IOException {
		JsonArray names = new JsonArray();
		for (int i = 0; call.files.containsKey("picture[" + i + "]"); i++) {
			HttpCall.Part part = call.files.get("picture[" + i + "]");
			String ext = part.fileName.substring(part.fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
			String name = store.hex(16) + "." + (ext.matches("[a-z0-9]{1,5}") && part.fileName.contains(".") ? ext : "jpg");
			store.uploads.put(name, part.data);
			names.add(name);
		}
		if (names.size() == 0) {
			call.json(422, "messages", "No picture was sent");
			return;
		}
		call.json(200, names);
	}

	private void reportSpam(HttpCall call, Store.User user) throws IOException {
		Store.Ad ad = store.ads.get(call.param("ad_id"));
		boolean knownReason = store.spamReasons.stream().anyMatch(r -> call.param("reason_id").equals(Store.str(r, "id")));
		String error = ad == null ? "This ad is no longer available" : !knownReason ? "Choose a reason"
				: ad.ownerId.equals(user.id) ? "You can not report your own ad"
				: ad.spamBy.contains(user.id) ? "You have already reported this ad" : null;
		if (error != null) {
			call.json(400, "messages", error);
			return;
		}
		ad.spamBy.add(user.id);
		JsonObject report = new JsonObject();
		report.addProperty("ad_id", ad.id);
		report.addProperty("user_id", user.id);
		report.addProperty("reason_id", call.param("reason_id"));
		report.addProperty("reported_at", Store.dateTime(System.currentTimeMillis()));
		store.spamReports.add(report);
		call.json(200, "messages", "The ad has been reported");
	}

	/** mandi/call/track and mandi/list/views: logs the event; a view by someone else counts on the ad. */
	private void logAdEvent(HttpCall call, Store.User user, List<JsonObject> log, String field1, String field2) throws IOException {
		Store.Ad ad = store.ads.get(call.param("ad_id"));
		if (ad == null) {
			call.json(400, "messages", "This ad is no longer available");
			return;
		}
		JsonObject entry = new JsonObject();
		entry.addProperty("ad_id", ad.id);
		entry.addProperty("user_id", user.id);
		entry.addProperty(field1, call.param(field1));
		if (field2 != null) {
			entry.addProperty(field2, call.param(field2));
		}
		log.add(entry);
		if (log == store.viewLogs && !ad.ownerId.equals(user.id)) {
			ad.views++;
		}
		call.json(200, "messages", "Saved");
	}

	// ---- messages ----

	private void createMessage(HttpCall call, Store.User user) throws IOException {
		Store.Ad ad = store.ads.get(call.param("ad_id"));
		String text = call.param("text").trim();
		// from an ad's page the receiver is left empty: the message goes to the ad's owner
		String receiverId = call.param("receiver_id").isEmpty() && ad != null ? ad.ownerId : call.param("receiver_id");
		String error = ad == null ? "This ad is no longer available" : text.isEmpty() ? "Write a message"
				: !store.users.containsKey(receiverId) || receiverId.equals(user.id)
				|| !(user.id.equals(ad.ownerId) || receiverId.equals(ad.ownerId)) ? "The message has no receiver" : null;
		if (error != null) {
			call.json(400, "messages", error);
			return;
		}
		Store.Message m = store.newMessage();
		m.text = text;
		m.adId = ad.id;
		m.senderId = user.id;
		m.receiverId = receiverId;
		JsonObject out = new JsonObject();
		out.add("data", store.messageJson(m));
		out.addProperty("messages", "Message sent");
		call.json(200, out);
	}

	/** The messages between the caller and sender_id about ad_id, newest first. */
	private void conversation(HttpCall call, Store.User user) throws IOException {
		String adId = call.param("ad_id");
		String other = call.param("sender_id");
		List<JsonObject> list = new ArrayList<>();
		for (Store.Message m : store.messages) {
			if (m.adId.equals(adId) && (m.senderId.equals(user.id) && m.receiverId.equals(other)
					|| m.senderId.equals(other) && m.receiverId.equals(user.id))) {
				list.add(0, store.messageJson(m));
			}
		}
		call.json(200, page(list, call));
	}

	/**
	 * The caller's conversations about ad_id (all ads when absent), newest first: one row per other
	 * person, their latest message with sender_* naming that person, and is_read holding the count
	 * of messages from them not yet read.
	 */
	private void conversations(HttpCall call, Store.User user) throws IOException {
		String adId = call.param("ad_id");
		Map<String, Store.Message> latest = new LinkedHashMap<>();
		Map<String, Integer> unread = new LinkedHashMap<>();
		for (Store.Message m : store.messages) {
			if ((adId.isEmpty() || m.adId.equals(adId)) && (m.senderId.equals(user.id) || m.receiverId.equals(user.id))) {
				String key = (m.senderId.equals(user.id) ? m.receiverId : m.senderId) + " " + m.adId;
				latest.remove(key);
				latest.put(key, m);
				unread.merge(key, !m.read && m.receiverId.equals(user.id) ? 1 : 0, Integer::sum);
			}
		}
		List<JsonObject> list = new ArrayList<>();
		for (Map.Entry<String, Store.Message> e : latest.entrySet()) {
			Store.User other = store.users.get(e.getKey().split(" ")[0]);
			JsonObject row = store.messageJson(e.getValue());
			row.addProperty("sender_id", other.id);
			row.addProperty("sender_name_translated", Store.fullNameUr(other));
			row.addProperty("sender_picture", Store.uploadUrl(other.picture));
			row.addProperty("receiver_id", user.id);
			row.addProperty("is_read", unread.get(e.getKey()));
			list.add(0, row);
		}
		call.json(200, page(list, call));
	}

	/** Marks read what the caller received about ad_id from sender_id. */
	private void markRead(HttpCall call, Store.User user) throws IOException {
		String sender = call.param("sender_id");
		int count = 0;
		for (Store.Message m : store.messages) {
			if (!m.read && m.adId.equals(call.param("ad_id")) && m.receiverId.equals(user.id)
					&& m.senderId.equals(sender)) {
				m.read = true;
				count++;
			}
		}
		call.json(200, "messages", count + " messages marked as read");
	}
}
