package unnamed;

public class Accumulator {
    public int count;
    public float total;

    public void add(float f) {
        this.total += f;
        int i = this.count + 1;
        this.count = i;
        // Halve both values before the counter overflows, keeping the average
        if (i == Integer.MAX_VALUE) {
            this.total /= 2.0f;
            // 2147483647 / 2 truncates to 1073741823, so the average drifts very slightly.
            this.count /= 2;
        }
    }
}
