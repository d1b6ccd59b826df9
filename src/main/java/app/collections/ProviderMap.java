package app.collections;

import java.util.LinkedHashMap;

/** Saved-state providers by key, in registration order. */
public final class ProviderMap extends LinkedHashMap<String, Object> {
}
