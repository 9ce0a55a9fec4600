package app.layout.force;

/**
 * Base of the holders of data provider keys.
 */
abstract class ProviderKey {
}
