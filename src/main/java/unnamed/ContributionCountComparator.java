package unnamed;

import com.rendania.frame.model.User;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders members by how many photos they shared, most first; members without a count sort as 0
 * and ties keep their order.
 */
public class ContributionCountComparator implements Comparator<User> {
    private final Map<String, Integer> contributionCounts;

    public ContributionCountComparator(Map<String, Integer> contributionCounts) {
        this.contributionCounts = contributionCounts;
    }

    @Override
    public int compare(User a, User b) {
        return Integer.compare(countOf(b), countOf(a));
    }

    private int countOf(User user) {
        if (user == null || user.getId() == null || contributionCounts == null) {
            return 0;
        }
        Integer count = contributionCounts.get(user.getId().toString());
        return count == null ? 0 : count;
    }
}
