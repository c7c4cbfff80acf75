/*
 * Keeps the most recent values, up to a fixed capacity, in a first-in-first-out list and reports
 * statistics over them. addValue appends a value, drops the oldest one once capacity is exceeded
 * and keeps a running sum in step, so the sum and the mean need no pass over the list. Variance is
 * computed on demand and cached until the next addValue or clear resets it to NaN. Maximum, median
 * and percentiles work on copies of the samples, so reading them never reorders the window.
 */
package com.rendania.frame.model;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class provides stats over a sliding window holding the most recent values
 * added via {@link #addValue(double)}, up to its capacity.
 */
public class WindowedStats {

    private final int mCapacity;
    private final LinkedList<Double> mList = new LinkedList<>();

    /**
     * NaN means not yet computed; getVariance fills it and addValue and clear reset it.
     */
    private Double mVariance = Double.NaN;
    private Double mRunningSum = 0.0;

    /**
     * @param capacity must be >= 1
     */
    public WindowedStats(int capacity) {
        if (capacity < 1)
            throw new IllegalArgumentException("capacity (" + capacity + ") must be >= 1");
        mCapacity = capacity;
    }

    /**
     * Adds a value to the queue, then toss an element out
     * if the queue has grown larger than capacity.
     *
     * @param value new value to add.
     */
    public void addValue(double value) {
        mList.add(value);
        mRunningSum += value;
        mVariance = Double.NaN;

        // With capacity 3, adding 1, 2, 3 and 4 leaves [2, 3, 4] and a running sum of 9.
        if (mList.size() > mCapacity) {
            mRunningSum -= mList.remove();
        }
    }

    /**
     * Clears the queue
     */
    public void clear() {
        mList.clear();
        mVariance = Double.NaN;
        mRunningSum = 0.0;
    }

    public Double getMax() {
        // Starting at NaN makes an empty window return NaN; Math.max propagates NaN, so a single
        // NaN sample makes the result NaN.
        Double currentMax = mList.isEmpty() ? Double.NaN : Double.NEGATIVE_INFINITY;
        for (Double sample : getSamples()) {
            currentMax = Math.max(sample, currentMax);
        }

        return currentMax;
    }

    public double getMean() {
        if (mList.isEmpty()) {
            return Double.NaN;
        } else {
            return mRunningSum / mList.size();
        }
    }

    public double getMedian() {
        return getPercentile(50);
    }

    public int getN() {
        return mList.size();
    }

    public double getPercentile(int percentile) {
        if (percentile < 1 || percentile > 100)
            throw new IllegalArgumentException("percentile must be between 1 and 100");

        // Fewer than three samples gives NaN for every percentile, the median included.
        if (mList.size() < 3)
            return Double.NaN;

        List<Double> sortedValues = getSortedValues();
        // Linear interpolation between the two closest ranks
        double realIndex = percentile / 100.0 * (sortedValues.size() - 1);
        double floor = Math.floor(realIndex);
        double ceil = Math.ceil(realIndex);

        if (floor == ceil) {
            return sortedValues.get((int) floor);
        } else {
            double floorVal = sortedValues.get((int) floor) * (ceil - realIndex);
            double ceilVal = sortedValues.get((int) ceil) * (realIndex - floor);
            return floorVal + ceilVal;
        }
    }

    public List<Double> getSamples() {
        @SuppressWarnings("unchecked")
        List<Double> clone = (List<Double>) mList.clone();
        return clone;
    }

    public LinkedList<Double> getSortedValues() {
        @SuppressWarnings("unchecked")
        LinkedList<Double> clone = (LinkedList<Double>) mList.clone();

        Collections.sort(clone);
        return clone;
    }

    public double getStdDev() {
        return Math.sqrt(getVariance());
    }

    public double getSum() {
        return mRunningSum;
    }

    public double getVariance() {
        // NaN for fewer than two samples, otherwise the cached value when one exists.
        if (mList.size() < 2) return Double.NaN;
        else if (!Double.isNaN(mVariance)) return mVariance;

        double mean = getMean();
        Iterator<Double> iterator = mList.iterator();
        double v = 0;
        while (iterator.hasNext()) {
            double x = iterator.next() - mean;
            v += x * x;
        }

        // Population variance divided by n: [2, 4] has mean 3 and variance (1 + 1) / 2 = 1.
        mVariance = v / mList.size();
        return mVariance;
    }

    public boolean isFull() {
        // addValue keeps the size from exceeding capacity, so this is true once capacity values
        // have been added.
        return mList.size() >= mCapacity;
    }

    @Override
    public String toString() {
        return "WindowedStats{" +
                "capacity=" + mCapacity +
                ", samples=" + mList +
                ", median=" + getMedian() +
                ", variance=" + getVariance() +
                ", stdDev=" + getStdDev() +
                ", runningSum=" + mRunningSum +
                '}';
    }
}
