/*
 * Orders VisitableNode values by a rank of their kind and then by name, putting root nodes first.
 * The root check comes before any type check, so a root of any node type always ranks 8, and two
 * roots tie without a name comparison.
 */
package com.zaldator.m18mobile;

import java.util.Comparator;

import org.jetbrains.annotations.Nullable;

public class CalendarItemComparator implements Comparator<VisitableNode> {
    public static final CalendarItemComparator INSTANCE = new CalendarItemComparator();

    /**
     * Value and unknown nodes whose value is null rank one above those with a value; any unlisted
     * kind ranks 0.
     */
    public static int typeRank(VisitableNode visitableNode) {
        // Root nodes get the highest rank
        // so that they will be sorted first
        if (NodeUtils.isRootNode(visitableNode)) {
            return 8;
        } else if (visitableNode instanceof BinaryNode) {
            return 7;
        } else if (visitableNode instanceof ValueNode) {
            final ValueNode valueNode = (ValueNode) visitableNode;
            if (valueNode.getValue() == null) {
                return 6;
            }
            return 5;
        } else if (visitableNode instanceof UnknownNode) {
            final UnknownNode unknownNode = (UnknownNode) visitableNode;
            if (unknownNode.getValue() == null) {
                return 4;
            }
            return 3;
        } else if (visitableNode instanceof ExpressionNode) {
            return 2;
        } else if (visitableNode instanceof UnaryNode) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Subtracts in reverse so the higher rank sorts first: a BinaryNode (7) against a ValueNode
     * with a value (5) gives 5 - 7 = -2. Ranks lie in 0 to 8, so the difference cannot overflow.
     * Returns null when ranks and names both tie.
     */
    @Nullable
    public static Integer compareItems(VisitableNode o1, VisitableNode o2) {
        final int t1 = typeRank(o1);
        final int t2 = typeRank(o2);

        final int tDiff = t2 - t1;
        if (tDiff != 0) {
            return tDiff;
        }

        if (NodeUtils.isRootNode(o1) && NodeUtils.isRootNode(o2)) {
            return 0;
        }

        final int nameDiff = o1.getName().compareTo(o2.getName());
        if (nameDiff != 0) {
            return nameDiff;
        }

        return null;
    }

    @Override
    public int compare(VisitableNode o1, VisitableNode o2) {
        // A null tie from compareItems becomes 0, which is the value a Comparator must return for
        // equal items.
        Integer result = compareItems(o1, o2);
        if (result != null) {
            return result;
        }

        return 0;
    }
}
