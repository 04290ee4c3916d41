/*
 * Lazily created singleton of text helpers. It normalizes line endings, spots characters outside
 * printable ASCII, transliterates Cyrillic to Latin through a lookup table built on first need,
 * and parses name=value pairs. Only translit and initTranslitTable share state, through charTable.
 */
package belsaria.sender.freesmsmainapp.utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
	
	/**
	 * Matches a whole string made only of characters 0x02 to 0x7E. Any other character, Cyrillic
	 * or an accented Latin letter alike, makes the match fail, so hasRussianLetters returns true.
	 */
	private final Pattern notRussiansPattern = Pattern.compile("[\\x02-\\x7E]*");
	
	private Utils() { }
	
	private static Utils instance = null;
	
	public static Utils getInstance() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public String change_NSpecialSymbolsTo_R_N(String str) {
		// Removing every CR first stops doubling: a CR LF pair becomes LF and then CR LF again,
		// and a lone CR is dropped.
		return str.replaceAll("\r", "").replaceAll("\n", "\r\n");
	}
	
	public boolean hasRussianLetters(String str) {
		Matcher m = notRussiansPattern.matcher(str);
		return !m.matches();
	}
		
	private char[][] charTable;

	public String translit(String message) {
		if (hasRussianLetters(message)) {
			// The 65536-entry table is built once, on the first message that needs it; ASCII-only
			// messages skip it and are returned unchanged.
			if (charTable == null) initTranslitTable();
			final StringBuilder sb = new StringBuilder(message.length());
			for (int i=0; i<message.length(); i++) {
				// Every char value indexes the table directly, and unmapped characters are copied
				// as they are: "Щит" becomes "SCHit".
				final char[] replace = charTable[message.charAt(i)];
				if (replace == null) sb.append(message.charAt(i));
				else sb.append(replace);
			}
			message = sb.toString();
		}
		return message;
	}
	
	// TODO: test to see the result of translit!!!!
	
	public Map<String, String> parsePairs(String line) {
		// initializing resulting map
		Map<String, String> result = new HashMap<String, String>();
				
		// constants
		String paramValueDelim = "=";
		String wordsDelim = " ";
		String standartDelim = "['\"]";
		
		// correct line to proper format witch such extreme case as [ hello ="world ">]. 
		// !!!!important need "><" -> "> <"!!!!
		line = line.replaceAll("\">", "\" >");
		// Together with the previous line, this puts a space between a closing quote and >. That
		// way name="world"> yields the value world rather than world>.
		line = line.replaceAll("'>", "' >");
		
		// declaring main, paramName, paramValue objects
		String paramValue = null;
		String paramName = "";
		
		// Tokens are split on single spaces, and a token without = is ignored. For duplicate
		// names, the last value wins.
		for (String strPart : line.split(wordsDelim)) {
			if (strPart.contains(paramValueDelim)) {
				int delim = strPart.indexOf(paramValueDelim);
				
				// delim > 0 rejects tokens that start with =. Quotes are removed anywhere in the
				// name and value, so a='1' b="x" gives a=1 and b=x.
				if (delim > 0 && strPart.length() > delim) {
					paramName = strPart.substring(0, delim).trim().replaceAll(standartDelim, "");
					paramValue = strPart.substring(delim + 1).trim().replaceAll(standartDelim, "");
					result.put(paramName, paramValue);
				}
					
			}
		}
		
		return result;
	}
	
	public Map<String, String> parsePairsUrl(String line, String wordsDelim) {
		// initializing resulting map
		Map<String, String> result = new LinkedHashMap<String, String>();
		
		// constants
		String paramValueDelim = "=";
		
		// declaring main, paramName, paramValue objects
		String paramValue = null;
		String paramName = "";
		
		for (String strPart : line.split(wordsDelim)) {
			if (strPart.contains(paramValueDelim)) {
				int delim = strPart.indexOf(paramValueDelim);
				
				// wordsDelim is a regular expression, and names and values are only trimmed. An
				// empty name is accepted: "a=1&b=&=c" split on & gives a=1, b empty, and an empty
				// name with c, kept in that order.
				if (delim >= 0 && strPart.length() > delim) {
					paramName = strPart.substring(0, delim).trim();
					paramValue = strPart.substring(delim + 1).trim();
					result.put(paramName, paramValue);
				}
				
			}
		}
		
		return result;
	}

	private void initTranslitTable() {
		charTable = new char[65536][];
		
		charTable['А'] = "A".toCharArray();
		charTable['Б'] = "B".toCharArray();
		charTable['В'] = "V".toCharArray();
		charTable['Г'] = "G".toCharArray();
		charTable['Д'] = "D".toCharArray();
		charTable['Е'] = "E".toCharArray();
		charTable['Ё'] = "E".toCharArray();
		charTable['Ж'] = "ZH".toCharArray();
		charTable['З'] = "Z".toCharArray();
		charTable['И'] = "I".toCharArray();
		charTable['Й'] = "I".toCharArray();
		charTable['К'] = "K".toCharArray();
		charTable['Л'] = "L".toCharArray();
		charTable['М'] = "M".toCharArray();
		charTable['Н'] = "N".toCharArray();
		charTable['О'] = "O".toCharArray();
		charTable['П'] = "P".toCharArray();
		charTable['Р'] = "R".toCharArray();
		charTable['С'] = "S".toCharArray();
		charTable['Т'] = "T".toCharArray();
		charTable['У'] = "U".toCharArray();
		charTable['Ф'] = "F".toCharArray();
		charTable['Х'] = "H".toCharArray();
		charTable['Ц'] = "C".toCharArray();
		charTable['Ч'] = "CH".toCharArray();
		charTable['Ш'] = "SH".toCharArray();
		charTable['Щ'] = "SCH".toCharArray();
		charTable['Ъ'] = "'".toCharArray();
		charTable['Ы'] = "Y".toCharArray();
		charTable['Ь'] = "'".toCharArray();
		charTable['Э'] = "E".toCharArray();
		charTable['Ю'] = "U".toCharArray();
		charTable['Я'] = "YA".toCharArray();
		
		// add lowercase variants of every mapped letter
		for (int i=0; i<charTable.length; i++) {
			char idx = (char) i; 
			char lower = Character.toLowerCase(idx);
			if (charTable[i] != null) {
				charTable[lower] = toLowerCase(charTable[i]);
			}
		}
	}

	private char[] toLowerCase(char[] chars) {
		final char[] r = new char[chars.length];
		for (int i=0; i<chars.length; i++) {
			r[i] = Character.toLowerCase(chars[i]);
		}
		return r;
	}

}
