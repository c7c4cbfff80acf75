package unnamed;

import com.nulabinc.zxcvbn.matchers.Match;
import com.nulabinc.zxcvbn.matchers.MatchFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PasswordMatchScorer {
	/**
	 * Read once at class load; it does not change while the process runs.
	 */
	public static final int CURRENT_YEAR = Calendar.getInstance().get(Calendar.YEAR);
	public final ScoringContext dictionaries;

	public PasswordMatchScorer(ScoringContext dictionaries) {
		this.dictionaries = dictionaries;
	}

	/**
	 * Performs dynamic programming to find the minimum entropy sequence of matches.
	 *
	 * @param password The password.
	 * @param matches  The matches.
	 * @return The most unlikely series of matches.
	 */
	public MatchSequenceResult estimatePassword(CharSequence password, List<Match> matches) {
		// Scores as a password, which adds the per-match-count penalty.
		return estimatePasswordSequence(password, matches, false);
	}

	/**
	 * Performs dynamic programming to find the minimum entropy sequence of matches.
	 *
	 * @param password An ordered sequence to score.
	 * @param matches  a list of matches to consider in finding lowest entropy
	 * @param sequence {@code true} to score the input as a sequence, {@code false}
	 *                 to score it as a possible password
	 * @return A result representing the most unlikely series of matches.
	 */
	public MatchSequenceResult estimatePasswordSequence(CharSequence password, List<Match> matches, boolean sequence) {
		List<List<Match>> matches2 = PasswordMatchScorer.groupMatchesByEnd(password.length(), matches);
		OptimalMatches optimal = PasswordMatchScorer.buildOptimalMatches(this.dictionaries, password, matches2, sequence);

		List<Match> optimalMatchSequence = PasswordMatchScorer.optimalSequence(password.length(), optimal);
		// An empty password scores 1 guess and yields an empty sequence.
		double guesses = password.length() == 0 ? 1 : optimal.getScore(password.length() - 1, optimalMatchSequence.size());
		return new MatchSequenceResult(optimalMatchSequence, guesses);
	}

	public static OptimalMatches buildOptimalMatches(ScoringContext d,
													 CharSequence password,
													 List<List<Match>> matchesByEndIndex,
													 boolean isSequence) {
		final int n = password.length();
		OptimalMatches optimal = new OptimalMatches(n);
		// Ends are processed in ascending order, so every sequence ending before k is final when
		// read.
		for (int k = 0; k < n; ++k) {
			for (Match match : matchesByEndIndex.get(k)) {
				// Each optimal sequence ending just before this match is extended by one match.
				// Matches with match.b of 0 start new length-1 sequences.
				if (match.b > 0) { // [:i] non-zero length
					int i = match.b - 1;
					for (Map.Entry<Integer, Match> entry : optimal.getMatchesAt(i).entrySet()) {
						int l = entry.getKey() + 1;
						PasswordMatchScorer.updateOptimalMatch(d, password, match, l, optimal, isSequence);
					}
				} else { // [0]
					PasswordMatchScorer.updateOptimalMatch(d, password, match, 1, optimal, isSequence);
				}
			}
			// Runs after the dictionary matches for k, so brute force only has to beat them.
			updateBruteforceMatches(d, password, k, optimal, isSequence);
		}

		return optimal;
	}

	public static void updateBruteforceMatches(ScoringContext d,
											   CharSequence password,
											   int j,
											   OptimalMatches optimal,
											   boolean isSequence) {
		// Let's try just finding bruteforce matches from [0..j].
		Match bruteMatchFromZero = PasswordMatchScorer.bruteforceMatch(password, 0, j);
		PasswordMatchScorer.updateOptimalMatch(d, password, bruteMatchFromZero, 1, optimal, isSequence);

		for (int i = 1; i <= j; i++) {
			Match bruteMatch = bruteforceMatch(password, i, j);
			for (Map.Entry<Integer, Match> entry : optimal.getMatchesAt(i - 1).entrySet()) {
				int l = entry.getKey();
				Match last_m = entry.getValue();

				// Generate JUST the next bruteforce match.
				if (last_m.a != MatchPattern.Bruteforce) {
					updateOptimalMatch(d, password, bruteMatch, l + 1, optimal, isSequence);
				}
			}
		}
	}

	public static Match bruteforceMatch(CharSequence password, int i, int j) {
		// j is inclusive, hence j + 1.
		return MatchFactory.a(i, j, password.subSequence(i, j + 1));
	}

	public static void updateOptimalMatch(ScoringContext d,
										  CharSequence password,
										  Match match,
										  int l,
										  OptimalMatches optimal,
										  boolean isSequence) {
		int k = match.c;
		double pi = estimateMatchGuesses(d, password, match, l, optimal);
		double g = estimateBruteforceGuesses(l, pi, isSequence);

		// Only store the match if no sequence of at most length "l" ending at
		// the same position already scores as low or lower.
		if (PasswordMatchScorer.isNotDominated(match, l, g, optimal)) {
			optimal.putMatch(k, l, match);
			optimal.putProduct(k, l, pi);
			optimal.putScore(k, l, g);
		}
	}

	public static boolean isNotDominated(Match match, int length, double score, OptimalMatches optimal) {
		boolean notEquivalent = true;
		for (Map.Entry<Integer, Double> entry : optimal.getScoresAt(match.c).entrySet()) {
			int l = entry.getKey();
			double g = entry.getValue();
			// Ties go to the existing entry, so an equal score at the same or shorter length is
			// not stored.
			if (l <= length && g <= score) {
				notEquivalent = false;
				break;
			}
		}
		return notEquivalent;
	}

	public static List<Match> optimalSequence(int length, OptimalMatches optimal) {
		List<Match> optimalMatchSequence = new ArrayList<Match>();
		if (length <= 0) {
			return optimalMatchSequence;
		}

		// Starts from the lowest-scoring sequence length at the last position and walks back one
		// match at a time. This relies on an entry existing for every (k, l) reached. It stops
		// when a match with match.b of 0 sets k to -1.
		int k = length - 1;
		int l = PasswordMatchScorer.minIndex(optimal.getScoresAt(k));
		while (k >= 0) {
			Match m = optimal.getMatch(k, l);
			optimalMatchSequence.add(0, m);
			k = m.b - 1;
			l--;
		}

		return optimalMatchSequence;
	}

	/**
	 * Returns 0 for an empty map. On ties, the first entry in iteration order wins.
	 */
	public static int minIndex(Map<Integer, Double> levelToEntropy) {
		int min_i = 0;
		double min_g = Double.POSITIVE_INFINITY;
		for (Map.Entry<Integer, Double> entry : levelToEntropy.entrySet()) {
			int i = entry.getKey();
			double g = entry.getValue();
			if (g < min_g) {
				min_i = i;
				min_g = g;
			}
		}
		return min_i;
	}

	public static double estimateMatchGuesses(ScoringContext d,
											  CharSequence password,
											  Match match,
											  int l,
											  OptimalMatches optimal) {
		GuessEstimator e = new GuessEstimator(d, password);
		double g = e.estimate(match);

		// For a sequence of more than one match, multiply by the stored product
		// of the length l - 1 sequence ending right before this match.
		if (l > 1) {
			int sequenceLength = match.b - 1;
			double subSequenceGuesses = optimal.getProduct(sequenceLength, l - 1);
			g *= subSequenceGuesses;
		}
		// Infinities become Double.MAX_VALUE so later sums and comparisons stay finite.
		return PasswordMatchScorer.clampInfinity(g);
	}

	public static double estimateBruteforceGuesses(int length, double g, boolean isSequence) {
		double guesses = PasswordMatchScorer.clampInfinity(PasswordMatchScorer.factorial(length) * g);
		if (!isSequence) {
			// Example: l = 2 and a product of 1e6 give 2 * 1e6 + 1e4 = 2,010,000. For l = 1 the
			// penalty is 10000^0 = 1.
			guesses = PasswordMatchScorer.clampInfinity(guesses + Math.pow(10000.0, length - 1.0));
		}

		return guesses;
	}

	public static List<List<Match>> groupMatchesByEnd(int length, List<Match> matches) {
		List<List<Match>> matches2 = new ArrayList<List<Match>>();
		for (int i = 0; i < length; i++) {
			matches2.add(new ArrayList<Match>());
		}
		for (Match match : matches) {
			// Each match.c must be in [0, length), otherwise get throws IndexOutOfBoundsException.
			List<Match> matchList = matches2.get(match.c);
			matchList.add(match);
		}
		for (List<Match> lst : matches2) {
			Collections.sort(lst, new MatchPositionComparator());
		}
		return matches2;
	}

	public static double clampInfinity(double x) {
		return Double.isInfinite(x) ? Double.MAX_VALUE : x;
	}

	public static long factorial(int n) {
		if (n < 2) {
			return 1;
		}
		if (n > 19) {
			// The value is the largest long, which stays above 19! so the factor never drops.
			return Long.MAX_VALUE;
		}
		long retval = 1;
		for (int i = 2; i <= n; i++) {
			retval *= i;
		}
		return retval;
	}

	public static double log10(double n) {
		return Math.log(n) / Math.log(10);
	}

	public static class MatchPositionComparator implements Comparator<Match>, Serializable {
		@Override
		public int compare(Match m1, Match m2) {
			// Subtraction cannot overflow while both match.b values are non-negative.
			return m1.b - m2.b;
		}
	}
}
