/*
 * Immutable item of the matching game. LinkLineView splits a list of these by isLeft() and judges
 * a line right by comparing keys with String.equals.
 */
package tai.mengzhu.circle.entity;

/**
 * One item of the line-matching game. A left item and a right item belong together when their
 * keys are equal.
 */
public class LinkDataBean {
    private final String text;
    private final boolean left;
    private final String key;

    public LinkDataBean(String text, boolean left, String key) {
        this.text = text;
        this.left = left;
        this.key = key;
    }

    public String getText() {
        return text;
    }

    /** True for the left column, false for the right one. */
    public boolean isLeft() {
        return left;
    }

    public String getKey() {
        return key;
    }
}
