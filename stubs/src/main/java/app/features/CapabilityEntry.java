// Stands in for Play services Feature: an optional API feature a remote call may require.
package app.features;

/**
 * Carries no name or version, unlike Play services Feature, which has both.
 */
public final class CapabilityEntry {
}
