/*
 * Builds random two-word names from word lists stored as asset text files. generatePhilosopherName
 * takes an adjective first, then a word from a type drawn at random with adjectives excluded. Each
 * type's list is read from assets on first use and kept in a static HashMap that later calls
 * reuse.
 */
package com.prisafen.scrumpoker.utils;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class PhilosopherUtil {

	public static final HashMap<WordType, List<String>> cache = new HashMap<>();

	public enum WordType {
		Adjective("adjectives"),
		AnimalName("animals"),
		HumanName("human"),
		ObjectName("objects");

		public final String folderName;

		WordType(String folderName) {
			this.folderName = folderName;
		}

		public static WordType pickWordType(WordType[] exclude) {
			Random generator = new Random();
			// The index covers 0 to 3, one per enum constant, so the switch below always assigns
			// one of the four types.
			int randomIndex = generator.nextInt(WordType.values().length);

			WordType type = Adjective;
			switch (randomIndex) {
				case 0:
					type = WordType.Adjective;
					break;
				case 1:
					type = WordType.AnimalName;
					break;
				case 2:
					type = WordType.HumanName;
					break;
				case 3:
					type = WordType.ObjectName;
					break;
			}
			boolean isTypeOnExclusionList = false;
			for (WordType excludeType : exclude) {
				if (excludeType == type) {
					isTypeOnExclusionList = true;
					break;
				}
			}

			// Draws again by recursion until a type not in exclude comes up; with one type
			// excluded, each draw succeeds with probability 3/4. exclude must leave at least one
			// type, or the recursion never ends.
			if (isTypeOnExclusionList) {
				type = pickWordType(exclude);
			}

			return type;
		}
	}

	public static String generatePhilosopherName(Resources resources) {
		WordType[] exclude = new WordType[1];

		// Excluding Adjective for the second pick makes the second word an animal, human or object
		// name. If a list is empty its word is null and is joined as the text "null".
		String nameString = pickRandomWord(resources, WordType.Adjective);
		exclude[0] = WordType.Adjective;

		nameString += " " + pickRandomWord(resources, WordType.pickWordType(exclude));

		return nameString;
	}

	public static String pickRandomWord(Resources resources, WordType type) {
		List<String> wordList = cache.get(type);

		if (wordList == null) {
			ArrayList<String> wordListTemp = new ArrayList<>();

			AssetManager assets = resources.getAssets();

			// Reads dictionary/<folderName>.txt from assets, one word per line, and closes it.
			try (InputStream inputStream = assets.open("dictionary/" + type.folderName + ".txt")) {
				BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
				LineNumberReader reader = new LineNumberReader(in);
				String line;
				while ((line = reader.readLine()) != null) {
					wordListTemp.add(line);
				}
			} catch (IOException e) {
			}

			wordList = new ArrayList<>(wordListTemp);
			cache.put(type, wordList);
		}

		int wordsCount = wordList.size();
		if (wordsCount > 0) {
			Random generator = new Random();
			int randomIndex = generator.nextInt(wordsCount);
			return wordList.get(randomIndex);
		} else {
			// An empty or unreadable list yields null instead of a word.
			return null;
		}
	}
}
