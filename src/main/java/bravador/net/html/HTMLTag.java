package bravador.net.html;

/**
 * Describes a particular HTML tag, not including the begin and end of the tag.
 */
public abstract class HTMLTag {
    public HTMLTag() {
    }

    /**
     * Subclasses must supply both a text form and a rendered form.
     */
    public abstract String toString();
    public abstract String render();
}
