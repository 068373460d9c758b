package uk.co.belvinia.shared.utils;

import java.util.Collections;
import java.util.List;

/**
 * List helpers.
 */
public class CollectionsUtils
{
    /**
     * The list itself, or an empty list for null, so it can be looped over either way.
     */
    public static <T> List<T> nullSafe(List<T> list)
    {
        // The empty list is immutable: adding to it throws UnsupportedOperationException.
        return (list == null) ? Collections.<T>emptyList() : list;
    }
}
