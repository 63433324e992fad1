package base;

/**
 * A map value; the caller's class supplies equals, hashCode and toString.
 */
public interface Value {
}
