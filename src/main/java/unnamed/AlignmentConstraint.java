/*
 * Keeps a chain of layout items that begins at one start node and gives each constraint a serial
 * number from a shared static counter. computeSpacing works out a length along one axis for the
 * start node, taking the current pass's run edges into account. It branches on whether the node's
 * start edge targets the run's start edge, whether its end edge targets the run's end edge, or
 * both. minOffset and maxOffset walk edge dependencies recursively and supply the reach of each
 * anchored side.
 */
package unnamed;

import java.util.ArrayList;

public class AlignmentConstraint {
    /**
     * Shared by all instances; the constructor takes the next value as each new constraint's
     * serial.
     */
    public static int instanceCount;
    public int serial;
    public int revision = 0;
    public int weight;
    public boolean locked = false;
    public LayoutItem startNode = null;
    public LayoutItem endNode = null;
    public ArrayList<LayoutItem> nodes = new ArrayList<>();

    public AlignmentConstraint(LayoutItem startNode, int weight) {
        this.serial = instanceCount++;
        this.startNode = startNode;
        // With no added nodes the chain begins and ends at the start node; addNode then moves
        // endNode to the latest addition, and the nodes list never holds the start node.
        this.endNode = startNode;
        this.weight = weight;
    }

    public void addNode(LayoutItem node) {
        nodes.add(node);
        endNode = node;
    }

    public long computeSpacing(final LayoutPass pass, final int axis) {
        final LayoutItem firstNode = startNode;

        // IndexedItem nodes must match the axis; any other node needs StartItem on axis 0 or
        // EndItem on any other axis; a mismatch yields 0.
        if (startNode instanceof IndexedItem) {
            if (((IndexedItem) startNode).orientation != axis) return 0;
        } else if (axis == 0) {
            if (!(startNode instanceof StartItem)) return 0;
        } else if (!(startNode instanceof EndItem)) return 0;

        Edge frStart = axis == 0 ? pass.horizontalRun.start : pass.verticalRun.start;
        Edge frEnd = axis == 0 ? pass.horizontalRun.end : pass.verticalRun.end;
        boolean hasStart = firstNode.start.targets.contains(frStart);
        boolean hasEnd = startNode.end.targets.contains(frEnd);
        long result;
        int xOff;
        // Wrap dimension of the start node is the base length for every branch below.
        long origin = startNode.getWrapDimension();

        if (hasStart && hasEnd) {
            // Anchored on both sides: split the free space according to the bias.
            long minOffset = maxOffset(firstNode.start, 0);
            long maxOffset = minOffset(firstNode.end, 0);
            long minMargin = minOffset - origin;
            if (minMargin >= -firstNode.end.margin) minMargin += firstNode.end.margin;
            long maxMargin = (-maxOffset - origin) - firstNode.start.margin;
            if (maxMargin >= firstNode.start.margin) maxMargin -= firstNode.start.margin;
            float bias = firstNode.widget.getBias(axis);

            long vSize = 0;

            // When bias is 0 or negative, vSize stays 0, both spacings round to 0, and the result
            // reduces to origin plus start margin minus end margin.
            if (bias > 0) vSize = (long) (maxMargin / bias + minMargin / (1.0f - bias));

            // Adding 0.5 before truncating rounds to nearest: bias 0.25 and vSize 100 give
            // minSpacing 25 and maxSpacing 75.
            final long minSpacing = (long) (bias * vSize + 0.5f);
            final long maxSpacing = (long) ((1.0f - bias) * vSize + 0.5f);

            result = origin + minSpacing + startNode.start.margin + maxSpacing;
            xOff = startNode.end.margin;
        } else if (hasStart) {
            // Start-anchored only: returns early without subtracting the end margin, taking the
            // larger of the chain reach and origin plus start margin (origin 50, margin 8 gives
            // 58).
            long minGap = maxOffset(firstNode.start, firstNode.start.margin);
            long mGap = origin + startNode.start.margin;

            return Math.max(minGap, mGap);
        } else if (hasEnd) {
            // minOffset yields a value at or below its input, so negating turns the end-side reach
            // into a positive length.
            long maxGap = -minOffset(firstNode.end, firstNode.end.margin);
            final long mGap = origin - startNode.end.margin;

            return Math.max(maxGap, mGap);
        } else {
            result = origin + startNode.start.margin;
            xOff = startNode.end.margin;
        }

        return result - xOff;
    }

    /**
     * Follows dependency edges recursively, adding each edge's margin and keeping the minimum;
     * edges on the same run are skipped, and a RootItem parent stops recursion by returning
     * relative unchanged.
     */
    public final long minOffset(Edge fr, long relative) {
        final LayoutItem parent = fr.run;

        if (parent instanceof RootItem) return relative;

        long mGOff = relative;
        final int frLen = fr.dependencies.size();

        for (int i = 0; i < frLen; i++) {
            EdgeTarget cur = fr.dependencies.get(i);
            if (cur instanceof Edge) {
                Edge edge = (Edge) cur;
                if (edge.run == parent) continue;
                mGOff = Math.min(mGOff, minOffset(edge, edge.margin + relative));
            }
        }

        // From an end edge, the walk crosses the item to its start edge: relative 0, wrap 40 and
        // start margin 5 give candidates -40 via recursion and -45 directly.
        if (fr == parent.end) {
            long lOff = relative - parent.getWrapDimension();
            mGOff = Math.min(mGOff, minOffset(parent.start,
                                             lOff));
            mGOff = Math.min(mGOff, lOff - parent.start.margin);
        }

        return mGOff;
    }

    /**
     * Mirror of minOffset taking maxima; from a start edge with relative 0, wrap 40 and end margin
     * 5 it passes 40 on and offers 35.
     */
    public final long maxOffset(Edge fr, long relative) {
        final LayoutItem parent = fr.run;

        if (parent instanceof RootItem) return relative;

        long mLOff = relative;
        final int frLen = fr.dependencies.size();

        for (int i = 0; i < frLen; i++) {
            EdgeTarget cur = fr.dependencies.get(i);
            if (cur instanceof Edge) {
                Edge edge = (Edge) cur;
                if (edge.run == parent) continue;
                mLOff = Math.max(mLOff, maxOffset(edge, edge.margin + relative));
            }
        }

        if (fr == parent.start) {
            long lT = relative + parent.getWrapDimension();
            mLOff = Math.max(mLOff, maxOffset(parent.end, lT));
            mLOff = Math.max(mLOff, lT - parent.end.margin);
        }

        return mLOff;
    }
}
