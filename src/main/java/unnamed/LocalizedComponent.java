/*
 * Pairs a value with the label shown for it; both fields are public.
 */
package unnamed;

public final class LocalizedComponent {
    public Object value;
    public String label;

    public LocalizedComponent(Object value, String label) {
        this.value = value;
        this.label = label;
    }
}
