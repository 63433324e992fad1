package base;

/**
 * A map key; the caller's class supplies equals, hashCode and toString.
 */
public interface Key {
}
