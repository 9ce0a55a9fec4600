package app.view;

/**
 * Passed to the package's own constructor of the class it is named for, so only this package makes one.
 */
final class RegistryToken {
}
