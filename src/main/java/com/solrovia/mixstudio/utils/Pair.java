/*
 * A serializable pair of two values whose equality and hash come from both of them.
 */
package com.solrovia.mixstudio.utils;

import java.io.Serializable;
import java.util.Objects;

/** Two values compared by value, e.g. a photo's (folder index, file index). */
public class Pair<F, S> implements Serializable {
    public F first;
    public S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> create(A a, B b) {
        return new Pair<>(a, b);
    }

    @Override
    public boolean equals(Object o) {
        // Also false for null; the element types are not checked.
        if (!(o instanceof Pair)) return false;
        Pair<?, ?> p = (Pair<?, ?>) o;
        // Objects.equals lets either side be null.
        return Objects.equals(first, p.first) && Objects.equals(second, p.second);
    }

    @Override
    public int hashCode() {
        // Matches equals, so equal pairs land in the same bucket as map or set keys.
        return Objects.hash(first, second);
    }
}
