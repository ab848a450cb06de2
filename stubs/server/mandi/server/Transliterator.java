/*
 * Stand-in for the app's servers (part of MandiServer): the translate call's work, a small
 * transliteration of Roman-letter names into Urdu script. Known words come from the seed's word
 * list; other words are spelt letter by letter with the seed's letter table, longest match first,
 * each rule giving the Urdu form for the start, middle and end of a word.
 */
package mandi.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Transliterator {

	private final Map<String, String> words = new HashMap<>();
	/** Each rule: latin, initial form, medial form, final form; longest latin first. */
	private final List<String[]> rules = new ArrayList<>();

	Transliterator(JsonObject table) {
		for (Map.Entry<String, JsonElement> e : table.getAsJsonObject("words").entrySet()) {
			words.put(e.getKey().toLowerCase(Locale.US), e.getValue().getAsString());
		}
		for (JsonElement r : table.getAsJsonArray("letters")) {
			JsonArray a = r.getAsJsonArray();
			rules.add(new String[] {a.get(0).getAsString(), a.get(1).getAsString(), a.get(2).getAsString(), a.get(3).getAsString()});
		}
		rules.sort((x, y) -> y[0].length() - x[0].length());
	}

	String toUrdu(String text) {
		StringBuilder out = new StringBuilder();
		StringBuilder word = new StringBuilder();
		for (char c : (text + " ").toCharArray()) {
			if (Character.isLetter(c) && c < 128) {
				word.append(Character.toLowerCase(c));
				continue;
			}
			if (word.length() > 0) {
				out.append(word(word.toString()));
				word.setLength(0);
			}
			out.append(c);
		}
		return out.substring(0, out.length() - 1);
	}

	private String word(String w) {
		String known = words.get(w);
		if (known != null) {
			return known;
		}
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < w.length()) {
			String[] rule = null;
			for (String[] r : rules) {
				if (w.startsWith(r[0], i)) {
					rule = r;
					break;
				}
			}
			if (rule == null) {
				out.append(w.charAt(i++));
				continue;
			}
			int end = i + rule[0].length();
			out.append(i == 0 ? rule[1] : end == w.length() ? rule[3] : rule[2]);
			i = end;
		}
		return out.toString();
	}
}
